package com.zalnobex.client.mixin;

import com.zalnobex.client.SpectatorHudState;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * {@code calculateEntityAnimation} derives the walk-cycle speed from the entity's own travel.
 * While spectating, the watched entity's walk animation uses the driver's mirrored speed
 * instead, by redirecting the {@code Mth.length(...)} call that feeds it.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityWalkSpeedMixin {
	@Redirect(
		method = "calculateEntityAnimation",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/util/Mth;length(DDD)D"
		)
	)
	private double zalnobex$driverWalkSpeed(double dx, double dy, double dz) {
		Minecraft mc = Minecraft.getInstance();
		// Only the camera entity while spectating. Every other call gets the unchanged Mth.length.
		if ((Object) this == mc.getCameraEntity() && SpectatorHudState.spectating()) {
			// The driver speed is horizontal only, so vertical motion never feeds this walk cycle.
			return SpectatorHudState.driverSpeed();
		}
		return Mth.length(dx, dy, dz);
	}
}
