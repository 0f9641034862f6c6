// Stand-in for Minecraft 26.2: an open menu (the client shares the server's objects, so nothing is synced).
package net.minecraft.world.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    /** Set by ServerPlayer.openMenu from the provider. */
    public Component title = Component.empty();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public void clicked(int slotId, int button, ContainerInput input, Player player) {}

    public abstract boolean stillValid(Player player);

    public void broadcastChanges() {}

    public void broadcastFullState() {}
}
