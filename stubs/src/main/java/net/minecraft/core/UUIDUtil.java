// Stand-in for Minecraft 26.2: UUID helpers.
package net.minecraft.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /**
     * Real codec takes any ByteBuf; this one only FriendlyByteBuf.
     */
    public static final StreamCodec<FriendlyByteBuf, UUID> STREAM_CODEC =
            StreamCodec.of(FriendlyByteBuf::writeUUID, FriendlyByteBuf::readUUID);

    private UUIDUtil() {}

    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
