/*
 * Carries a list of item-cooldown entries in one packet. encode writes a VarInt count, then each
 * entry's group identifier, remaining and total as VarInts, and decode reads them back in that
 * same order into a new ArrayList. TYPE and CODEC belong together. The field order in encode and
 * decode must stay identical, or every later entry is misread.
 */
package com.zalnobex.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client: the body's item-cooldown state, one entry per cooldown group with its
 * {@code remaining} and {@code total} ticks.
 */
public record BodyCooldownsPayload(List<Entry> cooldowns) implements CustomPacketPayload {

    public record Entry(Identifier group, int remaining, int total) {}

    public static final Type<BodyCooldownsPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("zalnobex", "body_cooldowns"));
    public static final StreamCodec<RegistryFriendlyByteBuf, BodyCooldownsPayload> CODEC =
            StreamCodec.of(BodyCooldownsPayload::encode, BodyCooldownsPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, BodyCooldownsPayload p) {
        buf.writeVarInt(p.cooldowns.size());
        for (var e : p.cooldowns) {
            buf.writeIdentifier(e.group());
            buf.writeVarInt(e.remaining());
            buf.writeVarInt(e.total());
        }
    }

    private static BodyCooldownsPayload decode(RegistryFriendlyByteBuf buf) {
        int n = buf.readVarInt();
        // The count comes from the wire. A negative value makes this constructor throw
        // IllegalArgumentException before any entry is read, and a zero count yields an empty
        // list.
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            Identifier group = buf.readIdentifier();
            int remaining = buf.readVarInt();
            int total = buf.readVarInt();
            list.add(new Entry(group, remaining, total));
        }
        return new BodyCooldownsPayload(list);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
