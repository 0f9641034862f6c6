// Stand-in for Minecraft 26.2: blocks, made on demand from their id.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class Blocks {
    private static final Map<Identifier, Block> BY_ID = new HashMap<>();

    public static final Block AIR = byId(Identifier.parse("minecraft:air"));

    private Blocks() {}

    /** Beds end in "_bed"; air, beds, ender chests, fire, portals and "*glass*" blocks are not solid. */
    public static synchronized Block byId(Identifier id) {
        return BY_ID.computeIfAbsent(id, i -> {
            String p = i.getPath();
            if (p.endsWith("_bed")) return new BedBlock(i);
            if (p.equals("ender_chest")) return new EnderChestBlock(i);
            return new Block(i, !p.endsWith("air") && !p.endsWith("fire") && !p.endsWith("portal") && !p.contains("glass"));
        });
    }
}
