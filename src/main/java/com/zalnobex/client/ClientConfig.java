/*
 * Keeps one client volume setting and stores it as pretty-printed JSON in the loader's config
 * directory. load() keeps the default of 1.0 when the file is missing, when Gson parses it to
 * null, or when it has no volume key. Read and parse errors are logged, not thrown. setVolume
 * clamps the value and rewrites the file at once.
 */
package com.zalnobex.client;

import com.zalnobex.ZalnoBexMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/** Client-only settings persisted to {@code config/zalnobex-client.json}. Currently just
 *  the countdown sound's volume. */
@Environment(EnvType.CLIENT)
public final class ClientConfig {

    /**
     * A boxed Double lets a missing JSON key come back as null, which leaves the current value in
     * place instead of setting it to 0.0.
     */
    private static class Data {
        Double volume;
    }

    private final static Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static double volume = 1.0;

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("zalnobex-client.json");
    }

    public static void load() {
        Path p = file();
        if (!Files.exists(p)) {
            return;
        }

        try {
            Data data = GSON.fromJson(Files.readString(p), Data.class);
            if (data == null) {
                return;
            }

            if (data.volume != null) {
                // Out-of-range stored values are pulled into range: 1.7 becomes 1.0 and -0.2
                // becomes 0.0.
                volume = Math.clamp(data.volume, 0.0, 1.0);
            }
        } catch (Exception e) {
            ZalnoBexMod.LOGGER.error("Failed to load zalnobex-client.json", e);
        }
    }

    public static void save() {
        Data data = new Data();
        data.volume = volume;

        try {
            Path p = file();
            // The config folder is created if it is missing; if it already exists,
            // createDirectories does not fail.
            Files.createDirectories(p.getParent());
            Files.writeString(p, GSON.toJson(data));
        } catch (Exception e) {
            ZalnoBexMod.LOGGER.error("Failed to save zalnobex-client.json", e);
        }
    }

    public static double volume() {
        return volume;
    }

    /**
     * Every call writes the file, so a slider that passes through many values saves once per
     * change.
     */
    public static void setVolume(double value) {
        volume = Math.clamp(value, 0.0, 1.0);
        save();
    }

    private ClientConfig() {
    }
}
