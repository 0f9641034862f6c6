// Stand-in for Minecraft 26.2: something whose waypoint a player can receive.
package net.minecraft.world.waypoints;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

public interface WaypointTransmitter {
    /** Empty when the receiver gets no waypoint from this transmitter. */
    Optional<Connection> makeWaypointConnectionWith(ServerPlayer receiver);

    interface Connection {
    }
}
