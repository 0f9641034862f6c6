// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path and runs their entrypoints.
package zalnobex.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class Loader {
    public record Mod(String id, List<String> main, List<String> client, List<String> mixins) {}

    private static List<Mod> mods;
    private static boolean mainDone, clientDone;

    public static synchronized List<Mod> mods() {
        if (mods == null) mods = read();
        return mods;
    }

    /** Runs the main entrypoints, once per process. */
    public static synchronized void runMain() {
        if (mainDone) return;
        mainDone = true;
        for (Mod m : mods()) for (String c : m.main()) ((ModInitializer) create(c)).onInitialize();
    }

    /** Runs the client entrypoints, once per process; the main ones run first, as on a real client. */
    public static synchronized void runClient() {
        runMain();
        if (clientDone) return;
        clientDone = true;
        for (Mod m : mods()) for (String c : m.client()) ((ClientModInitializer) create(c)).onInitializeClient();
    }

    private static List<Mod> read() {
        List<Mod> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    String id = o.get("id").getAsString();
                    // The same mod may sit twice on the class path (classes folder and jar): load it once.
                    if (out.stream().anyMatch(m -> m.id().equals(id))) continue;
                    JsonObject ep = o.has("entrypoints") ? o.getAsJsonObject("entrypoints") : new JsonObject();
                    out.add(new Mod(id, names(ep.get("main"), "value"),
                            names(ep.get("client"), "value"), names(o.get("mixins"), "config")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return List.copyOf(out);
    }

    /** Entries are strings or objects holding the string under key. */
    private static List<String> names(JsonElement arr, String key) {
        List<String> out = new ArrayList<>();
        if (arr instanceof JsonArray a)
            for (JsonElement e : a) out.add((e.isJsonObject() ? e.getAsJsonObject().get(key) : e).getAsString());
        return out;
    }

    private static Object create(String name) {
        try {
            return Class.forName(name, true, ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + name, e);
        }
    }
}
