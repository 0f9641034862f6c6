// Stand-in for Minecraft 26.2: the death screen; its buttons wake up after 20 ticks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final Component causeOfDeath;
    private final boolean hardcore;
    private final LocalPlayer player;
    private final List<Button> exitButtons = new ArrayList<>();
    private Button exitToTitleButton;
    private int delayTicker;

    public DeathScreen(Component causeOfDeath, boolean hardcore, LocalPlayer player) {
        super(Component.literal(hardcore ? "Game Over!" : "You Died!"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
        this.player = player;
    }

    public Component getCauseOfDeath() { return causeOfDeath; }

    @Override
    protected void init() {
        delayTicker = 0;
        exitButtons.clear();
        // Closes the screen at once here, while Minecraft only disables the button and waits for
        // the server's respawn.
        exitButtons.add(addRenderableWidget(new Button(Component.literal(hardcore ? "Spectate World" : "Respawn"), () -> {
            player.respawn();
            minecraft.gui.setScreen(null);
        })));
        // Minecraft asks for confirmation first outside hardcore.
        exitToTitleButton = addRenderableWidget(new Button(Component.literal("Title Screen"), minecraft::disconnect));
        exitButtons.add(exitToTitleButton);
        setButtonsActive(false);
    }

    @Override
    public void tick() {
        if (++delayTicker == 20) setButtonsActive(true);
    }

    private void setButtonsActive(boolean active) {
        for (Button b : exitButtons) b.active = active;
    }
}
