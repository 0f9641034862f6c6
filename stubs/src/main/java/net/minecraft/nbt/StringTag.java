// Stand-in for Minecraft 26.2: an NBT string.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
}
