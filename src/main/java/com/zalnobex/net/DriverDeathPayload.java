/*
 * Wraps a single chat Component holding a death cause and serializes it with the standard
 * component stream codec. The receiver therefore gets the full component structure, including any
 * translation keys and arguments, rather than a pre-rendered string.
 */
package com.zalnobex.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Server → client: the driver died; carries the death cause. */
public record DriverDeathPayload(Component cause) implements CustomPacketPayload {

    public static final Type<DriverDeathPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("zalnobex", "driver_death"));
    public static final StreamCodec<RegistryFriendlyByteBuf, DriverDeathPayload> CODEC =
            StreamCodec.of(DriverDeathPayload::encode, DriverDeathPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, DriverDeathPayload p) {
        // The component codec is defined over RegistryFriendlyByteBuf, which is why this payload's
        // CODEC uses that buffer type instead of a plain ByteBuf.
        ComponentSerialization.STREAM_CODEC.encode(buf, p.cause);
    }

    private static DriverDeathPayload decode(RegistryFriendlyByteBuf buf) {
        return new DriverDeathPayload(ComponentSerialization.STREAM_CODEC.decode(buf));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
