// Stand-in for Minecraft 26.2: a player as the client sees it; its game mode comes from its tab-list entry.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientAvatarState;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    private final ClientAvatarState avatarState = new ClientAvatarState();
    /** Horizontal distance moved over the last tick. */
    private float moved;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    protected PlayerInfo getPlayerInfo() {
        ClientPacketListener conn = Minecraft.getInstance().getConnection();
        return conn == null ? null : conn.getPlayerInfo(getUUID());
    }

    @Override
    public boolean isSpectator() {
        PlayerInfo info = getPlayerInfo();
        return info != null && info.getGameMode() == GameType.SPECTATOR;
    }

    public ClientAvatarState avatarState() { return avatarState; }

    @Override
    public void tick() {
        double dx = getX() - xo, dz = getZ() - zo;
        moved = (float) Math.sqrt(dx * dx + dz * dz);
        super.tick();
        updateBob();
    }

    /** Walks on by what the player moved; bobs only on the ground, alive and not swimming, up to 0.1. */
    protected void updateBob() {
        avatarState.addWalkDistance(moved * 0.6F);
        avatarState.updateBob(onGround() && !isDeadOrDying() && !isSwimming() ? Math.min(0.1F, moved) : 0F);
    }
}
