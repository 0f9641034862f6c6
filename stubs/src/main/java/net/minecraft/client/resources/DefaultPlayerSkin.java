// Stand-in for Minecraft 26.2: the built-in skins, one picked by the player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    private DefaultPlayerSkin() {}

    public static PlayerSkin get(UUID id) {
        return new PlayerSkin(Identifier.withDefaultNamespace("entity/player/wide/" + NAMES[Math.floorMod(id.hashCode(), NAMES.length)]));
    }
}
