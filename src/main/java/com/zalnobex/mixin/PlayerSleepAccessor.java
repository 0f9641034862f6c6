/*
 * Mixin accessor interface that exposes Player's private sleepCounter field for reading and
 * writing.
 */
package com.zalnobex.mixin;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Allows manually driving player sleep animation state. */
@Mixin(Player.class)
public interface PlayerSleepAccessor {
    @Accessor("sleepCounter")
    int zalnobex$getSleepCounter();

    /**
     * Uses the same field name as the getter, so both reach one int.
     */
    @Accessor("sleepCounter")
    void zalnobex$setSleepCounter(int value);
}
