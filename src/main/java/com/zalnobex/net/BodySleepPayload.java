/*
 * Sends one tick count as a single VarInt: encode writes it, decode wraps the value it reads in a
 * new record, and TYPE names the channel that CODEC serves.
 */
package com.zalnobex.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client: the body's sleep tick count.
 */
public record BodySleepPayload(int ticks) implements CustomPacketPayload {

    public static final Type<BodySleepPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("zalnobex", "body_sleep"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BodySleepPayload> CODEC =
            StreamCodec.of(BodySleepPayload::encode, BodySleepPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, BodySleepPayload p) {
        // A VarInt takes one byte for 0 to 127 and two bytes for 128 to 16383, so 100 ticks costs
        // one byte and 200 ticks costs two. A negative count takes five bytes.
        buf.writeVarInt(p.ticks);
    }

    private static BodySleepPayload decode(RegistryFriendlyByteBuf buf) {
        return new BodySleepPayload(buf.readVarInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
