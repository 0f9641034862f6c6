package com.zalnobex.client;

import net.minecraft.resources.Identifier;

/** Duck interface on the client's ItemCooldowns. */
public interface PartialCooldownWriter {

    /** Sets a cooldown for the group with the given remaining and total ticks. */
    void zalnobex$setPartialCooldown(Identifier group, int ticksLeft, int totalTicks);
}
