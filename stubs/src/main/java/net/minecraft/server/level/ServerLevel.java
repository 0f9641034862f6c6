// Stand-in for Minecraft 26.2: a server dimension; adding an entity fires ENTITY_LOAD, tick() ticks its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final BlockPos spawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public boolean addFreshEntity(Entity e) {
        if (entities.contains(e)) return false;
        entities.add(e);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(e, this);
        return true;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** A copy, so callers may add or remove entities while iterating. */
    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities); }

    public Entity getEntityInAnyDimension(UUID id) {
        for (ServerLevel l : server.getAllLevels()) {
            Entity e = l.getEntity(id);
            if (e != null) return e;
        }
        return null;
    }

    public BlockPos getRespawnPos() { return spawnPos; }

    /** Sleeping through the night is not modelled, so there is nothing to count. */
    public void updateSleepingPlayerList() {
    }

    /** Ticks every live entity once, then drops removed ones. */
    public void tick() {
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.tick();
        entities.removeIf(Entity::isRemoved);
    }
}
