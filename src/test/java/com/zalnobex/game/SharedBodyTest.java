/*
 * Builds a test server with four players, puts P1, P2 and P3 on team red and leaves P4 outside,
 * then sets a 40-tick period. Each test drives the game through console commands and single ticks,
 * then checks that spectators, the shared inventory and the things tied to the driver follow the
 * body. The helpers p, g, find and huds read players, the group, the first entity of a type and
 * the HUD payloads recorded on a connection. Each test gets a fresh Console in its own temporary
 * directory, because the setup runs before each one.
 */
package com.zalnobex.game;

import static org.junit.jupiter.api.Assertions.*;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.net.SpectatorHudPayload;
import com.zalnobex.share.SharedInv;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zalnobex.host.Console;

/** The spectator lock, the shared body, what follows it at a swap and the HUD tickers (JOBS 13-15, 25). */
class SharedBodyTest {
    /**
     * JUnit hands each test a new empty directory, so every Console built on it starts with
     * nothing saved.
     */
    @TempDir Path dir;
    Console c;

    @BeforeEach
    void start() {
        c = new Console(dir);
        for (String p : new String[] {"P1", "P2", "P3", "P4"}) c.exec("join " + p);
        c.exec("zalnobex create red red");
        for (String p : new String[] {"P1", "P2", "P3"}) c.exec("zalnobex addplayer red " + p);
        // Forty ticks is one driver's turn as the tests count it: P1 drives first, and after one
        // tick plus 39 more, P2 has taken over.
        c.exec("zalnobex period 40");
    }

    ServerPlayer p(String name) { return c.server.getPlayerList().getPlayerByName(name); }

    Group g() { return ZalnoBexMod.manager().group("red"); }

