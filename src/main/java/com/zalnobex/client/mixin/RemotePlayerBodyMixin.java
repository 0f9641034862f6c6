package com.zalnobex.client.mixin;

import com.zalnobex.client.SpectatorHudState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.RemotePlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pins the watched remote player to the driver's mirrored position at the start of each tick
 * while spectating. Players riding something are left to their vehicle.
 */
@Mixin(RemotePlayer.class)
public abstract class RemotePlayerBodyMixin {
	@Inject(method = "tick", at = @At("HEAD"))
	private void zalnobex$applyDriverBody(CallbackInfo ci) {
		RemotePlayer self = (RemotePlayer) (Object) this;
		Minecraft mc = Minecraft.getInstance();
		// hasDriverView ensures the render position came from samples rather than the zero
		// defaults.
		if (self != mc.getCameraEntity()
				|| !SpectatorHudState.hasDriverView()
				|| !SpectatorHudState.spectating()) {
			return;
		}
		// A passenger's position is left to its vehicle.
		if (self.isPassenger()) return;
		// Set the position outright, dropping any pending network interpolation.
		double x = SpectatorHudState.bodyX(), y = SpectatorHudState.bodyY(), z = SpectatorHudState.bodyZ();
		// Cancelled before setPos so pending network interpolation can't pull the body back off
		// the mirrored position.
		self.getInterpolation().cancel();
		self.setPos(x, y, z);
	}
}
