// Stand-in for Minecraft 26.2: what a look ray hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected HitResult(Vec3 location) {}

    public abstract Type getType();

    public enum Type { MISS, BLOCK, ENTITY }
}
