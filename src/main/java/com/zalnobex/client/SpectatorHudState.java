package com.zalnobex.client;

import com.zalnobex.net.SpectatorHudPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/**
 * Mirrors a controlled player onto a spectator's local view.
 *
 * <p>Incoming samples are kept in a small ring buffer and played out one local tick at a time,
 * a fixed lag behind the newest sample. The rendered pose is interpolated between the two
 * samples around the playout position, so the view moves continuously instead of stepping
 * from sample to sample.
 */
@Environment(EnvType.CLIENT)
public final class SpectatorHudState {
	private SpectatorHudState() {}

	/**
	 * Volatile so a payload and its arrival time written by update are seen by whichever thread
	 * calls current().
	 */
	private static volatile SpectatorHudPayload latest;
	private static volatile long lastUpdateMs;

	/** Samples held for interpolation. */
	private static final int BUFFER = 8;
	private static final float[] sampleYaw = new float[BUFFER];
	private static final float[] samplePitch = new float[BUFFER];
	private static final double[] sampleX = new double[BUFFER];
	private static final double[] sampleY = new double[BUFFER];
	private static final double[] sampleZ = new double[BUFFER];
	/**
	 * Horizontal speed of the driven player, derived from the position delta in the same
	 * stream, so it needs no extra payload field. Stored per sample alongside the pose.
	 */
	private static final double[] sampleSpeed = new double[BUFFER];
	/**
	 * Running sample index. -1 means empty, and sample n lives in slot n % BUFFER. The playout is
	 * a fractional index in the same numbering.
	 */
	private static long head = -1;
	private static double playout;
	/** Samples received per local game tick, smoothed. */
	private static double rate = 1.0;
	private static int arrivals;
	private static boolean primed;

	private static float renderYaw, renderPitch;
	private static double renderX, renderY, renderZ;
	/** Horizontal speed the local render is currently showing, in blocks/tick. */
	private static double renderSpeed;

	/** Samples of lag behind the newest one that the playout steers towards. */
	private static final double DELAY = 1.0;

	/** Furthest the playout may fall behind the newest sample. */
	private static final double MAX_DELAY = 4.0;

	/** Fraction of the distance to the chosen lag corrected each tick. */
	private static final double CORRECTION = 0.05;

	/** How quickly the rate follows the arrival count. Slow on purpose. */
	private static final double RATE_SMOOTHING = 0.02;

	/** Bounds on the playout rate, in samples per tick. */
	private static final double RATE_MIN = 0.75;
	private static final double RATE_MAX = 1.25;

	/**
	 * Stores one sample at the next ring slot and counts it towards this tick's arrivals. The
	 * first sample after a reset gets speed 0.
	 */
	public static void update(SpectatorHudPayload p) {
		latest = p;
		lastUpdateMs = System.currentTimeMillis();
		// Speed this sample = horizontal distance moved since the previous one. Jumps of a
		// block or more (teleports, respawns) count as no movement.
		double speed = 0;
		if (head >= 0) {
			// This slot still holds the newest sample before this one.
			int prev = (int) (head % BUFFER);
			double dx = p.x() - sampleX[prev];
			double dz = p.z() - sampleZ[prev];
			double horiz = Math.sqrt(dx * dx + dz * dz);
			// For example, dx 0.3 and dz 0.4 give a speed of 0.5. A move of exactly 1.0 already
			// records 0.
			if (horiz < 1.0) speed = horiz;
		}
		// Head is incremented before indexing, so the first sample after a reset lands in slot 0.
		int i = (int) (++head % BUFFER);
		sampleYaw[i] = p.yRot();
		samplePitch[i] = p.xRot();
		sampleX[i] = p.x();
		sampleY[i] = p.y();
		sampleZ[i] = p.z();
		sampleSpeed[i] = speed;
		arrivals++;
	}

	public static SpectatorHudPayload current() {
		if (latest == null) return null;
		// If streaming stops (driver stopped, died, or handoff), stop mirroring.
		if (System.currentTimeMillis() - lastUpdateMs > 600) return null;
		return latest;
	}

	public static boolean spectating() {
		Minecraft mc = Minecraft.getInstance();
		return mc.player != null && mc.player.isSpectator() && current() != null;
	}

