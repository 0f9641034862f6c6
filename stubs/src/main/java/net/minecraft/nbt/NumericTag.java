// Stand-in for Minecraft 26.2: an NBT number (byte, int, long, float or double, by the boxed type).
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {
}
