/*
 * Runs the zalnobex admin commands through a Console with P1, P2 and P3 online. Each test checks
 * both the text a command prints and the state it leaves: groups in GroupManager, scoreboard
 * teams, inventories, game modes, cameras and the saved world/zalnobex.json. start gives every
 * test a fresh Console on its own temp directory.
 */
package com.zalnobex.command;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.Group;
import com.zalnobex.game.GroupManager;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.ChatFormatting;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zalnobex.host.Console;

/** The admin commands (JOBS 1-4, 6-9), run through the stand-in console with the mixins applied. */
class CommandsTest {
    @TempDir Path dir;
    Console c;

    @BeforeEach
    void start() {
        c = new Console(dir);
        for (String p : new String[] {"P1", "P2", "P3"}) c.exec("join " + p);
    }

    GroupManager mgr() { return ZalnoBexMod.manager(); }

    @Test
    void createTakesColoursAndRefusesADuplicate() throws Exception {
        // The second word is the colour. A duplicate name is found whatever its case, pink maps to
        // LIGHT_PURPLE, and an unknown colour falls back to WHITE. Each group gets a scoreboard
        // team named cs_ plus its name, and the colour is saved by name.
        assertTrue(c.exec("zalnobex create red red").contains("Created group 'red'."));
        assertTrue(c.exec("zalnobex create Red").contains("Group already exists."));
        c.exec("zalnobex create blue pink");
        c.exec("zalnobex create green notacolor");
        assertEquals(ChatFormatting.RED, mgr().group("red").color);
        assertEquals(ChatFormatting.LIGHT_PURPLE, mgr().group("blue").color);
        assertEquals(ChatFormatting.WHITE, mgr().group("green").color);
        assertNotNull(c.server.getScoreboard().getPlayerTeam("cs_red"));
        assertTrue(Files.readString(dir.resolve("world/zalnobex.json")).contains("\"light_purple\""));
    }

    @Test
    void deleteStopsAndGivesStorageBack() {
        var p1 = c.server.getPlayerList().getPlayerByName("P1");
        p1.getInventory().setItem(0, new ItemStack(Items.get("minecraft:dirt"), 3));
        c.exec("zalnobex create red");
        c.exec("zalnobex addplayer red @a");
        c.exec("zalnobex start red");
        assertTrue(c.exec("zalnobex delete red").contains("Deleted 'red'."));
        assertNull(mgr().group("red"));
        assertNull(c.server.getScoreboard().getPlayerTeam("cs_red"));
        // P1 held 3 dirt in slot 0 before the start; deleting the running team hands it back,
        // while P2, who held nothing, stays empty.
        assertEquals(3, p1.getInventory().getItem(0).getCount());
        assertTrue(c.server.getPlayerList().getPlayerByName("P2").getInventory().getItem(0).isEmpty());
        assertTrue(c.exec("zalnobex delete red").contains("No such group."));
    }

    @Test
    void addPlayerMovesBetweenTeamsAndRemovePlayerCountsOutsiders() {
        c.exec("zalnobex create red");
        c.exec("zalnobex create blue");
        assertTrue(c.exec("zalnobex addplayer red @a").contains("Added 3 player(s) to 'red'. (now 3)"));
        assertTrue(c.exec("zalnobex addplayer nosuch P1").contains("No such group."));
        assertTrue(c.exec("zalnobex addplayer blue P1").contains("(now 1)"));
        // Adding P1 to blue takes it out of red, leaving two members there.
        assertEquals(2, mgr().group("red").order.size());
        c.exec("join P4");
        // P4 joins on no team, so of the four players @a selects, three are removed and one is
        // counted as outside any team.
        assertTrue(c.exec("zalnobex removeplayer @a").contains("Removed 3 player(s). (1 weren't on a team)"));
    }

