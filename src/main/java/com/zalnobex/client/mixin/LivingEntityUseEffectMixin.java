package com.zalnobex.client.mixin;

import com.zalnobex.client.SpectatorHudState;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips {@code LivingEntity.updateUsingItem} for the local player while spectating, so the
 * mirrored item use plays no use effects or sounds of its own.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityUseEffectMixin {
	@Inject(method = "updateUsingItem", at = @At("HEAD"), cancellable = true)
	private void zalnobex$muteMirroredUseEffects(ItemStack stack, CallbackInfo ci) {
		Minecraft mc = Minecraft.getInstance();
		// Only the local player's own use is muted. Other entities still update their item use.
		if (mc.player != null && (Object) this == mc.player && SpectatorHudState.spectating()) {
			ci.cancel();
		}
	}
}
