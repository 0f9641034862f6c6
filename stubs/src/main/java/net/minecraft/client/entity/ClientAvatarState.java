// Stand-in for Minecraft 26.2: a client player's walked distance and view bob.
package net.minecraft.client.entity;

public class ClientAvatarState {
    private float walkDist, bob;

    public void addWalkDistance(float distance) { walkDist += distance; }

    /** The bob eases 40% of the way to the target each tick. */
    public void updateBob(float target) { bob += (target - bob) * 0.4F; }

    public float walkDist() { return walkDist; }

    public float bob() { return bob; }
}
