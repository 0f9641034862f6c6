// Stand-in for Minecraft 26.2: the type of an item data component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
