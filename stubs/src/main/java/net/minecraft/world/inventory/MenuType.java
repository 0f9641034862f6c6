// Stand-in for Minecraft 26.2: the kind of a menu.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;

/**
 * Holds only an id, unlike Minecraft's menu type, which also carries a menu factory.
 */
public record MenuType<T extends AbstractContainerMenu>(Identifier id) {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>(Identifier.withDefaultNamespace("generic_9x3"));
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>(Identifier.withDefaultNamespace("generic_9x6"));
}
