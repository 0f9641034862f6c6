// Stand-in for Minecraft 26.2: plays sounds by recording them; an event missing from its sounds.json is refused.
package net.minecraft.client.sounds;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();
    private final Map<String, JsonObject> soundsJson = new HashMap<>();

    public void play(SoundInstance sound) {
        if (!isKnown(sound.getIdentifier())) {
            System.err.println("Unable to play unknown soundEvent: " + sound.getIdentifier());
            return;
        }
        played.add(sound);
    }

    /** Vanilla sounds have no sounds.json here and are taken as known; others are looked up in assets/<ns>/sounds.json. */
    private boolean isKnown(Identifier id) {
        if (id.getNamespace().equals("minecraft")) return true;
        JsonObject json = soundsJson.computeIfAbsent(id.getNamespace(), SoundManager::read);
        return json.has(id.getPath());
    }

    private static JsonObject read(String namespace) {
        URL u = SoundManager.class.getClassLoader().getResource("assets/" + namespace + "/sounds.json");
        if (u == null) return new JsonObject();
        try (var r = new InputStreamReader(u.openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, JsonObject.class);
        } catch (Exception e) {
            System.err.println("Bad sounds.json of " + namespace + ": " + e);
            return new JsonObject();
        }
    }
}
