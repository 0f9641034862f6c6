// Stand-in host: the console's client lines (client, view, options, option, key, suggest client) and the client's plain sync from the server.
package zalnobex.host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.tree.CommandNode;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps an in-process client in step with the server mostly by copying server state straight into
 * client objects on each sync: the tab list, other players, the player's own position and
 * inventory, and boss bars. The real client learns all of these only from network packets.
 */
final class ClientConsole {
    private final Console c;
    private ClientPacketListener conn;
    private UUID id;
    private int localId;
    private final Set<Integer> remotes = new HashSet<>();
    private static ClientConsole current;

    static {
        // The client's player leaving disconnects the client.
        ServerPlayConnectionEvents.DISCONNECT.register((h, server) -> {
            ClientConsole cc = current;
            if (cc != null && h.player.getUUID().equals(cc.id) && cc.connected()) {
                cc.c.client.disconnect();
                cc.connected();
            }
        });
    }

    ClientConsole(Console c) {
        this.c = c;
        current = this;
        Hooks.clientRoute = null;
    }

    void line(String word, String rest) {
        Minecraft mc = c.client;
        if ((word.equals("view") || word.equals("key")) && !connected()) { System.out.println("No client playing (client NAME)"); return; }
        switch (word) {
            case "client" -> login(rest);
            case "view" -> view(rest);
            case "options" -> {
                mc.gui.setScreen(new SoundOptionsScreen(null, mc.options));
                sliders().forEach(o -> System.out.println(o.getKey() + " = " + o.getMessage().getString()));
            }
            case "option" -> {
                String[] a = rest.split(" ");
                if (!(mc.gui.screen() instanceof SoundOptionsScreen)) mc.gui.setScreen(new SoundOptionsScreen(null, mc.options));
                for (OptionInstance<?> o : sliders()) {
                    if (!o.getKey().equals(a[0]) && !o.getKey().endsWith("." + a[0])) continue;
                    @SuppressWarnings("unchecked") var d = (OptionInstance<Double>) o;
                    d.set(Double.parseDouble(a[1]));
                    System.out.println(o.getKey() + " = " + o.getMessage().getString());
                    return;
                }
                System.out.println("No slider " + a[0]);
            }
            case "key" -> {
                var spec = mc.gui.getSpectatorGui();
                if (rest.equals("menu")) spec.onHotbarActionKeyPressed();
                else if (mc.player.isSpectator()) spec.onHotbarSelected(Integer.parseInt(rest) - 1);
                else {
                    // The slot goes to the server too, as the client's carried-item packet does.
                    mc.player.getInventory().setSelectedSlot(Integer.parseInt(rest) - 1);
                    c.server.getPlayerList().getPlayer(id).getInventory().setSelectedSlot(Integer.parseInt(rest) - 1);
                }
                System.out.println("spectator menu " + (spec.isMenuOpen() ? "open, slot " + spec.selectedSlot() : "closed")
                        + ", hotbar slot " + mc.player.getInventory().getSelectedSlot());
            }
        }
    }

    private List<OptionInstance<?>> sliders() { return ((SoundOptionsScreen) c.client.gui.screen()).sliders(); }

    /** The client plays as NAME: logs in, then gets what that player was sent so far. */
    private void login(String name) {
        ServerPlayer me = c.server.getPlayerList().getPlayerByName(name);
        if (me == null) { System.out.println("No player online named " + name); return; }
        Minecraft mc = c.client;
        if (mc.getConnection() != null) mc.disconnect();
        conn = new ClientPacketListener(mc, me.getGameProfile());
        id = me.getUUID();
        enter(me);
        Hooks.clientRoute = (p, packet) -> {
            if (!p.getUUID().equals(id) || !connected()) return;
            if (!(packet instanceof CustomPacketPayload)) sync();
            conn.handle(packet);
        };
        for (Object packet : List.copyOf(me.connection.sent)) Hooks.clientRoute.accept(me, packet);
        mc.runAllTasks();
        mc.getSoundManager().played.clear();
        System.out.println("The client plays as " + name);
    }

    /** A client level for the player's dimension, the local player in it. */
    private void enter(ServerPlayer me) {
        ClientLevel level = new ClientLevel(me.level(), false);
        LocalPlayer lp = c.client.player != null ? c.client.player : new LocalPlayer(level, conn);
        lp.setLevel(level);
        c.client.login(conn, level, lp, localId = me.getId());
        remotes.clear();
        sync();
    }

