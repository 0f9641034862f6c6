/*
 * Starts team red with P1 driving and P2 and P3 as members, leaves P4 outside, and runs vanilla
 * commands to see how names and selectors resolve. TeamMode.forCommand picks a mode from the
 * command's root name. Under COLLAPSE a team name reaches its driver and members' names find
 * nothing. Under EXPAND the team reaches every member, and under SUPPRESS player names work as
 * usual while a team name finds nothing. The manager's resolvePlayers applies a mode to a raw
 * list, and turning treatTeamAsPlayer off or stopping the team gives vanilla behaviour back.
 */
package com.zalnobex.share;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.share.TeamMode.Mode;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zalnobex.host.Console;

/**
 * Team-aware command targets and suggestions (JOBS 27-28, EntityArgumentMixin and EntitySelectorMixin; tests
 * of the mixin package cannot live in it): team red (P1 driving, P2, P3) running, P4 on no team.
 */
class TeamModeTest {
    @TempDir Path dir;
    Console c;
    ServerPlayer p1, p2, p3, p4;

    @BeforeEach
    void start() {
        c = new Console(dir);
        for (String p : new String[] {"P1", "P2", "P3", "P4"}) c.exec("join " + p);
        c.exec("zalnobex create red");
        for (String p : new String[] {"P1", "P2", "P3"}) c.exec("zalnobex addplayer red " + p);
        c.exec("zalnobex start red");
        c.exec("tick");
        var list = c.server.getPlayerList();
        p1 = list.getPlayerByName("P1"); p2 = list.getPlayerByName("P2"); p3 = list.getPlayerByName("P3"); p4 = list.getPlayerByName("P4");
    }

    /** Which of P1..P4 are dead, e.g. "P1 P4". */
    String dead() {
        // Lists the dead in P1..P4 order, joined by spaces, and gives an empty string when all
        // live.
        return String.join(" ", List.of(p1, p2, p3, p4).stream().filter(p -> !p.isAlive()).map(p -> p.getGameProfile().name()).toList());
    }

    @Test
    void teamNameTargetsTheDriverAndMembersAreHidden() {
        assertTrue(c.exec("kill P2").contains("No entity was found"));
        c.exec("kill red");
        assertEquals("P1", dead());
        // Under kill, @a sends the team to its driver once, so members P2 and P3 survive and only
        // P4 dies alongside P1.
        c.exec("kill @a");
        assertEquals("P1 P4", dead());
    }

    @Test
    void suggestionsOfferTeamsInsteadOfMembers() {
        // Kill offers P4 and red but no member names, while msg, a SUPPRESS command, offers every
        // player and no team.
        assertTrue(c.exec("suggest kill ").contains("Suggestions: @a, @e, @p, @r, @s, P4, red\n"));
        // An upper-case R still finds red.
        assertTrue(c.exec("suggest kill R").contains("Suggestions: red\n"));
        assertTrue(c.exec("suggest msg ").contains("Suggestions: @a, @p, @r, @s, P1, P2, P3, P4\n"));
    }

    @Test
    void expandReachesEveryMemberAndSuppressLeavesNamesAlone() {
        String out = c.exec("tellraw red hello");
        assertTrue(out.contains("[P1] hello\n[P2] hello\n[P3] hello\n") && !out.contains("[P4]"), out);
        assertTrue(c.exec("tellraw P2 hi").contains("No player was found"));
        // Tellraw reaches all four players: the three members through expansion, plus P4.
        assertEquals(4, c.exec("tellraw @a hi").lines().filter(l -> l.endsWith("] hi")).count());
        out = c.exec("msg P2 hi");
        assertTrue(out.contains("[P2] Server whispers to you: hi") && !out.contains("[P1]"), out);
        assertTrue(c.exec("msg red hi").contains("No player was found"));
    }

