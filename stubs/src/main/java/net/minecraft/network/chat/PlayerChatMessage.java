// Stand-in for Minecraft 26.2: a player's chat message on its way to the broadcast.
package net.minecraft.network.chat;

public record PlayerChatMessage(String signedContent) {}
