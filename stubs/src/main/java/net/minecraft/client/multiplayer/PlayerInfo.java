// Stand-in for Minecraft 26.2: a tab-list entry: profile, game mode, list name and order, skin.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private final PlayerSkin skin;
    private GameType gameMode = GameType.SURVIVAL;
    private Component tabListDisplayName;
    private int tabListOrder;

    /** The skin is the profile's own texture, named after the player. */
    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
        this.skin = new PlayerSkin(Identifier.withDefaultNamespace("skins/" + profile.name().toLowerCase()));
    }

    public GameProfile getProfile() { return profile; }
    public PlayerSkin getSkin() { return skin; }
    public GameType getGameMode() { return gameMode; }
    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
    public Component getTabListDisplayName() { return tabListDisplayName; }
    public void setTabListDisplayName(Component name) { tabListDisplayName = name; }
    public int getTabListOrder() { return tabListOrder; }
    public void setTabListOrder(int order) { tabListOrder = order; }
}
