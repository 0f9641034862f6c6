/*
 * Before each test, four players join and P1 to P3 are added to red, leaving P4 outside, with a
 * global period of 40 ticks. Each test then starts the team and checks who drives after given tick
 * counts, and how the timer freezes, pauses and clamps. It also checks what the boss bar shows and
 * to whom, and which countdown packets each player's connection received.
 */
package com.zalnobex.game;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.net.BossFacesPayload;
import com.zalnobex.net.SwapCountdownPayload;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zalnobex.host.Console;

/** The rotation, boss bar and countdown (JOBS 10-12), run through the stand-in console. */
class RotationTest {
    @TempDir Path dir;
    Console c;

    @BeforeEach
    void start() {
        c = new Console(dir);
        for (String p : new String[] {"P1", "P2", "P3", "P4"}) c.exec("join " + p);
        c.exec("zalnobex create red red");
        for (String p : new String[] {"P1", "P2", "P3"}) c.exec("zalnobex addplayer red " + p);
        c.exec("zalnobex period 40");
    }

    ServerPlayer p(String name) { return c.server.getPlayerList().getPlayerByName(name); }

    Group g() { return ZalnoBexMod.manager().group("red"); }

    String driver() { return ZalnoBexMod.manager().nameOf(g().currentDriver()); }

    String bar() { return g().bossBar.getName().getString(); }

    <T> List<T> sent(String name, Class<T> type) {
        // Every packet of the given type recorded on the player's connection, in send order.
        return p(name).connection.sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void oneDriverAtATimeAndTheBodyPassesEachPeriod() {
        c.exec("zalnobex start");
        c.exec("tick 39");
        assertEquals("P1", driver());
        assertEquals(GameType.SURVIVAL, p("P1").gameMode.getGameModeForPlayer());
        assertTrue(p("P2").isSpectator() && p("P3").isSpectator());
        // The 40th tick ends the period and P2 takes over; 80 more ticks cover two more periods,
        // P3 and then P1 again.
        c.exec("tick");
        assertEquals("P2", driver());
        assertTrue(p("P1").isSpectator() && !p("P2").isSpectator());
        c.exec("tick 80");
        assertEquals("P1", driver());
    }

    @Test
    void rotationSkipsOfflineBenchedAndDeadMembers() {
        c.exec("zalnobex addplayer red P4");
        c.exec("zalnobex start");
        c.exec("leave P2");
        p("P3").kill();
        c.exec("tick 40");
        // With P2 offline and P3 dead, the swap skips both and goes to P4.
        assertEquals("P4", driver());
        c.exec("zalnobex bench P4 true");
        assertEquals("P1", driver(), "a benched driver hands over at once");
        c.exec("do P3 respawn");
        c.exec("tick 40");
        // Once P3 has respawned it can drive again, and it takes the next swap from P1.
        assertEquals("P3", driver());
        c.exec("leave P3");
        c.exec("tick");
        assertEquals("P1", driver(), "an offline driver is replaced at once");
    }

    @Test
    void loneOrDeadDriverFreezesTheTimerAndNoActivePlayerPauses() {
        c.exec("zalnobex start");
        c.exec("tick 10");
        c.exec("kill red");
        c.exec("tick 100");
        assertTrue(bar().endsWith("respawning..."), bar());
        // The timer was 40 - 10 = 30 when the driver died, and it stays at 30 through 100 ticks of
        // respawning.
        assertEquals(30, g().timer);
        c.exec("do P1 respawn");
        c.exec("zalnobex bench P2 true");
        c.exec("zalnobex bench P3 true");
        c.exec("tick 100");
        // With P2 and P3 benched, the driver is alone: there is no next driver, shown as a dash,
        // and the timer still holds 30.
        assertTrue(bar().endsWith("P1  ->     \u2014  paused"), bar());
        assertEquals(30, g().timer);
        c.exec("leave P1");
        assertTrue(c.exec("tick").contains("[P2] No active players: Zalnobex paused."));
        // With no active member left, the team is paused but still running; unbenching P3 makes it
        // the driver at the next tick.
        assertTrue(g().paused && g().running);
        c.exec("zalnobex bench P3 false");
        c.exec("tick");
        assertEquals("P3", driver());
    }

    @Test
    void aShorterPeriodClampsTheRunningTimerOnly() {
        c.exec("zalnobex period 600");
        c.exec("zalnobex start");
        c.exec("tick 10");
        c.exec("zalnobex period red 100");
        // After 10 ticks of 600 the timer holds 590, so the shorter team period cuts it to 100.
        assertEquals(100, g().timer);
        c.exec("zalnobex period red 1000");
        assertEquals(100, g().timer, "a longer period waits for the next swap");
        c.exec("zalnobex period red P1 30");
        assertEquals(30, g().timer);
        c.exec("tick 30");
        // P1's 30-tick override cuts the timer again; after those 30 ticks the swap goes to P2,
        // which starts on the team's 1000.
        assertEquals(1000, g().timer);
    }

    @Test
    void bossBarShowsDriverNextAndSecondsToMembersOnly() {
        c.exec("zalnobex start");
        c.exec("tick 20");
        assertEquals("   P1  ->     P2  1s", bar());
        // Halfway through a 40-tick period, 20 ticks remain, shown as 1s and as progress 0.5; only
        // the three members see the bar.
        assertEquals(0.5f, g().bossBar.getProgress(), 1e-6);
        assertEquals(List.of(p("P1"), p("P2"), p("P3")), List.copyOf(g().bossBar.getPlayers()));
        List<BossFacesPayload> faces = sent("P3", BossFacesPayload.class);
        // Faces go out every 10 ticks, so 20 ticks give two, and the newer one names P2 as next.
        assertEquals(2, faces.size(), "every 10 ticks");
        assertEquals(p("P2").getUUID(), faces.get(1).next());
        c.exec("zalnobex stop");
        assertTrue(p("P1").bossEvents.isEmpty());
    }

    @Test
    void countdownGoesToTheDriverAndTheNextDriver() {
        c.exec("zalnobex period 100");
        c.exec("zalnobex start");
        c.exec("tick 100");
        List<Integer> want = List.of(3, 2, 1, 0);
        assertEquals(want, sent("P1", SwapCountdownPayload.class).stream().map(SwapCountdownPayload::secondsLeft).toList());
        assertEquals(want, sent("P2", SwapCountdownPayload.class).stream().map(SwapCountdownPayload::secondsLeft).toList());
        // Over the 100 ticks the countdown reaches the current driver P1 and the next driver P2,
        // and nothing goes to P3.
        assertTrue(sent("P3", SwapCountdownPayload.class).isEmpty());
    }
}
