// Stand-in for Minecraft 26.2: a player's skin texture.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier texture) {}
