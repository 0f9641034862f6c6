// Stand-in for Fabric Loader: run directory, config folder and side.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The run directory: system property zalnobex.runDir, else the current directory. */
    public Path getGameDir() {
        return Path.of(System.getProperty("zalnobex.runDir", ".")).toAbsolutePath().normalize();
    }

    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            return Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
