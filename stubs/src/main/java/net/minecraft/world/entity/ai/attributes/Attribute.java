// Stand-in for Minecraft 26.2: an entity attribute kind with its default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String id, double defaultValue) {}
