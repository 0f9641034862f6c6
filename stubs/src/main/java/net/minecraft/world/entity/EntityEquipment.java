// Stand-in for Minecraft 26.2: the items an entity wears or holds, per slot.
package net.minecraft.world.entity;

import java.util.EnumMap;

import net.minecraft.world.item.ItemStack;

public class EntityEquipment {
    private final EnumMap<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public ItemStack get(EquipmentSlot slot) { return items.getOrDefault(slot, ItemStack.EMPTY); }

    public ItemStack set(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = items.put(slot, stack);
        return old != null ? old : ItemStack.EMPTY;
    }

    public boolean isEmpty() { return items.values().stream().allMatch(ItemStack::isEmpty); }

    public void clear() { items.clear(); }
}
