// Stand-in for Fabric API: the codecs of custom payload types.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>();
    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ?>> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /**
     * Unlike Fabric API, whose register returns the type paired with its codec, this one returns
     * nothing; a second registration of the same type throws in both.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type, codec) != null) throw new IllegalArgumentException("Payload type already registered: " + type.id());
    }

    /** Host: encodes a clientbound payload with its registered codec into a real buffer and decodes it back. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T roundTrip(T payload) {
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) CLIENTBOUND_PLAY.codecs.get(payload.type());
        if (codec == null) throw new IllegalStateException("Payload type not registered: " + payload.type().id());
        ByteBuf raw = Unpooled.buffer();
        try {
            codec.encode(new RegistryFriendlyByteBuf(raw), payload);
            var copy = codec.decode(new RegistryFriendlyByteBuf(raw));
            if (raw.isReadable()) throw new IllegalStateException(raw.readableBytes() + " bytes left after decoding " + payload.type().id());
            return (T) copy;
        } finally {
            raw.release();
        }
    }
}
