package com.zalnobex.mixin;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.ChatNameContext;
import com.zalnobex.game.Group;
import com.zalnobex.game.GroupManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports player actions to the group manager and renames running-group members.
 */
@Mixin(Player.class)
public abstract class PlayerMixin {

    /** Entity interactions land here. */
    @Inject(method = "interactOn", at = @At("HEAD"))
    private void zalnobex$driverInteracted(CallbackInfoReturnable<InteractionResult> cir) {
        // Player runs on both sides; only the server instance notifies the manager.
        if (!((Object) this instanceof ServerPlayer sp)) return;
        GroupManager m = ZalnoBexMod.manager();
        // Any server player is reported; this hook does not check group role.
        if (m != null) m.onDriverUse(sp);
    }

    /** Entity attack actions land here. */
    @Inject(method = "onAttack", at = @At("HEAD"))
    private void zalnobex$driverAttacked(CallbackInfo ci) {
        if (!((Object) this instanceof ServerPlayer sp)) return;
        GroupManager m = ZalnoBexMod.manager();
        if (m != null) m.onDriverAttack(sp);
    }

    /** On the server, a member of a running group is displayed under the
     * group's name in the group's color (white if it has none). */
    @Inject(method = "getDisplayName", at = @At("HEAD"), cancellable = true)
    private void zalnobex$teamDisplayName(CallbackInfoReturnable<Component> cir) {
        Player self = (Player) (Object) this;
        // Client-side instances keep vanilla names.
        if (self.level().isClientSide()) return;
        // Callers inside a ChatNameContext want the real player name.
        if (ChatNameContext.active()) return;
        GroupManager m = ZalnoBexMod.manager();
        if (m == null) return;
        Group g = m.groupOf(self.getUUID());
        if (g == null || !g.running) return;
        // Cancelling at HEAD skips vanilla's name building entirely; the result is only the group
        // name in the group's color.
        cir.setReturnValue(Component.literal(g.name)
                .withStyle(g.color == null ? ChatFormatting.WHITE : g.color));
    }
}
