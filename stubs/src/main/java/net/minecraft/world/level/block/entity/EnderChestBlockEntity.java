// Stand-in for Minecraft 26.2: a placed ender chest.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class EnderChestBlockEntity extends BlockEntity {
    public EnderChestBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
}
