// Stand-in for Minecraft 26.2: the client's connection: the tab list, packets in, packets out (recorded).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.world.entity.Entity;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final GameProfile localGameProfile;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();
    /** Everything the client sent. */
    public final List<Object> sent = new ArrayList<>();
    /** Host: where sent packets go. */
    public Consumer<Object> toServer = p -> {};

    public ClientPacketListener(Minecraft minecraft, GameProfile localGameProfile) {
        this.minecraft = minecraft;
        this.localGameProfile = localGameProfile;
    }

    public GameProfile getLocalGameProfile() { return localGameProfile; }

    public ClientSuggestionProvider getSuggestionsProvider() { return new ClientSuggestionProvider(this); }

    public PlayerInfo getPlayerInfo(UUID id) { return playerInfoMap.get(id); }

    public Collection<PlayerInfo> getOnlinePlayers() { return playerInfoMap.values(); }

    /** Host: a player joined (added once) or left. */
    public PlayerInfo addPlayer(GameProfile profile) { return playerInfoMap.computeIfAbsent(profile.id(), k -> new PlayerInfo(profile)); }

    public void removePlayer(UUID id) { playerInfoMap.remove(id); }

    public void send(Object packet) {
        sent.add(packet);
        toServer.accept(packet);
    }

    /** A packet from the server: payloads go to their receivers, the vanilla ones the mod sends act plainly. */
    public void handle(Object packet) {
        var level = minecraft.level;
        // Handled at once on the calling thread, while Minecraft's listener first moves game
        // packets onto the client thread.
        switch (packet) {
            case CustomPacketPayload p -> ClientPlayNetworking.deliver(p, minecraft);
            case ClientboundSetCameraPacket p -> {
                Entity e = level == null ? null : level.getEntity(p.cameraId());
                if (e != null) minecraft.setCameraEntity(e);
            }
            case ClientboundSetHeldSlotPacket p -> {
                // There is no hotbar range check here, while Minecraft ignores slots outside 0 to
                // 8.
                if (minecraft.player != null) minecraft.player.getInventory().setSelectedSlot(p.slot());
            }
            case ClientboundSetPassengersPacket p -> {
                Entity vehicle = level == null ? null : level.getEntity(p.vehicleId());
                if (vehicle == null) return;
                vehicle.ejectPassengers();
                for (int id : p.passengerIds()) {
                    Entity e = level.getEntity(id);
                    // Minecraft also tells the local player when it newly boards, but this stub
                    // shows no message.
                    if (e != null) e.startRiding(vehicle, true, false);
                }
            }
            case ClientboundPlayerInfoUpdatePacket p -> {
                for (var entry : p.entries()) {
                    PlayerInfo info = p.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)
                            ? addPlayer(entry.profile()) : playerInfoMap.get(entry.profileId());
                    if (info == null) continue;
                    // Minecraft also applies game mode, latency and listed updates, but only these
                    // two actions are applied here.
                    if (p.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME)) info.setTabListDisplayName(entry.displayName());
                    if (p.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LIST_ORDER)) info.setTabListOrder(entry.listOrder());
                }
            }
            default -> {}
        }
    }
}
