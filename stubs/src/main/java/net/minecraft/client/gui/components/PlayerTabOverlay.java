// Stand-in for Minecraft 26.2: the player list shown on the tab key.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    private final Minecraft minecraft;

    public PlayerTabOverlay(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Online players by name; at most 80. */
    public List<PlayerInfo> getPlayerInfos() {
        ClientPacketListener conn = minecraft.getConnection();
        List<PlayerInfo> infos = conn == null ? new ArrayList<>() : new ArrayList<>(conn.getOnlinePlayers());
        infos.sort(Comparator.comparing(p -> p.getProfile().name(), String.CASE_INSENSITIVE_ORDER));
        return infos.size() > 80 ? infos.subList(0, 80) : infos;
    }

    /** One row per player: its tab-list name, else its profile name. */
    public void extractRenderState(GuiGraphicsExtractor g) {
        int y = 10;
        for (PlayerInfo p : getPlayerInfos()) {
            Component name = p.getTabListDisplayName() != null ? p.getTabListDisplayName() : Component.literal(p.getProfile().name());
            g.text(minecraft.font, name, g.guiWidth() / 2 - 60, y);
            y += minecraft.font.lineHeight;
        }
    }
}
