// Stand-in for Minecraft 26.2: a chest menu; slots 0..rows*9-1 are the container's.
package net.minecraft.world.inventory;

import java.util.StringJoiner;

import net.minecraft.core.component.DataComponents;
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

    /** A pickup click swaps the cursor stack with the slot's; past the container come the player's 27 main slots, then the hotbar. */
    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        int size = Math.min(rows * 9, container.getContainerSize());
        if (input != ContainerInput.PICKUP || slotId < 0 || slotId >= size + 36) return;
        Container c = slotId < size ? container : player.getInventory();
        int i = slotId < size ? slotId : (slotId - size + 9) % 36;
        ItemStack inSlot = c.getItem(i);
        c.setItem(i, getCarried());
        setCarried(inSlot);
    }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }

    /** The title, then each run of equal slots as "first-last:label" (the custom name, else count and item). */
    @Override
    public String toString() {
        StringJoiner j = new StringJoiner(" | ", "menu \"" + title.getString() + "\" (" + rows + " rows): ", "");
        int n = Math.min(rows * 9, container.getContainerSize());
        for (int i = 0, k; i < n; i = k + 1) {
            String label = label(container.getItem(i));
            for (k = i; k + 1 < n && label(container.getItem(k + 1)).equals(label); ) k++;
            if (!label.isEmpty()) j.add((k > i ? i + "-" + k : "" + i) + ":" + label);
        }
        return j.toString();
    }

    private static String label(ItemStack s) {
        return s.isEmpty() ? "" : s.get(DataComponents.CUSTOM_NAME) != null ? s.getHoverName().getString() : s.toString();
    }
}
