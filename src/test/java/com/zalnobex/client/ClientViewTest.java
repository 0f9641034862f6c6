/*
 * Runs a server and a client together through Console commands, with the client attached to P2
 * while P1 drives, and checks what the client shows. This covers mirrored cooldowns and countdown
 * sounds, team hints, the driver's health, food, experience and sleep, the death screen, fog,
 * block outlines, the tab list, boss bar faces, the watched body's walk and the saved volume
 * option. Each test builds its world with start, advances it with tick commands and reads the
 * result from c.client or from the console's view and options output.
 */
package com.zalnobex.client;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnobex.mixin.LivingEntityTickerAccessor;
import com.zalnobex.net.BodyCooldownsPayload;
import com.zalnobex.net.SpectatorHudPayload;
import com.zalnobex.share.TeamHints;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zalnobex.host.Console;

/** The client part (JOBS 29-33) through the console, the client playing as P2 while P1 drives. */
class ClientViewTest {
    @TempDir Path dir;
    Console c;
    /**
     * Order in which start adds members to red; the first one added drives first, so
     * viewFollowsTheDriver sets this to P3 P1 P2 before calling start.
     */
    String members = "P1 P2 P3";

    /** P1..P3 online, the lines given, team red (members in order) started, the client as P2, one tick. */
    void start(String... lines) {
        c = new Console(dir);
        for (String p : List.of("P1", "P2", "P3")) c.exec("join " + p);
        // Extra lines run before the team is created, so items, periods, options and blocks are in
        // place before the start.
        for (String l : lines) c.exec(l);
        c.exec("zalnobex create red");
        for (String p : members.split(" ")) c.exec("zalnobex addplayer red " + p);
        // The client is attached to P2 before the start, so it is connected when the game begins
        // and when the first tick runs.
        c.exec("client P2");
        c.exec("zalnobex start");
        c.exec("tick");
    }

    ServerPlayer p(String name) { return c.server.getPlayerList().getPlayerByName(name); }

    LocalPlayer lp() { return c.client.player; }

    /**
     * Remaining ticks per item id on the client player's own cooldowns, which is where mirrored
     * cooldowns land.
     */
    Map<Identifier, Integer> cooldowns() { return lp().getCooldowns().remainingTicks(); }

    @Test
    void receivesCooldownsCountdownSleepAndHints() {
        start("give P1 minecraft:ender_pearl 2", "zalnobex period 100", "zalnobex treatTeamAsPlayer true", "option volume 0.5");
        Identifier pearl = Identifier.parse("minecraft:ender_pearl");
        c.exec("do P1 use");
        c.exec("tick 5");
        // The client shows the driver's pearl cooldown, and it counts down with the server ticks.
        assertEquals(Map.of(pearl, 14), cooldowns());
        c.exec("tick 30");
        // A body cooldown entry of 150 out of 200 is applied part-way through; one tick later, 149
        // remain.
        c.client.getConnection().handle(new BodyCooldownsPayload(List.of(new BodyCooldownsPayload.Entry(pearl, 150, 200))));
        c.exec("tick");
        assertEquals(Map.of(pearl, 149), cooldowns());
        // An empty entry list leaves the client with no cooldowns at all.
        c.client.getConnection().handle(new BodyCooldownsPayload(List.of()));
        c.exec("tick");
        assertEquals(Map.of(), cooldowns());
        c.client.getSoundManager().played.clear();
        c.exec("tick 70");
        // About 38 ticks have passed since the start (1 + 5 + 30 + 1 + 1), so these 70 ticks cross
        // the end of the 100-tick period. The expected result is three dings at pitch 1.0 and a
        // fourth at 1.5, each at the 0.5 volume set by the option line.
        assertEquals(List.of("zalnobex:swap_ding 0.5 1.0", "zalnobex:swap_ding 0.5 1.0", "zalnobex:swap_ding 0.5 1.0", "zalnobex:swap_ding 0.5 1.5"),
                c.client.getSoundManager().played.stream().map(s -> s.getIdentifier() + " " + s.getVolume() + " " + s.getPitch()).toList());
        assertEquals(List.of("red"), TeamHints.teams());
        c.exec("leave P2");
        // Once P2 leaves, the client no longer shows team hints.
        assertFalse(TeamHints.active());
        // P3 drives now (P2 drove since the swap, then left): the driver's own sleep timer.
        c.exec("client P3");
        c.exec("setblock 2 64 2 red_bed");
        c.exec("do P3 sleep 2 64 2");
        c.exec("tick 4");
        // Four ticks in bed give a sleep timer of 4 on the client, taken from the driver.
        assertEquals(4, lp().getSleepTimer());
    }

