// Stand-in for Minecraft 26.2: a size limit for reading NBT (the stand-in sets none).
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
