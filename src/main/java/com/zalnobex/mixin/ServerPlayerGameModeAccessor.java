/*
 * Mixin accessor that exposes ServerPlayerGameMode's private isDestroyingBlock flag as a getter
 * only; no setter is declared.
 */
package com.zalnobex.mixin;

import net.minecraft.server.level.ServerPlayerGameMode;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerPlayerGameMode.class)
public interface ServerPlayerGameModeAccessor {
    /** Whether vanilla is mid-destruction of a block. */
    @Accessor("isDestroyingBlock")
    boolean zalnobex$isDestroyingBlock();
}
