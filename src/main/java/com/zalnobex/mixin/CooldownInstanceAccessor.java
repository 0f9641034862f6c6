package com.zalnobex.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the start and end ticks of one ItemCooldowns entry, timed against its tick counter. */
@Mixin(targets = "net.minecraft.world.item.ItemCooldowns$CooldownInstance")
public interface CooldownInstanceAccessor {

    @Accessor("startTime")
    int zalnobex$startTime();

    @Accessor("endTime")
    int zalnobex$endTime();
}
