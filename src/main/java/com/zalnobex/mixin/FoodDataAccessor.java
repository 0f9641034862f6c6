/*
 * Generates a getter and a setter for each of FoodData's private tickTimer and exhaustionLevel
 * fields, so other code can read and overwrite them directly.
 */
package com.zalnobex.mixin;

import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Access to FoodData's tick timer and exhaustion level. */
@Mixin(FoodData.class)
public interface FoodDataAccessor {

    @Accessor("tickTimer")
    int zalnobex$getTickTimer();

    @Accessor("tickTimer")
    void zalnobex$setTickTimer(int value);

    @Accessor("exhaustionLevel")
    float zalnobex$getExhaustion();

    @Accessor("exhaustionLevel")
    void zalnobex$setExhaustion(float value);
}
