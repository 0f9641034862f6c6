// Stand-in for Minecraft 26.2: the boss bars at the top of the screen.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class BossHealthOverlay {
    private final Minecraft minecraft;
    final Map<java.util.UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    public BossHealthOverlay(Minecraft minecraft) { this.minecraft = minecraft; }

    public Collection<LerpingBossEvent> events() { return events.values(); }

    /** Host: the bars the server shows this client, copied (name, progress, look); others are dropped. */
    public void sync(Collection<? extends BossEvent> visible) {
        events.clear();
        for (BossEvent e : visible) {
            events.put(e.getId(), new LerpingBossEvent(e.getId(), e.getName(), e.getProgress(), e.getColor(), e.getOverlay()));
        }
    }

    /** Each bar 19 pixels below the last, its name centred above it. */
    public void extractRenderState(GuiGraphicsExtractor g) {
        int y = 12;
        for (LerpingBossEvent e : events.values()) {
            int x = g.guiWidth() / 2 - 91;
            extractBar(g, x, y, e);
            Component name = e.getName();
            g.text(minecraft.font, name, g.guiWidth() / 2 - minecraft.font.width(name) / 2, y - 9);
            y += 10 + minecraft.font.lineHeight;
        }
    }

    private void extractBar(GuiGraphicsExtractor g, int x, int y, BossEvent event) {
        int filled = (int) (event.getProgress() * 182.0F);
        g.record("bar", x, y, filled + "/182 " + event.getColor().name().toLowerCase());
    }
}
