// Stand-in for Minecraft 26.2: draws a player's face from its skin.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {}

    public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size) {
        g.record("face", x, y, size + "px " + skin.texture());
    }
}
