// Stand-in for Minecraft 26.2: a client's arm swing.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.InteractionHand;

public record ServerboundSwingPacket(InteractionHand hand) implements Packet<Object> {
    public InteractionHand getHand() { return hand; }
}
