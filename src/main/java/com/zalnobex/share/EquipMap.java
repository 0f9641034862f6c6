package com.zalnobex.share;

import java.util.EnumMap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** Internal hook: reads and replaces an entity's equipment slot map. */
public interface EquipMap {
    /**
     * The zalnobex$ prefix keeps these names apart from the entity's own methods.
     */
    EnumMap<EquipmentSlot, ItemStack> zalnobex$map();

    void zalnobex$setMap(EnumMap<EquipmentSlot, ItemStack> map);
}