    @Test
    void leavingARunningTeamFreesTheSpectator() {
        c.exec("zalnobex create red");
        c.exec("zalnobex create blue");
        c.exec("zalnobex addplayer red @a");
        c.exec("zalnobex start red");
        c.exec("tick");
        c.exec("zalnobex removeplayer P2");
        c.exec("zalnobex addplayer blue P3");
        for (String name : new String[] {"P2", "P3"}) {
            var p = c.server.getPlayerList().getPlayerByName(name);
            // A member removed from a running team and a member moved to another team both end up
            // in survival, with their camera back on themselves.
            assertEquals(GameType.SURVIVAL, p.gameMode.getGameModeForPlayer());
            assertSame(p, p.getCamera());
        }
    }

    @Test
    void benchListsAndUnbenchesMembers() {
        assertTrue(c.exec("zalnobex bench").contains("Benched players: none."));
        c.exec("zalnobex create red");
        c.exec("zalnobex addplayer red @a");
        c.exec("zalnobex bench P1 true");
        assertTrue(c.exec("zalnobex bench").contains(" - red: P1"));
        // The reply counts the one player targeted, though P3 was never benched.
        assertTrue(c.exec("zalnobex bench P3 false").contains("Un-benched 1 player(s)"));
    }

    @Test
    void startAndStopSwitchModes() {
        c.exec("zalnobex create red");
        c.exec("zalnobex addplayer red @a");
        String out = c.exec("zalnobex start red");
        // The start message reaches P2 and names P1, the first member added, as the driver.
        assertTrue(out.contains("[P2] Game started. Driver: P1"));
        assertEquals(GameType.SPECTATOR, c.server.getPlayerList().getPlayerByName("P2").gameMode.getGameModeForPlayer());
        assertTrue(c.exec("zalnobex stop").contains("Stopped all groups."));
        assertFalse(mgr().group("red").running);
        assertEquals(GameType.SURVIVAL, c.server.getPlayerList().getPlayerByName("P2").gameMode.getGameModeForPlayer());
    }

    @Test
    void periodsHaveAFloorAndPerPlayerOverrides() {
        c.exec("zalnobex create red");
        c.exec("zalnobex addplayer red P1");
        assertTrue(c.exec("zalnobex period 100").contains("set to 100 ticks (5s)."));
        assertTrue(c.exec("zalnobex period red 30").contains("'red' set to 30 ticks (1.5s)."));
        assertTrue(c.exec("zalnobex period red P1 40").contains("Swap period for P1 on 'red' set to 40 ticks (2s)."));
        // Periods are in ticks at 20 per second, so 30 ticks read as 1.5s; the command's integer
        // argument refuses any value under 20.
        assertTrue(c.exec("zalnobex period 5").contains("Integer must not be less than 20, found 5"));
        String list = c.exec("zalnobex period");
        assertTrue(list.contains(" - red: 30 ticks (1.5s)") && list.contains("P1: 40 ticks (2s)"), list);
        // Reset drops P1's own period and puts it back on the team's 30, while the global 100 is
        // untouched.
        assertTrue(c.exec("zalnobex period red P1 reset").contains("P1 back on 'red's period of 30 ticks (1.5s)."));
        assertEquals(100, mgr().periodTicks());
    }

    @Test
    void blindnessAndTreatTeamAsPlayerAreSet() {
        c.exec("zalnobex create red");
        assertTrue(c.exec("zalnobex blindness red true").contains("Spectator blindness for 'red' enabled."));
        assertTrue(mgr().group("red").spectatorBlindness);
        c.exec("zalnobex treatTeamAsPlayer false");
        assertTrue(c.exec("zalnobex treatTeamAsPlayer").contains("currently set to: false"));
    }

    @Test
    void completionOffersTeamsAndColoursToOpsOnly() {
        c.exec("zalnobex create red");
        assertTrue(c.exec("suggest zalnobex start").contains("Suggestions: red"));
        assertTrue(c.exec("suggest zalnobex create x").contains("light_purple, pink, red"));
        // A non-op P2 gets a parse error for the command, then runs it once made op.
        assertTrue(c.exec("as P2 zalnobex start red").contains("[P2] Incorrect argument for command"));
        c.exec("op P2");
        assertTrue(c.exec("as P2 zalnobex start red").contains("[P2] Started 'red'."));
    }
}
