// Stand-in for Minecraft 26.2: the integrated server: three levels, players, scoreboard, commands, ticking and saving.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Map<Identifier, AdvancementHolder> advancements = new HashMap<>();
    private final PlayerList playerList;
    private Commands commands;
    private boolean running;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        for (ResourceKey<Level> k : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(k, new ServerLevel(this, k));
        this.playerList = new PlayerList(this);
    }

    /** Builds the command tree (firing the registration callback), then fires SERVER_STARTED. */
    public void start() {
        try {
            Files.createDirectories(getWorldPath(LevelResource.PLAYER_DATA_DIR));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        commands = new Commands();
        running = true;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        // Saved entities are added only after the SERVER_STARTED listeners have run, whereas the
        // game loads its levels before that event.
        loadEntities();
    }

    /** Fires SERVER_STOPPING, disconnects every player (saving their data), saves everything, then fires SERVER_STOPPED. */
    public void stop() {
        if (!running) return;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) playerList.remove(p);
        saveEverything();
        running = false;
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public boolean isRunning() { return running; }

    /** Ticks every level (and so its entities and players), then fires END_SERVER_TICK. */
    public void tickServer() {
        for (ServerLevel l : levels.values()) l.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Saves all player data and the levels' entities, then fires AFTER_SAVE. */
    public boolean saveEverything() {
        playerList.saveAll();
        saveEntities();
        ServerLifecycleEvents.AFTER_SAVE.invoker().onAfterSave(this, true, true);
        return true;
    }

    private Path entitiesFile() { return getWorldPath(LevelResource.ROOT).resolve("entities.dat"); }

    /** Every non-player entity's class, uuid, level and position, into the world folder; thrown pearls go with their thrower's data. */
    private void saveEntities() {
        // Entities go to one gzip NBT file in the world folder instead of the game's per-chunk
        // entity storage, and any state beyond these fields is not kept.
        ListTag list = new ListTag();
        for (ServerLevel l : levels.values()) {
            for (Entity e : l.getAllEntities()) {
                if (e instanceof Player || e instanceof ThrownEnderpearl || e.isRemoved()) continue;
                CompoundTag t = new CompoundTag();
                t.putString("Class", e.getClass().getName());
                t.putString("UUID", e.getUUID().toString());
                t.putString("Dimension", l.dimension().identifier().toString());
                t.putDouble("X", e.getX());
                t.putDouble("Y", e.getY());
                t.putDouble("Z", e.getZ());
                list.add(t);
            }
        }
        CompoundTag root = new CompoundTag();
        root.put("Entities", list);
        try {
            NbtIo.writeCompressed(root, entitiesFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Re-creates the saved entities. */
    private void loadEntities() {
        if (!Files.exists(entitiesFile())) return;
        try {
            for (Tag tag : NbtIo.readCompressed(entitiesFile(), NbtAccounter.unlimitedHeap()).getListOrEmpty("Entities")) {
                CompoundTag t = (CompoundTag) tag;
                ServerLevel l = getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(t.getStringOr("Dimension", ""))));
                // Each saved class needs a public constructor taking only a Level; the game
                // rebuilds entities from their type id instead.
                Entity e = (Entity) Class.forName(t.getStringOr("Class", "")).getConstructor(Level.class).newInstance(l);
                e.setUUID(UUID.fromString(t.getStringOr("UUID", "")));
                e.setPos(t.getDoubleOr("X", 0), t.getDoubleOr("Y", 0), t.getDoubleOr("Z", 0));
                l.addFreshEntity(e);
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Commands getCommands() { return commands; }

    /** The console's source, op level 4. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    public PlayerList getPlayerList() { return playerList; }

    public ServerScoreboard getScoreboard() { return scoreboard; }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.getId()).normalize(); }

    public RegistryAccess registryAccess() { return registryAccess; }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Collection<ServerLevel> getAllLevels() { return levels.values(); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    /** Advancements are made on demand: titled by the id's path, announced in chat. */
    public AdvancementHolder getAdvancement(Identifier id) {
        // An unknown id gives a new advancement here, where the game returns null.
        return advancements.computeIfAbsent(id, i -> new AdvancementHolder(i,
                new Advancement(Optional.of(new DisplayInfo(Component.literal(i.getPath()), true)))));
    }
}
