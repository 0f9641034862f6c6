// Stand-in for Fabric API: a player was respawned into a new player object.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>(l -> (oldPlayer, newPlayer, alive) -> {
        for (AfterRespawn e : l) e.afterRespawn(oldPlayer, newPlayer, alive);
    });

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }
}
