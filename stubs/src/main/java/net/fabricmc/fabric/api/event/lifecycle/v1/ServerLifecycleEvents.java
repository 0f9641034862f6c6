// Stand-in for Fabric API: server start, stop and save events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(l -> server -> {
        for (ServerStarted e : l) e.onServerStarted(server);
    });
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(l -> server -> {
        for (ServerStopping e : l) e.onServerStopping(server);
    });
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(l -> server -> {
        for (ServerStopped e : l) e.onServerStopped(server);
    });
    public static final Event<AfterSave> AFTER_SAVE = new Event<>(l -> (server, flush, force) -> {
        for (AfterSave e : l) e.onAfterSave(server, flush, force);
    });

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }

    @FunctionalInterface
    public interface AfterSave {
        void onAfterSave(MinecraftServer server, boolean flush, boolean force);
    }
}
