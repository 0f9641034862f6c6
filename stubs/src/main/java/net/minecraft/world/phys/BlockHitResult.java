// Stand-in for Minecraft 26.2: a look ray that hit a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.blockPos = blockPos;
    }

    public BlockPos getBlockPos() { return blockPos; }

    @Override public Type getType() { return Type.BLOCK; }
}
