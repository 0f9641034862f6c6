/*
 * Sends the swap timer's remaining seconds as one VarInt. encode and decode mirror each other, and
 * TYPE gives the channel identifier for CODEC.
 */
package com.zalnobex.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client: the seconds remaining on the swap timer.
 */
public record SwapCountdownPayload(int secondsLeft) implements CustomPacketPayload {

    public static final Type<SwapCountdownPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("zalnobex", "swap_countdown"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SwapCountdownPayload> CODEC =
            StreamCodec.of(SwapCountdownPayload::encode, SwapCountdownPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, SwapCountdownPayload p) {
        buf.writeVarInt(p.secondsLeft);
    }

    private static SwapCountdownPayload decode(RegistryFriendlyByteBuf buf) {
        // A count such as 30 fits in one VarInt byte, so each update carries a single byte of
        // data, while values of 128 or more take two.
        return new SwapCountdownPayload(buf.readVarInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
