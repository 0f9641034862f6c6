// Stand-in for Minecraft 26.2: the entity attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("minecraft:max_health", 20.0);

    private Attributes() {}
}
