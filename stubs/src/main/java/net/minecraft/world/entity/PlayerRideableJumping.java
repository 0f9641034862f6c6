// Stand-in for Minecraft 26.2: a mount whose rider charges its jumps.
package net.minecraft.world.entity;

public interface PlayerRideableJumping {
    int getJumpCooldown();
}
