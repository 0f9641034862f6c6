// Stand-in for Minecraft 26.2: the spectator menu, opened by the hotbar action key, picked with slot keys.
package net.minecraft.client.gui.components.spectator;

public class SpectatorGui {
    private boolean menuOpen;
    private int selectedSlot = -1;

    public boolean isMenuOpen() { return menuOpen; }

    public int selectedSlot() { return selectedSlot; }

    public void onHotbarActionKeyPressed() {
        menuOpen = !menuOpen;
        selectedSlot = -1;
    }

    public void onHotbarSelected(int slot) {
        if (menuOpen) selectedSlot = slot;
    }
}
