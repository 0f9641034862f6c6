package com.zalnobex.client.mixin;

import com.zalnobex.client.SpectatorHudState;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While spectating a driver, keeps every death-screen button except the title-screen one
 * disabled, so the spectator can't respawn.
 *
 * <p>Runs at TAIL on {@code setButtonsActive} so it applies after vanilla enables them.
 */
@Mixin(DeathScreen.class)
public abstract class DeathScreenMixin {
	/**
	 * The title button is compared by identity, so it stays usable and the spectator can still
	 * leave.
	 */
	@Shadow @Final private List<Button> exitButtons;
	@Shadow private Button exitToTitleButton;

	@Inject(method = "setButtonsActive", at = @At("TAIL"))
	private void zalnobex$keepRespawnLocked(boolean active, CallbackInfo ci) {
		// When active is false vanilla has already disabled the buttons, so only the enabling call
		// is overridden.
		if (!active || !SpectatorHudState.spectating()) return;
		for (Button b : exitButtons) {
			if (b != exitToTitleButton) b.active = false;
		}
	}
}