    @Test
    void mirrorsTheDriverAndUndoesItOnLeavingSpectator() {
        start("give P1 minecraft:bread 3");
        ServerPlayer p1 = p("P1");
        p1.setHealth(13);
        p1.setAbsorptionAmount(4);
        p1.setAirSupply(120);
        p1.getFoodData().setFoodLevel(7);
        p1.getFoodData().setSaturation(2.5f);
        p1.experienceLevel = 5;
        p1.experienceProgress = 0.5f;
        c.exec("do P1 use");
        c.exec("setblock 2 64 2 red_bed");
        c.exec("do P1 sleep 2 64 2");
        c.exec("tick 3");
        LocalPlayer lp = lp();
        // The newest HUD payload sent to P2 is found by walking the sent list backwards. Its
        // attack ticker is the expected value because that ticker changes from tick to tick.
        var hud = (SpectatorHudPayload) p("P2").connection.sent.reversed().stream().filter(SpectatorHudPayload.class::isInstance).findFirst().get();
        assertEquals(List.of(13f, 4f, 120f, 7f, 2.5f, 5f, 0.5f, 3f, (float) hud.attackTicker()),
                List.of(lp.getHealth(), lp.getAbsorptionAmount(), (float) lp.getAirSupply(), (float) lp.getFoodData().getFoodLevel(),
                        lp.getFoodData().getSaturationLevel(), (float) lp.experienceLevel, lp.experienceProgress, (float) lp.getSleepTimer(),
                        (float) ((LivingEntityTickerAccessor) lp).zalnobex$getAttackStrengthTicker()));
        // The view shows the driver's item use, and its last number drops from 30 to 29 over one
        // tick.
        assertTrue(c.exec("view").contains("using 3 minecraft:bread 30"));
        c.exec("tick");
        assertTrue(c.exec("view").contains("using 3 minecraft:bread 29"));
        c.exec("zalnobex stop");
        c.exec("tick");
        // Stopping undoes the mirror: the client player no longer uses an item, and its sleep
        // timer is back to 0.
        assertFalse(lp.isUsingItem());
        assertEquals(0, lp.getSleepTimer());
    }

    @Test
    void driverDeathScreenLocksRespawnAndClosesOnRespawn() {
        start("zalnobex treatTeamAsPlayer true");
        c.exec("kill red");
        c.exec("tick 2");
        var death = (DeathScreen) c.client.gui.screen();
        assertEquals("red was killed", death.getCauseOfDeath().getString());
        // Both buttons start disabled. After 20 more ticks the title screen button is enabled
        // while Respawn stays disabled, and the screen closes only once the driver P1 respawns.
        assertEquals("[[Respawn (disabled)], [Title Screen (disabled)]]", death.buttons().toString());
        c.exec("tick 20");
        assertEquals("[[Respawn (disabled)], [Title Screen]]", death.buttons().toString());
        c.exec("do P1 respawn");
        c.exec("tick");
        assertNull(c.client.gui.screen());
    }

