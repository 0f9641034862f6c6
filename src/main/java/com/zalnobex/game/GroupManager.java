package com.zalnobex.game;

import com.zalnobex.mixin.CooldownInstanceAccessor;
import com.zalnobex.mixin.FoodDataAccessor;
import com.zalnobex.mixin.ItemCooldownsAccessor;
import com.zalnobex.mixin.PlayerSleepAccessor;
import com.zalnobex.mixin.ServerPlayerGameModeAccessor;
import com.zalnobex.net.BodyCooldownsPayload;
import com.zalnobex.net.BodySleepPayload;
import com.zalnobex.net.BossFacesPayload;
import com.zalnobex.net.DriverDeathPayload;
import com.zalnobex.net.SpectatorHudPayload;
import com.zalnobex.net.SwapCountdownPayload;
import com.zalnobex.net.TeamHintsPayload;
import com.zalnobex.share.EquipMap;
import com.zalnobex.share.SharedEnder;
import com.zalnobex.share.SharedInv;
import com.zalnobex.share.TeamMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

/**
 * Runs the control-swap teams. Each group shares one body and one set of storage among its
 * members, and exactly one online, active member drives at a time while the others spectate from
 * the driver's view. Membership and setting changes are saved at once. tick() must be called every
 * server tick to advance the rotation and keep spectators in sync.
 */
public class GroupManager {

    private final MinecraftServer server;
    /**
     * Keyed by lower-cased name. Insertion order sets the order groups are ticked, listed and
     * hinted in.
     */
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** Persisted uuid -> last-known name fallback. */
    private final Map<UUID, String> nameCache = new HashMap<>();

    /** Default swap period applied to new groups. */
    private int defaultPeriodTicks = 20 * 30;
    /** Default for whether spectators are blinded while the game runs (applied to new groups). */
    private boolean defaultBlindness = false;
    /** Whether a running team is treated as a single player when commands resolve their targets.
     *  Plugin-wide, persisted. */
    private boolean treatTeamAsPlayer = true;
    /** Reentrancy guard: set while we apply a game mode ourselves, so {@link #onGameModeChange}
     *  ignores those changes. */
    private boolean applyingGameMode = false;
    /** Server tick counter used to throttle the HUD, effect and boss-face syncs. */
    private int hudTick = 0;
    /** Reentrancy guard for propagating a respawn point across the team. */
    private boolean propagatingRespawn = false;

    public GroupManager(MinecraftServer server) {
        this.server = server;
    }

    public Collection<Group> groups() { return groups.values(); }

    /**
     * name must not be null. Lookup ignores case because keys are stored lower-cased.
     */
    public Group group(String name) { return groups.get(name.toLowerCase(Locale.ROOT)); }

    /** Current default swap period in ticks. */
    public int periodTicks() { return defaultPeriodTicks; }

    /** Set the default swap period (applied to every group) in ticks; persisted. */
    public void setPeriodTicks(int ticks) {
        // The minimum is 20 ticks, one second. Every group is reset to the new default, which
        // overwrites team-specific periods but not per-member ones.
        defaultPeriodTicks = Math.max(20, ticks);
        for (var g : groups.values()) { g.periodTicks = defaultPeriodTicks; clampTimer(g); }
        save();
    }

    /** Set one team's default swap period in ticks; persisted. */
    public void setPeriodTicks(Group g, int ticks) { g.periodTicks = Math.max(20, ticks); clampTimer(g); save(); }

    /** Set (or update) one member's personal swap period in ticks; persisted. */
    public void setPeriodTicks(Group g, UUID member, int ticks) {
        g.memberPeriods.put(member, Math.max(20, ticks)); clampTimer(g); save();
    }

    /** Remove one member's personal period so it falls back to the team period; persisted. */
    public boolean clearPeriodTicks(Group g, UUID member) {
        if (g.memberPeriods.remove(member) == null) return false;
        clampTimer(g); save(); return true;
    }

    /** The effective period changed while running: clamp the live countdown so an old, larger
     *  leftover doesn't outlast it. */
    private void clampTimer(Group g) {
        if (!g.running) return;
        int period = g.currentPeriod();
        // Only lowers the countdown. A longer new period takes effect at the next swap.
        if (g.timer > period) g.timer = period;
    }

    /** Set the blindness default (applied to every group) and persist. */
    public void setSpectatorBlindness(boolean value) {
        defaultBlindness = value;
        for (var g : groups.values()) g.spectatorBlindness = value;
        save();
    }

    /** Set one team's blindness setting immediately and persist. */
    public void setSpectatorBlindness(Group g, boolean value) {
        g.spectatorBlindness = value;
        save();
    }

    /** Whether a running team is treated as a single player by commands. Plugin-wide. */
    public boolean treatTeamAsPlayer() { return treatTeamAsPlayer; }

    /** Set whether a running team is treated as a single player by commands; persisted. */
    public void setTreatTeamAsPlayer(boolean value) {
        treatTeamAsPlayer = value;
        save();
    }

    /**
     * The one place Zalnobex applies a game mode to a member. Wraps setGameMode in the
     * applyingGameMode reentrancy guard so {@link #onGameModeChange} ignores changes made here.
     */
    private void setMode(ServerPlayer p, GameType mode) {
        applyingGameMode = true;
        try {
            p.setGameMode(mode);
        } finally {
            applyingGameMode = false;
        }
    }

    /**
     * Called whenever a member's game mode changes. While a game runs, a change on the current
     * driver that we didn't apply ourselves becomes the team's game mode.
     */
    public void onGameModeChange(ServerPlayer p, GameType mode) {
        // Skips changes applied through setMode, so only outside changes, such as a command,
        // update the team mode.
        if (applyingGameMode) return;
        Group g = groupOf(p.getUUID());
        if (g == null || !g.running) return;
        if (p.getUUID().equals(g.currentDriver())) {
            // Saves only on an actual change.
            if (g.gamemode == mode) return;
            g.gamemode = mode;
            save();
        }
    }

    /** Bench or unbench a member. Benched players stay in the group but are skipped by the
     *  rotation. Returns false if the player isn't in a group. Persisted. */
    public boolean setBenched(ServerPlayer p, boolean bench) {
        Group g = groupOf(p.getUUID());
        if (g == null) return false;
        // Asking for the current state changes nothing and still reports success.
        if (g.benched.contains(p.getUUID()) == bench) return true;
        if (bench) g.benched.add(p.getUUID()); else g.benched.remove(p.getUUID());
        save();
        // Saved before the hand-off, and the hand-off happens only if the benched member was
        // driving.
        if (bench && g.running && p.getUUID().equals(g.currentDriver())) swap(g); // hand off if they were driving
        return true;
    }

    // ---- persistence ----

    public void load() {
        ConfigStore.State state = ConfigStore.load(server);
        // Replaces all groups with the stored ones.
        groups.clear();
        groups.putAll(state.groups);
        defaultPeriodTicks = state.periodTicks;
        defaultBlindness = state.spectatorBlindness;
        treatTeamAsPlayer = state.treatTeamAsPlayer;
        nameCache.clear();
        nameCache.putAll(state.names);
        // Recreate/refresh each group's scoreboard team.
        for (var g : groups.values()) ensureScoreboardTeam(g);
        // Restore each team's stored body snapshot.
        BodyStore.load(server, groups);
    }

    /**
     * Writes both the settings file and the body store on every call.
     */
    public void save() { ConfigStore.save(server, groups, defaultPeriodTicks, defaultBlindness, treatTeamAsPlayer, nameCache); BodyStore.save(server, groups); }

    /**
     * Called on every world save. Captures the body of every running team's live driver, then
     * persists the body store. Skipped while a resume is pending or with the driver dead/absent:
     * the body is then left at its last capture.
     */
    public void onWorldSave() {
        for (var g : groups.values()) {
            // Resuming groups have no live driver body yet, so their stored body is left
            // untouched.
            if (!g.running || g.resuming) continue;
            ServerPlayer driver = server.getPlayerList().getPlayer(g.currentDriver());
            if (driver == null || !driver.isAlive()) continue;
            snapshotBody(g, driver);
        }
        BodyStore.save(server, groups);
    }

