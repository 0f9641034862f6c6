// Stand-in for Minecraft 26.2: how long an entity has stood in a portal.
package net.minecraft.world.entity;

public class PortalProcessor {
    private int portalTime;

    public int getPortalTime() { return portalTime; }

    /** One more tick inside the portal. */
    public void tick() { portalTime++; }
}
