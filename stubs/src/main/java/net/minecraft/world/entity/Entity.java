// Stand-in for Minecraft 26.2: anything that exists in a level with a position.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot, yHeadRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int tickCount;
    public int invulnerableTime;
    public double fallDistance;
    public boolean hurtMarked;
    public PortalProcessor portalProcess;
    private int remainingFireTicks;
    private int ticksFrozen;
    private int airSupply = 300;
    private Pose pose = Pose.STANDING;
    private boolean onGround, shiftKeyDown, swimming;
    protected boolean inLava;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed;
    private final SynchedEntityData entityData = new SynchedEntityData();
    protected final Random random = new Random();

    public Entity(Level level) { this.level = level; }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public SynchedEntityData getEntityData() { return entityData; }
    public Random getRandom() { return random; }

    /**
     * Uses the Java class name here, where Minecraft names an entity after its type.
     */
    public Component getName() { return Component.literal(getClass().getSimpleName()); }
    public Component getDisplayName() { return getName(); }
    public String getScoreboardName() { return uuid.toString(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Places the entity outright, with no movement since the last tick. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x;
        yo = y;
        zo = z;
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    /**
     * Always a 0.6 by 1.8 box at the feet here, unlike Minecraft, where the size comes from the
     * entity's type and pose.
     */
    public AABB getBoundingBox() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public double distanceToSqr(Entity e) {
        double dx = e.x - x, dy = e.y - y, dz = e.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSwimming() { return swimming; }
    public void setSwimming(boolean swimming) { this.swimming = swimming; }
    public boolean isInLava() { return inLava; }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public boolean isSpectator() { return false; }

    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    public int getAirSupply() { return airSupply; }
    public void setAirSupply(int air) { airSupply = air; }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        tickCount++;
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (invulnerableTime > 0) invulnerableTime--;
        // A passenger sits where its vehicle is.
        if (vehicle != null) setPos(vehicle.x, vehicle.y, vehicle.z);
        if (level.isClientSide()) return;
        // On the server: a solid block underfoot is ground; standing in a nether portal counts its time, leaving ends it.
        onGround = level.getBlockState(BlockPos.containing(x, y - 0.01, z)).getBlock().isSolid();
        // Leaving the portal drops all progress at once here, where Minecraft lets the portal time
        // decay.
        if (isSpectator() || !level.getBlockState(BlockPos.containing(x, y, z)).getBlock().getId().getPath().equals("nether_portal")) {
            portalProcess = null;
        } else {
            if (portalProcess == null) portalProcess = new PortalProcessor();
            portalProcess.tick();
        }
    }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return Collections.unmodifiableList(passengers); }
    /** The passenger steering this entity: the first one. */
    public Entity getControllingPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }

    public Entity getControlledVehicle() { return vehicle != null && vehicle.getControllingPassenger() == this ? vehicle : null; }

    protected boolean canAddPassenger(Entity passenger) { return true; }

    public boolean startRiding(Entity v) { return startRiding(v, false, true); }

    public boolean startRiding(Entity v, boolean force, boolean sendEvent) {
        if (v == this || v.isRemoved() || v.vehicle == this) return false;
        if (!force && !v.canAddPassenger(this)) return false;
        stopRiding();
        vehicle = v;
        v.passengers.add(this);
        setPos(v.x, v.y, v.z);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
    }

    /** Leaves its vehicle and drops its passengers; the level drops removed entities. */
    public void discard() {
        removed = true;
        ejectPassengers();
        stopRiding();
    }

    public void kill() { discard(); }

    public boolean isRemoved() { return removed; }
    public boolean isAlive() { return !removed; }

    @Override public String toString() { return getClass().getSimpleName() + "#" + id; }
}
