// Stand-in for Minecraft 26.2: the in-game HUD parts and the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.gui.components.spectator.SpectatorGui;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private final BossHealthOverlay bossOverlay;
    private final PlayerTabOverlay tabList;
    private final SpectatorGui spectatorGui = new SpectatorGui();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        bossOverlay = new BossHealthOverlay(minecraft);
        tabList = new PlayerTabOverlay(minecraft);
    }

    public BossHealthOverlay getBossOverlay() { return bossOverlay; }

    public PlayerTabOverlay getTabList() { return tabList; }

    public SpectatorGui getSpectatorGui() { return spectatorGui; }

    public Screen screen() { return screen; }

    /** Closes the open screen (null shows the game) and opens the given one. */
    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(minecraft);
    }

    /** Whether the HUD is hidden (F1). */
    public static class Hud {
        private boolean hidden;

        public boolean isHidden() { return hidden; }
    }
}
