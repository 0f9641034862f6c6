package com.zalnobex.mixin;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.ChatNameContext;
import com.zalnobex.game.GroupManager;

import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports packets from a player's client to the group manager. */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {

    @Shadow public ServerPlayer player;

    /**
     * An arm swing from the client, on the server thread where the player swings; the manager
     * decides whether it resets the HUD tickers.
     */
    @Inject(method = "handleAnimate", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerPlayer;swing(Lnet/minecraft/world/InteractionHand;)V"))
    private void zalnobex$driverSwung(ServerboundSwingPacket packet, CallbackInfo ci) {
        GroupManager m = ZalnoBexMod.manager();
        if (m != null) m.onDriverSwing(player);
    }

    /** Chat keeps a member's real name: the broadcast runs inside a ChatNameContext. */
    @Inject(method = "broadcastChatMessage", at = @At("HEAD"))
    private void zalnobex$chatBegin(PlayerChatMessage message, CallbackInfo ci) {
        ChatNameContext.begin();
    }

    @Inject(method = "broadcastChatMessage", at = @At("RETURN"))
    private void zalnobex$chatEnd(PlayerChatMessage message, CallbackInfo ci) {
        ChatNameContext.end();
    }
}
