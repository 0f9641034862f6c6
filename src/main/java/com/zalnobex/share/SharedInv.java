package com.zalnobex.share;

import java.util.EnumMap;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Internal hook: shares an inventory's items and equipment with another source. */
public interface SharedInv {
    NonNullList<ItemStack> zalnobex$items();

    EntityEquipment zalnobex$equipment();

    boolean zalnobex$isShared();

    /**
     * Shares the item list and equipment map together; zalnobex$unshare is the counterpart.
     */
    void zalnobex$shareWith(NonNullList<ItemStack> items, EnumMap<EquipmentSlot, ItemStack> equipment);

    void zalnobex$unshare();

    /**
     * Pair each begin call with a later zalnobex$endSaveGuard call.
     */
    void zalnobex$beginSaveGuard();

    void zalnobex$endSaveGuard();
}
