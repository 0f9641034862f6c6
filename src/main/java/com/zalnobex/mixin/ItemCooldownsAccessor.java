package com.zalnobex.mixin;

import java.util.Map;

import net.minecraft.world.item.ItemCooldowns;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads/replaces the ItemCooldowns map + tick counter to broadcast and apply
 * cooldowns across the group. */
@Mixin(ItemCooldowns.class)
public interface ItemCooldownsAccessor {
    /** The raw cooldown map. */
    @Accessor("cooldowns")
    Map zalnobex$cooldowns();

    /**
     * Cooldown entries are timed against this counter, so a copied map and its tick count belong
     * together.
     */
    @Accessor("tickCount")
    int zalnobex$tickCount();

    @Accessor("tickCount")
    void zalnobex$setTickCount(int tickCount);
}
