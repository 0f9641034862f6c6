package com.zalnobex.client.mixin;

import com.zalnobex.client.SpectatorHudState;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pulls this frame's fog in to a few blocks of black when the driver is blind.
 *
 * <p>Placed at {@code RETURN} so it adjusts the fog vanilla already computed for the frame
 * rather than building its own.
 */
@Mixin(FogRenderer.class)
public abstract class FogRendererMixin {
	@Inject(method = "setupFog", at = @At("RETURN"))
	private void zalnobex$blindFog(
			Camera camera,
			int renderDistance,
			DeltaTracker deltaTracker,
			float partialTicks,
			ClientLevel level,
			CallbackInfoReturnable<FogData> cir
	) {
		// Returns without change unless the local player is spectating and the current payload
		// says the driver is blind.
		if (!SpectatorHudState.blindActive()) return;

		FogData data = cir.getReturnValue();
		// Fog reaches full at 5 blocks and starts at 1.25. Sky and clouds end at 4.
		float fog = 5F;
		data.environmentalStart = fog * 0.25F;
		data.environmentalEnd = fog;
		// Sky and clouds end inside the environmental fog so nothing of the horizon shows.
		data.skyEnd = fog * 0.8F;
		data.cloudEnd = fog * 0.8F;
		// Opaque black, so beyond the fog nothing shows but darkness.
		data.color.set(0F, 0F, 0F, 1F);
	}
}
