// Stand-in for Minecraft 26.2: registry access handed to command registration (nothing in it here).
package net.minecraft.commands;

public class CommandBuildContext {
}
