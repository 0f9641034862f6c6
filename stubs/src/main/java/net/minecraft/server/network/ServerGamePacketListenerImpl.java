// Stand-in for Minecraft 26.2: a player's server-side connection; it records what is sent and hands it to the host's client route.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.server.level.ServerPlayer;
import zalnobex.host.Hooks;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    /** Every packet or payload sent, in order. */
    public final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }

    public void send(Object packet) {
        sent.add(packet);
        var route = Hooks.clientRoute;
        if (route != null) route.accept(player, packet);
    }

    /** A client's arm swing. */
    public void handleAnimate(ServerboundSwingPacket packet) {
        player.swing(packet.getHand());
    }

    /** A chat message from the client, handed on to the broadcast. */
    public void handleChat(ServerboundChatPacket packet) {
        broadcastChatMessage(new PlayerChatMessage(packet.message()));
    }

    /** Broadcasts to every player as "<display name> text". */
    private void broadcastChatMessage(PlayerChatMessage message) {
        player.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("<" + player.getDisplayName().getString() + "> " + message.signedContent()), false);
    }

    /** Moves the player within its level. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.snapTo(x, y, z, yRot, xRot);
    }
}
