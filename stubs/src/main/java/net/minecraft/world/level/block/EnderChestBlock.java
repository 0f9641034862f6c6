// Stand-in for Minecraft 26.2: an ender chest, opening the user's ender inventory.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class EnderChestBlock extends Block {
    public EnderChestBlock(Identifier id) { super(id, false); }

    /**
     * This stub ignores the state, level, position and the block above. Minecraft opens this menu
     * when the block is used, and refuses when a solid block sits on top.
     */
    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return new SimpleMenuProvider((id, inv, player) -> ChestMenu.threeRows(id, inv, player.getEnderChestInventory()),
                Component.translatable("container.enderchest"));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new EnderChestBlockEntity(pos, state); }
}
