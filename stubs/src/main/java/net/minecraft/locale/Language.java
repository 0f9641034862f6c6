// Stand-in for Minecraft 26.2: English texts for translation keys (a few built in, plus each mod's en_us.json).
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    /**
     * Only these few keys are built in, where the game's own English file holds every key.
     */
    public static final Map<String, String> TABLE = new HashMap<>(Map.of(
            "container.enderchest", "Ender Chest",
            "options.on", "ON",
            "options.off", "OFF",
            "options.generic_value", "%s: %s",
            "options.percent_value", "%s: %s%%"));

    static {
        // Mods on the class path: assets/<mod id>/lang/en_us.json
        try {
            ClassLoader cl = Language.class.getClassLoader();
            for (URL u : Collections.list(cl.getResources("fabric.mod.json"))) {
                String id = read(u).get("id").getAsString();
                URL lang = cl.getResource("assets/" + id + "/lang/en_us.json");
                if (lang != null) read(lang).entrySet().forEach(e -> TABLE.put(e.getKey(), e.getValue().getAsString()));
            }
        } catch (Exception ignored) {
        }
    }

    private Language() {}

    private static JsonObject read(URL u) throws Exception {
        try (var r = new InputStreamReader(u.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, JsonObject.class);
        }
    }
}
