// Stand-in for Minecraft 26.2: a player's 27-slot ender chest storage.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;

public class PlayerEnderChestContainer extends SimpleContainer {
    private EnderChestBlockEntity activeChest;

    public PlayerEnderChestContainer() { super(27); }

    public void setActiveChest(EnderChestBlockEntity chest) { activeChest = chest; }
}
