/*
 * Checks four client rules as plain unit tests on static state, with no server or console. The
 * rules are how SpectatorHudState plays out the driver's view from HUD samples, when
 * BossFacesState drops an entry, how PartialCooldownWriter sets a cooldown already part-way
 * through, and how ClientConfig clamps the countdown volume. Because the state is static, each
 * test starts from a reset, a fresh key, a new object or a redirected config directory.
 */
package com.zalnobex.client;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnobex.net.BossFacesPayload;
import com.zalnobex.net.SpectatorHudPayload;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the client part rests on: driver-view playout, stale faces, part-way cooldowns, the volume clamp. */
class ClientRulesTest {
    /**
     * Only x and yaw vary between samples; every other payload field is fixed, so the driver-view
     * checks depend on those two values alone.
     */
    static void sample(double x, float yaw) {
        SpectatorHudState.update(new SpectatorHudPayload(20, 20, 0, 20, 5, 0, 0, 0, 300, 0, 0, 0, 0, false, 0,
                yaw, 0, x, 64, 0, false, 0, false, 0));
    }

    @Test
    void driverViewPlaysOutOneSampleBehindAndInterpolates() {
        // The playout state is static and may still hold samples from another test, so it is
        // cleared first.
        SpectatorHudState.resetDriverView();
        sample(0, 170);
        SpectatorHudState.advanceDriverView();
        // One sample is not enough to play out between, so no driver view exists yet.
        assertFalse(SpectatorHudState.hasDriverView());
        sample(0.5, -170);
        SpectatorHudState.advanceDriverView();
        // Primed one sample behind the newest; the speed is that of the move to the next sample.
        assertEquals(0, SpectatorHudState.bodyX());
        assertEquals(0.5, SpectatorHudState.driverSpeed(), 1e-9);
        sample(1.0, 170);
        SpectatorHudState.advanceDriverView();
        assertEquals(0.5, SpectatorHudState.bodyX(), 1e-9);
        // The stream stalls: the playout runs on between the last two samples, the yaw the short way across 180.
        SpectatorHudState.advanceDriverView();
        // With no new sample, the playout keeps moving from 0.5 toward 1.0; at a fraction of 0.931
        // that is 0.5 + 0.5 * 0.931. The yaw goes from -170 to 170 the short way, a 20-degree turn
        // downward, so -170 - 20 * 0.931 = -188.62, which wraps to 171.38.
        assertEquals(0.5 + 0.5 * 0.931, SpectatorHudState.bodyX(), 1e-6);
        assertEquals(171.38f, Mth.wrapDegrees(SpectatorHudState.lookYaw()), 1e-2);
        SpectatorHudState.advanceDriverView();
        // The playout reaches the last sample and stops there; with nothing further to move
        // toward, the speed drops to 0.
        assertEquals(1.0, SpectatorHudState.bodyX(), 1e-9);
        assertEquals(0, SpectatorHudState.driverSpeed());
        // A jump of a block or more counts as no movement.
        sample(6.0, 0);
        sample(6.5, 0);
        SpectatorHudState.advanceDriverView();
        // From 1.0 to 6.0 is five blocks: the body is still interpolated and lands strictly
        // between the two, but the speed reads 0.
        assertTrue(SpectatorHudState.bodyX() > 1 && SpectatorHudState.bodyX() < 6);
        assertEquals(0, SpectatorHudState.driverSpeed());
    }

    @Test
    void bossFacesGoStaleAfterTwoSeconds() throws Exception {
        UUID bar = UUID.randomUUID();
        BossFacesState.update(new BossFacesPayload(bar, UUID.randomUUID(), UUID.randomUUID()));
        assertNotNull(BossFacesState.get(bar));
        // The entry's timestamp is backdated through reflection on the private BY_BAR map; 2100 ms
        // ago is past the two-second limit.
        var field = BossFacesState.class.getDeclaredField("BY_BAR");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") var byBar = (Map<UUID, BossFacesState.Faces>) field.get(null);
        byBar.put(bar, new BossFacesState.Faces(null, null, System.currentTimeMillis() - 2100));
        assertNull(BossFacesState.get(bar));
        // Reading a stale entry both returns null and removes it from the map.
        assertFalse(byBar.containsKey(bar));
    }

    @Test
    void partialCooldownEndsAfterItsRemainingTicksAtMostTheTotal() {
        ItemCooldowns cd = new ItemCooldowns();
        Identifier pearl = Identifier.parse("minecraft:ender_pearl"), arrow = Identifier.parse("minecraft:arrow");
        ((PartialCooldownWriter) cd).zalnobex$setPartialCooldown(pearl, 40, 100);
        ((PartialCooldownWriter) cd).zalnobex$setPartialCooldown(arrow, 150, 100);
        // Another cooldown added later keeps its full length.
        cd.addCooldown(new ItemStack(Items.get("minecraft:snowball")), 10);
        // The pearl keeps its 40 remaining ticks, the arrow's 150 is capped at its total of 100,
        // and the snowball added afterwards gets its full 10.
        assertEquals(Map.of(pearl, 40, arrow, 100, Identifier.parse("minecraft:snowball"), 10), cd.remainingTicks());
    }

    @Test
    void volumeIsClampedOnSetAndLoad(@TempDir Path dir) throws Exception {
        String runDir = System.getProperty("zalnobex.runDir");
        // Points the config at the temp directory so the test reads and writes its own file; the
        // finally block restores the previous value or clears it.
        System.setProperty("zalnobex.runDir", dir.toString());
        try {
            ClientConfig.setVolume(1.5);
            assertEquals(1.0, ClientConfig.volume());
            ClientConfig.setVolume(-2);
            assertEquals(0.0, ClientConfig.volume());
            Files.writeString(dir.resolve("config/zalnobex-client.json"), "{\"volume\": 7}");
            ClientConfig.load();
            assertEquals(1.0, ClientConfig.volume());
            assertEquals("Countdown Volume: 100%", ZalnoBexOptions.volume().getMessage().getString());
        } finally {
            if (runDir == null) System.clearProperty("zalnobex.runDir");
            else System.setProperty("zalnobex.runDir", runDir);
        }
    }
}