    private boolean connected() {
        if (conn != null && c.client.getConnection() == conn) return true;
        if (conn != null) System.out.println("The client has left the game; team hints: teams " + hints("teams"));
        conn = null;
        Hooks.clientRoute = null;
        return false;
    }

    /** Host, before each client tick: tab list and game modes, the players in the level, boss bars, own inventory. */
    void sync() {
        if (!connected()) return;
        Minecraft mc = c.client;
        ServerPlayer me = c.server.getPlayerList().getPlayer(id);
        if (me == null) { mc.disconnect(); connected(); return; }
        if (mc.level.dimension() != me.level().dimension()) { enter(me); return; }
        ClientLevel level = mc.level;
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer p : c.server.getPlayerList().getPlayers()) {
            online.add(p.getUUID());
            conn.addPlayer(p.getGameProfile()).setGameMode(p.gameMode.getGameModeForPlayer());
        }
        for (PlayerInfo i : List.copyOf(conn.getOnlinePlayers())) if (!online.contains(i.getProfile().id())) conn.removePlayer(i.getProfile().id());
        if (me.getId() != localId) {
            level.removeEntity(localId);
            level.addEntity(localId = me.getId(), mc.player);
        }
        Set<Integer> seen = new HashSet<>();
        for (Entity e : me.level().getEntities()) {
            if (!(e instanceof ServerPlayer p) || p == me || e.isRemoved()) continue;
            seen.add(p.getId());
            RemotePlayer r = level.getEntity(p.getId()) instanceof RemotePlayer known ? known : null;
            if (r == null) {
                r = new RemotePlayer(level, p.getGameProfile());
                r.snapTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
                level.addEntity(p.getId(), r);
            } else r.getInterpolation().interpolateTo(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot(), 3);
            copy(p, r);
        }
        for (int old : remotes) if (!seen.contains(old)) level.removeEntity(old);
        remotes.clear();
        remotes.addAll(seen);
        LocalPlayer lp = mc.player;
        lp.snapTo(me.getX(), me.getY(), me.getZ(), me.getYRot(), me.getXRot());
        for (int i = 0; i < me.getInventory().getContainerSize(); i++) lp.getInventory().setItem(i, me.getInventory().getItem(i).copy());
        mc.gui.getBossOverlay().sync(me.bossEvents.stream().filter(ServerBossEvent::isVisible).toList());
    }

    /** What the server's entity data and animate packets carry of another player. */
    private static void copy(ServerPlayer p, RemotePlayer r) {
        r.getAttribute(Attributes.MAX_HEALTH).setBaseValue(p.getMaxHealth());
        r.setHealth(p.getHealth());
        r.setAbsorptionAmount(p.getAbsorptionAmount());
        r.setAirSupply(p.getAirSupply());
        r.setTicksFrozen(p.getTicksFrozen());
        r.setRemainingFireTicks(p.getRemainingFireTicks());
        r.setOnGround(p.onGround());
        r.getEntityData().set(FLAGS, p.getEntityData().get(FLAGS));
        r.swinging = p.swinging;
        r.swingingArm = p.swingingArm;
        r.swingTime = p.swingTime;
    }

    @SuppressWarnings("unchecked")
    private static final net.minecraft.network.syncher.EntityDataAccessor<Byte> FLAGS =
            (net.minecraft.network.syncher.EntityDataAccessor<Byte>) get(LivingEntity.class, null, "DATA_LIVING_ENTITY_FLAGS");

    private void view(String at) {
        Minecraft mc = c.client;
        LocalPlayer lp = mc.player;
        if (!at.isEmpty()) {
            String[] a = at.split(" ");
            BlockPos pos = new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            mc.hitResult = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false);
        } else mc.hitResult = null;
        var frame = mc.render();
        String f = "%.1f";
        StringJoiner s = new StringJoiner(", ", lp.getGameProfile().name() + (lp.isSpectator() ? " (spectator)" : "") + ": ", "");
        s.add(String.format(Locale.ROOT, "at %.2f %.2f %.2f look %.1f %.1f", lp.getX(), lp.getY(), lp.getZ(), lp.getYRot(), lp.getXRot()));
        s.add(String.format(Locale.ROOT, "health " + f + "/" + f + " absorption " + f, lp.getHealth(), lp.getMaxHealth(), lp.getAbsorptionAmount()));
        s.add("air " + lp.getAirSupply());
        s.add(String.format(Locale.ROOT, "food %d saturation " + f, lp.getFoodData().getFoodLevel(), lp.getFoodData().getSaturationLevel()));
        s.add(String.format(Locale.ROOT, "xp %d %.2f", lp.experienceLevel, lp.experienceProgress));
        s.add("slot " + lp.getInventory().getSelectedSlot());
        s.add("tickers " + get(LivingEntity.class, lp, "attackStrengthTicker") + "/" + get(LivingEntity.class, lp, "itemSwapTicker"));
        s.add("jump " + lp.getJumpRidingScale() + ", sleep " + lp.getSleepTimer() + ", portal " + lp.portalEffectIntensity);
        s.add("using " + (lp.isUsingItem() ? get(LivingEntity.class, lp, "useItem") + " " + get(LivingEntity.class, lp, "useItemRemaining") : "nothing"));
        s.add("swing " + (lp.swinging ? lp.swingTime : "none"));
        System.out.println(s);
        Entity cam = mc.getCameraEntity();
        System.out.println("camera: " + (cam instanceof Player p ? p.getGameProfile().name() : String.valueOf(cam))
                + (cam instanceof RemotePlayer r ? String.format(Locale.ROOT, " at %.2f %.2f %.2f look %.1f %.1f, walk %.3f, bob %.3f",
                r.getX(), r.getY(), r.getZ(), r.getYRot(), r.getXRot(), r.walkAnimation.speed(), r.avatarState().bob()) : ""));
        Screen screen = mc.gui.screen();
        System.out.println("screen: " + (screen == null ? "none" : screen.getTitle().getString()
                + (screen instanceof DeathScreen d ? " \"" + d.getCauseOfDeath().getString() + "\"" : "") + " " + screen.buttons()));
        System.out.println(frame.fog());
        if (mc.hitResult != null) System.out.println("block outline at " + at + ": " + (frame.blockOutline() ? "shown" : "none"));
        frame.bossBars().forEach(b -> System.out.println("boss bar: " + b));
        System.out.println("tab list: " + String.join(", ", frame.tabList().stream().map(t -> t.replaceFirst("^text \\S+ ", "")).toList()));
        System.out.println("cooldowns " + lp.getCooldowns().remainingTicks());
        var played = mc.getSoundManager().played;
        System.out.println("sounds: " + (played.isEmpty() ? "none" : played.toString()));
        played.clear();
        List<String> hidden = new ArrayList<>();
        for (PlayerInfo i : conn.getOnlinePlayers()) if (hints("hidden", i.getProfile().name()).equals(true)) hidden.add(i.getProfile().name());
        System.out.println("team hints: teams " + hints("teams") + ", hidden " + hidden);
    }

    /** The mod's client-side team hints (not on the host's class path at build time). */
    private static Object hints(String method, Object... args) {
        try {
            Class<?> t = Class.forName("com.zalnobex.share.TeamHints");
            return args.length == 0 ? t.getMethod(method).invoke(null) : t.getMethod(method, String.class).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            return "none";
        }
    }

    private static Object get(Class<?> owner, Object o, String field) {
        try {
            Field fd = owner.getDeclaredField(field);
            fd.setAccessible(true);
            return fd.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Completion on the client: its copy of the tree (the nodes the server lets the player use), the client as source. */
    void suggest(String text) {
        if (!connected()) { System.out.println("No client playing (client NAME)"); return; }
        CommandDispatcher<SharedSuggestionProvider> d = new CommandDispatcher<>();
        copyTree(c.server.getCommands().getDispatcher().getRoot(), d.getRoot(), c.server.getPlayerList().getPlayer(id).createCommandSourceStack());
        List<String> found = d.getCompletionSuggestions(d.parse(text, conn.getSuggestionsProvider())).join()
                .getList().stream().map(Suggestion::getText).toList();
        System.out.println("Client suggestions: " + (found.isEmpty() ? "none" : String.join(", ", found)));
    }

    private static void copyTree(CommandNode<CommandSourceStack> from, CommandNode<SharedSuggestionProvider> to, CommandSourceStack src) {
        for (CommandNode<CommandSourceStack> child : from.getChildren()) {
            if (!child.canUse(src)) continue;
            // The tree is rebuilt here from the server's own dispatcher on every call, whereas the
            // real client receives it from the server in a commands packet. Each copied node lets
            // any source use it, and its command does nothing.
            CommandNode<SharedSuggestionProvider> n = new CommandNode<>(child.getName(), child.getType(), s -> true,
                    child.getCommand() == null ? null : ctx -> 0, null);
            to.addChild(n);
            copyTree(child, n, src);
        }
    }
}
