/*
 * Stops a Console and starts a new one on the same temp directory to check what survives a
 * restart. That includes the team, the body's health, position, items, armour, effects and
 * vehicle, a member's own items, the stored timer, and how a hand-written config is loaded with
 * defaults and floors. Calling start with no names only boots the server, which is how a restart
 * is done.
 */
package com.zalnobex.game;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnobex.ZalnoBexMod;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.vehicle.boat.Boat;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zalnobex.host.Console;

/** Saves, restarts, joins and leaves (JOBS 16-18) and the rules they rest on. */
class PersistenceTest {
    @TempDir Path dir;
    Console c;

    /** A (re)started game with team red holding the given players, who join first. */
    void start(String... members) {
        c = new Console(dir);
        for (String n : members) c.exec("join " + n);
        // No team is created when no names are given, so a restart reads the saved red instead of
        // making a new one.
        if (members.length > 0) c.exec("zalnobex create red red");
        for (String n : members) c.exec("zalnobex addplayer red " + n);
    }

    ServerPlayer p(String name) { return c.server.getPlayerList().getPlayerByName(name); }

    Group red() { return ZalnoBexMod.manager().group("red"); }

    /**
     * Summons a boat and returns the first Boat found in the overworld, or null if there is none.
     */
    Entity boat() {
        c.exec("summon boat 5 64 5");
        for (Entity e : c.server.overworld().getAllEntities()) if (e instanceof Boat) return e;
        return null;
    }

    @Test
    void restartResumesTheTeamWithItsBodyAndBoat() {
        start("P1", "P2");
        c.exec("zalnobex start");
        c.exec("give red minecraft:diamond 5");
        c.exec("effect give red minecraft:speed 100");
        c.exec("item replace entity red armor.head with minecraft:iron_helmet");
        Entity boat = boat();
        c.exec("do P1 ride " + boat.getId());
        p("P1").setHealth(15);
        c.exec("tick 5");
        c.exec("stop");
        start();
        assertTrue(c.exec("zalnobex period").contains(" - red: 600 ticks"));
        // Only P2 comes back, so the team resumes with P2 driving. The body keeps P1's health of
        // 15, the boat's x of 5, the diamonds, the helmet, the speed effect and the same boat.
        assertTrue(c.exec("join P2").contains("[P2] Game resumed. Driver: P2"));
        ServerPlayer d = p("P2");
        assertEquals(15f, d.getHealth());
        assertEquals(5, d.getX(), 1e-6);
        assertEquals("5 minecraft:diamond", d.getInventory().getItem(0).toString());
        assertEquals("1 minecraft:iron_helmet", d.getItemBySlot(EquipmentSlot.HEAD).toString());
        assertTrue(d.getActiveEffects().toString().contains("minecraft:speed"));
        assertEquals(boat.getUUID(), d.getVehicle().getUUID());
    }

    @Test
    void playerDataKeepsAMembersOwnItems() {
        start();
        c.exec("join P1");
        c.exec("give P1 minecraft:apple 3");
        c.exec("join P2");
        c.exec("zalnobex create red");
        c.exec("zalnobex addplayer red @a");
        c.exec("zalnobex start");
        c.exec("give red minecraft:diamond 5");
        c.exec("leave P1");
        c.exec("join P1");
        assertEquals("5 minecraft:diamond", p("P1").getInventory().getItem(1).toString());
        c.exec("zalnobex removeplayer P1");
        // After rejoining as a member, P1 sees the team's diamonds in slot 1. Removing P1 from the
        // team gives back its own apple in slot 0 and leaves slot 1 empty.
        assertEquals("3 minecraft:apple", p("P1").getInventory().getItem(0).toString());
        assertTrue(p("P1").getInventory().getItem(1).isEmpty());
    }

    @Test
    void aLeavingDriverLeavesItsBoatAndASaveCapturesTheBody() {
        start("P1", "P2");
        c.exec("zalnobex start");
        Entity boat = boat();
        c.exec("do P1 ride " + boat.getId());
        c.exec("leave P1");
        c.exec("tick");
        // When the driver leaves, the next driver takes over its seat in the same boat.
        assertSame(boat, p("P2").getVehicle());
        c.exec("do P2 dismount");
        c.exec("tp red 20 64 20");
        c.exec("save-all");
        assertEquals(20, red().body.x, 1e-6);
    }

    @Test
    void configLoadAppliesDefaultsAndFloors() throws Exception {
        String u = UUIDUtil.createOfflinePlayerUUID("P1").toString();
        Files.createDirectories(dir.resolve("world"));
        // The config has an unknown colour, periods below the floor, a non-UUID entry in the
        // order, and a second group with no fields at all.
        Files.writeString(dir.resolve("world/zalnobex.json"), "{\"groups\":[{\"name\":\"Red\",\"color\":\"nosuch\","
                + "\"periodTicks\":5,\"memberPeriods\":{\"" + u + "\":3},\"order\":[\"bad\",\"" + u + "\"]},{\"name\":\"blue\"}]}");
        start();
        GroupManager m = ZalnoBexMod.manager();
        assertEquals(600, m.periodTicks());
        assertTrue(m.treatTeamAsPlayer());
        assertEquals(ChatFormatting.WHITE, red().color);
        // The periods 5 and 3 are raised to the floor of 20 and the bad order entry is dropped.
        // Missing fields take the defaults of 600 ticks and no blindness.
        assertEquals(20, red().periodTicks);
        assertEquals(20, red().memberPeriods.get(UUID.fromString(u)));
        assertEquals(1, red().order.size());
        assertEquals(600, m.group("blue").periodTicks);
        assertFalse(m.group("blue").spectatorBlindness);
    }

    @Test
    void resumeClampsTheStoredTimerToTheNewDriversPeriod() {
        start("P1", "P2");
        c.exec("zalnobex period red 100");
        c.exec("zalnobex period red P1 400");
        c.exec("zalnobex start");
        c.exec("tick 50");
        c.exec("stop");
        start();
        // The saved timer is P1's 400-tick period less the 50 ticks run, so 350. When P2 resumes
        // as driver, it is cut to the team period of 100.
        assertEquals(350, red().timer);
        c.exec("join P2");
        assertEquals(100, red().timer);
    }
}
