/*
 * Starts team red with P1 driving and P2 spectating before each test. The tests then check how the
 * running team reacts to deaths and respawns, the spawnpoint and gamemode commands, advancements,
 * chat names, waypoints and the ender chest. The team's name serves as a command target.
 */
package com.zalnobex.game;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnobex.ZalnoBexMod;
import java.nio.file.Path;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zalnobex.host.Console;

/** The events a running team reacts to (JOBS 19-24). */
class EventsTest {
    @TempDir Path dir;
    Console c;

    /** Team red (P1 driving, P2 spectating) is running. */
    @BeforeEach
    void start() {
        c = new Console(dir);
        c.exec("join P1");
        c.exec("join P2");
        c.exec("zalnobex create red red");
        c.exec("zalnobex addplayer red @a");
        c.exec("zalnobex start");
    }

    ServerPlayer p(String name) { return c.server.getPlayerList().getPlayerByName(name); }

    Group red() { return ZalnoBexMod.manager().group("red"); }

    boolean has(String name, String advancement) {
        return p(name).getAdvancements().isDone(c.server.getAdvancement(Identifier.parse(advancement)));
    }

    @Test
    void respawnedDriverReseedsAndRespawnedSpectatorRejoins() {
        c.exec("give red minecraft:diamond 5");
        // The death message uses the team name. After the driver respawns, both P1 and P2 have an
        // empty first slot, so the 5 diamonds are gone.
        assertTrue(c.exec("kill red").contains("[P2] red was killed"));
        c.exec("do P1 respawn");
        c.exec("tick");
        assertTrue(p("P1").getInventory().getItem(0).isEmpty() && p("P2").getInventory().getItem(0).isEmpty());
        c.exec("give red minecraft:apple");
        c.exec("zalnobex treatTeamAsPlayer false");
        c.exec("kill P2");
        c.exec("do P2 respawn");
        // With treatTeamAsPlayer off, P2 is killed on its own and comes back at once holding the
        // team's apple; one tick later its camera is on P1 again.
        assertEquals("1 minecraft:apple", p("P2").getInventory().getItem(0).toString());
        c.exec("tick");
        assertSame(p("P1"), p("P2").getCamera());
    }

    @Test
    void spawnpointAndGameModeBecomeTheTeams() {
        c.exec("zalnobex period red 20");
        c.exec("spawnpoint red 10 70 10");
        c.exec("gamemode creative red");
        assertEquals(10, p("P2").getRespawnConfig().pos().getX());
        // With a 20-tick period, 21 ticks reach the swap: P2 drives in the creative mode set for
        // the team, and P1 becomes a spectator.
        c.exec("tick 21");
        assertEquals(GameType.CREATIVE, p("P2").gameMode.getGameModeForPlayer());
        assertEquals(GameType.SPECTATOR, p("P1").gameMode.getGameModeForPlayer());
    }

    @Test
    void theDriversAdvancementIsAnnouncedOnceAndShared() {
        String out = c.exec("advancement grant red only minecraft:story/mine_stone");
        // Splitting on the announcement and subtracting one counts how often it appears in the
        // output P2 sees, which must be exactly once.
        assertEquals(1, out.split("\\[P2\\] red has made the advancement").length - 1, out);
        assertTrue(has("P1", "minecraft:story/mine_stone") && has("P2", "minecraft:story/mine_stone"));
    }

    @Test
    void aSpectatorEarnsNothingWhileTheTeamRuns() {
        c.exec("zalnobex treatTeamAsPlayer false");
        // While the team runs, a spectator cannot be granted an advancement; after stop, the same
        // grant works.
        assertTrue(c.exec("advancement grant P2 only minecraft:story/smelt_iron").contains("Couldn't grant"));
        assertFalse(has("P2", "minecraft:story/smelt_iron"));
        c.exec("zalnobex stop");
        c.exec("advancement grant P2 only minecraft:story/smelt_iron");
        assertTrue(has("P2", "minecraft:story/smelt_iron"));
    }

    @Test
    void chatKeepsTheRealNameElsewhereTheTeamName() {
        // Chat shows P2's real name while the display name is the team's; the display name goes
        // back to P2 after stop.
        assertTrue(c.exec("chat P2 hi").contains("[P1] <P2> hi"));
        assertEquals("red", p("P2").getDisplayName().getString());
        c.exec("zalnobex stop");
        assertEquals("P2", p("P2").getDisplayName().getString());
    }

    @Test
    void membersGetNoWaypointsOfEachOtherWhileRunning() {
        assertTrue(p("P1").makeWaypointConnectionWith(p("P2")).isEmpty());
        c.exec("zalnobex stop");
        assertTrue(p("P1").makeWaypointConnectionWith(p("P2")).isPresent());
    }

    @Test
    void aSpectatorOpensTheTeamsEnderChestUnlessBlocked() {
        p("P1").getEnderChestInventory().setItem(4, new ItemStack(Items.get("minecraft:diamond"), 5));
        c.exec("setblock 3 64 3 minecraft:ender_chest");
        // P2 sees the driver's ender chest contents, 5 diamonds in slot 4. With stone on top, the
        // chest does not open and P2's menu stays its inventory.
        assertTrue(c.exec("do P2 useon 3 64 3").contains("[P2] menu \"Ender Chest\" (3 rows): 4:5 minecraft:diamond"));
        c.exec("do P2 close");
        c.exec("setblock 3 65 3 minecraft:stone");
        c.exec("do P2 useon 3 64 3");
        assertSame(p("P2").inventoryMenu, p("P2").containerMenu);
    }
}
