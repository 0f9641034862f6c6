// Stand-in for Minecraft 26.2: the client's world: the integrated server's blocks, its own entities by network id.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public record ClientLevelData(boolean isHardcore) {}

    private final Level serverLevel;
    private final ClientLevelData levelData;
    private final Map<Integer, Entity> byNetworkId = new LinkedHashMap<>();

    /** Single player: blocks are read from the server's level of the same dimension. */
    public ClientLevel(Level serverLevel, boolean hardcore) {
        super(serverLevel.dimension(), true);
        this.serverLevel = serverLevel;
        this.levelData = new ClientLevelData(hardcore);
    }

    public ClientLevelData getLevelData() { return levelData; }

    @Override public BlockState getBlockState(BlockPos pos) { return serverLevel.getBlockState(pos); }

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return serverLevel.getBlockEntity(pos); }

    /** Host: the client's copy of the server entity with that id. */
    public void addEntity(int networkId, Entity e) {
        removeEntity(networkId);
        byNetworkId.put(networkId, e);
        addFreshEntity(e);
    }

    public void removeEntity(int networkId) {
        Entity e = byNetworkId.remove(networkId);
        if (e != null) removeEntity(e);
    }

    /** By the server's id. */
    @Override public Entity getEntity(int networkId) { return byNetworkId.get(networkId); }

    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }

    public void tickEntities() {
        for (Entity e : List.copyOf(entities)) if (!e.isRemoved()) e.tick();
    }
}
