// Stand-in for Fabric API: client tick start/end events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(l -> client -> {
        for (StartTick e : l) e.onStartTick(client);
    });
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(l -> client -> {
        for (EndTick e : l) e.onEndTick(client);
    });

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(Minecraft client);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
