// Stand-in for Minecraft 26.2: a GUI frame's canvas, recording what is drawn as lines of text.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    private final int width;

    public GuiGraphicsExtractor(int width) { this.width = width; }

    public int guiWidth() { return width; }

    /** Recorded as "text X,Y string", with the text's colour in brackets if it has one. */
    public void text(Font font, Component text, int x, int y) {
        var colour = text.getStyle().getColor();
        drawn.add("text " + x + "," + y + " " + text.getString() + (colour != null ? " [" + colour.getName() + "]" : ""));
    }

    public void record(String what, int x, int y, String detail) {
        drawn.add(what + " " + x + "," + y + " " + detail);
    }
}
