/*
 * Cancels LivingEntity's waypoint-connection method at its head when a server player's waypoint
 * should be hidden from the receiving player, as the group manager decides. For any other entity,
 * a missing manager, or a pair that is not hidden, the vanilla result stands.
 */
package com.zalnobex.mixin;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.GroupManager;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.waypoints.WaypointTransmitter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Suppresses the waypoint connection from a player to a receiver whenever the
 * group manager says that waypoint should be hidden from them. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityWaypointMixin {

    @Inject(method = "makeWaypointConnectionWith", at = @At("HEAD"), cancellable = true)
    private void zalnobex$hideOwnTeamWaypoint(ServerPlayer receiver,
                                                 CallbackInfoReturnable<Optional<WaypointTransmitter.Connection>> cir) {
        // The mixin applies to every LivingEntity, so anything that is not a server player returns
        // at once.
        if (!((Object) this instanceof ServerPlayer source)) return;
        GroupManager m = ZalnoBexMod.manager();
        if (m != null && m.hidesWaypointFrom(source.getUUID(), receiver.getUUID())) {
            // Setting a return value cancels the vanilla method, so no connection to this receiver
            // is made.
            cir.setReturnValue(Optional.empty());
        }
    }
}
