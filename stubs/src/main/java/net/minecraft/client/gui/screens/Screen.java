// Stand-in for Minecraft 26.2: a screen with a title and buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public List<Button> buttons() { return buttons; }

    /**
     * Only stores the button, while the real screen also adds it to its renderables, children and
     * narratables.
     */
    protected Button addRenderableWidget(Button b) {
        buttons.add(b);
        return b;
    }

    /** Called when the screen is opened. */
    public void init(Minecraft minecraft) {
        this.minecraft = minecraft;
        buttons.clear();
        init();
    }

    protected void init() {}

    public void tick() {}

    public void removed() {}
}