    <T extends Entity> T find(Class<T> type) {
        // Throws NoSuchElementException when no such entity exists, and with several it returns
        // whichever comes first; the tests summon one of each type they look up.
        return c.server.overworld().getEntities().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /**
     * Counts every HUD payload recorded so far, so a test measures what was sent in between by
     * subtracting two counts.
     */
    long huds(String name) { return p(name).connection.sent.stream().filter(SpectatorHudPayload.class::isInstance).count(); }

    @Test
    void spectatorsAreLockedOntoTheDriverAcrossDimensions() {
        c.exec("effect give P1 speed 60");
        c.exec("zalnobex start");
        c.exec("summon boat 0 64 2");
        // P1 drives at the start, so this puts the shared body in the boat, and the passengers
        // packet must then reach spectator P2 too.
        c.exec("do P1 ride " + find(Boat.class).getId());
        // The hotbar slot chosen here is checked on each spectator, so the selection has to copy
        // from the driver.
        c.exec("do P1 slot 3");
        c.exec("tick");
        assertTrue(p("P2").connection.sent.stream().anyMatch(ClientboundSetPassengersPacket.class::isInstance));
        // The team name resolves to the driver, so this moves the body into the Nether, and the
        // spectators must follow across dimensions.
        c.exec("tp red 5 70 5 minecraft:the_nether");
        long before = huds("P3");
        c.exec("tick 5");
        assertEquals(before + 5, huds("P3"), "a HUD payload every tick");
        for (ServerPlayer s : new ServerPlayer[] {p("P2"), p("P3")}) {
            assertTrue(s.isSpectator());
            assertSame(p("P1"), s.getCamera());
            assertEquals(Level.NETHER, s.level().dimension());
            // A squared distance of 0 within 1e-9 means each spectator sits exactly on the driver.
            assertEquals(0, s.distanceToSqr(p("P1")), 1e-9);
            assertEquals(3, s.getInventory().getSelectedSlot());
            assertTrue(s.hasEffect(MobEffect.byId(Identifier.parse("minecraft:speed"))));
        }
    }

    @Test
    void oneInventoryAndEnderChestAndTheBodyPassesOn() {
        c.exec("give P1 diamond 5");
        c.exec("effect give P1 speed 60");
        c.exec("zalnobex start");
        c.exec("tick");
        // Slot 0 still holds the diamonds at this point, so the two emeralds land in slot 1 of the
        // shared inventory.
        c.exec("give red emerald 2");
        c.exec("setblock 1 64 0 ender_chest");
        c.exec("do P1 useon 1 64 0");
        // In a three-row chest menu, slots 0-26 are the chest, 27-53 the main inventory and 54-62
        // the hotbar. Slot 54 is therefore hotbar slot 0 with the diamonds, and the click on slot
        // 0 puts them into the chest's first slot.
        c.exec("do P1 click 54 0");
        c.exec("do P1 click 0 0");
        c.exec("do P1 close");
        c.exec("item replace entity red armor.head with minecraft:iron_helmet");
        for (String n : new String[] {"P1", "P2", "P3"}) {
            assertEquals("2 minecraft:emerald", p(n).getInventory().getItem(1).toString());
            assertEquals("5 minecraft:diamond", p(n).getEnderChestInventory().getItem(0).toString());
            assertEquals("1 minecraft:iron_helmet", p(n).getItemBySlot(EquipmentSlot.HEAD).toString());
        }
        // The position, P4's hit, food 15, level 4, speed and the pearls all alter P1 before the
        // swap, and P2 must inherit each of them.
        c.exec("tp red 7 65 3");
        c.exec("do P4 attack P1");
        p("P1").getFoodData().setFoodLevel(15);
        p("P1").setExperienceLevels(4);
        c.exec("give red ender_pearl 2");
        c.exec("tick 30");
        c.exec("do P1 use");
        // The count runs 1 + 30 + 9 = 40 ticks, one period, with the pearl thrown at tick 31. Its
        // 20-tick cooldown has 9 ticks gone at the swap, which leaves the 11 checked below.
        c.exec("tick 9");
        ServerPlayer d = p("P2");
        assertFalse(d.isSpectator());
        assertTrue(p("P1").isSpectator());
        assertEquals(7, d.getX());
        assertEquals(65, d.getY());
        // Nineteen is the 20 health less the one point of P4's bare-hand hit, carried over to P2.
        assertEquals(19f, d.getHealth());
        assertEquals(15, d.getFoodData().getFoodLevel());
        assertEquals(4, d.experienceLevel);
        assertTrue(d.hasEffect(MobEffect.byId(Identifier.parse("minecraft:speed"))));
        assertEquals(11, d.getCooldowns().remainingTicks().get(Items.ENDER_PEARL.id()));
        assertEquals("1 minecraft:iron_helmet", d.getItemBySlot(EquipmentSlot.HEAD).toString());
    }

    @Test
    void vehicleBedMobsPearlsAndPetsFollowTheBody() {
        c.exec("zalnobex start");
        c.exec("summon zombie 0 64 3");
        c.exec("summon wolf 2 64 0");
        c.exec("summon boat 0 64 2");
        c.exec("give red ender_pearl");
        // Taming, the pearl throw and the ride all happen while P1 drives, so owner, thrower and
        // passenger start out as P1.
        c.exec("do P1 tame " + find(Wolf.class).getId());
        c.exec("do P1 use");
        c.exec("do P1 ride " + find(Boat.class).getId());
        c.exec("tick");
        assertSame(p("P1"), find(Zombie.class).getTarget());
        // After 1 + 39 = 40 ticks P2 drives, so the zombie's target, the wolf's owner, the pearl's
        // owner and the boat's passenger must all have moved to P2.
        c.exec("tick 39");
        ServerPlayer d = p("P2");
        assertSame(d, find(Zombie.class).getTarget());
        assertSame(d, find(Wolf.class).getOwner());
        ThrownEnderpearl pearl = find(ThrownEnderpearl.class);
        assertSame(d, pearl.getOwner());
        // The pearl must also move between the players' own pearl lists, not only change its owner
        // field.
        assertTrue(d.getEnderPearls().contains(pearl) && p("P1").getEnderPearls().isEmpty());
        assertEquals(java.util.List.of(d), find(Boat.class).getPassengers());
        c.exec("do P2 dismount");
        c.exec("setblock 5 64 5 red_bed");
        c.exec("do P2 sleep 5 64 5");
        // Forty more ticks make the next swap while P2 sleeps. P3 keeps the bed with a timer of
        // 40, the ticks slept since P2 lay down, so the timer carries on instead of restarting.
        c.exec("tick 40");
        ServerPlayer e = p("P3");
        assertEquals(new BlockPos(5, 64, 5), e.getSleepingPos().orElseThrow());
        assertEquals(40, e.getSleepTimer());
        assertFalse(d.isSleeping());
        assertSame(e, find(Zombie.class).getTarget());
        assertSame(e, find(Wolf.class).getOwner());
    }

    @Test
    void driverActionsResetTheHudTickersButAnAttackSwingDoesNot() {
        c.exec("zalnobex start");
        c.exec("summon zombie 3 64 0");
        c.exec("tick 5");
        c.exec("do P1 attack " + find(Zombie.class).getId());
        assertEquals(0, g().replayAttackTicker);
        c.exec("tick");
        c.exec("do P1 swing");
        // Each tick adds one, so the ticker reads 2 after the two ticks since the attack.
        c.exec("tick");
        assertEquals(2, g().replayAttackTicker, "a swing right after an attack is part of it");
        c.exec("do P1 swing");
        assertEquals(0, g().replaySwapTicker);
        // The second swing is tied to no attack or use, so it reset the ticker. Three ticks later
        // it reads 3, and the use and its swing leave it there.
        c.exec("tick 3");
        c.exec("do P1 use");
        c.exec("do P1 swing");
        assertEquals(3, g().replayAttackTicker, "a swing with an item use is part of it");
        c.exec("do P1 dig start 1 64 0");
        c.exec("do P1 dig abort 1 64 0");
        c.exec("do P1 swing");
        c.exec("tick");
        assertEquals(4, g().replayAttackTicker);
        c.exec("tick");
        assertEquals(0, g().replayAttackTicker, "an aborted dig resets a tick later");
        // Reducing to the last element picks the payload sent on the final tick, so the
        // spectator's HUD already shows the reset.
        assertEquals(0, p("P2").connection.sent.stream().filter(SpectatorHudPayload.class::isInstance)
                .map(SpectatorHudPayload.class::cast).reduce((a, b) -> b).orElseThrow().attackTicker());
    }

    @Test
    void theSaveGuardHoldsTheOwnItemsUntilItEnds() {
        c.exec("give P2 dirt 3");
        c.exec("give P1 diamond 5");
        c.exec("zalnobex start");
        // Once the team runs, P2's inventory shows the body's items, P1's diamonds, instead of
        // P2's own dirt.
        assertEquals("5 minecraft:diamond", p("P2").getInventory().getItem(0).toString());
        SharedInv inv = (SharedInv) p("P2").getInventory();
        // While the guard holds, the inventory shows P2's own items again.
        inv.zalnobex$beginSaveGuard();
        assertEquals("3 minecraft:dirt", p("P2").getInventory().getItem(0).toString());
        inv.zalnobex$shareWith(g().bodyItems, g().bodyMap);
        inv.zalnobex$endSaveGuard();
        assertEquals("5 minecraft:diamond", p("P2").getInventory().getItem(0).toString(), "a share during the guard waits for its end");
        inv.zalnobex$beginSaveGuard();
        inv.zalnobex$unshare();
        inv.zalnobex$endSaveGuard();
        assertFalse(inv.zalnobex$isShared());
        assertEquals("3 minecraft:dirt", p("P2").getInventory().getItem(0).toString(), "leaving during the guard keeps the own items");
        c.exec("tick");
        assertEquals("5 minecraft:diamond", p("P2").getInventory().getItem(0).toString(), "a running team re-links its members");
    }
}
