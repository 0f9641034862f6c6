// Stand-in for Minecraft 26.2: the player's own inventory menu, open when no other menu is.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() { super(null, 0); }

    @Override public boolean stillValid(Player player) { return true; }

    @Override public String toString() { return "inventory"; }
}
