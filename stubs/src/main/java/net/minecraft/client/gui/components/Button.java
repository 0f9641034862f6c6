// Stand-in for Minecraft 26.2: a screen button with a message and a press action.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {
    public boolean active = true;
    private final Component message;
    private final Runnable onPress;

    public Button(Component message, Runnable onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public Component getMessage() { return message; }

    /** Does nothing while inactive. */
    public void onPress() {
        if (active) onPress.run();
    }

    @Override public String toString() { return "[" + message.getString() + (active ? "]" : " (disabled)]"); }
}
