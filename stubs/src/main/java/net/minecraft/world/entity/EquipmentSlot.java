// Stand-in for Minecraft 26.2: the equipment slots of an entity.
package net.minecraft.world.entity;

import java.util.Locale;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY;

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

    public static EquipmentSlot byName(String name) { return valueOf(name.toUpperCase(Locale.ROOT)); }
}
