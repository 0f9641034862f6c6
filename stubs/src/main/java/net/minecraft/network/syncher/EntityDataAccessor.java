// Stand-in for Minecraft 26.2: the key of one synced entity data value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
