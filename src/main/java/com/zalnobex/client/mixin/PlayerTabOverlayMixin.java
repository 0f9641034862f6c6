package com.zalnobex.client.mixin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.level.GameType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Orders the tab list by tab-list order first, then puts spectators after other players,
 * then sorts by name.
 */
@Mixin(PlayerTabOverlay.class)
public abstract class PlayerTabOverlayMixin {
	@Inject(method = "getPlayerInfos", at = @At("RETURN"), cancellable = true)
	private void zalnobex$sortByTeam(CallbackInfoReturnable<List<PlayerInfo>> cir) {
		// Tab-list order wins first. Within equal order a spectator sorts after a non-spectator,
		// and a tie goes to the name, ignoring case.
		List<PlayerInfo> infos = cir.getReturnValue();
		// Nothing to order: zero or one entries.
		if (infos == null || infos.size() < 2) return;
		// Sorted in a copy, leaving the list vanilla returned untouched.
		List<PlayerInfo> sorted = new ArrayList<>(infos);
		// Tab-list order first (highest first), then spectators last, then name, case-insensitively.
		sorted.sort(Comparator.comparingInt((PlayerInfo p) -> -p.getTabListOrder())
				.thenComparingInt(p -> p.getGameMode() == GameType.SPECTATOR ? 1 : 0)
				.thenComparing(p -> p.getProfile().name(), String.CASE_INSENSITIVE_ORDER));
		// The sorted copy replaces vanilla's result for this call.
		cir.setReturnValue(sorted);
	}
}
