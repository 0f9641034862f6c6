package com.zalnobex.client.mixin;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Access to the local player's riding jump scale. */
@Mixin(LocalPlayer.class)
public interface LocalPlayerJumpAccessor {
	/**
	 * Writes the field directly, with no other bookkeeping.
	 */
	@Accessor("jumpRidingScale")
	void zalnobex$setJumpRidingScale(float scale);
}
