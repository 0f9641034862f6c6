// Stand-in for Fabric API: the sender handed to join handlers (the mod sends nothing through it).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
