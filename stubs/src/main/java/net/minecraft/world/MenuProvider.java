// Stand-in for Minecraft 26.2: a titled menu maker, handed to ServerPlayer.openMenu.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
