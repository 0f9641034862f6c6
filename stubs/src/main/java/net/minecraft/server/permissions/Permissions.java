// Stand-in for Minecraft 26.2: the named permissions commands check.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);
}
