// Stand-in for Fabric API: client receivers of custom payloads.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Host: passes the payload through its registered codec, then to the receiver of its type; false if none. */
    @SuppressWarnings("unchecked")
    public static boolean deliver(CustomPacketPayload payload, Minecraft client) {
        CustomPacketPayload copy = PayloadTypeRegistry.roundTrip(payload);
        var receiver = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(copy.type());
        if (receiver == null) return false;
        // The receiver runs on whatever thread calls deliver, whereas Fabric API runs play payload
        // handlers on the client thread; this Context also has no responseSender.
        receiver.receive(copy, new Context(client, client.player));
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, LocalPlayer player) {}
}
