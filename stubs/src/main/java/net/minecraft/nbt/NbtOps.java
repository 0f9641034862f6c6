// Stand-in for Minecraft 26.2: the NBT data format.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override public Tag fromTag(Tag tag) { return tag; }
    @Override public Tag toTag(Tag value) { return value; }
}