    @Test
    void resolvingCountsATeamOnce() {
        var m = ZalnoBexMod.manager();
        List<ServerPlayer> raw = List.of(p2, p3, p4);
        // The raw list holds members P2 and P3 and outsider P4. COLLAPSE swaps both members for
        // the driver P1, placed first. EXPAND adds the driver to the members, and SUPPRESS returns
        // the list unchanged.
        assertEquals(List.of(p1, p4), m.resolvePlayers(new ArrayList<>(raw), "kill"));
        assertEquals(List.of(p1, p2, p3, p4), m.resolvePlayers(new ArrayList<>(raw), "tellraw"));
        assertEquals(raw, m.resolvePlayers(new ArrayList<>(raw), "msg"));
    }

    @Test
    void selectorsSkipSpectatorsBeforeLimiting() {
        // P1 (driving) far off, P4 nearer; the spectators P2 and P3 stay at spawn, nearest of all.
        c.exec("tp red 0.5 64 100");
        c.exec("tp P4 0.5 64 50");
        // Had the one-player limit come first, @p would have picked a spectator at spawn; P4 dying
        // shows spectators are dropped before it.
        c.exec("kill @p");
        assertEquals("P4", dead());
    }

    @Test
    void singleAndOptionalTargetForms() {
        // tp's destination collapses to the driver (a name or a member's @s); spectate leaves names alone.
        c.exec("tp red 0.5 64 100");
        c.exec("tp P4 red");
        // P4 lands on the driver's z of 100.
        assertEquals(100, p4.getZ());
        c.exec("op P3");
        c.exec("tp P4 9 64 9");
        c.exec("as P3 tp P4 @s");
        assertEquals(100, p4.getZ());
        // A member's name as destination finds nothing under COLLAPSE.
        assertTrue(c.exec("tp P4 P2").contains("No entity was found"));
        c.exec("gamemode spectator P4");
        // Spectate leaves names alone, so P2 works as a camera target while red matches no entity.
        c.exec("spectate P2 P4");
        assertSame(p2, p4.getCamera());
        assertTrue(c.exec("spectate red P4").contains("No entity was found"));
        // Execute counts the team as a single entity, and a member's name as none.
        assertTrue(c.exec("execute if entity red").contains("Test passed, count: 1"));
        assertTrue(c.exec("execute if entity P2").contains("Test failed"));
    }

    @Test
    void commandsMapToModesExactly() {
        for (String s : new String[] {"kick", "msg", "tell", "w", "teammsg", "spectate", "zalnobex"}) assertEquals(Mode.SUPPRESS, TeamMode.forCommand(s), s);
        for (String s : new String[] {"title", "tellraw", "playsound", "particle", "stopsound"}) assertEquals(Mode.EXPAND, TeamMode.forCommand(s), s);
        // Roots match exactly and without a namespace, so Kick and minecraft:msg fall to the
        // default COLLAPSE, as null does.
        for (String s : new String[] {"kill", "tp", "Kick", "minecraft:msg"}) assertEquals(Mode.COLLAPSE, TeamMode.forCommand(s), s);
        assertEquals(Mode.COLLAPSE, TeamMode.forCommand(null));
    }

    @Test
    void withTheSettingOffOrTheTeamStoppedNamesAreVanilla() {
        c.exec("zalnobex treatTeamAsPlayer false");
        // With the setting off, red names no entity and members are ordinary targets again.
        assertTrue(c.exec("kill red").contains("No entity was found"));
        assertTrue(c.exec("suggest kill ").contains("P1, P2, P3, P4\n"));
        c.exec("kill P2");
        assertEquals("P2", dead());
        c.exec("zalnobex treatTeamAsPlayer true");
        // Stopping the team with the setting back on also restores vanilla names.
        c.exec("zalnobex stop");
        assertTrue(c.exec("tellraw P3 hi").contains("[P3] hi"));
        assertTrue(c.exec("suggest kill ").contains("P1, P2, P3, P4\n"));
        c.exec("kill P3");
        // P2 died earlier and stays dead, so both names show.
        assertEquals("P2 P3", dead());
    }
}
