/*
 * Checks the order menu's rendered text, what a click on a player's head does, and how the row
 * scrolls. Clicking a head reorders the rotation, the boss bar shows the new next player after a
 * tick, and the saved world/zalnobex.json lists the members in the new order. With eleven players,
 * arrows appear and shift the row.
 */
package com.zalnobex.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnobex.ZalnoBexMod;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.UUIDUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zalnobex.host.Console;

/** The order menu (JOBS 5). */
class OrderGuiTest {
    @TempDir Path dir;
    Console c;

    /** Team red with players P1..Pn, P1 an operator. */
    void team(int n) {
        c = new Console(dir);
        for (int i = 1; i <= n; i++) c.exec("join P" + i);
        c.exec("op P1");
        c.exec("zalnobex create red red");
        c.exec("zalnobex addplayer red @a");
    }

    @Test
    void clickingAHeadMovesThatPlayerLater() throws Exception {
        team(3);
        // Run from the console with no player, the menu has no one to open for.
        assertTrue(c.exec("zalnobex order red").contains("A player is required"));
        c.exec("zalnobex start");
        String menu = c.exec("as P1 zalnobex order red");
        assertTrue(menu.contains("[P1] menu \"Order: red\" (6 rows): 0-8:Active") && menu.contains("| 9:#1  P1 | 10:#2  P2 |"), menu);
        // Button 1 on P2's head (#2, slot 10) moves P2 one place later, so P3 becomes #2 and P2
        // #3.
        assertTrue(c.exec("do P1 click 10 1").contains("| 10:#2  P3 | 11:#3  P2"));
        c.exec("tick");
        assertTrue(ZalnoBexMod.manager().group("red").bossBar.getName().getString().contains("->     P3"));
        String saved = Files.readString(dir.resolve("world/zalnobex.json"));
        // The save file holds the offline UUIDs in rotation order, so P3's must come first.
        assertTrue(saved.indexOf(UUIDUtil.createOfflinePlayerUUID("P3").toString())
                < saved.indexOf(UUIDUtil.createOfflinePlayerUUID("P2").toString()));
    }

    @Test
    void arrowsScrollPastNineActivePlayers() {
        team(11);
        String menu = c.exec("as P1 zalnobex order red");
        // With eleven players the first head moves to slot 10 and slot 17 holds the right arrow,
        // which leaves seven heads at a time.
        assertTrue(menu.contains("| 10:#1  P1 |") && menu.contains("| 17:Scroll right  ▶"), menu);
        // One click shifts the row by one player: slot 10 now shows #2, and slot 9 becomes the
        // left arrow.
        menu = c.exec("do P1 click 17 0");
        assertTrue(menu.contains("9:◀  Scroll left | 10:#2  P2 |"), menu);
    }
}
