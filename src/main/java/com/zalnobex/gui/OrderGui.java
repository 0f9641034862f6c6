/*
 * Shows a six-row chest screen in which a viewer reorders a group's turn order. open creates an
 * empty 54-slot container, and the OrderMenu constructor fills it through rebuild. rebuild sorts
 * the indices of group.order into active, offline and benched lists, then draws each list as a
 * header row followed by a row of player heads that scrolls when it holds more than nine. clicked
 * either runs a stored scroll action or swaps an active head with its active neighbour in
 * group.order. After a swap it points currentIndex back at the same driver, saves, and redraws, so
 * the offsets and both slot maps are always rebuilt together.
 */
package com.zalnobex.gui;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.Group;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;

public class OrderGui {
    /**
     * Slots per chest row, so a slot index is row * ROW + column.
     */
    private static final int ROW = 9;

    public static void open(ServerPlayer viewer, Group group) {
        // 6 rows of 9 gives 54 slots, matching the GENERIC_9x6 menu built with 6 rows.
        final SimpleContainer container = new SimpleContainer(ROW * 6);
        // The lambda captures the same container the menu fills. The title falls back to white
        // when the group has no color.
        viewer.openMenu(new SimpleMenuProvider(
                (id, inv, player) -> new OrderMenu(id, inv, container, group, (ServerPlayer) player),
                Component.literal("Order: " + group.name)
                        .withStyle(group.color == null ? ChatFormatting.WHITE : group.color)));
        // menu is (re)built in its constructor; contents sync when the client opens it.
    }

    public static class OrderMenu extends ChestMenu {
        private final SimpleContainer container;
        private final Group group;
        private final ServerPlayer viewer;

        private enum Cat { ACTIVE, OFFLINE, BENCHED }

        /**
         * Each offset is the index, within its category list, of the first visible head. The
         * offsets live on the menu, so a scroll position survives every rebuild until the screen
         * closes.
         */
        private int activeOffset = 0, offlineOffset = 0, benchedOffset = 0;
        /**
         * Filled only for ACTIVE heads, which lets clicked ignore every other slot.
         */
        private final Map<Integer, Integer> activeSlotPos = new HashMap<>(); // slot -> pos in activeFull
        /**
         * Maps an arrow slot to the offset change it performs. rebuild clears both maps so that
         * slots from an older layout stop acting.
         */
        private final Map<Integer, Runnable> arrowActions = new HashMap<>();
        /**
         * Positions in group.order of the active members, in order. A swap of neighbouring active
         * positions can exchange order entries that have offline or benched members between them.
         */
        private List<Integer> activeFull = new ArrayList<>();

        public OrderMenu(int id, Inventory playerInv, SimpleContainer container,
                         Group group, ServerPlayer viewer) {
            super(MenuType.GENERIC_9x6, id, playerInv, container, 6);
            this.container = container;
            this.group = group;
            this.viewer = viewer;
            rebuild();
        }

        private boolean online(UUID u) {
            MinecraftServer srv = viewer.level().getServer();
            // True only when a server exists and its player list finds the UUID.
            return srv != null && srv.getPlayerList().getPlayer(u) != null;
        }

        private String name(UUID u) {
            return ZalnoBexMod.manager().nameOf(u);
        }

        private void rebuild() {
            // Clears every slot so that rows from the previous layout, such as an offline section
            // that has since emptied, do not linger.
            for (int i = 0; i < container.getContainerSize(); i++) container.setItem(i, ItemStack.EMPTY);
            activeSlotPos.clear();
            arrowActions.clear();

            activeFull = new ArrayList<>();
            List<Integer> off = new ArrayList<>(), ben = new ArrayList<>();
            // Benched takes precedence over online, so each index lands in exactly one list.
            for (int i = 0; i < group.order.size(); i++) {
                UUID u = group.order.get(i);
                if (group.benched.contains(u)) ben.add(i);
                else if (online(u)) activeFull.add(i);
                else off.add(i);
            }

            // The active section is always drawn in rows 0 and 1, even when it is empty. The other
            // two sections appear only when non-empty and stack below it, so three sections of two
            // rows fill all six rows exactly.
            int row = 0;
            header(row * ROW, Component.literal("Active  (left-click: earlier, right-click: later)")
                    .withStyle(ChatFormatting.GREEN));
            renderRow((row + 1) * ROW, activeFull, activeOffset, v -> activeOffset = v, Cat.ACTIVE);
            row += 2;

            if (!off.isEmpty()) {
                header(row * ROW, Component.literal("Offline").withStyle(ChatFormatting.GRAY));
                renderRow((row + 1) * ROW, off, offlineOffset, v -> offlineOffset = v, Cat.OFFLINE);
                row += 2;
            }
            if (!ben.isEmpty()) {
                header(row * ROW, Component.literal("Benched").withStyle(ChatFormatting.RED));
                renderRow((row + 1) * ROW, ben, benchedOffset, v -> benchedOffset = v, Cat.BENCHED);
                row += 2;
            }
            // Pushes the changed slots to the client after the full redraw.
            broadcastChanges();
        }

        private void header(int rowStart, Component label) {
            for (int i = rowStart; i < rowStart + ROW; i++) {
                ItemStack pane = new ItemStack(Items.STAINED_GLASS_PANE.gray());
                pane.set(DataComponents.CUSTOM_NAME, label);
                container.setItem(i, pane);
            }
        }

