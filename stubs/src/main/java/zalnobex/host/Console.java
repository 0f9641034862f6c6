// Stand-in host: the console that starts the stand-in game (a client with its integrated server) and reads lines.
package zalnobex.host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Console {
    public final MinecraftServer server;
    public final Minecraft client;
    private final ClientConsole cc = new ClientConsole(this);

    /** Runs the main and client entrypoints (once a process), then starts the server on runDir/world. */
    public Console(Path runDir) {
        System.setProperty("zalnobex.runDir", runDir.toString());
        client = new Minecraft();
        Loader.runClient();
        server = new MinecraftServer(runDir.resolve("world"));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(Path.of(System.getProperty("zalnobex.runDir", "run")));
        System.out.println("Stand-in game started with the mod loaded; type lines (see README).");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!console.line(line)) break;
        }
        if (console.server.isRunning()) console.line("stop");
    }

    /** Runs one line and returns what it printed (used by tests). */
    public String exec(String line) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            line(line);
        } finally {
            System.setOut(old);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        return out;
    }

    /** Runs one line; false once the game has stopped. */
    public boolean line(String line) {
        String text = line.strip();
        if (text.isEmpty() || text.startsWith("#")) return server.isRunning();
        String[] w = text.split(" ", 2);
        String rest = w.length > 1 ? w[1].strip() : "";
        switch (w[0]) {
            case "join" -> join(rest);
            case "leave" -> leave(player(rest));
            case "op" -> { server.getPlayerList().op(rest); System.out.println("Made " + rest + " a server operator"); }
            case "as" -> {
                String[] a = rest.split(" ", 2);
                ServerPlayer p = player(a[0]);
                if (p != null) run(p.createCommandSourceStack(), a.length > 1 ? a[1] : "");
            }
            case "tick" -> {
                int n = rest.isEmpty() ? 1 : Integer.parseInt(rest);
                for (int i = 0; i < n; i++) {
                    server.tickServer();
                    cc.sync();
                    client.tick();
                }
            }
            case "suggest" -> suggest(line.substring(line.indexOf("suggest") + 7).stripLeading());
            case "status" -> {
                for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers()))
                    if (rest.isEmpty() || p.getGameProfile().name().equalsIgnoreCase(rest)) System.out.println(status(p));
                if (rest.isEmpty()) Actions.status(server);
            }
            case "do" -> Actions.run(server, rest);
            case "client", "view", "options", "option", "key" -> cc.line(w[0], rest);
            case "chat" -> {
                String[] a = rest.split(" ", 2);
                ServerPlayer p = player(a[0]);
                if (p != null) p.connection.handleChat(new net.minecraft.network.protocol.game.ServerboundChatPacket(a.length > 1 ? a[1] : ""));
            }
            case "stop" -> {
                server.stop();
                System.out.println("Stopped the game; the world is saved.");
                return false;
            }
            default -> run(server.createCommandSourceStack(), text);
        }
        return server.isRunning();
    }

    private void run(CommandSourceStack source, String command) {
        server.getCommands().performPrefixedCommand(source, command);
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) System.out.println("No player online named " + name);
        return p;
    }

    private void join(String name) {
        if (server.getPlayerList().getPlayerByName(name) != null) { System.out.println(name + " is already online"); return; }
        // The player is built and placed directly on the server, skipping the network login a real
        // joining client goes through.
        ServerPlayer p = new ServerPlayer(server, server.overworld(), new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name));
        server.getPlayerList().placeNewPlayer(p);
        server.getPlayerList().broadcastSystemMessage(Component.literal(name + " joined the game"), false);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.connection, new net.fabricmc.fabric.api.networking.v1.PacketSender() {}, server);
    }

    private void leave(ServerPlayer p) {
        if (p == null) return;
        server.getPlayerList().remove(p);
        server.getPlayerList().broadcastSystemMessage(Component.literal(p.getGameProfile().name() + " left the game"), false);
    }

    /**
     * Completions where the text ends; where it ends in a word that is already whole, the
     * completions of the next word (so "zalnobex start" lists the teams).
     */
    private void suggest(String text) {
        if (text.startsWith("client ")) { cc.suggest(text.substring(7)); return; }
        CommandSourceStack source = server.createCommandSourceStack();
        String[] w = text.split(" ", 2);
        if (w.length > 1 && server.getPlayerList().getPlayerByName(w[0]) != null) {
            source = server.getPlayerList().getPlayerByName(w[0]).createCommandSourceStack();
            text = w[1];
        }
        String last = text.substring(text.lastIndexOf(' ') + 1);
        List<String> found = completions(source, text).stream().filter(s -> !s.equals(last)).toList();
        if (found.isEmpty() && !text.isEmpty() && !text.endsWith(" ")) found = completions(source, text + " ");
        System.out.println("Suggestions: " + (found.isEmpty() ? "none" : String.join(", ", found)));
    }

    private List<String> completions(CommandSourceStack source, String text) {
        var dispatcher = server.getCommands().getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(text, source)).join()
                .getList().stream().map(Suggestion::getText).collect(Collectors.toList());
    }

    private String status(ServerPlayer p) {
        StringJoiner s = new StringJoiner(", ", p.getGameProfile().name() + ": ", "");
        s.add(p.gameMode.getGameModeForPlayer().getName());
        s.add(p.level().dimension().location() + String.format(Locale.ROOT, " %.2f %.2f %.2f", p.getX(), p.getY(), p.getZ()));
        s.add("camera " + name(p.getCamera()));
        s.add("vehicle " + name(p.getVehicle()));
        if (p.isSleeping()) s.add("sleeping " + p.getSleepTimer() + " at " + p.getSleepingPos().get());
        s.add(String.format(Locale.ROOT, "health %.1f", p.getHealth()));
        s.add("food " + p.getFoodData().getFoodLevel());
        s.add("xp " + p.experienceLevel);
        s.add("slot " + p.getInventory().getSelectedSlot());
        s.add("effects " + p.getActiveEffects().stream().map(Object::toString).toList());
        s.add("cooldowns " + p.getCooldowns().remainingTicks());
        s.add("inventory " + slots(36, p.getInventory()::getItem));
        StringJoiner worn = new StringJoiner(" ", "{", "}");
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (slot != EquipmentSlot.MAINHAND && !p.getItemBySlot(slot).isEmpty()) worn.add(slot.getSerializedName() + ":" + p.getItemBySlot(slot));
        s.add("equipment " + worn);
        s.add("ender " + slots(p.getEnderChestInventory().getContainerSize(), p.getEnderChestInventory()::getItem));
        var respawn = p.getRespawnConfig();
        s.add("respawn " + (respawn == null ? "none" : respawn.dimension().location() + " " + respawn.pos().getX() + " " + respawn.pos().getY() + " " + respawn.pos().getZ()));
        List<String> bars = new ArrayList<>();
        for (ServerBossEvent bar : p.bossEvents)
            if (bar.isVisible()) bars.add("\"" + bar.getName().getString() + "\"");
        s.add("bossbars " + bars);
        s.add("advancements " + p.getAdvancements().progress().keySet());
        var team = server.getScoreboard().getPlayersTeam(p.getScoreboardName());
        s.add("team " + (team == null ? "none" : team.getName()));
        List<String> waypoints = new ArrayList<>();
        for (ServerPlayer q : server.getPlayerList().getPlayers())
            if (q != p && q.makeWaypointConnectionWith(p).isPresent()) waypoints.add(q.getGameProfile().name());
        s.add("waypoints from " + waypoints);
        if (p.isSpectator()) s.add(Actions.hud(p));
        return s.toString();
    }

    private static String slots(int size, java.util.function.IntFunction<ItemStack> get) {
        StringJoiner j = new StringJoiner(" ", "{", "}");
        for (int i = 0; i < size; i++) if (!get.apply(i).isEmpty()) j.add(i + ":" + get.apply(i));
        return j.toString();
    }

    private static String name(Entity e) {
        if (e == null) return "none";
        return e instanceof ServerPlayer p ? p.getGameProfile().name() : e.getClass().getSimpleName() + "#" + e.getId();
    }
}
