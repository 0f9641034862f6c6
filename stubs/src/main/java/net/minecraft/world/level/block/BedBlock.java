// Stand-in for Minecraft 26.2: a bed.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public class BedBlock extends Block {
    public BedBlock(Identifier id) { super(id, false); }
}
