/*
 * Wires the server side: it registers the clientbound payload types, then forwards server
 * lifecycle, tick, respawn, entity-load, join, disconnect and save events to one static
 * GroupManager, and hooks command registration. The manager is built and loaded when the server
 * has started, told to stop on SERVER_STOPPING, and set to null after SERVER_STOPPED. Each
 * forwarding handler checks for null, so events that fire outside that window do nothing.
 */
package com.zalnobex;

import com.zalnobex.command.Commands;
import com.zalnobex.game.GroupManager;
import com.zalnobex.net.BodyCooldownsPayload;
import com.zalnobex.net.BodySleepPayload;
import com.zalnobex.net.BossFacesPayload;
import com.zalnobex.net.DriverDeathPayload;
import com.zalnobex.net.SpectatorHudPayload;
import com.zalnobex.net.SwapCountdownPayload;
import com.zalnobex.net.TeamHintsPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Server entrypoint. */
public class ZalnoBexMod implements ModInitializer {

    /**
     * MOD_ID also serves as the logger name, so all log lines from this code are tagged with it.
     */
    public static final String MOD_ID = "zalnobex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Null until SERVER_STARTED has fired and again after SERVER_STOPPED, so every handler below
     * skips its call while no manager exists.
     */
    private static GroupManager manager;

    /**
     * Other code that calls this gets the same null before start and after stop, and needs the
     * same check the handlers here make.
     */
    public static GroupManager manager() {
        return manager;
    }

    @Override
    public void onInitialize() {
        // Each payload type is registered in onInitialize, before any connection exists, so the
        // server can encode it; the client registers receivers for these same types.
        PayloadTypeRegistry.clientboundPlay().register(SpectatorHudPayload.TYPE, SpectatorHudPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BossFacesPayload.TYPE, BossFacesPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BodyCooldownsPayload.TYPE, BodyCooldownsPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TeamHintsPayload.TYPE, TeamHintsPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SwapCountdownPayload.TYPE, SwapCountdownPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(DriverDeathPayload.TYPE, DriverDeathPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BodySleepPayload.TYPE, BodySleepPayload.CODEC);

        // Each server start builds a fresh manager and calls load() on it once, so nothing carries
        // over from an earlier world.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            manager = new GroupManager(server);
            manager.load();
        });
        // SERVER_STOPPING fires before SERVER_STOPPED clears the field, so the manager is still
        // reachable for its shutdown call.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (manager != null) manager.onServerStopping();
        });
        // Dropped once the server has stopped, so a later world's start-up reaches no stale manager.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> manager = null);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (manager != null) manager.tick();
        });

        // Only the new player object is handed on; oldPlayer and the alive flag are ignored.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (manager != null) manager.onPlayerRespawn(newPlayer);
        });

        // ENTITY_LOAD fires for every entity in every world, so onEntityLoad receives all of them
        // and must do its own filtering.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (manager != null) manager.onEntityLoad(entity);
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (manager != null) manager.onPlayerJoin(handler.player);
        });
        // Every disconnecting player is passed here, whether or not it is driving, so
        // onDriverDisconnect must decide if the player matters.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (manager != null) manager.onDriverDisconnect(handler.player);
        });
        // The flush and force flags are ignored, so every kind of save is treated the same.
        ServerLifecycleEvents.AFTER_SAVE.register((server, flush, force) -> {
            if (manager != null) manager.onWorldSave();
        });

        // Commands are registered for every environment value, on both dedicated and integrated
        // servers.
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> Commands.register(dispatcher));

        LOGGER.info("Control Swap initialized (Minecraft 26.2).");
    }
}
