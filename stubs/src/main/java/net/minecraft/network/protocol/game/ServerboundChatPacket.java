// Stand-in for Minecraft 26.2: a client's chat message.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatPacket(String message) implements Packet<Object> {}
