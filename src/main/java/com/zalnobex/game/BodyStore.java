/*
 * Writes and reads each team's stored body as compressed NBT, keyed by lowercased team name under
 * a "teams" compound. save encodes every group that holds both an inventory list and an equipment
 * map. load fills only the matching groups already in the map, so a stored team with no group in
 * the map is ignored. Items and mob effects go through their codecs with registry-aware ops from
 * the server. Scalar body state is written field by field and read back with defaults.
 */
package com.zalnobex.game;

import com.zalnobex.ZalnoBexMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

/**
 * Persists stored team bodies to zalnobex_bodies.dat in the world folder so a team
 * survives a server stop/start mid-rotation without losing inventories, position, etc.
 */
public final class BodyStore {
    private BodyStore() {}

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("zalnobex_bodies.dat");
    }

    /**
     * Rebuilds the whole file from the current map on each call, so a team skipped here (no item
     * list or no equipment map) loses any body it had on disk. File write failures are logged and
     * swallowed rather than thrown to the caller.
     */
    public static void save(MinecraftServer server, Map<String, Group> groups) {
        RegistryOps<Tag> ops = server.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        CompoundTag root = new CompoundTag();
        CompoundTag teams = new CompoundTag();
        for (Group g : groups.values()) {
            if (g.bodyItems == null || g.bodyMap == null) continue;
            // Lowercasing makes the key ignore case, and load looks it up the same way; two teams
            // whose names differ only in case share one key, and the later one wins.
            teams.put(g.name.toLowerCase(Locale.ROOT), encodeBody(ops, g));
        }
        root.put("teams", teams);
        try {
            NbtIo.writeCompressed(root, file(server));
        } catch (Exception e) {
            ZalnoBexMod.LOGGER.error("Failed to save zalnobex_bodies.dat", e);
        }
    }

    /**
     * A missing file leaves every group unchanged. A read or decode error is logged, and groups
     * decoded before the error keep what they received.
     */
    public static void load(MinecraftServer server, Map<String, Group> groups) {
        Path path = file(server);
        if (!Files.exists(path)) return;
        RegistryOps<Tag> ops = server.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        try {
            CompoundTag root = NbtIo.readCompressed(path, NbtAccounter.unlimitedHeap());
            if (root == null) return;
            CompoundTag teams = root.getCompoundOrEmpty("teams");
            for (Group g : groups.values()) {
                String key = g.name.toLowerCase(Locale.ROOT);
                CompoundTag body = teams.getCompoundOrEmpty(key);
                // An absent or empty entry leaves this group's in-memory body as it was.
                if (body.isEmpty()) continue;
                decodeBody(ops, g, body);
            }
        } catch (Exception e) {
            ZalnoBexMod.LOGGER.error("Failed to load zalnobex_bodies.dat", e);
        }
    }

    /**
     * Inventory slots are written sparsely: only non-empty stacks, each with its index, plus the
     * list length in "size". For a 41-slot list holding items only at 0 and 40, "items" gets two
     * entries and size is 41, so decoding rebuilds the same length with empty gaps.
     */
    private static CompoundTag encodeBody(RegistryOps<Tag> ops, Group g) {
        CompoundTag body = new CompoundTag();
        body.putInt("size", g.bodyItems.size());
        ListTag items = new ListTag();
        for (int i = 0; i < g.bodyItems.size(); i++) {
            ItemStack s = g.bodyItems.get(i);
            if (s.isEmpty()) continue;
            CompoundTag t = new CompoundTag();
            t.putInt("slot", i);
            t.put("item", ItemStack.CODEC.encodeStart(ops, s).getOrThrow());
            items.add(t);
        }
        body.put("items", items);
        CompoundTag equip = new CompoundTag();
        // Equipment is keyed by the slot's serialized name, which decodeBody turns back with
        // EquipmentSlot.byName; empty stacks are left out.
        for (Map.Entry<EquipmentSlot, ItemStack> e : g.bodyMap.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            equip.put(e.getKey().getSerializedName(),
                    ItemStack.CODEC.encodeStart(ops, e.getValue()).getOrThrow());
        }
        body.put("equipment", equip);
        // The ender list is optional; without an "enderItems" key, decodeBody leaves the group's
        // ender list untouched.
        if (g.bodyEnder != null) {
            body.putInt("enderSize", g.bodyEnder.size());
            ListTag ender = new ListTag();
            for (int i = 0; i < g.bodyEnder.size(); i++) {
                ItemStack s = g.bodyEnder.get(i);
                if (s.isEmpty()) continue;
                CompoundTag t = new CompoundTag();
                t.putInt("slot", i);
                t.put("item", ItemStack.CODEC.encodeStart(ops, s).getOrThrow());
                ender.add(t);
            }
            body.put("enderItems", ender);
        }
        // Running and timer are always written, but decodeBody reads the timer, vehicle and state
        // only when running is true.
        body.putBoolean("running", g.running);
        body.putInt("timer", g.timer);
        if (g.pendingVehicleId != null) {
            body.putString("vehicle", g.pendingVehicleId.toString());
        }
        // Uninitialized state is left out, so a load does not mark it initialized.
        if (g.body.initialized) {
            body.put("state", encodeState(ops, g.body));
        }
        return body;
    }

    /**
     * Flattens the shared body state into plain tags; decodeState reads every key back with a
     * default, so a key written here needs a matching read there.
     */
    private static CompoundTag encodeState(RegistryOps<Tag> ops, SharedBodyState s) {
        CompoundTag t = new CompoundTag();
        t.putFloat("health", s.health);
        t.putInt("food", s.foodLevel);
        t.putFloat("saturation", s.saturation);
        t.putFloat("exhaustion", s.exhaustion);
        t.putInt("foodTickTimer", s.foodTickTimer);
        t.putInt("xpLevel", s.xpLevel);
        t.putFloat("xpProgress", s.xpProgress);
        t.putInt("totalXp", s.totalXp);
        t.putInt("selectedSlot", s.selectedSlot);
        t.putInt("air", s.air);
        t.putInt("fire", s.fireTicks);
        t.putInt("frozen", s.ticksFrozen);
        t.putFloat("fallDistance", s.fallDistance);
        t.putInt("attackTicker", s.attackStrengthTicker);
        t.putInt("swapTicker", s.itemSwapTicker);
        // A null pose is stored as STANDING, and the enum constant name is what decodeState passes
        // to Pose.valueOf.
        t.putString("pose", (s.pose == null ? Pose.STANDING : s.pose).name());
        t.putBoolean("fallFlying", s.fallFlying);
        t.putBoolean("swimming", s.swimming);
        if (s.dimension != null) t.putString("dimension", s.dimension.identifier().toString());
        t.putDouble("x", s.x);
        t.putDouble("y", s.y);
        t.putDouble("z", s.z);
        t.putFloat("yRot", s.yRot);
        t.putFloat("xRot", s.xRot);
        t.putDouble("vx", s.velocity.x);
        t.putDouble("vy", s.velocity.y);
        t.putDouble("vz", s.velocity.z);
        ListTag cooldowns = new ListTag();
        // Each cooldown keeps both remaining and total ticks; decodeState drops entries where
        // either is not positive.
        for (Map.Entry<Identifier, SharedBodyState.Cooldown> e : s.itemCooldowns.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.putString("id", e.getKey().toString());
            c.putInt("remaining", e.getValue().remaining());
            c.putInt("total", e.getValue().total());
            cooldowns.add(c);
        }
        t.put("cooldowns", cooldowns);
        ListTag effects = new ListTag();
        for (MobEffectInstance e : s.effects) {
            // An effect the codec cannot encode is dropped silently instead of failing the save.
            MobEffectInstance.CODEC.encodeStart(ops, e).result().ifPresent(effects::add);
        }
        t.put("effects", effects);
        return t;
    }

    /**
     * Rebuilds the group's lists from the tag; a missing "size" falls back to 36 slots. Slots
     * outside 0..size-1 and stacks that fail to parse are skipped and stay ItemStack.EMPTY, so one
     * bad entry does not discard the rest.
     */
    private static void decodeBody(RegistryOps<Tag> ops, Group g, CompoundTag body) {
        int size = body.getIntOr("size", 36);
        NonNullList<ItemStack> list = NonNullList.withSize(size, ItemStack.EMPTY);
        ListTag items = body.getListOrEmpty("items");
        for (int i = 0; i < items.size(); i++) {
            CompoundTag t = items.getCompoundOrEmpty(i);
            int slot = t.getIntOr("slot", -1);
            if (slot < 0 || slot >= size) continue;
            Tag itemTag = t.get("item");
            if (itemTag == null) continue;
            ItemStack.CODEC.parse(ops, itemTag).result().ifPresent(s -> list.set(slot, s));
        }
        g.bodyItems = list;

        // The equipment map is replaced as a whole, so slots absent from the tag end up with no
        // entry rather than keeping old stacks.
        EnumMap<EquipmentSlot, ItemStack> map = new EnumMap<>(EquipmentSlot.class);
        CompoundTag equip = body.getCompoundOrEmpty("equipment");
        for (String slotName : equip.keySet()) {
            EquipmentSlot slot = EquipmentSlot.byName(slotName);
            if (slot == null) continue;
            Tag itemTag = equip.get(slotName);
            if (itemTag == null) continue;
            ItemStack.CODEC.parse(ops, itemTag).result().ifPresent(s -> map.put(slot, s));
        }
        g.bodyMap = map;

        if (body.contains("enderItems")) {
            g.bodyEnder = decodeEnder(ops, body.getListOrEmpty("enderItems"),
                    body.getIntOr("enderSize", 27));
        }

        // Only a running team gets its timer, vehicle and body state back; for a stopped team
        // those saved values are ignored and running is not reset to false.
        if (body.getBooleanOr("running", false)) {
            g.running = true;
            g.resuming = true;
            int cap = g.maxPeriodTicks();
            int timer = body.getIntOr("timer", g.periodTicks);
            // The timer must lie in 1..maxPeriodTicks(); anything else, such as 0, restarts at
            // periodTicks. If periodTicks and the cap are both 600, a saved 700 becomes 600 and a
            // saved 250 stays 250.
            g.timer = timer > 0 && timer <= cap ? timer : g.periodTicks;
            String vehicle = body.getStringOr("vehicle", "");
            // A malformed UUID string is ignored, leaving pendingVehicleId as it was.
            if (!vehicle.isEmpty()) {
                try { g.pendingVehicleId = UUID.fromString(vehicle); }
                catch (IllegalArgumentException ignored) {}
            }
            CompoundTag state = body.getCompoundOrEmpty("state");
            if (!state.isEmpty()) decodeState(ops, g.body, state);
        }
    }

    /**
     * Uses the same sparse slot format as the main inventory; a non-positive size falls back to 27
     * slots.
     */
    private static NonNullList<ItemStack> decodeEnder(RegistryOps<Tag> ops, ListTag ender, int size) {
        int slots = size <= 0 ? 27 : size;
        NonNullList<ItemStack> list = NonNullList.withSize(slots, ItemStack.EMPTY);
        for (int i = 0; i < ender.size(); i++) {
            CompoundTag t = ender.getCompoundOrEmpty(i);
            int slot = t.getIntOr("slot", -1);
            if (slot < 0 || slot >= slots) continue;
            Tag itemTag = t.get("item");
            if (itemTag == null) continue;
            ItemStack.CODEC.parse(ops, itemTag).result().ifPresent(s -> list.set(slot, s));
        }
        return list;
    }

    /**
     * Every field is overwritten, with a default when its key is absent, such as 20 health, 20
     * food and 300 air. Cooldowns and effects are cleared before refilling, so none from before
     * the load survive.
     */
    private static void decodeState(RegistryOps<Tag> ops, SharedBodyState s, CompoundTag t) {
        s.health = t.getFloatOr("health", 20f);
        s.foodLevel = t.getIntOr("food", 20);
        s.saturation = t.getFloatOr("saturation", 5f);
        s.exhaustion = t.getFloatOr("exhaustion", 0f);
        s.foodTickTimer = t.getIntOr("foodTickTimer", 0);
        s.xpLevel = t.getIntOr("xpLevel", 0);
        s.xpProgress = t.getFloatOr("xpProgress", 0f);
        s.totalXp = t.getIntOr("totalXp", 0);
        s.selectedSlot = t.getIntOr("selectedSlot", 0);
        s.air = t.getIntOr("air", 300);
        s.fireTicks = t.getIntOr("fire", 0);
        s.ticksFrozen = t.getIntOr("frozen", 0);
        s.fallDistance = t.getFloatOr("fallDistance", 0f);
        s.attackStrengthTicker = t.getIntOr("attackTicker", 100);
        s.itemSwapTicker = t.getIntOr("swapTicker", 100);
        try {
            // An unknown pose name falls back to STANDING instead of aborting the load.
            s.pose = Pose.valueOf(t.getStringOr("pose", Pose.STANDING.name()));
        } catch (IllegalArgumentException e) {
            s.pose = Pose.STANDING;
        }
        s.fallFlying = t.getBooleanOr("fallFlying", false);
        s.swimming = t.getBooleanOr("swimming", false);
        Identifier dim = Identifier.tryParse(t.getStringOr("dimension", ""));
        s.dimension = dim == null ? null : ResourceKey.create(Registries.DIMENSION, dim);
        s.x = t.getDoubleOr("x", 0.0);
        s.y = t.getDoubleOr("y", 0.0);
        s.z = t.getDoubleOr("z", 0.0);
        s.yRot = t.getFloatOr("yRot", 0f);
        s.xRot = t.getFloatOr("xRot", 0f);
        s.velocity = new Vec3(
                t.getDoubleOr("vx", 0.0),
                t.getDoubleOr("vy", 0.0),
                t.getDoubleOr("vz", 0.0));
        s.itemCooldowns.clear();
        ListTag cooldowns = t.getListOrEmpty("cooldowns");
        // Invalid or expired cooldown entries are skipped individually.
        for (int i = 0; i < cooldowns.size(); i++) {
            CompoundTag c = cooldowns.getCompoundOrEmpty(i);
            Identifier id = Identifier.tryParse(c.getStringOr("id", ""));
            int remaining = c.getIntOr("remaining", 0);
            int total = c.getIntOr("total", 0);
            if (id == null || remaining <= 0 || total <= 0) continue;
            s.itemCooldowns.put(id, new SharedBodyState.Cooldown(remaining, total));
        }
        s.effects.clear();
        ListTag effects = t.getListOrEmpty("effects");
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance.CODEC.parse(ops, effects.get(i))
                    .result().ifPresent(s.effects::add);
        }
        // Set last, so the state is marked initialized only after every field was read; an
        // exception earlier propagates to load and leaves this flag unchanged.
        s.initialized = true;
    }
}
