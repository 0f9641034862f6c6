// Stand-in host: the console's `do NAME <action>` lines, each handled the way the server handles the client's packet.
package zalnobex.host;

import java.util.List;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundSwingPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

final class Actions {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    private Actions() {}

    /** "NAME action args...": what that player's client would send. */
    static void run(MinecraftServer server, String line) {
        String[] w = line.split(" +");
        ServerPlayer p = w.length > 1 ? server.getPlayerList().getPlayerByName(w[0]) : null;
        if (p == null) { System.out.println(w.length > 1 ? "No player online named " + w[0] : "Usage: do NAME <action>"); return; }
        String name = p.getGameProfile().name();
        ServerLevel level = p.level();
        Object result = switch (w[1]) {
            case "attack" -> { Entity e = entity(server, w); if (e != null) p.attack(e); yield e; }
            case "interact" -> { Entity e = entity(server, w); yield e == null ? null : p.interactOn(e, MAIN); }
            case "ride" -> { Entity e = entity(server, w); yield e == null ? null : p.startRiding(e); }
            case "tame" -> {
                Entity e = entity(server, w);
                if (e instanceof TamableAnimal t) t.tame(p);
                else if (e instanceof AbstractHorse h) h.tameWithName(p);
                yield e;
            }
            case "use" -> p.gameMode.useItem(p, level, p.getMainHandItem(), MAIN);
            case "useon" -> {
                BlockPos pos = pos(w, 2);
                // The hit is always on the centre of the block's top face, whereas a client's
                // packet carries whichever face and point it actually aimed at.
                yield p.gameMode.useItemOn(p, level, p.getMainHandItem(), MAIN,
                        new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false));
            }
            case "dig" -> {
                var action = ServerboundPlayerActionPacket.Action.valueOf(w[2].toUpperCase(Locale.ROOT) + "_DESTROY_BLOCK");
                p.gameMode.handleBlockBreakAction(pos(w, 3), action, Direction.UP, 320, 0);
                yield level.getBlockState(pos(w, 3));
            }
            case "swing" -> { p.connection.handleAnimate(new ServerboundSwingPacket(MAIN)); yield "swung"; }
            case "sleep" -> {
                BlockPos pos = pos(w, 2);
                yield level.getBlockState(pos).getBlock() instanceof BedBlock && p.startSleepInBed(pos);
            }
            case "slot" -> { p.getInventory().setSelectedSlot(Integer.parseInt(w[2])); yield "holding " + p.getMainHandItem(); }
            case "dismount" -> { p.stopRiding(); yield "on foot"; }
            case "keys" -> {
                List<String> k = List.of(w.length > 2 ? w[2].split(",") : new String[0]);
                // Sprint is always false here, whereas a client's input packet carries its sprint
                // key state.
                p.setLastClientInput(new Input(k.contains("forward"), k.contains("back"), k.contains("left"),
                        k.contains("right"), k.contains("jump"), k.contains("shift"), false));
                p.setShiftKeyDown(k.contains("shift"));
                yield p.getLastClientInput();
            }
            case "respawn" -> {
                if (p.isAlive()) yield "not dead";
                yield "respawned at " + at(server.getPlayerList().respawn(p, false));
            }
            case "click" -> {
                // Every click is a plain pickup, whereas a client can also send the other click
                // types, such as quick-move, swap and throw.
                p.containerMenu.clicked(Integer.parseInt(w[2]), Integer.parseInt(w[3]), ContainerInput.PICKUP, p);
                yield "carrying " + p.containerMenu.getCarried() + "; " + p.containerMenu;
            }
            case "close" -> { p.closeContainer(); yield "closed"; }
            default -> "unknown action " + w[1];
        };
        System.out.println(name + " " + String.join(" ", List.of(w).subList(1, w.length)) + ": " + (result == null ? "no such entity" : result));
    }

    private static BlockPos pos(String[] w, int i) {
        return BlockPos.containing(Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
    }

    /** By entity id (any dimension) or player name. */
    private static Entity entity(MinecraftServer server, String[] w) {
        if (w.length < 3) return null;
        if (!w[2].matches("\\d+")) return server.getPlayerList().getPlayerByName(w[2]);
        for (ServerLevel l : server.getAllLevels()) if (l.getEntity(Integer.parseInt(w[2])) != null) return l.getEntity(Integer.parseInt(w[2]));
        return null;
    }

    private static String at(Entity e) {
        return e.level().dimension().location() + String.format(Locale.ROOT, " %.2f %.2f %.2f", e.getX(), e.getY(), e.getZ());
    }

    private static String name(Entity e) {
        return e == null ? "none" : e instanceof ServerPlayer p ? p.getGameProfile().name() : e.toString();
    }

    /** The HUD tickers of the last spectator HUD payload the player was sent, as its client would show them. */
    static String hud(ServerPlayer p) {
        for (Object o : p.connection.sent.reversed()) {
            try {
                return "hud attack " + o.getClass().getMethod("attackTicker").invoke(o) + " swap " + o.getClass().getMethod("itemSwapTicker").invoke(o);
            } catch (ReflectiveOperationException e) {
                // not a HUD payload
            }
        }
        return "hud none";
    }

    /** The status lines for the world's non-player entities and the boss bars players see. */
    static void status(MinecraftServer server) {
        java.util.Set<ServerBossEvent> bars = new java.util.LinkedHashSet<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) bars.addAll(p.bossEvents);
        for (ServerBossEvent b : bars)
            System.out.println(String.format(Locale.ROOT, "bossbar \"%s\" progress %.2f viewers ", b.getName().getString(), b.getProgress())
                    + b.getPlayers().stream().map(Actions::name).toList() + (b.isVisible() ? "" : " (hidden)"));
        for (ServerLevel l : server.getAllLevels())
            for (Entity e : l.getAllEntities()) {
                if (e instanceof ServerPlayer) continue;
                String s = e + " " + at(e);
                if (e instanceof Mob m) s += ", target " + name(m.getTarget());
                if (e instanceof OwnableEntity o) s += ", owner " + name(o.getOwner());
                if (e instanceof ThrownEnderpearl t) s += ", owner " + name(t.getOwner());
                if (e.isVehicle()) s += ", passengers " + e.getPassengers().stream().map(Actions::name).toList();
                System.out.println(s);
            }
    }
}
