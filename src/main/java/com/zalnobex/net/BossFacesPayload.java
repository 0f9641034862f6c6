/*
 * Packs three UUIDs, a bar id followed by driver and next, into one payload, using the stock UUID
 * stream codec for each. encode and decode handle them in the same bar, driver, next order. All
 * three values share one type, so swapping two lines would still decode without error but would
 * put the ids into the wrong components.
 */
package com.zalnobex.net;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client: a boss bar's UUID together with the current driver and the next one.
 */
public record BossFacesPayload(UUID barId, UUID driver, UUID next) implements CustomPacketPayload {

    public static final Type<BossFacesPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("zalnobex", "boss_faces"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BossFacesPayload> CODEC =
            StreamCodec.of(BossFacesPayload::encode, BossFacesPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, BossFacesPayload p) {
        // Each UUID is written as two longs of 8 bytes each, so every instance of this payload is
        // a fixed 48 bytes.
        UUIDUtil.STREAM_CODEC.encode(buf, p.barId);
        UUIDUtil.STREAM_CODEC.encode(buf, p.driver);
        UUIDUtil.STREAM_CODEC.encode(buf, p.next);
    }

    private static BossFacesPayload decode(RegistryFriendlyByteBuf buf) {
        UUID barId = UUIDUtil.STREAM_CODEC.decode(buf);
        UUID driver = UUIDUtil.STREAM_CODEC.decode(buf);
        UUID next = UUIDUtil.STREAM_CODEC.decode(buf);
        return new BossFacesPayload(barId, driver, next);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
