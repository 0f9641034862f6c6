/*
 * Mirrors 24 body-state values in one packet for the spectator HUD. encode writes each record
 * component in declaration order, and decode reads them back into locals in the same order before
 * calling the canonical constructor. Nothing on the wire names or tags a field, so position alone
 * identifies each value. Adding, removing or reordering a component means changing the record
 * header, encode, decode and the constructor call together.
 */
package com.zalnobex.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client: the driver's body-state fields mirrored for the spectator HUD.
 *
 * <p>Scalars use plain VarInt / Float / Double / Boolean wire types.
 */
public record SpectatorHudPayload(
        float health, float maxHealth, float absorption,
        int food, float saturation, float exhaustion,
        int xpLevel, float xpProgress,
        int air,
        int selectedSlot, int attackTicker, int itemSwapTicker, float jumpScale,
        boolean blind,
        int gameMode,
        float yRot, float xRot,
        double x, double y, double z,
        boolean handsBusy, int sleepTicks,
        boolean dead,
        float portalIntensity) implements CustomPacketPayload {

    public static final Type<SpectatorHudPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("zalnobex", "spectator_hud"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SpectatorHudPayload> CODEC =
            StreamCodec.of(SpectatorHudPayload::encode, SpectatorHudPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, SpectatorHudPayload p) {
        // The fixed-width part is ten floats at 4 bytes, three doubles at 8 and three booleans at
        // 1, which makes 67 bytes. Eight VarInts add 1 to 5 bytes each, so an encoded payload runs
        // from 75 to 107 bytes.
        buf.writeFloat(p.health);
        buf.writeFloat(p.maxHealth);
        buf.writeFloat(p.absorption);
        buf.writeVarInt(p.food);
        buf.writeFloat(p.saturation);
        buf.writeFloat(p.exhaustion);
        buf.writeVarInt(p.xpLevel);
        buf.writeFloat(p.xpProgress);
        // Air is sent as a VarInt, so a value of 300 takes two bytes while any negative value
        // takes the full five.
        buf.writeVarInt(p.air);
        buf.writeVarInt(p.selectedSlot);
        buf.writeVarInt(p.attackTicker);
        buf.writeVarInt(p.itemSwapTicker);
        buf.writeFloat(p.jumpScale);
        buf.writeBoolean(p.blind);
        buf.writeVarInt(p.gameMode);
        buf.writeFloat(p.yRot);
        buf.writeFloat(p.xRot);
        // Position uses doubles rather than floats so coordinates keep their precision far from
        // the origin, where a float's spacing grows coarse.
        buf.writeDouble(p.x);
        buf.writeDouble(p.y);
        buf.writeDouble(p.z);
        buf.writeBoolean(p.handsBusy);
        buf.writeVarInt(p.sleepTicks);
        buf.writeBoolean(p.dead);
        buf.writeFloat(p.portalIntensity);
    }

    /**
     * Reading into named locals first keeps the read sequence visibly in step with encode. Each
     * read consumes bytes, so a single out-of-order line shifts every value after it.
     */
    private static SpectatorHudPayload decode(RegistryFriendlyByteBuf buf) {
        float health = buf.readFloat();
        float maxHealth = buf.readFloat();
        float absorption = buf.readFloat();
        int food = buf.readVarInt();
        float saturation = buf.readFloat();
        float exhaustion = buf.readFloat();
        int xpLevel = buf.readVarInt();
        float xpProgress = buf.readFloat();
        int air = buf.readVarInt();
        int selectedSlot = buf.readVarInt();
        int attackTicker = buf.readVarInt();
        int itemSwapTicker = buf.readVarInt();
        float jumpScale = buf.readFloat();
        boolean blind = buf.readBoolean();
        int gameMode = buf.readVarInt();
        float yRot = buf.readFloat();
        float xRot = buf.readFloat();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        boolean handsBusy = buf.readBoolean();
        int sleepTicks = buf.readVarInt();
        boolean dead = buf.readBoolean();
        float portalIntensity = buf.readFloat();
        return new SpectatorHudPayload(health, maxHealth, absorption,
                food, saturation, exhaustion,
                xpLevel, xpProgress, air,
                selectedSlot, attackTicker, itemSwapTicker, jumpScale,
                blind,
                gameMode, yRot, xRot, x, y, z,
                handsBusy, sleepTicks, dead, portalIntensity);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
