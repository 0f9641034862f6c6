// Stand-in for Minecraft 26.2: an item type, known by its id.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public class Item {
    private final Identifier id;
    /** Ticks a use of this item lasts; 0 for items that are not held in use. */
    public int useDuration;

    public Item(Identifier id) { this.id = id; }

    public Identifier id() { return id; }

    @Override public String toString() { return id.toString(); }
}
