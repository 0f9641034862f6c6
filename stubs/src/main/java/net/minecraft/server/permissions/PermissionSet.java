// Stand-in for Minecraft 26.2: what a command source is allowed.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
