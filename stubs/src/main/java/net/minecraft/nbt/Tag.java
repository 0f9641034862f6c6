// Stand-in for Minecraft 26.2: an NBT value.
package net.minecraft.nbt;

public interface Tag {
}
