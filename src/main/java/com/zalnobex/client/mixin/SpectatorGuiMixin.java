/*
 * Cancels two SpectatorGui input handlers at their start while SpectatorHudState.current() returns
 * a payload, that is, one arrived within the last 600 ms; once updates stop, both handlers run
 * normally again.
 */
package com.zalnobex.client.mixin;

import com.zalnobex.client.SpectatorHudState;

import net.minecraft.client.gui.components.spectator.SpectatorGui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blocks opening the spectator menu and selecting spectator hotbar slots while a driver's
 * payload is current.
 */
@Mixin(SpectatorGui.class)
public abstract class SpectatorGuiMixin {
	@Inject(method = "onHotbarActionKeyPressed", at = @At("HEAD"), cancellable = true)
	private void zalnobex$blockMenuOpen(CallbackInfo ci) {
		// Only the payload's freshness is checked, not the local player's game mode.
		if (SpectatorHudState.current() != null) {
			ci.cancel();
		}
	}

	@Inject(method = "onHotbarSelected", at = @At("HEAD"), cancellable = true)
	private void zalnobex$blockHotbarSelect(int slot, CallbackInfo ci) {
		if (SpectatorHudState.current() != null) {
			ci.cancel();
		}
	}
}