    /** Flush the live body just before the server stops. */
    public void onServerStopping() { onWorldSave(); }

    /** Capture the driver's body into the team's snapshot, recording the mount to restore on resume. */
    private void snapshotBody(Group g, ServerPlayer driver) {
        g.body.captureFrom(driver);
        Entity vehicle = driver.getVehicle();
        // The vehicle is recorded by uuid so resumeGame can find it again after a restart.
        g.pendingVehicleId = (vehicle != null && !vehicle.isRemoved()) ? vehicle.getUUID() : null;
    }

    // ---- groups/membership ----

    public Group createGroup(String name, ChatFormatting color) {
        Group g = new Group(name, color);
        g.periodTicks = defaultPeriodTicks;
        g.spectatorBlindness = defaultBlindness;
        groups.put(name.toLowerCase(Locale.ROOT), g);
        ensureScoreboardTeam(g);
        save();
        return g;
    }

    public boolean deleteGroup(String name) {
        Group g = groups.remove(name.toLowerCase(Locale.ROOT));
        if (g == null) return false;
        // The group is already out of the map here, so groupOf no longer finds its members. stop()
        // works from g.order directly.
        stop(g);
        for (UUID u : g.order) {
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p != null) unshareMember(p);
        }
        // Drops the shared storage so it isn't saved or reused.
        g.bodyItems = null; g.bodyMap = null; g.bodyEnder = null;
        deleteScoreboardTeam(g);
        save(); // persists the removal
        return true;
    }

    public Group groupOf(UUID player) {
        // Linear scan. addPlayer keeps a player in at most one group, so the first match is the
        // only one.
        for (Group g : groups.values()) if (g.order.contains(player)) return g;
        return null;
    }

    public boolean addPlayer(Group g, UUID player) {
        Group old = groupOf(player);
        // Re-adding a member to its own group changes nothing.
        if (old == g) return false;
        if (old != null) {
            old.order.remove(player);
            old.memberPeriods.remove(player); // custom period doesn't carry across teams
        }
        g.order.add(player);
        save();
        ServerPlayer p = server.getPlayerList().getPlayer(player);
        rememberName(p);
        // If moving between teams, drop the old body's storage first, then share the new team's.
        if (p != null && old != null) unshareMember(p);
        // Leaving a running team frees the camera and restores that team's mode, as stop() does.
        if (p != null && old != null && old.running) { p.setCamera(p); setMode(p, old.gamemode); }
        addToScoreboardTeam(g, p);
        refreshTabFor(p);
        if (p != null) ensureShared(g, p);
        return true;
    }

    /** Remove a player from their group. */
    public boolean removePlayer(UUID player) {
        Group g = groupOf(player);
        if (g == null) return false;
        g.order.remove(player);
        g.memberPeriods.remove(player);
        save();
        ServerPlayer p = server.getPlayerList().getPlayer(player);
        if (p != null) unshareMember(p);
        if (p != null && g.running) { p.setCamera(p); setMode(p, g.gamemode); }
        removeFromScoreboardTeam(p);
        refreshTabFor(p);
        return true;
    }

    /** When a member joins: re-link the shared body, and resume or rejoin a running game. */
    public void onPlayerJoin(ServerPlayer p) {
        rememberName(p);
        // Clearing the signature makes syncTeamHints resend the hints to every player on the next
        // tick.
        lastHintSig = null; // new client needs the team-hints payload again
        Group g = groupOf(p.getUUID());
        if (g != null) {
            addToScoreboardTeam(g, p);
            refreshTabFor(p);
            ensureShared(g, p);
            // Only an active member can resume a restored game. The early return skips the reseat
            // and resync below, which resumeGame covers itself.
            if (g.running && g.resuming && !g.benched.contains(p.getUUID())) { resumeGame(g, p); return; }
            // A non-driver member joining mid-game gets re-seated into the driver's vehicle for a while.
            if (g.running && !p.getUUID().equals(g.currentDriver())) g.reseatTicks.put(p.getUUID(), RESEAT_TICKS);
            // Force a fresh cooldown and sleep sync for the joined client.
            if (g.running) { g.lastCooldownSig = -1L; g.lastDriverSleep = -1; }
        }
    }

    // ---- lifecycle ----

    public void startAll() { for (Group g : groups.values()) start(g); }

    public void stopAll() { for (Group g : new ArrayList<>(groups.values())) stop(g); }

    public void start(Group g) {
        if (g.running) return;
        // Without a member there is nothing to start, and running stays false.
        if (g.order.isEmpty()) return;
        // Start at the first active member (online, not benched, alive).
        ServerPlayer driver = firstOnlineFrom(g, 0);
        // With no active member the group stays stopped, not paused.
        if (driver == null) return; // no active player to start with
        g.running = true;
        g.paused = false;
        g.resuming = false;
        g.lastCooldownSig = -1L; // fresh game: first sync always sends a payload
        g.currentIndex = g.order.indexOf(driver.getUUID());
        // Seed the shared body from the driver only if there is none yet; otherwise keep the storage.
        if (g.bodyItems == null || g.bodyMap == null) seedBody(g, driver); else if (g.bodyEnder == null) seedEnder(g, driver);
        g.body.captureFrom(driver); // snapshot the starting body
        // The team's mode is taken from whatever mode the first driver is in.
        g.gamemode = driver.gameMode.getGameModeForPlayer();
        for (UUID u : g.order) {
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p == null) continue;
            setMode(p, p == driver ? g.gamemode : GameType.SPECTATOR);
            shareMember(g, p);
            g.bossBar.addPlayer(p);
        }
        // The first countdown uses the driver's personal period, if one is set.
        g.timer = g.periodFor(driver.getUUID());
        ensureScoreboardTeam(g);
        // Share the driver's current respawn point with the other members; later changes flow via
        // onRespawnConfigSet.
        shareRespawn(g, driver);
        refreshTab(g); // refresh display names and list order in the tab list
        lockSpectators(g, driver);
        sweepAllPets(g, driver); // claim any owned pets loaded anywhere in the server
        save();
        broadcast(g, Component.literal("Game started. Driver: " + driver.getGameProfile().name()).withStyle(ChatFormatting.GREEN));
    }

    /** Stops the game and puts every online member back into the team's game mode. */
    public void stop(Group g) {
        // Also ends a game that was only waiting to resume.
        if (!g.running && !g.resuming) return;
        g.running = false;
        g.resuming = false;
        for (UUID u : g.order) {
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p == null) continue;
            // Any open container is closed before the mode change and camera reset.
            closeContainerIfOpen(p);
            p.setCamera(p);
            setMode(p, g.gamemode); // restore the team's mode (the one played in), not a fixed default
            // Resync the open container to the client.
            p.containerMenu.broadcastFullState();
        }
        // Iterates a copy because removePlayer changes the viewer collection.
        for (ServerPlayer viewer : new ArrayList<>(g.bossBar.getPlayers())) g.bossBar.removePlayer(viewer);
        ensureScoreboardTeam(g);  // name tags visible again
        refreshTab(g);
        g.bossBar.setVisible(false);
        save();
    }

    /** Resumes a game restored from disk once an active member joins; that member becomes the driver. */
    private void resumeGame(Group g, ServerPlayer driver) {
        g.resuming = false;
        g.paused = false;
        g.lastCooldownSig = -1L; // fresh client tracking after resume
        // A driver missing from the order would give -1; the clamp falls back to index 0.
        g.currentIndex = Math.max(0, g.order.indexOf(driver.getUUID()));
        // Clamp the restored countdown into the current period.
        int period = g.currentPeriod();
        // A restored timer that ran out or exceeds the current period restarts at a full period.
        if (g.timer <= 0 || g.timer > period) g.timer = period;
        // As in start(): seed the shared body only if there is none.
        if (g.bodyItems == null || g.bodyMap == null) seedBody(g, driver); else if (g.bodyEnder == null) seedEnder(g, driver);
        ensureShared(g, driver); // re-link the current driver's shared storage if it lapsed
        setMode(driver, g.gamemode); // re-enter the team's configured mode
        // Apply the stored body snapshot; without one, take the driver's live state instead.
        if (g.body.initialized) g.body.applyTo(driver, server);
        else g.body.captureFrom(driver);
        remountResumed(g, driver);
        lockSpectators(g, driver);
        broadcast(g, Component.literal("Game resumed. Driver: " + driver.getGameProfile().name()).withStyle(ChatFormatting.GREEN));
    }

    /** Start trying to re-mount the resumed driver onto the saved vehicle for up to 100 ticks. */
    private void remountResumed(Group g, ServerPlayer driver) {
        if (g.pendingVehicleId == null) return;
        g.resumeMountTicks = 100;
        tryRemount(g, driver);
    }

    /** Mount the driver onto the saved vehicle if it is loaded; otherwise try again next tick. */
    private void tryRemount(Group g, ServerPlayer driver) {
        if (g.pendingVehicleId == null) return;
        Entity vehicle = driver.level().getEntityInAnyDimension(g.pendingVehicleId);
        if (vehicle == null || vehicle.isRemoved()) return;
        // A driver already on the saved vehicle isn't dismounted and remounted.
        if (!vehicle.equals(driver.getVehicle())) {
            if (driver.isPassenger()) driver.stopRiding();
            driver.startRiding(vehicle, true, true);
        }
        g.lastVehicleId = vehicle.getId();
        g.pendingVehicleId = null;
        g.resumeMountTicks = 0;
    }

    // leading 3 spaces in the boss bar name leave room for the player faces drawn by the client
    private static final String FACE_SLOT = "   ";

    /** Ticks during which a spectator keeps being re-sent the driver's vehicle passengers. */
    private static final int RESEAT_TICKS = 100;
    /** Seconds before a swap during which the countdown is sent to the driver and the next driver. */
    private static final int COUNTDOWN_SECONDS = 3;

    public void tick() {
        hudTick++;
        syncTeamHints();
        for (var g : groups.values()) {
            if (!g.running || g.resuming) continue;
            ServerPlayer driver = server.getPlayerList().getPlayer(g.currentDriver());
            // An offline or benched driver is replaced at once, without waiting for the timer.
            if (driver == null || g.benched.contains(g.currentDriver())) { swap(g); continue; }
            ServerPlayer next = firstOnlineFrom(g, g.currentIndex + 1);
            // next equals the driver when it is the only active member. This sets alone, which
            // freezes the timer.
            if (next == driver) next = null; // only active member: the rotation pauses below
            boolean respawning = awaitingRespawn(driver);
            boolean alone = next == null;
            // Freeze the rotation while the driver is dead or alone; the boss bar then shows
            // "respawning..." or "paused".
            if (!respawning && !alone) {
                g.timer--;
                // After a swap, the rest of this tick's work for the group is skipped. The new
                // driver is handled from the next tick.
                if (g.timer <= 0) { swap(g); continue; }
                sendCountdown(g, driver, next); // swap warning, driver + next only
            }
            if (g.pendingVehicleId != null && g.resumeMountTicks > 0) {
                g.resumeMountTicks--;
                tryRemount(g, driver);
                // After 100 tries (5 seconds at 20 ticks a second) the saved vehicle is abandoned.
                if (g.resumeMountTicks == 0) g.pendingVehicleId = null; // give up after the grace window
            }
            // Death info goes out on the death edge, then again every 10 ticks while the driver stays dead.
            if (respawning && (!g.driverWasDead || hudTick % 10 == 0)) sendDeathInfo(g, driver);
            // Remembers this tick's state so the next tick can detect the death edge.
            g.driverWasDead = respawning;
            enforce(g, driver);
            sendBodyCooldowns(g, driver);
            sendDriverSleep(g, driver);
            updateBossBar(g, driver, next, respawning, alone);
        }
    }

    /** Broadcast the driver's vanilla death message to every other member, for their spectator HUD. */
    private void sendDeathInfo(Group g, ServerPlayer driver) {
        DriverDeathPayload payload = new DriverDeathPayload(driver.getCombatTracker().getDeathMessage());
        for (UUID u : g.order) {
            if (u.equals(driver.getUUID())) continue;
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p != null) ServerPlayNetworking.send(p, payload);
        }
    }

    /** Read the driver's item cooldowns and send them to every member, only when the set changes
     *  (tracked by a signature over cooldown groups and total durations). */
    private void sendBodyCooldowns(Group g, ServerPlayer driver) {
        var cd = (ItemCooldownsAccessor) driver.getCooldowns();
        int now = cd.zalnobex$tickCount();
        Map<Identifier, Object> map = cd.zalnobex$cooldowns();
        List<BodyCooldownsPayload.Entry> list = new ArrayList<>();
        for (Map.Entry<Identifier, Object> e : map.entrySet()) {
            var inst = (CooldownInstanceAccessor) e.getValue();
            int remaining = inst.zalnobex$endTime() - now;
            int total = inst.zalnobex$endTime() - inst.zalnobex$startTime();
            // Expired or zero-length cooldowns are left out.
            if (remaining > 0 && total > 0) list.add(new BodyCooldownsPayload.Entry(e.getKey(), remaining, total));
        }
        // Sorted so the same cooldown set always gives the same signature, whatever the map's
        // order.
        list.sort((a, b) -> a.group().compareTo(b.group())); // deterministic signature order
        long sig = cooldownSignature(list);
        if (sig == g.lastCooldownSig) return;
        BodyCooldownsPayload payload = new BodyCooldownsPayload(list);
        for (UUID u : g.order) {
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p != null) ServerPlayNetworking.send(p, payload);
        }
        g.lastCooldownSig = sig;
    }

    /** Change signature over the whole cooldown set; an empty set is 0. */
    private static long cooldownSignature(List<BodyCooldownsPayload.Entry> list) {
        // An empty set signs 0, and non-empty sets start from 1. -1 is used elsewhere to force a
        // resend.
        if (list.isEmpty()) return 0L;
        long sig = 1L;
        for (BodyCooldownsPayload.Entry e : list) {
            // Only the group and the total duration go into the signature, never the remaining
            // ticks. A cooldown counting down therefore sends nothing, and only an added, removed
            // or re-timed cooldown triggers a payload.
            sig = sig * 1000003L + e.group().hashCode();
            sig = sig * 1000003L + e.total();
        }
        return sig;
    }

    /** Whether the source's waypoint is hidden from the receiver: both belong to the same running group. */
    public boolean hidesWaypointFrom(UUID sourceId, UUID receiverId) {
        Group g = groupOf(sourceId);
        return g != null && g.running && g.order.contains(receiverId);
    }

    // ---- scoreboard team / tab list ----

    private String scoreboardTeamName(Group g) { return "cs_" + g.name.toLowerCase(Locale.ROOT); }

    /** Get or create the group's scoreboard team and apply its color, name-tag and collision rules. */
    private PlayerTeam ensureScoreboardTeam(Group g) {
        ServerScoreboard sb = server.getScoreboard();
        String tn = scoreboardTeamName(g);
        PlayerTeam team = sb.getPlayerTeam(tn);
        if (team == null) team = sb.addPlayerTeam(tn);
        team.setColor(Group.teamColor(g.color == null ? ChatFormatting.WHITE : g.color));
        // While the game runs, members don't see each other's name tags.
        team.setNameTagVisibility(g.running ? Team.Visibility.HIDE_FOR_OWN_TEAM : Team.Visibility.ALWAYS);
        team.setCollisionRule(Team.CollisionRule.ALWAYS);
        return team;
    }

    private void addToScoreboardTeam(Group g, ServerPlayer p) {
        if (p != null) server.getScoreboard().addPlayerToTeam(p.getScoreboardName(), ensureScoreboardTeam(g));
    }

    private void removeFromScoreboardTeam(ServerPlayer p) {
        if (p != null) server.getScoreboard().removePlayerFromTeam(p.getScoreboardName());
    }

    private void deleteScoreboardTeam(Group g) {
        ServerScoreboard sb = server.getScoreboard();
        PlayerTeam team = sb.getPlayerTeam(scoreboardTeamName(g));
        if (team != null) sb.removePlayerTeam(team);
    }

    /** Re-send display names and list order of the group's online members to everyone. */
    private void refreshTab(Group g) {
        List<ServerPlayer> members = new ArrayList<>();
        for (UUID u : g.order) {
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p != null) members.add(p);
        }
        // No packet is sent when no member is online.
        if (members.isEmpty()) return;
        server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(EnumSet.of(
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME,
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LIST_ORDER), members));
    }

    private void refreshTabFor(ServerPlayer p) {
        if (p == null) return;
        server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(EnumSet.of(
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME,
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LIST_ORDER), List.of(p)));
    }

    // ---- per-tick enforcement ----

    /** Keep every online, living non-driver member locked onto the driver: spectator mode, position,
     *  camera, vehicle seat, effects and HUD. */
    private void enforce(Group g, ServerPlayer driver) {
        ServerLevel dw = driver.level();
        Entity vehicle = driver.getVehicle();
        // -1 stands for "not riding", so mounting or dismounting both count as a vehicle change.
        int vehicleId = vehicle == null ? -1 : vehicle.getId();
        boolean vehicleChanged = vehicleId != g.lastVehicleId;
        g.lastVehicleId = vehicleId;
        updateJumpCharge(g, driver, vehicle);
        updateHandTickers(g, driver);
        updatePortalEffect(g, driver);
        for (UUID u : g.order) {
            if (u.equals(driver.getUUID())) continue;
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            // Dead members are left alone until they respawn.
            if (p == null || awaitingRespawn(p)) continue;
            if (!p.isSpectator()) setMode(p, GameType.SPECTATOR);
            ensureShared(g, p);
            boolean crossedDim = p.level() != dw;
            // A squared distance of 0.25 is half a block. Closer spectators aren't teleported,
            // which avoids a teleport every tick.
            if (crossedDim || p.distanceToSqr(driver) > 0.25) {
                p.teleportTo(dw, driver.getX(), driver.getY(), driver.getZ(), Set.of(), driver.getYRot(), driver.getXRot(), false);
            }
            // After a dimension change the spectator's client no longer shows the passengers, so a
            // reseat window is started.
            if (crossedDim && vehicle != null) g.reseatTicks.put(u, RESEAT_TICKS);
            // -1 forces the next cooldown sync to send, so the spectator's client in the new
            // dimension gets the set.
            if (crossedDim) g.lastCooldownSig = -1L;
            if (p.getCamera() != driver) p.setCamera(driver);
            // The camera packet is re-sent every tick, even when the server-side camera is already
            // the driver.
            p.connection.send(new ClientboundSetCameraPacket(driver));
            Integer reseat = g.reseatTicks.get(u);
            // Passengers are sent only when the driver's vehicle changed this tick, or while the
            // spectator is in a reseat window.
            if (vehicle != null && (vehicleChanged || reseat != null)) p.connection.send(new ClientboundSetPassengersPacket(vehicle));
            if (reseat != null) {
                // Counts the reseat window down and removes the entry once it runs out.
                if (reseat <= 1) g.reseatTicks.remove(u); else g.reseatTicks.put(u, reseat - 1);
            }
            // Effects are synced every 5 ticks; the HUD is sent every tick.
            if (hudTick % 5 == 0) syncEffects(driver, p);
            sendHud(g, driver, p);
        }
    }

    /** Track the driver's jump-charge on a jumping mount (mirrors the client's charge bar) for the spectator HUD. */
    private void updateJumpCharge(Group g, ServerPlayer driver, Entity vehicle) {
        boolean held = driver.getLastClientInput().jump();
        if (vehicle instanceof PlayerRideableJumping jumpable && jumpable.getJumpCooldown() == 0) {
            // A negative count is the 10-tick wait after a release. The scale keeps its released
            // value until the count climbs back to 0, and only then drops to 0.
            if (g.jumpRidingTicks < 0) {
                g.jumpRidingTicks++;
                if (g.jumpRidingTicks == 0) g.jumpRidingScale = 0.0F;
            }
            if (g.jumpHeld && !held) {
                // On release, start the 10-tick hold-over described above instead of clearing the
                // scale at once.
                g.jumpRidingTicks = -10;
            } else if (!g.jumpHeld && held) {
                g.jumpRidingTicks = 0;
                g.jumpRidingScale = 0.0F;
            } else if (held) {
                g.jumpRidingTicks++;
                // Charge grows by 0.1 a tick up to 0.9 at tick 9. From tick 10 it is 0.8 + 0.2 /
                // (ticks - 9): tick 10 gives 1.0, tick 11 gives 0.9, tick 29 gives 0.81, so an
                // over-held jump decays back toward 0.8.
                g.jumpRidingScale = g.jumpRidingTicks < 10 ? g.jumpRidingTicks * 0.1F
                        : 0.8F + 2.0F / (g.jumpRidingTicks - 9) * 0.1F;
            }
        } else {
            g.jumpRidingTicks = 0;
            g.jumpRidingScale = 0.0F;
        }
        g.jumpHeld = held;
    }

    /** Fade the portal overlay in while the driver stands in a portal, out otherwise. */
    private void updatePortalEffect(Group g, ServerPlayer driver) {
        int portalTime = driver.portalProcess != null ? driver.portalProcess.getPortalTime() : 0;
        // "Inside" means the portal timer grew since the last tick. A timer that holds still or
        // resets counts as outside.
        boolean inside = portalTime > g.lastPortalTime;
        g.lastPortalTime = portalTime;
        // Fades in by 0.0125 a tick (80 ticks from 0 to 1) and out four times faster, by 0.05 a
        // tick (20 ticks from 1 to 0). The clamp keeps the value in [0, 1].
        float delta = inside ? 0.0125F : g.portalIntensity > 0.0F ? -0.05F : 0.0F;
        g.portalIntensity = Mth.clamp(g.portalIntensity + delta, 0.0F, 1.0F);
    }

    /** Advance the attack/swap tickers shown on the spectator HUD; reset them on an aborted dig or item change. */
    private void updateHandTickers(Group g, ServerPlayer driver) {
        g.replayAttackTicker++;
        g.replaySwapTicker++;
        // An aborted dig resets the tickers only once more than one tick has passed. A
        // START_DESTROY_BLOCK in that tick sets pendingAbortTick back to -1 and cancels the reset.
        if (g.pendingAbortTick >= 0 && driver.tickCount - g.pendingAbortTick > 1) {
            g.replayAttackTicker = 0;
            g.replaySwapTicker = 0;
            g.pendingAbortTick = -1;
        }
        ItemStack current = driver.getMainHandItem();
        // Any change to the held stack is recorded, but only a different item resets the tickers.
        // A change of count or components on the same item keeps them running.
        if (!ItemStack.matches(g.lastMainHand, current)) {
            if (!ItemStack.isSameItem(g.lastMainHand, current)) {
                g.replayAttackTicker = 0;
                g.replaySwapTicker = 0;
            }
            // Stored as a copy so later changes to the driver's live stack can't alter the
            // comparison baseline.
            g.lastMainHand = current.copy();
        }
    }

    public void onDriverAttack(ServerPlayer p) {
        Group g = groupOf(p.getUUID());
        if (g == null || !g.running || !p.getUUID().equals(g.currentDriver())) return;
        g.replayAttackTicker = 0;
        g.replaySwapTicker = 0;
        g.lastAttackTick = p.tickCount;
    }

    /** An arm swing resets the tickers only if it isn't part of an attack, mining or item use. */
    public void onDriverSwing(ServerPlayer p) {
        Group g = groupOf(p.getUUID());
        if (g == null || !g.running || !p.getUUID().equals(g.currentDriver())) return;
        if (((ServerPlayerGameModeAccessor) p.gameMode).zalnobex$isDestroyingBlock()) return;
        // A swing within 1 tick of an attack, within 7 ticks of a mining action, or within 1 tick
        // of an item use counts as part of that action and leaves the tickers alone.
        if (p.tickCount - g.lastAttackTick <= 1) return;
        if (p.tickCount - g.lastMiningActionTick <= 7) return;
        if (p.tickCount - g.lastUseTick <= 1) return;
        g.replayAttackTicker = 0;
        g.replaySwapTicker = 0;
    }

    public void onDriverUse(ServerPlayer p) {
        Group g = groupOf(p.getUUID());
        if (g != null && g.running && p.getUUID().equals(g.currentDriver())) g.lastUseTick = p.tickCount;
    }

    public void onDriverBlockAction(ServerPlayer p, ServerboundPlayerActionPacket.Action action) {
        Group g = groupOf(p.getUUID());
        if (g == null || !g.running || !p.getUUID().equals(g.currentDriver())) return;
        g.lastMiningActionTick = p.tickCount;
        if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK) g.pendingAbortTick = p.tickCount;
        else if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) g.pendingAbortTick = -1;
    }

    /** Send the driver's HUD state to one spectator and mirror the selected hotbar slot. */
    private void sendHud(Group g, ServerPlayer driver, ServerPlayer spectator) {
        int slot = driver.getInventory().getSelectedSlot();
        // The spectator's own selected slot is moved to match, not just reported.
        spectator.getInventory().setSelectedSlot(slot);
        float exhaustion = ((FoodDataAccessor) driver.getFoodData()).zalnobex$getExhaustion();
        SpectatorHudPayload payload = new SpectatorHudPayload(driver.getHealth(), driver.getMaxHealth(),
                driver.getAbsorptionAmount(), driver.getFoodData().getFoodLevel(),
                driver.getFoodData().getSaturationLevel(), exhaustion, driver.experienceLevel,
                driver.experienceProgress, driver.getAirSupply(), slot, g.replayAttackTicker, g.replaySwapTicker,
                g.jumpRidingScale, g.spectatorBlindness, driver.gameMode.getGameModeForPlayer().getId(),
                driver.getYRot(), driver.getXRot(), driver.getX(), driver.getY(), driver.getZ(), rowingBoat(driver),
                driver.getSleepTimer(), !driver.isAlive(), g.portalIntensity);
        ServerPlayNetworking.send(spectator, payload);
    }

    /** Send the driver its own sleep timer, only when it changed. */
    private void sendDriverSleep(Group g, ServerPlayer driver) {
        int sleep = driver.getSleepTimer();
        if (sleep == g.lastDriverSleep) return;
        g.lastDriverSleep = sleep;
        ServerPlayNetworking.send(driver, new BodySleepPayload(sleep));
    }

    private static void closeContainerIfOpen(ServerPlayer p) {
        // Closes any menu other than the player's own inventory, and also the inventory when an
        // item is held on the cursor.
        if (p.containerMenu != p.inventoryMenu || !p.containerMenu.getCarried().isEmpty()) p.closeContainer();
    }

    /** Whether the driver is steering a boat (any movement key held). */
    private static boolean rowingBoat(ServerPlayer driver) {
        if (!(driver.getControlledVehicle() instanceof AbstractBoat)) return false;
        Input in = driver.getLastClientInput();
        return in.left() || in.right() || in.forward() || in.backward();
    }

    // ---- swapping ----

    /** Hand the body to the next active member: vehicle, bed, mob aggro, ender pearls and pets follow. */
    public void swap(Group g) {
        // An empty team can't have a driver, so it stops running.
        if (g.order.isEmpty()) { g.running = false; return; }
        ServerPlayer next = firstOnlineFrom(g, g.currentIndex + 1);
        // No active member to hand to. The team pauses and the message is sent only on the first
        // failed swap. The timer restarts at a full period, so tick() retries one period later.
        if (next == null) {
            if (!g.paused) {
                broadcast(g, Component.literal("No active players: Zalnobex paused.").withStyle(ChatFormatting.YELLOW));
                g.paused = true;
            }
            g.timer = g.currentPeriod();
            return;
        }
        g.paused = false;
        ServerPlayer old = server.getPlayerList().getPlayer(g.currentDriver());
        List<Mob> aggro = null;
        Entity vehicle = null;
        BlockPos bed = null;
        int sleepCounter = 0;
        if (old != null) {
            aggro = collectAggro(old);
            vehicle = old.getVehicle();
            // Bed and sleep counter are read before stopSleeping, which would otherwise clear
            // them.
            bed = old.getSleepingPos().orElse(null);
            sleepCounter = ((PlayerSleepAccessor) old).zalnobex$getSleepCounter();
            if (old.isSleeping()) old.stopSleeping();
            closeContainerIfOpen(old);
            // A dead old driver's state isn't captured, so the stored body stays at its last live
            // capture.
            if (old.isAlive()) {
                g.body.captureFrom(old);
                setMode(old, GameType.SPECTATOR);
            }
        }
        // The old driver's own vehicle takes precedence. The vehicle left by a disconnected driver
        // is used only when the old driver wasn't riding, and it is cleared either way.
        if (vehicle == null) vehicle = g.pendingVehicle; // seat left by a disconnected driver
        g.pendingVehicle = null;
        g.currentIndex = g.order.indexOf(next.getUUID());
        setMode(next, g.gamemode);
        ensureShared(g, next);
        boolean riding = vehicle != null && !vehicle.isRemoved();
        g.body.applyTo(next, server, !riding);
        if (riding) {
            if (next.isPassenger()) next.stopRiding();
            next.startRiding(vehicle, true, true);
        }
        // Put the new driver into the same bed, keeping the sleep progress.
        if (bed != null && next.level().getBlockState(bed).getBlock() instanceof BedBlock) {
            next.startSleeping(bed);
            ((PlayerSleepAccessor) next).zalnobex$setSleepCounter(sleepCounter);
            next.level().updateSleepingPlayerList();
            // The position is centred on the bed block in x and z.
            next.connection.teleport(bed.getX() + 0.5, bed.getY() + 0.6875, bed.getZ() + 0.5, next.getYRot(), next.getXRot());
        }
        transferEnderPearls(old, next);
        g.lastCooldownSig = -1L;
        g.lastDriverSleep = -1;
        g.lastPortalTime = 0;
        g.timer = g.periodFor(next.getUUID());
        lockSpectators(g, next);
        if (aggro != null) transferAggro(aggro, old, next);
        claimTeamPets(g, next);
        // When the rotation comes back to the same player, only one zero countdown is sent.
        if (old != null && old != next) ServerPlayNetworking.send(old, new SwapCountdownPayload(0));
        ServerPlayNetworking.send(next, new SwapCountdownPayload(0));
    }

    /** Mobs within 48 blocks that target, avoid or are angry at the old driver. */
    private List<Mob> collectAggro(ServerPlayer old) {
        // Searches a box 48 blocks around the old driver in each direction, in the old driver's
        // level only.
        AABB box = old.getBoundingBox().inflate(48.0);
        return old.level().getEntitiesOfClass(Mob.class, box, m -> angryAt(m, old));
    }

    private static boolean angryAt(Mob m, ServerPlayer old) {
        if (m.getTarget() == old) return true;
        if (m instanceof NeutralMob nm) {
            EntityReference<LivingEntity> ref = nm.getPersistentAngerTarget();
            if (ref != null && old.getUUID().equals(ref.getUUID())) return true;
        }
        Brain<?> brain = m.getBrain();
        // && binds tighter than ||, so the ANGRY_AT test is one clause: the mob must have an
        // ANGRY_AT memory and it must hold the old driver's uuid.
        return brainTargets(brain, MemoryModuleType.ATTACK_TARGET, old)
                || brainTargets(brain, MemoryModuleType.AVOID_TARGET, old)
                || brain.hasMemoryValue(MemoryModuleType.ANGRY_AT)
                && old.getUUID().equals(brain.getMemory(MemoryModuleType.ANGRY_AT).get());
    }

    private static boolean brainTargets(Brain<?> brain, MemoryModuleType<LivingEntity> mem, Entity old) {
        return brain.hasMemoryValue(mem) && brain.getMemory(mem).get() == old;
    }

    /** Point every collected mob's target, anger and brain memories from the old driver at the new one. */
    private void transferAggro(List<Mob> mobs, ServerPlayer old, ServerPlayer next) {
        for (Mob m : mobs) {
            // A neutral mob whose persistent anger points at the old driver is also retargeted,
            // even when its current target differs.
            boolean targeting = m.getTarget() == old;
            if (m instanceof NeutralMob nm) {
                EntityReference<LivingEntity> ref = nm.getPersistentAngerTarget();
                if (ref != null && old.getUUID().equals(ref.getUUID())) {
                    nm.setPersistentAngerTarget(EntityReference.of(next));
                    targeting = true;
                }
            }
            if (targeting) m.setTarget(next);
            Brain<?> brain = m.getBrain();
            redirectBrainTarget(brain, MemoryModuleType.ATTACK_TARGET, old, next);
            redirectBrainTarget(brain, MemoryModuleType.AVOID_TARGET, old, next);
            if (brain.hasMemoryValue(MemoryModuleType.ANGRY_AT)
                    && old.getUUID().equals(brain.getMemory(MemoryModuleType.ANGRY_AT).get())) {
                brain.setMemory(MemoryModuleType.ANGRY_AT, next.getUUID());
            }
        }
    }

    private static void redirectBrainTarget(Brain<?> brain, MemoryModuleType<LivingEntity> mem, ServerPlayer old, ServerPlayer next) {
        if (brain.hasMemoryValue(mem) && brain.getMemory(mem).get() == old) brain.setMemory(mem, next);
    }

    // ---- pets ----

    /** Give the driver ownership of the team's known pets (dropping ones that are gone) and of nearby ones. */
    private void claimTeamPets(Group g, ServerPlayer driver) {
        if (driver == null) return;
        ServerLevel level = driver.level();
        Iterator<UUID> it = g.petIds.iterator();
        while (it.hasNext()) {
            Entity pet = level.getEntityInAnyDimension(it.next());
            // getEntityInAnyDimension only finds loaded entities, so an unloaded pet is dropped
            // from the set as well. onEntityLoad records it again when it loads.
            if (pet == null || pet.isRemoved()) { it.remove(); continue; }
            claimPet(g, pet, driver);
        }
        // Also claims ownable mobs within 32 blocks of the driver that are owned by a member and
        // aren't tracked yet.
        for (Mob m : level.getEntitiesOfClass(Mob.class, driver.getBoundingBox().inflate(32.0), e -> e instanceof OwnableEntity)) {
            claimPet(g, m, driver);
        }
    }

    /** If the entity is owned by a team member, remember it and hand it to the driver. */
    private void claimPet(Group g, Entity e, ServerPlayer driver) {
        if (!(e instanceof OwnableEntity owned)) return;
        EntityReference<LivingEntity> ref = owned.getOwnerReference();
        if (ref == null) return;
        UUID ownerId = ref.getUUID();
        if (ownerId == null || !g.order.contains(ownerId)) return;
        g.petIds.add(e.getUUID());
        // The pet is recorded before this check, so pets the driver already owns still count as
        // team pets.
        if (driver.getUUID().equals(ownerId)) return;
        // Only TamableAnimal and AbstractHorse change owner. Other ownable entities are only
        // remembered.
        if (e instanceof TamableAnimal t) t.setOwner(driver);
        else if (e instanceof AbstractHorse h) h.setOwner(driver);
    }

    private void sweepAllPets(Group g, ServerPlayer driver) {
        if (driver == null) return;
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity e : level.getAllEntities()) claimPet(g, e, driver);
        }
    }

    /** A loaded pet owned by a member is remembered for its team and, while running, handed to the driver. */
    public void onEntityLoad(Entity e) {
        if (!(e instanceof OwnableEntity owned)) return;
        EntityReference<LivingEntity> ref = owned.getOwnerReference();
        if (ref == null) return;
        UUID ownerId = ref.getUUID();
        if (ownerId == null) return;
        Group g = groupOf(ownerId);
        if (g == null) return;
        // Recorded even when the group isn't running, so a later start or swap can hand the pet
        // over.
        g.petIds.add(e.getUUID());
        if (!g.running) return;
        ServerPlayer driver = server.getPlayerList().getPlayer(g.currentDriver());
        if (driver != null) claimPet(g, e, driver);
    }

    // ---- shared inventory ----

    /** Copy the player's inventory, equipment and ender chest into the team's shared storage. */
    private void seedBody(Group g, ServerPlayer from) {
        SharedInv src = (SharedInv) from.getInventory();
        NonNullList<ItemStack> main = src.zalnobex$items();
        // Everything is copied, so later changes to the player's own lists don't reach the team
        // storage.
        g.bodyItems = NonNullList.withSize(main.size(), ItemStack.EMPTY);
        for (int i = 0; i < main.size(); i++) g.bodyItems.set(i, main.get(i).copy());
        EnumMap<EquipmentSlot, ItemStack> srcMap = ((EquipMap) src.zalnobex$equipment()).zalnobex$map();
        g.bodyMap = new EnumMap<>(EquipmentSlot.class);
        for (Map.Entry<EquipmentSlot, ItemStack> e : srcMap.entrySet()) g.bodyMap.put(e.getKey(), e.getValue().copy());
        seedEnder(g, from);
    }

    private void seedEnder(Group g, ServerPlayer from) {
        PlayerEnderChestContainer ec = from.getEnderChestInventory();
        g.bodyEnder = NonNullList.withSize(ec.getContainerSize(), ItemStack.EMPTY);
        for (int i = 0; i < ec.getContainerSize(); i++) g.bodyEnder.set(i, ec.getItem(i).copy());
    }

    private void shareMember(Group g, ServerPlayer p) {
        // Does nothing until the team has storage.
        if (g.bodyItems == null || g.bodyMap == null) return;
        ((SharedInv) p.getInventory()).zalnobex$shareWith(g.bodyItems, g.bodyMap);
        p.containerMenu.broadcastFullState();
        shareEnder(g, p);
    }

    private void shareEnder(Group g, ServerPlayer p) {
        if (g.bodyEnder == null) return;
        ((SharedEnder) p.getEnderChestInventory()).zalnobex$enderShareWith(g.bodyEnder);
    }

    private void unshareMember(ServerPlayer p) {
        ((SharedInv) p.getInventory()).zalnobex$unshare();
        ((SharedEnder) p.getEnderChestInventory()).zalnobex$enderUnshare();
    }

    /** Re-link the player to the team's shared storage if it isn't linked. */
    private void ensureShared(Group g, ServerPlayer p) {
        // Only the main storage is checked here; shareMember skips the ender chest itself when it
        // is missing.
        if (g.bodyItems == null) return;
        if (!((SharedInv) p.getInventory()).zalnobex$isShared()) shareMember(g, p);
        else if (!((SharedEnder) p.getEnderChestInventory()).zalnobex$enderShared()) shareEnder(g, p);
    }

    /** Mirror the driver's effects onto a spectator and drop the ones the driver no longer has. */
    private void syncEffects(ServerPlayer driver, ServerPlayer spec) {
        for (MobEffectInstance e : driver.getActiveEffects()) {
            MobEffectInstance cur = spec.getEffect(e.getEffect());
            // Skips the re-add when the spectator already has the same amplifier and a duration no
            // more than 40 ticks short of the driver's. Without this the effect would be
            // re-applied on every 5-tick sync.
            if (cur != null && cur.getAmplifier() == e.getAmplifier() && cur.getDuration() >= e.getDuration() - 40) continue;
            spec.addEffect(new MobEffectInstance(e));
        }
        // Iterates a copy because removeEffect changes the spectator's active-effect collection.
        for (MobEffectInstance e : new ArrayList<>(spec.getActiveEffects())) {
            Holder<MobEffect> holder = e.getEffect();
            if (!driver.hasEffect(holder)) spec.removeEffect(holder);
        }
    }

    private void transferEnderPearls(ServerPlayer old, ServerPlayer next) {
        if (old == null || old == next) return;
        // Iterates a copy because deregistering changes the old driver's pearl list.
        for (ThrownEnderpearl pearl : new ArrayList<>(old.getEnderPearls())) {
            old.deregisterEnderPearl(pearl);
            pearl.setOwner(next);
            next.registerEnderPearl(pearl);
        }
    }

    /** Point every non-driver member's camera at the driver and seat them in its vehicle. */
    private void lockSpectators(Group g, ServerPlayer driver) {
        driver.setCamera(driver);
        for (UUID u : g.order) {
            if (u.equals(driver.getUUID())) continue;
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p == null) continue;
            if (!p.isSpectator()) setMode(p, GameType.SPECTATOR);
            p.setCamera(driver);
            if (driver.isPassenger()) p.connection.send(new ClientboundSetPassengersPacket(driver.getVehicle()));
        }
    }

    /** A disconnecting driver leaves its body and vehicle for the next driver. */
    public void onDriverDisconnect(ServerPlayer p) {
        Group g = groupOf(p.getUUID());
        if (g == null || !g.running || !p.getUUID().equals(g.currentDriver())) return;
        // Captured only while alive, so a dead driver doesn't overwrite the snapshot.
        if (p.isAlive()) g.body.captureFrom(p);
        Entity vehicle = p.getVehicle();
        if (vehicle != null && !vehicle.isRemoved()) {
            // Dismounted so the vehicle stays in the world. swap() then seats the next driver in
            // g.pendingVehicle.
            p.stopRiding();
            g.pendingVehicle = vehicle;
        }
    }

    /** Award an advancement criterion earned by one member to every other online member. */
    public void shareAdvancementCriterion(Group g, ServerPlayer earner, AdvancementHolder advancement, String criterion) {
        for (UUID u : g.order) {
            if (u.equals(earner.getUUID())) continue;
            ServerPlayer m = server.getPlayerList().getPlayer(u);
            if (m != null) m.getAdvancements().award(advancement, criterion);
        }
    }

    /** A respawned driver re-seeds the shared body for everyone; a respawned spectator rejoins it. */
    public void onPlayerRespawn(ServerPlayer p) {
        Group g = groupOf(p.getUUID());
        if (g == null || !g.running) return;
        g.lastCooldownSig = -1L;
        g.lastDriverSleep = -1;
        if (p.getUUID().equals(g.currentDriver())) {
            setMode(p, g.gamemode);
            // A respawned driver replaces the shared storage with its own fresh inventory. Every
            // online member is then re-linked, because the old lists are no longer the team's.
            seedBody(g, p);
            g.body.captureFrom(p);
            for (UUID u : g.order) {
                ServerPlayer m = server.getPlayerList().getPlayer(u);
                if (m != null) shareMember(g, m);
            }
            lockSpectators(g, p);
        } else {
            setMode(p, GameType.SPECTATOR);
            shareMember(g, p);
            // A respawned spectator is re-sent the driver's vehicle passengers for the next
            // RESEAT_TICKS ticks.
            g.reseatTicks.put(p.getUUID(), RESEAT_TICKS);
        }
    }

    public void onRespawnConfigSet(ServerPlayer source) {
        // Ignores respawn-point changes made by shareRespawn itself.
        if (propagatingRespawn) return;
        Group g = groupOf(source.getUUID());
        if (g != null && g.running) shareRespawn(g, source);
    }

    /** Copy the source's respawn point to every other online member. */
    private void shareRespawn(Group g, ServerPlayer source) {
        // If setting a member's respawn point reports back through onRespawnConfigSet, this flag
        // stops the copy from fanning out again.
        if (propagatingRespawn) return;
        propagatingRespawn = true;
        try {
            for (UUID u : g.order) {
                if (u.equals(source.getUUID())) continue;
                ServerPlayer m = server.getPlayerList().getPlayer(u);
                if (m != null) m.setRespawnPosition(source.getRespawnConfig(), false);
            }
        } finally {
            propagatingRespawn = false;
        }
    }

    /** First member from {@code startIndex} (wrapping) who is online, not benched and alive. */
    private ServerPlayer firstOnlineFrom(Group g, int startIndex) {
        int n = g.order.size();
        for (int i = 0; i < n; i++) {
            // Wraps any start index into range, including negative ones and ones past the end.
            // With n = 3: startIndex 4 gives (1 + 3 + 0) % 3 = 1, and startIndex -1 gives (-1 + 3
            // + 0) % 3 = 2. With an empty order the loop never runs, so there is no modulo by
            // zero.
            UUID u = g.order.get((startIndex % n + n + i) % n);
            if (g.benched.contains(u)) continue;
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p != null && !awaitingRespawn(p)) return p;
        }
        return null;
    }

    private static boolean awaitingRespawn(ServerPlayer p) {
        // Null counts as not waiting for respawn, so offline players are filtered by the caller.
        return p != null && !p.isAlive();
    }

    // ---- command target resolution ----

    private static TeamMode.Mode modeFor(String command) {
        return TeamMode.forCommand(command);
    }

    private ServerPlayer driverOf(Group g) {
        return server.getPlayerList().getPlayer(g.currentDriver());
    }

    /** Whether the entity is a member of a running group who isn't its current driver. */
    public boolean isNonDriverMember(Entity e) {
        if (!(e instanceof ServerPlayer p)) return false;
        Group g = groupOf(p.getUUID());
        return g != null && g.running && !p.getUUID().equals(g.currentDriver());
    }

    private List<ServerPlayer> onlineMembers(Group g) {
        List<ServerPlayer> r = new ArrayList<>();
        for (UUID u : g.order) { ServerPlayer p = server.getPlayerList().getPlayer(u); if (p != null) r.add(p); }
        return r;
    }

    /** The running group named {@code name} (case-insensitive) whose driver is online, if any. */
    private Group runningTeamByName(String name) {
        if (name == null) return null;
        Group g = group(name);
        return (g != null && g.running && driverOf(g) != null) ? g : null;
    }

    /** A team name used as a player argument: every online member (EXPAND) or the driver alone.
     *  Null while the setting is off, the command suppresses team handling, or the name isn't a
     *  running team with an online driver. */
    public List<ServerPlayer> teamNameTargets(String name, String command) {
        if (!treatTeamAsPlayer) return null;
        TeamMode.Mode mode = modeFor(command);
        if (mode == TeamMode.Mode.SUPPRESS) return null;
        Group g = runningTeamByName(name);
        if (g == null) return null;
        // runningTeamByName only returns a group whose driver is online, so driverOf is non-null
        // here, as List.of requires.
        return mode == TeamMode.Mode.EXPAND ? onlineMembers(g) : List.of(driverOf(g));
    }

    /** Applies the team rule to resolved player args:
     *  suppress -> untouched; expand -> each running-team member replaced by their whole team
     *  (online only, deduped, order preserved); otherwise -> each running-team member replaced by
     *  that team's current driver. Non-running players pass through. */
    public List<ServerPlayer> resolvePlayers(List<ServerPlayer> raw, String command) {
        if (!treatTeamAsPlayer) return raw;
        TeamMode.Mode mode = modeFor(command);
        // An empty list is returned as-is, not copied.
        if (mode == TeamMode.Mode.SUPPRESS || raw.isEmpty()) return raw;
        // A LinkedHashSet removes players reached twice, for example two members of the same team,
        // while keeping first-seen order.
        LinkedHashSet<ServerPlayer> out = new LinkedHashSet<>();
        for (ServerPlayer p : raw) {
            Group g = groupOf(p.getUUID());
            if (g == null || !g.running) { out.add(p); continue; }
            if (mode == TeamMode.Mode.EXPAND) out.addAll(onlineMembers(g));
            else { ServerPlayer body = driverOf(g); if (body != null) out.add(body); }
        }
        return new ArrayList<>(out);
    }

    /** Same rule for resolved entity args: running-team membership is tested on each ServerPlayer;
     *  all other entities (and non-teamed players) pass through untouched. */
    public List<Entity> resolveEntities(List<? extends Entity> raw, String command) {
        // Always returns a fresh mutable list, even when nothing is resolved.
        if (!treatTeamAsPlayer) return new ArrayList<>(raw);
        TeamMode.Mode mode = modeFor(command);
        if (mode == TeamMode.Mode.SUPPRESS) return new ArrayList<>(raw);
        LinkedHashSet<Entity> out = new LinkedHashSet<>();
        for (Entity e : raw) {
            if (e instanceof ServerPlayer p) {
                Group g = groupOf(p.getUUID());
                if (g != null && g.running) {
                    if (mode == TeamMode.Mode.EXPAND) out.addAll(onlineMembers(g));
                    else { ServerPlayer body = driverOf(g); if (body != null) out.add(body); }
                    continue;
                }
            }
            out.add(e);
        }
        return new ArrayList<>(out);
    }

    /** Single-target player resolution: the driver of the target's running team, else the target itself. */
    public ServerPlayer resolveSinglePlayer(ServerPlayer raw, String command) {
        if (!treatTeamAsPlayer || raw == null) return raw;
        if (modeFor(command) == TeamMode.Mode.SUPPRESS) return raw;
        Group g = groupOf(raw.getUUID());
        if (g == null || !g.running) return raw;
        ServerPlayer body = driverOf(g);
        return body != null ? body : raw;
    }

    /** Entity-typed form of {@link #resolveSinglePlayer}. */
    public Entity resolveSingleEntity(Entity raw, String command) {
        return raw instanceof ServerPlayer p ? resolveSinglePlayer(p, command) : raw;
    }

    /** The first target of a team name used as a single player argument, else null. */
    public ServerPlayer teamNameSingle(String name, String command) {
        List<ServerPlayer> targets = teamNameTargets(name, command);
        // Null when team handling doesn't apply or the team has no online member.
        return targets != null && !targets.isEmpty() ? targets.get(0) : null;
    }

    /** Whether suggestions for this command should include running-team names. */
    public boolean suggestTeams(String command) {
        return treatTeamAsPlayer && modeFor(command) != TeamMode.Mode.SUPPRESS;
    }

    /** Whether a name belongs to a running-team member that a team-aware command hides. */
    public boolean isHiddenMemberName(String name, String command) {
        return treatTeamAsPlayer && name != null
                && modeFor(command) != TeamMode.Mode.SUPPRESS
                && isRunningTeamMemberName(name);
    }

    public boolean isRunningTeamMemberName(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) return false;
        Group g = groupOf(p.getUUID());
        return g != null && g.running;
    }

    /** Send the driver and the next driver the remaining seconds, once per second in the last
     *  COUNTDOWN_SECONDS before a swap. */
    private void sendCountdown(Group g, ServerPlayer driver, ServerPlayer next) {
        // Fires once per second in the last three seconds, at timer 60, 40 and 20, which send 3, 2
        // and 1. Timer 0 never reaches here because tick() swaps first, and swap() itself sends
        // the 0.
        if (g.timer % 20 == 0 && g.timer <= COUNTDOWN_SECONDS * 20) {
            int secondsLeft = g.timer / 20;
            ServerPlayNetworking.send(driver, new SwapCountdownPayload(secondsLeft));
            ServerPlayNetworking.send(next, new SwapCountdownPayload(secondsLeft));
        }
    }

    /**
     * null means nothing has been sent yet, so the first sync always sends.
     */
    private String lastHintSig = null; // change-detection so the hints packet ships only on change

    /** Send every player the running-team names and the names of their online members.
     *  Recomputed every tick; sent only when it changed. */
    private void syncTeamHints() {
        List<String> teams = new ArrayList<>();
        List<String> members = new ArrayList<>();
        if (treatTeamAsPlayer) {
            for (Group g : groups.values()) {
                if (!g.running) continue;
                // A team is listed only while its driver is online, but its online members are
                // listed either way.
                if (driverOf(g) != null) teams.add(g.name);
                for (ServerPlayer p : onlineMembers(g)) members.add(p.getGameProfile().name());
            }
        }
        // The two lists' string forms make up the change signature, so any change in names or
        // order resends.
        String sig = teams + "|" + members;
        if (sig.equals(lastHintSig)) return;
        lastHintSig = sig;
        TeamHintsPayload payload = new TeamHintsPayload(teams, members);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(p, payload);
        }
    }

    /** Names of all running groups whose driver is online. */
    public List<String> runningTeamNames() {
        List<String> names = new ArrayList<>();
        for (Group g : groups.values()) if (g.running && driverOf(g) != null) names.add(g.name);
        return names;
    }

    private void updateBossBar(Group g, ServerPlayer driver, ServerPlayer next, boolean driverRespawning, boolean alone) {
        // Whole seconds, rounded down, and never negative.
        int secs = Math.max(0, g.timer / 20);
        String nextName = next != null ? name(next) : "\u2014";
        Component tail = driverRespawning ? Component.literal("  respawning...").withStyle(ChatFormatting.RED)
                : alone ? Component.literal("  paused").withStyle(ChatFormatting.GRAY)
                : Component.literal("  " + secs + "s").withStyle(ChatFormatting.YELLOW);
        // Driver name in green (red while dead) and the upcoming driver in aqua; each name leaves a
        // leading gap for a player face.
        Component t = Component.literal(FACE_SLOT + name(driver)).withStyle(driverRespawning ? ChatFormatting.RED : ChatFormatting.GREEN)
                .append(Component.literal("  ->  ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(FACE_SLOT + nextName).withStyle(ChatFormatting.AQUA))
                .append(tail);
        g.bossBar.setName(t);
        g.bossBar.setVisible(true);
        int period = g.currentPeriod();
        // Fraction of the period already used. Period 600 with timer 450 gives 150 / 600 = 0.25.
        float frac = period <= 0 ? 0f : (float) (period - g.timer) / period;
        g.bossBar.setProgress(Math.max(0f, Math.min(1f, frac)));
        // Add online members who don't see the bar yet.
        for (UUID u : g.order) {
            ServerPlayer pl = server.getPlayerList().getPlayer(u);
            if (pl != null && !g.bossBar.getPlayers().contains(pl)) g.bossBar.addPlayer(pl);
        }
        // Drop viewers who left the group.
        for (ServerPlayer viewer : new ArrayList<>(g.bossBar.getPlayers())) {
            if (!g.order.contains(viewer.getUUID())) g.bossBar.removePlayer(viewer);
        }
        // Refresh which faces the bar shows every 10 ticks.
        if (hudTick % 10 == 0) sendBossFaces(g, driver, next);
    }

    /** Send each member the bar id plus the driver's and the next driver's ids (the driver's again
     *  when there is no next driver), so the client can draw their faces on the bar. */
    private void sendBossFaces(Group g, ServerPlayer driver, ServerPlayer next) {
        // With no next driver, the driver's id fills both face slots.
        UUID nextId = next != null ? next.getUUID() : driver.getUUID();
        BossFacesPayload payload = new BossFacesPayload(g.bossBar.getId(), driver.getUUID(), nextId);
        for (UUID u : g.order) {
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p != null) ServerPlayNetworking.send(p, payload);
        }
    }

    private void broadcast(Group g, Component msg) {
        for (UUID u : g.order) {
            ServerPlayer p = server.getPlayerList().getPlayer(u);
            if (p != null) p.sendSystemMessage(msg);
        }
    }

    private static String name(ServerPlayer p) { return p.getGameProfile().name(); }

    // ---- offline-safe name cache ----

    /** Name for a stored uuid: online live name, else last-known cached name, else short uuid. */
    public String nameOf(UUID u) {
        ServerPlayer p = server.getPlayerList().getPlayer(u);
        if (p != null) { String n = p.getGameProfile().name(); nameCache.put(u, n); return n; }
        // Falls back to the first 8 characters of the uuid string when no name is known.
        return nameCache.getOrDefault(u, u.toString().substring(0, 8));
    }

    /** Record a player's current name. */
    public void rememberName(ServerPlayer p) {
        if (p != null) nameCache.put(p.getUUID(), p.getGameProfile().name());
    }

    /** Persisted uuid->name map. */
    public Map<UUID, String> nameCache() { return nameCache; }

    /** Names of a group's benched members. */
    public List<String> benchedNames(Group g) {
        List<String> names = new ArrayList<>();
        for (UUID u : g.order) if (g.benched.contains(u)) names.add(nameOf(u));
        return names;
    }
}
