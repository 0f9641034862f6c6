// Stand-in host: hooks the console sets to route server output to its in-process client.
package zalnobex.host;

import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;

public final class Hooks {
    /** When set, every packet or payload sent to a player is also handed here. */
    public static BiConsumer<ServerPlayer, Object> clientRoute;

    private Hooks() {}
}
