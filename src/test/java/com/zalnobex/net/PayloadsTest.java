/*
 * Runs a three-player team through one full period and reads each player's recorded packets to see
 * which custom payloads reached whom. The second test sends one payload of each type through the
 * registry's encode and decode, and expects an equal record back.
 */
package com.zalnobex.net;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zalnobex.host.Console;

/** The payloads a running team is sent (JOB 26) and their codecs. */
class PayloadsTest {
    @TempDir Path dir;
    Console c;

    <T> List<T> sent(String name, Class<T> type) {
        // Keeps the order of sending, so index 0 is the first payload of that type a player
        // received.
        return c.server.getPlayerList().getPlayerByName(name).connection.sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void aRunningTeamIsSentEachPayload() {
        c = new Console(dir);
        // The sequence runs start, 10 ticks, a pearl throw and a bed, then 91 ticks. That is 101
        // ticks, past the 100-tick period once, so P2 drives at the end while P1 threw and slept
        // before the swap.
        for (String line : List.of("join P1", "join P2", "join P3", "give P1 minecraft:ender_pearl 2", "setblock 2 64 2 red_bed",
                "zalnobex create red", "zalnobex addplayer red @a", "zalnobex treatTeamAsPlayer true", "zalnobex period 100",
                "zalnobex start", "tick 10", "do P1 use", "do P1 sleep 2 64 2", "tick 91")) c.exec(line);
        // Hints once, to everyone (HUD, faces and countdown: the rotation and shared-body tests).
        assertEquals(List.of(new TeamHintsPayload(List.of("red"), List.of("P1", "P2", "P3"))), sent("P3", TeamHintsPayload.class));
        // Cooldowns on change (and at a swap): none, the pearl's, none once it ends.
        var cds = sent("P3", BodyCooldownsPayload.class);
        assertEquals(List.of(new BodyCooldownsPayload.Entry(Identifier.parse("minecraft:ender_pearl"), 19, 20)), cds.get(1).cooldowns());
        assertTrue(cds.get(2).cooldowns().isEmpty());
        // The driver's own sleep timer goes to the driver.
        assertTrue(sent("P1", BodySleepPayload.class).stream().anyMatch(p -> p.ticks() > 50));
        // The team name targets the driver, so this kills P2, who drives since the swap.
        c.exec("kill red");
        c.exec("tick");
        // The cause text names the team, not P2, even though P2's body died.
        assertEquals("red was killed", sent("P3", DriverDeathPayload.class).get(0).cause().getString());
        // P2 drives since the swap: the others get the cause.
        assertTrue(sent("P2", DriverDeathPayload.class).isEmpty());
        assertFalse(sent("P1", DriverDeathPayload.class).isEmpty());
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        c = new Console(dir);
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        // The values probe edge cases: negative and fractional floats, a double far from zero with
        // a fractional part, empty and non-ASCII lists, a styled component with a sibling, a
        // negative sleep value and a zero countdown.
        List<CustomPacketPayload> all = List.of(
                new SpectatorHudPayload(13.5f, 20f, 4f, 7, 2.5f, 1.25f, 5, 0.5f, -20, 4, 3, 9, 0.75f, true, 2,
                        -170.5f, 45f, 1.0e7 + 0.125, -64.5, -3.0e6, true, 77, true, 0.4f),
                new BossFacesPayload(UUID.randomUUID(), a, b),
                new BodyCooldownsPayload(List.of(new BodyCooldownsPayload.Entry(Identifier.parse("minecraft:ender_pearl"), 300, 400),
                        new BodyCooldownsPayload.Entry(Identifier.parse("zalnobex:x"), 0, 1))),
                new BodyCooldownsPayload(List.of()),
                new TeamHintsPayload(List.of("red", "blue"), List.of("P1", "Ünïcode")),
                new DriverDeathPayload(Component.literal("P1 fell").withStyle(ChatFormatting.RED).append(Component.literal(" hard"))),
                new BodySleepPayload(-1),
                new SwapCountdownPayload(0));
        // Records compare field by field, so any value the codec loses or rounds fails this check.
        for (CustomPacketPayload p : all) assertEquals(p, PayloadTypeRegistry.roundTrip(p));
    }
}
