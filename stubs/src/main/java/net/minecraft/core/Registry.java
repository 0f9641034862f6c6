// Stand-in for Minecraft 26.2: registry type marker for registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
