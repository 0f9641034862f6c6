/*
 * Adds the volume option from ZalnoBexOptions as the last entry of the array the sound settings
 * screen builds its sliders from.
 */
package com.zalnobex.client.mixin;

import com.zalnobex.client.ZalnoBexOptions;

import java.util.Arrays;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Appends our volume slider to the sound settings screen, so it sits beside vanilla's own
 * sliders.
 */
@Mixin(SoundOptionsScreen.class)
public abstract class SoundOptionsScreenMixin {
	@Inject(method = "getAllSoundOptionsExceptMaster", at = @At("RETURN"), cancellable = true)
	private void zalnobex$addVolumeSlider(CallbackInfoReturnable<OptionInstance<?>[]> cir) {
		OptionInstance<?>[] vanilla = cir.getReturnValue();
		// Copying into an array one longer keeps vanilla's entries in their order and frees the
		// final slot for the added option, and returning the new array leaves the returned
		// original unchanged.
		OptionInstance<?>[] all = Arrays.copyOf(vanilla, vanilla.length + 1);
		all[vanilla.length] = ZalnoBexOptions.volume();
		cir.setReturnValue(all);
	}
}
