// Stand-in for Minecraft 26.2: the item data components the stand-in knows.
package net.minecraft.core.component;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.ResolvableProfile;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
    public static final DataComponentType<ResolvableProfile> PROFILE = new DataComponentType<>("profile");
    /** Ids of the blocks the item may break / be placed on in adventure mode. */
    public static final DataComponentType<Set<Identifier>> CAN_BREAK = new DataComponentType<>("can_break");
    public static final DataComponentType<Set<Identifier>> CAN_PLACE_ON = new DataComponentType<>("can_place_on");

    private DataComponents() {}
}
