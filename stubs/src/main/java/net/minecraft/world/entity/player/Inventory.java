// Stand-in for Minecraft 26.2: a player's inventory: 36 item slots, then armour and off hand from the equipment.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private static final int SELECTION_SIZE = 9;
    /** Container slots 36..40. */
    private static final EquipmentSlot[] EQUIPMENT_SLOTS = {
        EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    private final EntityEquipment equipment;
    private int selected;

    public Inventory(Player player, EntityEquipment equipment) {
        this.player = player;
        this.equipment = equipment;
    }

    public static int getSelectionSize() { return SELECTION_SIZE; }
    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot >= SELECTION_SIZE) throw new IllegalArgumentException("Invalid selected slot " + slot);
        selected = slot;
    }

    public ItemStack getSelectedItem() { return items.get(selected); }

    @Override public int getContainerSize() { return items.size() + EQUIPMENT_SLOTS.length; }

    @Override
    public ItemStack getItem(int slot) {
        if (slot < items.size()) return items.get(slot);
        int e = slot - items.size();
        return e < EQUIPMENT_SLOTS.length ? equipment.get(EQUIPMENT_SLOTS[e]) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < items.size()) items.set(slot, stack);
        else if (slot - items.size() < EQUIPMENT_SLOTS.length) equipment.set(EQUIPMENT_SLOTS[slot - items.size()], stack);
        setChanged();
    }

    /** Fills matching stacks (up to 64), then empty slots; false if some of the stack is left. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            // This stub caps every item at 64; Minecraft uses each item's own max stack size, so
            // tools or ender pearls stop sooner.
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < 64) {
                int n = Math.min(stack.getCount(), 64 - s.getCount());
                s.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                // The whole rest goes into the first empty slot with no cap; Minecraft fills each
                // slot only up to the max stack size.
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        setChanged();
        return stack.isEmpty();
    }
}
