// Stand-in for Minecraft 26.2: numbered item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    default void setChanged() {}

    /**
     * Always true here; abstract in Minecraft.
     */
    default boolean stillValid(Player player) { return true; }
}