	/** Advance the mirrored local view one tick; called from the client tick loop. */
	public static void advanceDriverView() {
		// Two samples is the least that can describe a direction of travel.
		if (head < 1) return;
		// After priming, rate moves 2% of the way towards the arrival count. For example, rate 1.0
		// with 2 arrivals becomes 1.02, kept within 0.75 to 1.25.
		if (!primed) {
			// Start one sample behind the newest, at the chosen lag.
			playout = head - 1;
			primed = true;
		} else {
			// The rate follows how many samples arrived this tick, so the playout keeps pace
			// with the stream.
			rate = Mth.clamp(rate + (arrivals - rate) * RATE_SMOOTHING, RATE_MIN, RATE_MAX);
			// The correction then pulls 5% of the gap to head - DELAY. For example, head 10 and
			// playout 8.5 gain 0.025.
			playout += rate;
			// Steer towards the lag we chose.
			playout += (head - DELAY - playout) * CORRECTION;
		}
		// Cleared so the next tick counts only samples that arrive after this one.
		arrivals = 0;
		// Never run past the newest sample, nor fall further behind than MAX_DELAY samples.
		playout = Mth.clamp(playout, Math.max(0.0, head - MAX_DELAY), head);
		// The clamp just above keeps the playout within the last MAX_DELAY + 1 samples. MAX_DELAY
		// must stay below BUFFER - 1, or slots a and b could already be overwritten.
		long idx = (long) Math.floor(playout);
		// t is in [0, 1). For example, playout 7.25 reads samples 7 and 8 at a quarter of the way.
		float t = (float) (playout - idx);
		// Only the endpoint can be ahead, and only when the stream has stalled — there is no
		// further sample to interpolate towards.
		boolean atHead = idx >= head;
		// At the head a equals b, so every lerp returns the newest sample unchanged. rotLerp turns
		// the short way across the angle wrap.
		int a = (int) (idx % BUFFER), b = (int) ((atHead ? idx : idx + 1) % BUFFER);
		renderYaw = Mth.rotLerp(t, sampleYaw[a], sampleYaw[b]);
		renderPitch = Mth.rotLerp(t, samplePitch[a], samplePitch[b]);
		renderX = Mth.lerp(t, sampleX[a], sampleX[b]);
		renderY = Mth.lerp(t, sampleY[a], sampleY[b]);
		renderZ = Mth.lerp(t, sampleZ[a], sampleZ[b]);
		// A stalled stream shows zero speed, so walk and bob animations stop instead of freezing
		// mid-stride.
		renderSpeed = atHead ? 0 : sampleSpeed[b];
	}

	/** Clear accumulated render state on leaving spectate mode. */
	public static void resetDriverView() {
		// With primed cleared, the next advance snaps the playout back to head - 1 instead of
		// stepping from a stale index.
		head = -1;
		playout = 0;
		rate = 1;
		arrivals = 0;
		primed = false;
		renderSpeed = 0;
	}

	/** Whether the mirrored view has been primed with samples. */
	public static boolean hasDriverView() {
		return primed;
	}

	public static float lookYaw() { return renderYaw; }
	public static float lookPitch() { return renderPitch; }
	public static double bodyX() { return renderX; }
	public static double bodyY() { return renderY; }
	public static double bodyZ() { return renderZ; }

	/** Horizontal speed of the driven player at the shown sample, in blocks a tick. */
	public static double driverSpeed() { return renderSpeed; }

	/**
	 * The driver's current game mode, or {@link GameType#SURVIVAL} when no payload is current
	 * or the mode id is unknown.
	 */
	public static GameType driverGameMode() {
		SpectatorHudPayload p = current();
		if (p == null) return GameType.SURVIVAL;
		GameType mode = GameType.byId(p.gameMode());
		return mode != null ? mode : GameType.SURVIVAL;
	}

	/** Whether the driver's hands are occupied. */
	public static boolean driverHandsBusy() {
		SpectatorHudPayload p = current();
		return p != null && p.handsBusy();
	}

	/** Driver's sleep ticks, or 0 without a current payload. */
	public static int driverSleepTicks() {
		SpectatorHudPayload p = current();
		return p == null ? 0 : p.sleepTicks();
	}

	/** Whether the driver is dead. */
	public static boolean driverDead() {
		SpectatorHudPayload p = current();
		return p != null && p.dead();
	}

	/** How far through the portal effect the driver is. */
	public static float driverPortalIntensity() {
		SpectatorHudPayload p = current();
		return p == null ? 0f : p.portalIntensity();
	}

	/**
	 * Whether this spectator should be blind: the local player is a spectator and the current
	 * payload says the driver is blind.
	 */
	public static boolean blindActive() {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player != null && mc.player.isSpectator()) {
			SpectatorHudPayload p = current();
			return p != null && p.blind();
		}
		return false;
	}

	/** The driver's mount, if we're currently watching one that can jump. */
	public static PlayerRideableJumping driverJumpableVehicle() {
		Minecraft mc = Minecraft.getInstance();
		// The camera must be a player other than ourselves, which only happens while viewing
		// another entity.
		return spectating()
				&& mc.getCameraEntity() instanceof Player driver
					&& driver != mc.player
					&& driver.getVehicle() instanceof PlayerRideableJumping jumpable
				? jumpable : null;
	}
}
