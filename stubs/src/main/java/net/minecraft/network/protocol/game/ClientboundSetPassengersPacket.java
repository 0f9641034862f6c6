// Stand-in for Minecraft 26.2: a vehicle's id and the ids of its passengers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundSetPassengersPacket(int vehicleId, int[] passengerIds) implements Packet<Object> {
    public ClientboundSetPassengersPacket(Entity vehicle) {
        this(vehicle.getId(), vehicle.getPassengers().stream().mapToInt(Entity::getId).toArray());
    }
}
