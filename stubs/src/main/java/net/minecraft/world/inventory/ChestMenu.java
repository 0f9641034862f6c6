// Stand-in for Minecraft 26.2: a chest menu; slots 0..rows*9-1 are the container's.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        this.rows = rows;
    }

    public static ChestMenu threeRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId, inventory, container, 3);
    }

    public static ChestMenu sixRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x6, containerId, inventory, container, 6);
    }

    public Container getContainer() { return container; }
    public int getRowCount() { return rows; }

    /** A pickup click swaps the cursor stack with the container slot's. */
    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        if (input != ContainerInput.PICKUP || slotId < 0 || slotId >= Math.min(rows * 9, container.getContainerSize())) return;
        ItemStack inSlot = container.getItem(slotId);
        container.setItem(slotId, getCarried());
        setCarried(inSlot);
    }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }
}
