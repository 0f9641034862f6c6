// Stand-in for Minecraft 26.2: the player this client plays as.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public float portalEffectIntensity, oPortalEffectIntensity;
    /** Charge of a jump while riding, 0 to 1. */
    private float jumpRidingScale;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level, connection.getLocalGameProfile());
        this.connection = connection;
    }

    public float getJumpRidingScale() { return jumpRidingScale; }

    /** Asks the server to respawn this player. */
    public void respawn() { connection.send("respawn"); }
}