    @Test
    void viewFollowsTheDriver() {
        members = "P3 P1 P2";
        start("join P4", "setblock 3 64 3 stone", "setblock 5 64 5 ender_chest", "give P3 minecraft:wooden_pickaxe[can_break=stone]",
                "zalnobex treatTeamAsPlayer true");
        c.exec("zalnobex blindness true");
        c.exec("tick");
        assertTrue(c.exec("key menu").contains("spectator menu closed"));
        // With blindness on, the fog runs from 1.25 to 5.0 blocks in opaque black; after it is
        // turned off, the fog is back at 192.
        assertTrue(c.exec("view").contains("fog 1.25..5.0 sky 4.0 clouds 4.0 colour 0.0,0.0,0.0,1.0"));
        c.exec("zalnobex blindness false");
        c.exec("tick 10");
        String view = c.exec("view 3 64 3");
        assertTrue(view.contains("fog 192.0..192.0"));
        assertTrue(view.contains("block outline at 3 64 3: shown"));
        // Tab list: higher order first (P4 is in no team), the driver before the spectators, then name; faces before P3 and P1.
        assertTrue(view.contains("tab list: P3 [white], P1 [white], P2 [white], P4"));
        assertTrue(view.contains("face 143,3 8px minecraft:skins/p3\nboss bar: face 209,3 8px minecraft:skins/p1\nboss bar: text 137,3    P3  ->     P1"));
        c.exec("gamemode adventure red");
        c.exec("tick");
        // In adventure mode an outline shows only where the driver's held tool may break: the
        // stone, but not the ender chest.
        assertTrue(c.exec("view 3 64 3").contains("outline at 3 64 3: shown"));
        assertTrue(c.exec("view 5 64 5").contains("outline at 5 64 5: none"));
        c.exec("gamemode spectator red");
        c.exec("tick");
        // In spectator mode this flips: the ender chest, which spectators may open, gets the
        // outline and the stone does not.
        assertTrue(c.exec("view 3 64 3").contains("outline at 3 64 3: none"));
        assertTrue(c.exec("view 5 64 5").contains("outline at 5 64 5: shown"));
        // The watched body walks on stone along the mirrored path; a 5-block jump counts as no movement, so the bob eases off.
        c.exec("gamemode survival red");
        ServerPlayer p3 = p("P3");
        for (String l : List.of("setblock 0 63 0 stone", "setblock 1 63 0 stone", "setblock 2 63 0 stone")) c.exec(l);
        for (int i = 1; i <= 6; i++) {
            c.exec("tp red " + (0.5 + 0.3 * i) + " 64 0.5");
            c.exec("tick");
        }
        var body = (RemotePlayer) c.client.getCameraEntity();
        assertEquals(SpectatorHudState.bodyX(), body.getX());
        // The body is played out one sample behind, so after six 0.3-block steps it trails P3's
        // real x while its walk speed stays above 0.5.
        assertTrue(body.getX() < p3.getX() && body.walkAnimation.speed() > 0.5f);
        float bob = body.avatarState().bob();
        assertTrue(bob > 0.05f);
        c.exec("tp red " + (p3.getX() + 5) + " 64 0.5");
        c.exec("tick 3");
        assertTrue(body.avatarState().bob() < bob);
        // Standing in a portal: the overlay fades in, with the trigger sound.
        c.exec("setblock " + (int) p3.getX() + " 64 0 nether_portal");
        c.exec("tick 3");
        assertTrue(lp().portalEffectIntensity > 0 && c.exec("view").contains("minecraft:block.portal.trigger"));
    }

    @Test
    void soundOptionsGetThePersistedCountdownVolume() throws Exception {
        start();
        String options = c.exec("options");
        assertTrue(options.contains("soundCategory.ui = soundCategory.ui: 100%\noptions.zalnobex.volume = Countdown Volume: "));
        // Volume 0 shows as OFF, and a full default 600-tick period then passes with no sound
        // played.
        assertEquals("options.zalnobex.volume = Countdown Volume: OFF\n", c.exec("option volume 0"));
        c.exec("tick 600");
        assertTrue(c.client.getSoundManager().played.isEmpty());
        assertEquals("options.zalnobex.volume = Countdown Volume: 25%\n", c.exec("option volume 0.25"));
        Path file = dir.resolve("config/zalnobex-client.json");
        // The new volume is saved to the client config under the temp directory.
        assertTrue(Files.readString(file).contains("\"volume\": 0.25"));
    }
}
