// Stand-in for Minecraft 26.2: a player on the server: connection, game mode, camera, respawn point, messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final MinecraftServer server;
    private final PlayerAdvancements advancements;
    /** Every system message received, as plain text. */
    public final List<String> messages = new ArrayList<>();
    /** Boss bars showing this player (kept by ServerBossEvent). */
    public final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();
    private final Set<ThrownEnderpearl> enderPearls = new LinkedHashSet<>();
    private Entity camera;
    private RespawnConfig respawnConfig;
    private Input lastClientInput = Input.EMPTY;
    private int containerCounter;

    public record RespawnConfig(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced) {}

    /** Starts at the level's spawn point, in survival. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
        this.gameMode = new ServerPlayerGameMode(this);
        this.advancements = server.getPlayerList().getPlayerAdvancements(this);
        this.camera = this;
        BlockPos spawn = level.getRespawnPos();
        snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0F, 0F);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public MinecraftServer getServer() { return server; }

    // ---- game mode ----

    @Override
    public boolean isSpectator() { return gameMode != null && gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    @Override
    public boolean isCreative() { return gameMode != null && gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    /** False when the mode was already set. Spectators leave their vehicle; leaving spectator resets the camera. */
    public boolean setGameMode(GameType mode) {
        if (!gameMode.changeGameModeForPlayer(mode)) return false;
        updateAbilities(mode);
        if (mode == GameType.SPECTATOR) stopRiding();
        else setCamera(this);
        return true;
    }

    private void updateAbilities(GameType mode) {
        Abilities a = getAbilities();
        a.mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        a.instabuild = mode == GameType.CREATIVE;
        a.invulnerable = a.mayfly;
        a.mayBuild = mode != GameType.ADVENTURE && mode != GameType.SPECTATOR;
        a.flying = mode == GameType.SPECTATOR || a.mayfly && a.flying;
        onUpdateAbilities();
    }

    // ---- camera and position ----

    public Entity getCamera() { return camera; }

    /** Null means the player itself; a change is sent to the client. */
    public void setCamera(Entity entity) {
        Entity next = entity == null ? this : entity;
        if (camera == next) return;
        camera = next;
        connection.send(new ClientboundSetCameraPacket(next));
    }

    /** Moves the player, into another level if needed (leaving any vehicle); relative flags are not used. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relative, float yRot, float xRot, boolean setCamera) {
        if (level != level()) {
            stopRiding();
            level().removeEntity(this);
            setLevel(level);
            level.addFreshEntity(this);
        }
        connection.teleport(x, y, z, yRot, xRot);
        if (setCamera) setCamera(this);
        return true;
    }

    public RespawnConfig getRespawnConfig() { return respawnConfig; }

    /** Lying down in a bed makes it the respawn point. */
    @Override
    public boolean startSleepInBed(BlockPos pos) {
        boolean slept = super.startSleepInBed(pos);
        if (slept) setRespawnPosition(new RespawnConfig(level().dimension(), pos, getYRot(), false), true);
        return slept;
    }

    /** Null clears the respawn point. */
    public void setRespawnPosition(RespawnConfig config, boolean showMessage) {
        if (showMessage && config != null && !config.equals(respawnConfig)) sendSystemMessage(Component.literal("Respawn point set"));
        respawnConfig = config;
    }

    /** What a respawned player keeps from the one it replaces: game mode, ender chest and respawn point. */
    public void restoreFrom(ServerPlayer old) {
        loadGameType(old.gameMode.getGameModeForPlayer());
        enderChestInventory = old.enderChestInventory;
        respawnConfig = old.respawnConfig;
    }

    /** Sets the mode without the change hooks, as loading does. */
    public void loadGameType(GameType mode) {
        gameMode.changeGameModeForPlayer(mode);
        updateAbilities(mode);
    }

    /** Player-data part only the server player has: game mode, respawn point, advancements, thrown ender pearls. */
    public void writeExtra(CompoundTag t) {
        t.putString("GameType", gameMode.getGameModeForPlayer().getName());
        if (respawnConfig != null) {
            t.putString("SpawnDimension", respawnConfig.dimension().identifier().toString());
            t.putInt("SpawnX", respawnConfig.pos().getX());
            t.putInt("SpawnY", respawnConfig.pos().getY());
            t.putInt("SpawnZ", respawnConfig.pos().getZ());
            t.putFloat("SpawnAngle", respawnConfig.angle());
            t.putBoolean("SpawnForced", respawnConfig.forced());
        }
        CompoundTag adv = new CompoundTag();
        advancements.progress().forEach((id, done) -> adv.putString(id.toString(), String.join(",", done)));
        t.put("Advancements", adv);
        ListTag pearls = new ListTag();
        for (ThrownEnderpearl pearl : enderPearls) {
            if (pearl.isRemoved()) continue;
            CompoundTag pt = new CompoundTag();
            pt.putString("Dimension", pearl.level().dimension().identifier().toString());
            pt.putDouble("X", pearl.getX());
            pt.putDouble("Y", pearl.getY());
            pt.putDouble("Z", pearl.getZ());
            pearls.add(pt);
        }
        t.put("EnderPearls", pearls);
    }

    /** Reads writeExtra's part, moves the player (not yet placed in a level) into its saved dimension and throws its pearls again. */
    public void readExtra(CompoundTag t) {
        ServerLevel saved = server.getLevel(dimensionKey(t.getStringOr("Dimension", "")));
        if (saved != null) setLevel(saved);
        GameType mode = GameType.byName(t.getStringOr("GameType", ""));
        if (mode != null) loadGameType(mode);
        respawnConfig = !t.contains("SpawnDimension") ? null : new RespawnConfig(dimensionKey(t.getStringOr("SpawnDimension", "")),
                new BlockPos(t.getIntOr("SpawnX", 0), t.getIntOr("SpawnY", 0), t.getIntOr("SpawnZ", 0)),
                t.getFloatOr("SpawnAngle", 0F), t.getBooleanOr("SpawnForced", false));
        CompoundTag adv = t.getCompoundOrEmpty("Advancements");
        advancements.progress().clear();
        for (String id : adv.keySet()) {
            advancements.progress().put(Identifier.parse(id), new LinkedHashSet<>(List.of(adv.getStringOr(id, "").split(","))));
        }
        for (Tag tag : t.getListOrEmpty("EnderPearls")) {
            CompoundTag pt = (CompoundTag) tag;
            ServerLevel l = server.getLevel(dimensionKey(pt.getStringOr("Dimension", "")));
            if (l == null) continue;
            ThrownEnderpearl pearl = new ThrownEnderpearl(l, this);
            pearl.setPos(pt.getDoubleOr("X", 0), pt.getDoubleOr("Y", 0), pt.getDoubleOr("Z", 0));
            l.addFreshEntity(pearl);
            registerEnderPearl(pearl);
        }
    }

    private static ResourceKey<Level> dimensionKey(String id) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.parse(id.isEmpty() ? "minecraft:overworld" : id));
    }

    // ---- input and tab list ----

    public Input getLastClientInput() { return lastClientInput; }

    public void setLastClientInput(Input input) { lastClientInput = input; }

    /** Null: the tab list shows the profile name. */
    public Component getTabListDisplayName() {
        return null;
    }

    /** Higher orders sort first in the tab list. */
    public int getTabListOrder() {
        return 0;
    }

    // ---- messages, commands, advancements ----

    /** The death message names the player by display name and goes to every player. */
    @Override
    public void die() {
        if (dead) return;
        super.die();
        server.getPlayerList().broadcastSystemMessage(getCombatTracker().getDeathMessage(), false);
    }

    /** Prints "[NAME] text" and records the text. */
    public void sendSystemMessage(Component message) {
        String text = message.getString();
        messages.add(text);
        System.out.println("[" + getGameProfile().name() + "] " + text);
    }

    /** Op level 4 when op'd, else 0. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, server.getPlayerList().isOp(getGameProfile()) ? 4 : 0);
    }

    public PlayerAdvancements getAdvancements() { return advancements; }

    // ---- ender pearls ----

    public Set<ThrownEnderpearl> getEnderPearls() { return enderPearls; }

    public void registerEnderPearl(ThrownEnderpearl pearl) { enderPearls.add(pearl); }

    public void deregisterEnderPearl(ThrownEnderpearl pearl) { enderPearls.remove(pearl); }

    // ---- menus ----

    /** Closes any open menu, then opens the provider's and prints it. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        menu.title = provider.getDisplayName();
        containerMenu = menu;
        System.out.println("[" + getGameProfile().name() + "] " + menu);
        return OptionalInt.of(containerCounter);
    }
}
