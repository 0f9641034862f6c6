// Stand-in for Minecraft 26.2: items, made on demand from their ids.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class Items {
    private static final Map<Identifier, Item> ITEMS = new ConcurrentHashMap<>();

    public static final Item AIR = get("minecraft:air");
    public static final Item ARROW = get("minecraft:arrow");
    public static final Item PLAYER_HEAD = get("minecraft:player_head");
    public static final Item ENDER_PEARL = get("minecraft:ender_pearl");
    public static final Dyed STAINED_GLASS_PANE = new Dyed("stained_glass_pane");

    private Items() {}

    public static Item byId(Identifier id) { return ITEMS.computeIfAbsent(id, Item::new); }

    public static Item get(String id) { return byId(Identifier.parse(id)); }

    /** A family of items in the dye colours, e.g. minecraft:gray_stained_glass_pane. */
    public record Dyed(String base) {
        public Item gray() { return get("minecraft:gray_" + base); }
    }
}
