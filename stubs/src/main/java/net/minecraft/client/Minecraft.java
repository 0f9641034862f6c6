// Stand-in for Minecraft 26.2: the client: player, level, connection, GUI, sounds, and its tick.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public LocalPlayer player;
    public ClientLevel level;
    /** What the player aims at; set by the host. */
    public HitResult hitResult;
    private ClientPacketListener connection;
    private Entity cameraEntity;
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** The host makes the one client; it becomes getInstance(). */
    public Minecraft() { instance = this; }

    /** Made on first use if the host has not made one (client mixins ask for it from any entity's tick). */
    public static synchronized Minecraft getInstance() { return instance != null ? instance : new Minecraft(); }

    /** Host: the client is in a world as this player (placed in the level under its server id), camera on it. */
    public void login(ClientPacketListener connection, ClientLevel level, LocalPlayer player, int networkId) {
        this.connection = connection;
        this.level = level;
        this.player = player;
        level.addEntity(networkId, player);
        cameraEntity = player;
    }

    /** Leaves the world: fires the disconnect event, then forgets player, level and connection. */
    public void disconnect() {
        if (connection != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        gui.setScreen(null);
        connection = null;
        level = null;
        player = null;
        cameraEntity = null;
        hitResult = null;
    }

    public ClientPacketListener getConnection() { return connection; }

    public Entity getCameraEntity() { return cameraEntity; }

    public void setCameraEntity(Entity entity) { cameraEntity = entity; }

    public SoundManager getSoundManager() { return soundManager; }

    public DeltaTracker getDeltaTracker() { return DeltaTracker.ONE; }

    /** Runs on the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks now. */
    public void runAllTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }

    /** Start event, queued tasks, the open screen, the level's entities, end event. */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        runAllTasks();
        if (gui.screen() != null) gui.screen().tick();
        if (level != null) level.tickEntities();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Draws a frame: fog, block outline, boss bars, tab list. */
    public GameRenderer.Frame render() { return gameRenderer.render(getDeltaTracker()); }
}
