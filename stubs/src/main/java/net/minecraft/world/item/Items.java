// Stand-in for Minecraft 26.2: items, made on demand from their ids.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class Items {
    private static final Map<Identifier, Item> ITEMS = new ConcurrentHashMap<>();
    /** Eaten in the game's 32 ticks. */
    private static final Set<String> FOODS = Set.of("apple", "baked_potato", "bread", "carrot", "cooked_beef", "cooked_chicken",
            "cooked_porkchop", "cookie", "golden_apple", "melon_slice");

    public static final Item AIR = get("minecraft:air");
    public static final Item ARROW = get("minecraft:arrow");
    public static final Item PLAYER_HEAD = get("minecraft:player_head");
    public static final Item ENDER_PEARL = get("minecraft:ender_pearl");
    public static final Dyed STAINED_GLASS_PANE = new Dyed("stained_glass_pane");

    private Items() {}

    public static Item byId(Identifier id) {
        return ITEMS.computeIfAbsent(id, i -> {
            Item item = new Item(i);
            // Only these ten foods get the 32-tick eating time here, while in the game other
            // foods, such as cooked mutton, take 32 ticks too.
            if (i.getNamespace().equals("minecraft") && FOODS.contains(i.getPath())) item.useDuration = 32;
            return item;
        });
    }

    public static Item get(String id) { return byId(Identifier.parse(id)); }

    /** A family of items in the dye colours, e.g. minecraft:gray_stained_glass_pane. */
    public record Dyed(String base) {
        public Item gray() { return get("minecraft:gray_" + base); }
    }
}
