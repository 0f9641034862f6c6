// Stand-in for Minecraft 26.2: tab-list entries of players, with the actions saying which fields changed.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public final class ClientboundPlayerInfoUpdatePacket implements Packet<Object> {
    private final EnumSet<Action> actions;
    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        this.actions = EnumSet.copyOf(actions);
        this.entries = players.stream().map(p -> new Entry(p.getUUID(), p.getGameProfile(),
                p.getTabListDisplayName(), p.getTabListOrder())).toList();
    }

    public EnumSet<Action> actions() {
        return actions;
    }

    public List<Entry> entries() {
        return entries;
    }

    public enum Action {
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_DISPLAY_NAME, UPDATE_LIST_ORDER
    }

    /** displayName is null when the player shows under its own name. */
    public record Entry(UUID profileId, GameProfile profile, Component displayName, int listOrder) {}
}
