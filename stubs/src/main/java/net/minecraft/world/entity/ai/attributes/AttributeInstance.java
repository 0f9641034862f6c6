// Stand-in for Minecraft 26.2: one entity's value of an attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute) { baseValue = attribute.defaultValue(); }

    public void setBaseValue(double value) { baseValue = value; }
    public double getValue() { return baseValue; }
}
