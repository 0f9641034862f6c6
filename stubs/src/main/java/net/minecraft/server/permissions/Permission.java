// Stand-in for Minecraft 26.2: a permission, here just the op level it needs.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
