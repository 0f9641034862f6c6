// Stand-in for Minecraft 26.2: a dimension's blocks (a plain map) and entities (a plain list).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return clientSide; }

    /** Null off the server. */
    public MinecraftServer getServer() { return null; }

    /** Unset positions are air. */
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Places the state (air clears) and replaces the block entity; flags are unused. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blockEntities.remove(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity be = state.getBlock().newBlockEntity(pos, state);
        if (be != null) blockEntities.put(pos, be);
        // This always returns true and ignores the flags. The game can return false for an
        // unchanged block or a position outside the build height, and it uses the flags for
        // neighbour and client updates.
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Adds the entity to this level's list. */
    public boolean addFreshEntity(Entity e) {
        // This never refuses an entity, while a server level in the game returns false for an
        // entity whose UUID is already there.
        if (!entities.contains(e)) entities.add(e);
        return true;
    }

    public void removeEntity(Entity e) { entities.remove(e); }

    public List<Entity> getEntities() { return entities; }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id) return e;
        return null;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && box.intersects(e.getBoundingBox()) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }
}
