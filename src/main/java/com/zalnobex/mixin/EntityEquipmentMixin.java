/*
 * Implements EquipMap on EntityEquipment so that other code can read the live equipment map and
 * swap in a replacement.
 */
package com.zalnobex.mixin;

import com.zalnobex.share.EquipMap;

import java.util.EnumMap;

import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

/** Exposes and replaces EntityEquipment's equipment map. */
@Mixin(EntityEquipment.class)
public abstract class EntityEquipmentMixin implements EquipMap {

    @Shadow @Final @Mutable
    private EnumMap<EquipmentSlot, ItemStack> items;

    @Override
    public EnumMap<EquipmentSlot, ItemStack> zalnobex$map() {
        return items;
    }

    @Override
    public void zalnobex$setMap(EnumMap<EquipmentSlot, ItemStack> map) {
        this.items = map;
    }
}
