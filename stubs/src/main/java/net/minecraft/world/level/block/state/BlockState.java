// Stand-in for Minecraft 26.2: a placed block's state (one per block, no properties).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }

    public boolean is(Block b) { return block == b; }

    /** A block is in a tag when its path is the tag's path or ends with "_" + it (fire, soul_fire). */
    public boolean is(TagKey<Block> tag) {
        String p = block.getId().getPath(), t = tag.location().getPath();
        return block.getId().getNamespace().equals(tag.location().getNamespace()) && (p.equals(t) || p.endsWith("_" + t));
    }

    public boolean isAir() { return block == Blocks.AIR; }

    public boolean isRedstoneConductor(Level level, BlockPos pos) { return block.isSolid(); }

    public MenuProvider getMenuProvider(Level level, BlockPos pos) { return block.getMenuProvider(this, level, pos); }

    @Override
    public String toString() { return block.toString(); }
}