        /** Renders a (possibly scrolling) row of player heads. offset = index of first visible player. */
        private void renderRow(int rowStart, List<Integer> idxList, int offset, IntConsumer setOffset, Cat cat) {
            // Scrolling starts above nine heads, and then the two end slots hold arrows, leaving 7
            // heads. Example: 12 players give capacity 7 and maxOffset 5, so a stored offset of 8
            // is clamped to 5.
            boolean scroll = idxList.size() > ROW;
            int capacity = scroll ? ROW - 2 : ROW;
            int maxOffset = Math.max(0, idxList.size() - capacity);
            int off = Math.min(Math.max(0, offset), maxOffset);
            // Writes the clamped value back, so the next arrow step starts from what was actually
            // drawn.
            if (off != offset) setOffset.accept(off);

            // When scrolling, slot 0 of the row is reserved for the left arrow.
            int firstSlot = rowStart + (scroll ? 1 : 0);
            for (int k = 0; k < capacity; k++) {
                int idx = off + k;
                // Stops early when fewer heads remain than there are slots, e.g. 5 players fill
                // only the first 5 slots.
                if (idx >= idxList.size()) break;
                UUID u = group.order.get(idxList.get(idx));
                int slot = firstSlot + k;
                Component label = switch (cat) {
                    // The number is idx + 1, the position among active members only, not the
                    // position in group.order.
                    case ACTIVE -> Component.literal("#" + (idx + 1) + "  " + name(u)).withStyle(ChatFormatting.WHITE);
                    case OFFLINE -> Component.literal(name(u) + "  (offline)").withStyle(ChatFormatting.DARK_GRAY);
                    case BENCHED -> Component.literal(name(u) + "  (benched)").withStyle(ChatFormatting.GRAY);
                };
                container.setItem(slot, head(u, label));
                // Stores idx in the full activeFull list rather than in the visible window, so
                // swaps stay correct after scrolling.
                if (cat == Cat.ACTIVE) activeSlotPos.put(slot, idx);
            }

            if (scroll) {
                // Each arrow moves one step from the offset that was drawn.
                // The left arrow appears only past the start, and the right arrow only while more
                // players are hidden to the right.
                if (off > 0) {
                    container.setItem(rowStart, arrow(Component.literal("◀  Scroll left").withStyle(ChatFormatting.YELLOW)));
                    arrowActions.put(rowStart, () -> setOffset.accept(off - 1));
                }
                // Example: with 12 players and off 5, 5 + 7 = 12, so no right arrow is placed.
                if (off + capacity < idxList.size()) {
                    container.setItem(rowStart + ROW - 1, arrow(Component.literal("Scroll right  ▶").withStyle(ChatFormatting.YELLOW)));
                    arrowActions.put(rowStart + ROW - 1, () -> setOffset.accept(off + 1));
                }
            }
        }

        private ItemStack arrow(Component name) {
            ItemStack arrowStack = new ItemStack(Items.ARROW);
            arrowStack.set(DataComponents.CUSTOM_NAME, name);
            return arrowStack;
        }

        private ItemStack head(UUID uuid, Component name) {
            ItemStack head = new ItemStack(Items.PLAYER_HEAD);
            MinecraftServer srv = viewer.level().getServer();
            // Uses the online player's own game profile when the player is present; otherwise a
            // profile is built from the UUID and the stored name.
            ServerPlayer online = srv != null ? srv.getPlayerList().getPlayer(uuid) : null;
            var profile = online != null ? online.getGameProfile() : new GameProfile(uuid, name(uuid));
            head.set(DataComponents.PROFILE, ResolvableProfile.createResolved(profile));
            head.set(DataComponents.CUSTOM_NAME, name);
            return head;
        }

        @Override
        public void clicked(int slotId, int button, ContainerInput input, Player player) {
            // scroll arrows work on any row
            Runnable scroll = arrowActions.get(slotId);
            // An arrow only changes an offset and redraws, returning before any reorder or save.
            if (scroll != null) { scroll.run(); rebuild(); return; }

            Integer pos = activeSlotPos.get(slotId);
            if (pos == null) return; // only active heads are swappable
            // The current driver is read before the swap, and only while the group is running, so
            // its new position can be found afterwards.
            UUID driverId = group.running ? group.currentDriver() : null;
            // Button 0 moves a head earlier and button 1 moves it later. The first head cannot
            // move earlier and the last cannot move later; such clicks and other buttons change
            // nothing but still save and redraw.
            if (button == 0 && pos > 0) {
                Collections.swap(group.order, activeFull.get(pos), activeFull.get(pos - 1)); // earlier
            } else if (button == 1 && pos < activeFull.size() - 1) {
                Collections.swap(group.order, activeFull.get(pos), activeFull.get(pos + 1)); // later
            }
            if (driverId != null) {
                // Example: if the driver sits at order index 3 and is swapped with index 1,
                // indexOf returns 1, so the turn stays with the same player.
                int idx = group.order.indexOf(driverId);
                if (idx >= 0) group.currentIndex = idx;
            }
            ZalnoBexMod.manager().save();
            rebuild();
        }

        @Override
        public boolean stillValid(Player player) { return true; }
    }
}
