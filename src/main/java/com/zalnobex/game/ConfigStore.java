/*
 * Reads and writes the team configuration as pretty-printed JSON in the world root through Gson.
 * SaveData and GroupData mirror the file with string keys, while State holds the parsed form with
 * UUID keys and Group objects. load converts the file into a State, and save goes the other way
 * from live maps. Bad entries are skipped one by one, and a failed read returns whatever was
 * parsed up to that point.
 */
package com.zalnobex.game;

import com.zalnobex.ZalnoBexMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelResource;

public class ConfigStore {

    /**
     * Boxed fields may be null in the file; load then falls back to the top-level periodTicks and
     * spectatorBlindness.
     */
    public static class GroupData {
        public String name;
        public String color;
        public Integer periodTicks;
        public Boolean spectatorBlindness;
        public Map<String, Integer> memberPeriods = new LinkedHashMap<>();
        public String gamemode;
        public List<String> order = new ArrayList<>();
        public List<String> benched = new ArrayList<>();
    }

    public static class SaveData {
        public int periodTicks = 600;
        public boolean spectatorBlindness = false;
        // Null defaults to ON.
        public Boolean treatTeamAsPlayer;
        public List<GroupData> groups = new ArrayList<>();
        public Map<String, String> names = new LinkedHashMap<>();
    }

    /**
     * In-memory result of load; groups are keyed by lowercased team name and keep file order
     * through LinkedHashMap.
     */
    public static class State {
        public final Map<String, Group> groups = new LinkedHashMap<>();
        public int periodTicks = 600;
        public boolean spectatorBlindness = false;
        public boolean treatTeamAsPlayer = true;
        public final Map<UUID, String> names = new LinkedHashMap<>();
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path file(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve("zalnobex.json");
    }

    public static State load(MinecraftServer server) {
        State state = new State();
        Path path = file(server);
        // With no file the defaults hold: 600-tick period, blindness off, treat-team-as-player on,
        // no groups.
        if (!Files.exists(path)) return state;
        try {
            SaveData data = GSON.fromJson(Files.readString(path), SaveData.class);
            if (data == null) return state;
            state.periodTicks = data.periodTicks;
            state.spectatorBlindness = data.spectatorBlindness;
            state.treatTeamAsPlayer = data.treatTeamAsPlayer == null || data.treatTeamAsPlayer;
            if (data.groups != null) {
                for (GroupData gd : data.groups) {
                    // Unknown or missing colors fall back to WHITE.
                    ChatFormatting c = gd.color == null ? ChatFormatting.WHITE : Group.colorByName(gd.color);
                    Group g = new Group(gd.name, c == null ? ChatFormatting.WHITE : c);
                    // Periods are floored at 20 ticks: a group period of 5 becomes 20, and a
                    // missing one takes the global value, which is not floored itself.
                    g.periodTicks = Math.max(20, gd.periodTicks != null ? gd.periodTicks : data.periodTicks);
                    g.spectatorBlindness = gd.spectatorBlindness != null
                            ? gd.spectatorBlindness : data.spectatorBlindness;
                    if (gd.gamemode != null) {
                        try {
                            // The stored lowercase name is uppercased to match the enum constant;
                            // an unknown mode keeps the Group's own default.
                            g.gamemode = GameType.valueOf(gd.gamemode.toUpperCase(Locale.ROOT));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    // Strings that are not valid UUIDs are dropped, here and in the member
                    // periods, bench and names below.
                    for (String s : gd.order) {
                        try {
                            g.order.add(UUID.fromString(s));
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                    if (gd.memberPeriods != null) {
                        for (Map.Entry<String, Integer> e : gd.memberPeriods.entrySet()) {
                            if (e.getValue() == null) continue;
                            try {
                                g.memberPeriods.put(UUID.fromString(e.getKey()),
                                        Math.max(20, e.getValue()));
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                    }
                    if (gd.benched != null) {
                        for (String s : gd.benched) {
                            try {
                                g.benched.add(UUID.fromString(s));
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                    }
                    // A later group whose name differs only in case replaces an earlier one under
                    // the same key.
                    state.groups.put(gd.name.toLowerCase(Locale.ROOT), g);
                }
            }
            if (data.names != null) {
                for (Map.Entry<String, String> e : data.names.entrySet()) {
                    try {
                        state.names.put(UUID.fromString(e.getKey()), e.getValue());
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        } catch (Exception e) {
            // Groups and names added before the failure stay in the returned state.
            ZalnoBexMod.LOGGER.error("Failed to load zalnobex.json", e);
        }
        return state;
    }

    /**
     * Overwrites the whole file from the given values; a null nameCache writes an empty names map.
     * Write failures are logged, not thrown.
     */
    public static void save(MinecraftServer server, Map<String, Group> groups, int periodTicks,
                            boolean blindness, boolean treatTeamAsPlayer,
                            Map<UUID, String> nameCache) {
        SaveData data = new SaveData();
        data.periodTicks = periodTicks;
        data.spectatorBlindness = blindness;
        data.treatTeamAsPlayer = treatTeamAsPlayer;
        for (Group g : groups.values()) {
            GroupData gd = new GroupData();
            gd.name = g.name;
            gd.color = Group.colorName(g.color);
            gd.periodTicks = g.periodTicks;
            gd.spectatorBlindness = g.spectatorBlindness;
            // Written lowercase here and uppercased again in load, so both directions must agree
            // on the GameType constant names.
            gd.gamemode = g.gamemode.name().toLowerCase(Locale.ROOT);
            for (Map.Entry<UUID, Integer> e : g.memberPeriods.entrySet()) {
                gd.memberPeriods.put(e.getKey().toString(), e.getValue());
            }
            for (UUID u : g.order) gd.order.add(u.toString());
            for (UUID u : g.benched) gd.benched.add(u.toString());
            data.groups.add(gd);
        }
        if (nameCache != null) {
            for (Map.Entry<UUID, String> e : nameCache.entrySet()) {
                data.names.put(e.getKey().toString(), e.getValue());
            }
        }
        try {
            Files.writeString(file(server), GSON.toJson(data));
        } catch (IOException e) {
            ZalnoBexMod.LOGGER.error("Failed to save zalnobex.json", e);
        }
    }
}
