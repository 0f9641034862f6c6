// Stand-in for Minecraft 26.2: the online players, ops, player data and respawning.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PlayerDataStorage;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final PlayerDataStorage playerIo;

    public PlayerList(MinecraftServer server) {
        this.server = server;
        this.playerIo = new PlayerDataStorage(server.getWorldPath(LevelResource.PLAYER_DATA_DIR), server.registryAccess());
    }

    /** Loads the player's saved data (if any), puts them online and into their level, then swaps tab-list entries with everyone. */
    public void placeNewPlayer(ServerPlayer p) {
        playerIo.load(p);
        players.add(p);
        p.level().addFreshEntity(p);
        var actions = EnumSet.of(Action.ADD_PLAYER, Action.UPDATE_DISPLAY_NAME, Action.UPDATE_LIST_ORDER);
        var entry = new ClientboundPlayerInfoUpdatePacket(actions, List.of(p));
        for (ServerPlayer q : players) if (q != p) q.connection.send(entry);
        p.connection.send(new ClientboundPlayerInfoUpdatePacket(actions, players));
    }

    /** Fires DISCONNECT, saves the player's data, then takes them and their thrown pearls out of their level, boss bars and the list. */
    public void remove(ServerPlayer p) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.connection, server);
        playerIo.save(p);
        for (var pearl : p.getEnderPearls()) pearl.discard();
        p.level().removeEntity(p);
        for (var bar : new ArrayList<>(p.bossEvents)) bar.removePlayer(p);
        players.remove(p);
    }

    public void saveAll() {
        for (ServerPlayer p : players) playerIo.save(p);
    }

    /**
     * Replaces the player with a fresh one at their respawn point (else the overworld spawn), keeping
     * game mode, ender chest, respawn point, advancements and boss bars, then fires AFTER_RESPAWN.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        var config = old.getRespawnConfig();
        ServerLevel level = config != null ? server.getLevel(config.dimension()) : null;
        if (level == null) level = server.overworld();
        var pos = config != null ? config.pos() : level.getRespawnPos();
        ServerPlayer p = new ServerPlayer(server, level, old.getGameProfile());
        p.restoreFrom(old);
        p.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, config != null ? config.angle() : 0F, 0F);
        old.level().removeEntity(old);
        for (var bar : new ArrayList<>(old.bossEvents)) {
            bar.removePlayer(old);
            bar.addPlayer(p);
        }
        int i = players.indexOf(old);
        if (i >= 0) players.set(i, p); else players.add(p);
        level.addFreshEntity(p);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, p, alive);
        return p;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void broadcastAll(Object packet) {
        for (ServerPlayer p : players) p.connection.send(packet);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.sendSystemMessage(message);
    }

    /** Ops are kept by name, for this run only. */
    public void op(String name) { ops.add(name.toLowerCase(Locale.ROOT)); }

    public boolean isOp(GameProfile profile) { return ops.contains(profile.name().toLowerCase(Locale.ROOT)); }

    /** One object per player id, kept across respawns. */
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer p) {
        PlayerAdvancements a = advancements.computeIfAbsent(p.getUUID(), u -> new PlayerAdvancements(server, p));
        a.setPlayer(p);
        return a;
    }
}
