package com.zalnobex.mixin;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.Group;
import com.zalnobex.game.GroupManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {

    /** Lets the group manager share a newly set respawn position. */
    @Inject(method = "setRespawnPosition", at = @At("TAIL"))
    private void zalnobex$shareRespawn(CallbackInfo ci) {
        GroupManager m = ZalnoBexMod.manager();
        // Runs at TAIL, so the manager reads the new respawn position from the player.
        if (m != null) m.onRespawnConfigSet((ServerPlayer) (Object) this);
    }

    /** Notifies the group manager after a successful game mode change. */
    @Inject(method = "setGameMode", at = @At("RETURN"))
    private void zalnobex$gameModeChanged(GameType mode, CallbackInfoReturnable<Boolean> cir) {
        // False means the mode did not change, so the manager is not told.
        if (!cir.getReturnValue()) return;
        GroupManager m = ZalnoBexMod.manager();
        if (m != null) m.onGameModeChange((ServerPlayer) (Object) this, mode);
    }

    /** Group members' tab-list names render in their group's color (white if
     * it has none). Applied whenever this player is a member of a group. */
    @Inject(method = "getTabListDisplayName", at = @At("HEAD"), cancellable = true)
    private void zalnobex$tabName(CallbackInfoReturnable<Component> cir) {
        // Unlike the display name, this applies to any group member, running or not, and keeps the
        // player's own name.
        Group g = memberGroup();
        if (g != null) {
            ServerPlayer self = (ServerPlayer) (Object) this;
            // The copy takes the style, not the component getName returns.
            cir.setReturnValue(self.getName()
                    .copy().withStyle(g.color == null ? ChatFormatting.WHITE : g.color));
        }
    }

    /** Group members are ordered in the tab list by their group's color. */
    @Inject(method = "getTabListOrder", at = @At("HEAD"), cancellable = true)
    private void zalnobex$tabOrder(CallbackInfoReturnable<Integer> cir) {
        Group g = memberGroup();
        if (g != null) {
            // Members sort by color ordinal plus one: ordinal 4 gives 5, no color gives 1, so a
            // member's order is never below 1.
            int id = g.color == null ? 0 : g.color.ordinal();
            cir.setReturnValue(id + 1);
        }
    }

    /**
     * Null when there is no manager or the player is in no group.
     */
    private Group memberGroup() {
        GroupManager m = ZalnoBexMod.manager();
        if (m == null) return null;
        return m.groupOf(((ServerPlayer) (Object) this).getUUID());
    }
}
