// Stand-in for Fabric API: sends custom payloads to a player.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(payload);
    }
}
