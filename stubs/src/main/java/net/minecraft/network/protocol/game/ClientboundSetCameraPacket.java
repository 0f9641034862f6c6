// Stand-in for Minecraft 26.2: tells a client which entity its camera follows.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundSetCameraPacket(int cameraId) implements Packet<Object> {
    public ClientboundSetCameraPacket(Entity camera) {
        this(camera.getId());
    }
}
