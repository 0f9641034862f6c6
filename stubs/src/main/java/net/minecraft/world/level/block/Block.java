// Stand-in for Minecraft 26.2: a block type with its id and one state.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Identifier id;
    private final boolean solid;
    private final BlockState defaultState = new BlockState(this);

    public Block(Identifier id, boolean solid) {
        this.id = id;
        this.solid = solid;
    }

    public Identifier getId() { return id; }

    public boolean isSolid() { return solid; }

    public BlockState defaultBlockState() { return defaultState; }

    /** Null: the block opens no menu. */
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return null; }

    /** Null: the block has no block entity. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    @Override
    public String toString() { return id.toString(); }
}
