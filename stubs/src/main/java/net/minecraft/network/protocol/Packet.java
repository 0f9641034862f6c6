// Stand-in for Minecraft 26.2: marks a vanilla packet (held data only, nothing is serialized).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
