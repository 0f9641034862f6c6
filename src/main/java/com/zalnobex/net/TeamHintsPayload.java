/*
 * Sends two string lists in one packet, teams first and then members. writeNames and readNames
 * serve both lists, so each uses the same layout of a VarInt count followed by length-prefixed
 * UTF-8 strings. An empty list is written as a single zero count and decodes as an empty
 * ArrayList.
 */
package com.zalnobex.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client: the team names and member names, each written as a length-prefixed list.
 */
public record TeamHintsPayload(List<String> teams, List<String> members) implements CustomPacketPayload {

    public static final Type<TeamHintsPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("zalnobex", "team_hints"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TeamHintsPayload> CODEC =
            StreamCodec.of(TeamHintsPayload::encode, TeamHintsPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, TeamHintsPayload p) {
        writeNames(buf, p.teams);
        writeNames(buf, p.members);
    }

    private static TeamHintsPayload decode(RegistryFriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the first readNames call fills
        // teams and the second fills members, matching the order encode wrote them.
        return new TeamHintsPayload(readNames(buf), readNames(buf));
    }

    private static void writeNames(RegistryFriendlyByteBuf buf, List<String> names) {
        buf.writeVarInt(names.size());
        for (String n : names) buf.writeUtf(n);
    }

    private static List<String> readNames(RegistryFriendlyByteBuf buf) {
        int size = buf.readVarInt();
        List<String> names = new ArrayList<>(size);
        for (int i = 0; i < size; i++) names.add(buf.readUtf());
        return names;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
