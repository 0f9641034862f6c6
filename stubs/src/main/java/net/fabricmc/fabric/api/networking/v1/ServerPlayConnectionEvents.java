// Stand-in for Fabric API: server-side play connection join/disconnect events.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(l -> (handler, sender, server) -> {
        for (Join j : l) j.onPlayReady(handler, sender, server);
    });
    public static final Event<Disconnect> DISCONNECT = new Event<>(l -> (handler, server) -> {
        for (Disconnect d : l) d.onPlayDisconnect(handler, server);
    });

    @FunctionalInterface
    public interface Join {
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server);
    }
}
