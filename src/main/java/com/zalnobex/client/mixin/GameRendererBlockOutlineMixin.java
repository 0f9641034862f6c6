package com.zalnobex.client.mixin;

import com.zalnobex.client.SpectatorHudState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While spectating, decides the block outline by the driver's game mode rather than ours.
 *
 * <p>In ADVENTURE the outline shows only when the held item may break or be placed on the
 * targeted block; in SPECTATOR only when the targeted block has a menu. Other modes keep
 * vanilla's behaviour.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererBlockOutlineMixin {
	@Inject(method = "shouldRenderBlockOutline", at = @At("HEAD"), cancellable = true)
	private void zalnobex$outlinePerGamemode(CallbackInfoReturnable<Boolean> cir) {
		// Outside spectating this mixin leaves vanilla alone.
		if (!SpectatorHudState.spectating()) return;

		GameType mode = SpectatorHudState.driverGameMode();
		// Other driver modes return without setting a value, so vanilla decides.
		if (mode != GameType.ADVENTURE && mode != GameType.SPECTATOR) return;

		Minecraft mc = Minecraft.getInstance();
		// No player or level means nothing to target, so no outline.
		if (mc.player == null || mc.level == null) {
			cir.setReturnValue(false);
			return;
		}
		// No outline while the HUD is hidden, even on a block target.
		if (mc.gui.hud.isHidden()) {
			cir.setReturnValue(false);
			return;
		}
		HitResult hit = mc.hitResult;
		if (hit == null || hit.getType() != HitResult.Type.BLOCK) {
			cir.setReturnValue(false);
			return;
		}

		BlockPos pos = ((BlockHitResult) hit).getBlockPos();

		if (mode == GameType.SPECTATOR) {
			// In SPECTATOR, only blocks that provide a menu get an outline.
			cir.setReturnValue(mc.level.getBlockState(pos).getMenuProvider(mc.level, pos) != null);
			return;
		}

		BlockInWorld b = new BlockInWorld(mc.level, pos, false);
		// The held item is read from the local player.
		ItemStack stack = mc.player.getMainHandItem();
		// An empty hand never shows the outline in ADVENTURE.
		cir.setReturnValue(!stack.isEmpty() && (stack.canBreakBlockInAdventureMode(b) || stack.canPlaceOnBlockInAdventureMode(b)));
	}
}
