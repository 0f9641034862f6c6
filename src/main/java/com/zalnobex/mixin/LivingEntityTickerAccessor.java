/*
 * Mixin accessor interface for LivingEntity that turns two private int fields into getter and
 * setter pairs, so other code can read and overwrite them directly.
 */
package com.zalnobex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads/writes the attack strength and item swap tickers. */
@Mixin(LivingEntity.class)
public interface LivingEntityTickerAccessor {
    @Accessor("attackStrengthTicker")
    int zalnobex$getAttackStrengthTicker();

    /**
     * Shares the field name with the getter above, so both address the same int.
     */
    @Accessor("attackStrengthTicker")
    void zalnobex$setAttackStrengthTicker(int value);

    @Accessor("itemSwapTicker")
    int zalnobex$getItemSwapTicker();

    @Accessor("itemSwapTicker")
    void zalnobex$setItemSwapTicker(int value);
}
