package com.zalnobex.client.mixin;

import com.zalnobex.client.SpectatorHudState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drives the view bob of the watched player from the driver's mirrored speed instead of the
 * entity's own movement while spectating.
 */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerBobMixin {
	@Inject(method = "updateBob", at = @At("HEAD"), cancellable = true)
	private void zalnobex$driverViewBob(CallbackInfo ci) {
		Minecraft mc = Minecraft.getInstance();
		AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
		// Only the camera entity while spectating. Everything else keeps vanilla's bob.
		if (mc.player == null || self != mc.getCameraEntity() || !SpectatorHudState.spectating()) return;

		// Per-tick horizontal speed of the driver.
		float horiz = (float) SpectatorHudState.driverSpeed();
		// For example, 0.2 blocks a tick adds 0.12 to the walk distance and bobs at 0.1.
		float step = horiz * 0.6f;
		// Bob only while grounded, alive and not swimming, capped at 0.1.
		float target = self.onGround() && !self.isDeadOrDying() && !self.isSwimming()
				? Math.min(0.1f, horiz) : 0f;
		self.avatarState().addWalkDistance(step);
		self.avatarState().updateBob(target);
		// Cancelled so vanilla's bob, taken from the entity's own movement, isn't applied as well.
		ci.cancel();
	}
}
