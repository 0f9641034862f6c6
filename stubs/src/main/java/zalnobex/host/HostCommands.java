// Stand-in host: the game's own commands the console needs, in the same tree as the mod's.
package zalnobex.host;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers reduced versions of a handful of the game's commands, each accepting a narrower syntax
 * than the real ones. Coordinates are plain numbers with no relative ~ or ^ forms. Ids are read as
 * raw text up to the next space.
 */
public final class HostCommands {
    /** A namespaced id ("minecraft:diamond"; the namespace may be left out). */
    private static final ArgumentType<String> ID = r -> {
        int start = r.getCursor();
        while (r.canRead() && r.peek() != ' ') r.skip();
        return r.getString().substring(start, r.getCursor());
    };
    private static final ArgumentType<Double> COORD = r -> {
        String s = ID.parse(r);
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a number, found '" + s + "'", r);
        }
    };

    /** The slots `item replace entity` names. */
    private static final Map<String, EquipmentSlot> SLOTS = Map.of("armor.head", EquipmentSlot.HEAD, "armor.chest", EquipmentSlot.CHEST,
            "armor.legs", EquipmentSlot.LEGS, "armor.feet", EquipmentSlot.FEET, "weapon.offhand", EquipmentSlot.OFFHAND);

    private HostCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Unlike the game's kill, targets are required here, so there is no bare form that kills
        // the command source.
        d.register(op("kill").then(argument("targets", EntityArgument.entities()).executes(c -> {
            Collection<? extends Entity> targets = EntityArgument.getEntities(c, "targets");
            for (Entity e : targets) if (e instanceof LivingEntity l) l.kill(); else e.discard();
            return ok(c, "Killed " + names(targets), targets.size());
        })));
        // Unlike the game's tellraw, which takes a JSON text component, the rest of the line is
        // sent as literal text.
        d.register(op("tellraw").then(argument("targets", EntityArgument.players())
                .then(argument("text", StringArgumentType.greedyString()).executes(c -> {
                    Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
                    for (ServerPlayer p : targets) p.sendSystemMessage(Component.literal(StringArgumentType.getString(c, "text")));
                    return targets.size();
                }))));
        d.register(literal("msg").then(argument("targets", EntityArgument.players())
                .then(argument("text", StringArgumentType.greedyString()).executes(c -> {
                    Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
                    String text = StringArgumentType.getString(c, "text");
                    for (ServerPlayer p : targets) {
                        p.sendSystemMessage(Component.literal(c.getSource().getTextName() + " whispers to you: " + text));
                        ok(c, "You whisper to " + p.getGameProfile().name() + ": " + text, 1);
                    }
                    return targets.size();
                }))));
        d.register(op("gamemode").then(argument("mode", StringArgumentType.word())
                .suggests((c, b) -> net.minecraft.commands.SharedSuggestionProvider.suggest(
                        List.of("survival", "creative", "adventure", "spectator"), b))
                .executes(c -> gamemode(c, List.of(c.getSource().getPlayerOrException())))
                .then(argument("targets", EntityArgument.players())
                        .executes(c -> gamemode(c, EntityArgument.getPlayers(c, "targets"))))));
        // Item components are limited to bracketed can_break=ID or can_place_on=ID with one block
        // each, unlike the game's braced component syntax.
        d.register(op("give").then(argument("targets", EntityArgument.players()).then(argument("item", ID)
                .executes(c -> give(c, 1))
                .then(argument("count", IntegerArgumentType.integer(1)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        d.register(op("effect").then(literal("give").then(argument("targets", EntityArgument.entities()).then(argument("effect", ID)
                .executes(c -> effect(c, 30, 0))
                .then(argument("seconds", IntegerArgumentType.integer(1))
                        .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), 0))
                        .then(argument("amplifier", IntegerArgumentType.integer(0))
                                .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"),
                                        IntegerArgumentType.getInteger(c, "amplifier")))))))));
        // Unlike the game's spawnpoint, targets are required and there is no angle argument.
        d.register(op("spawnpoint").then(argument("targets", EntityArgument.players())
                .executes(c -> spawnpoint(c, BlockPos.containing(c.getSource().getPosition().x, c.getSource().getPosition().y, c.getSource().getPosition().z)))
                .then(argument("x", COORD).then(argument("y", COORD).then(argument("z", COORD)
                        .executes(c -> spawnpoint(c, BlockPos.containing(coord(c, "x"), coord(c, "y"), coord(c, "z")))))))));
        d.register(op("advancement").then(literal("grant").then(argument("targets", EntityArgument.players())
                .then(literal("only").then(argument("advancement", ID).executes(c -> {
                    var holder = c.getSource().getServer().getAdvancement(Identifier.parse(StringArgumentType.getString(c, "advancement")));
                    int n = 0;
                    for (ServerPlayer p : EntityArgument.getPlayers(c, "targets")) if (p.getAdvancements().award(holder, "granted")) n++;
                    if (n == 0) throw new CommandSyntaxException("Couldn't grant advancement " + holder.id() + " as it is already had or refused");
                    return ok(c, "Granted the advancement " + holder.id() + " to " + n + " player(s)", n);
                }))))));
        // Unlike the game's setblock, this takes only a block id, with no block states, NBT or
        // replace, destroy and keep modes.
        d.register(op("setblock").then(argument("x", COORD).then(argument("y", COORD).then(argument("z", COORD)
                .then(argument("block", ID).executes(c -> {
                    BlockPos pos = BlockPos.containing(coord(c, "x"), coord(c, "y"), coord(c, "z"));
                    c.getSource().getLevel().setBlock(pos, Blocks.byId(Identifier.parse(StringArgumentType.getString(c, "block"))).defaultBlockState(), 3);
                    return ok(c, "Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ(), 1);
                }))))));
        // Only four entity names are accepted, whereas the game's summon takes any summonable
        // entity type plus NBT.
        d.register(op("summon").then(argument("entity", StringArgumentType.word())
                .suggests((c, b) -> net.minecraft.commands.SharedSuggestionProvider.suggest(List.of("zombie", "wolf", "horse", "boat"), b))
                .executes(c -> summon(c, c.getSource().getPosition().x, c.getSource().getPosition().y, c.getSource().getPosition().z))
                .then(argument("x", COORD).then(argument("y", COORD).then(argument("z", COORD)
                        .executes(c -> summon(c, coord(c, "x"), coord(c, "y"), coord(c, "z"))))))));
        // Targets are required, unlike the game's tp, which also has forms that move the source
        // itself. The trailing dimension argument has no counterpart in the game, which changes
        // dimension through execute in.
        d.register(op("tp").then(argument("targets", EntityArgument.entities()).then(argument("x", COORD).then(argument("y", COORD)
                .then(argument("z", COORD).executes(c -> tp(c, c.getSource().getLevel(), coord(c, "x"), coord(c, "y"), coord(c, "z")))
                        .then(argument("dimension", ID).executes(c -> tp(c, c.getSource().getServer().getLevel(
                                ResourceKey.create(Registries.DIMENSION, Identifier.parse(StringArgumentType.getString(c, "dimension")))),
                                coord(c, "x"), coord(c, "y"), coord(c, "z")))))))
                .then(argument("destination", EntityArgument.entity()).executes(c -> {
                    Entity to = EntityArgument.getEntity(c, "destination");
                    return tp(c, (ServerLevel) to.level(), to.getX(), to.getY(), to.getZ());
                }))));
        // The target is required here, whereas the game's spectate with no argument stops
        // spectating.
        d.register(op("spectate").then(argument("target", EntityArgument.entity())
                .executes(c -> spectate(c, EntityArgument.getEntity(c, "target"), c.getSource().getPlayerOrException()))
                .then(argument("player", EntityArgument.player())
                        .executes(c -> spectate(c, EntityArgument.getEntity(c, "target"), EntityArgument.getPlayer(c, "player"))))));
        // Only the "if entity" form of execute exists here, and the game's other subcommands are
        // absent.
        d.register(op("execute").then(literal("if").then(literal("entity").then(argument("targets", EntityArgument.entities()).executes(c -> {
            int n = EntityArgument.getOptionalEntities(c, "targets").size();
            if (n == 0) throw new CommandSyntaxException("Test failed");
            return ok(c, "Test passed, count: " + n, n);
        })))));
        // Only the five slot names in SLOTS are accepted, whereas the game's item replace also
        // takes hotbar, inventory and other slots.
        d.register(op("item").then(literal("replace").then(literal("entity").then(argument("targets", EntityArgument.entities())
                .then(argument("slot", StringArgumentType.word())
                        .suggests((c, b) -> net.minecraft.commands.SharedSuggestionProvider.suggest(SLOTS.keySet(), b))
                        .then(literal("with").then(argument("item", ID).executes(HostCommands::replaceItem))))))));
        d.register(op("save-all").executes(c -> {
            c.getSource().getServer().saveEverything();
            return ok(c, "Saved the game", 1);
        }));
    }

    private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> op(String name) {
        return literal(name).requires(s -> s.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER));
    }

    private static double coord(CommandContext<CommandSourceStack> c, String name) { return c.getArgument(name, Double.class); }

    private static int ok(CommandContext<CommandSourceStack> c, String text, int result) {
        c.getSource().sendSuccess(() -> Component.literal(text), true);
        return result;
    }

    private static String names(Collection<? extends Entity> targets) {
        return String.join(", ", targets.stream().map(e -> e.getDisplayName().getString()).toList());
    }

    private static int gamemode(CommandContext<CommandSourceStack> c, Collection<ServerPlayer> targets) throws CommandSyntaxException {
        String name = StringArgumentType.getString(c, "mode");
        GameType mode = GameType.byName(name);
        if (mode == null) throw new CommandSyntaxException("Unknown game mode: " + name);
        for (ServerPlayer p : targets) if (p.setGameMode(mode)) ok(c, "Set " + p.getDisplayName().getString() + "'s game mode to " + name, 1);
        return targets.size();
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        // "id[can_break=block][can_place_on=block]": the adventure-mode components, one block each.
        String[] parts = StringArgumentType.getString(c, "item").split("[\\[\\]]+");
        var item = Items.get(parts[0]);
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
        for (ServerPlayer p : targets) {
            ItemStack stack = new ItemStack(item, count);
            for (int i = 1; i < parts.length; i++) {
                String[] kv = parts[i].split("=");
                stack.set(kv[0].equals("can_break") ? DataComponents.CAN_BREAK : DataComponents.CAN_PLACE_ON, Set.of(Identifier.parse(kv[1])));
            }
            p.getInventory().add(stack);
        }
        return ok(c, "Gave " + count + " " + item.id() + " to " + names(targets), targets.size());
    }

    private static int effect(CommandContext<CommandSourceStack> c, int seconds, int amplifier) throws CommandSyntaxException {
        var effect = MobEffect.byId(Identifier.parse(StringArgumentType.getString(c, "effect")));
        Collection<? extends Entity> targets = EntityArgument.getEntities(c, "targets");
        for (Entity e : targets) if (e instanceof LivingEntity l) l.addEffect(new MobEffectInstance(effect, seconds * 20, amplifier));
        return ok(c, "Applied effect " + StringArgumentType.getString(c, "effect") + " to " + names(targets), targets.size());
    }

    private static int spawnpoint(CommandContext<CommandSourceStack> c, BlockPos pos) throws CommandSyntaxException {
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(c, "targets");
        for (ServerPlayer p : targets)
            p.setRespawnPosition(new ServerPlayer.RespawnConfig(p.level().dimension(), pos, 0f, true), false);
        return ok(c, "Set spawn point to " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + " for " + names(targets), targets.size());
    }

    private static int summon(CommandContext<CommandSourceStack> c, double x, double y, double z) throws CommandSyntaxException {
        ServerLevel level = c.getSource().getLevel();
        Entity e = switch (StringArgumentType.getString(c, "entity")) {
            case "zombie" -> new Zombie(level);
            case "wolf" -> new Wolf(level);
            case "horse" -> new Horse(level);
            case "boat" -> new Boat(level);
            default -> throw new CommandSyntaxException("Unknown entity: " + StringArgumentType.getString(c, "entity"));
        };
        e.setPos(x, y, z);
        level.addFreshEntity(e);
        return ok(c, "Summoned new " + e.getClass().getSimpleName() + " #" + e.getId(), 1);
    }

    private static int tp(CommandContext<CommandSourceStack> c, ServerLevel level, double x, double y, double z) throws CommandSyntaxException {
        if (level == null) throw new CommandSyntaxException("Unknown dimension");
        Collection<? extends Entity> targets = EntityArgument.getEntities(c, "targets");
        for (Entity e : targets) {
            if (e instanceof ServerPlayer p) p.teleportTo(level, x, y, z, Set.of(), p.getYRot(), p.getXRot(), false);
            else e.setPos(x, y, z);
        }
        return ok(c, "Teleported " + names(targets), targets.size());
    }

    /** Only a player in spectator mode may watch another entity. */
    private static int spectate(CommandContext<CommandSourceStack> c, Entity target, ServerPlayer player) throws CommandSyntaxException {
        if (target == player) throw new CommandSyntaxException("Cannot spectate yourself");
        if (!player.isSpectator()) throw new CommandSyntaxException("Player " + player.getDisplayName().getString() + " must be in spectator mode");
        player.setCamera(target);
        return ok(c, "Now spectating " + target.getDisplayName().getString(), 1);
    }

    private static int replaceItem(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        EquipmentSlot slot = SLOTS.get(StringArgumentType.getString(c, "slot"));
        if (slot == null) throw new CommandSyntaxException("Unknown slot '" + StringArgumentType.getString(c, "slot") + "'");
        var item = Items.get(StringArgumentType.getString(c, "item"));
        Collection<? extends Entity> targets = EntityArgument.getEntities(c, "targets");
        for (Entity e : targets) if (e instanceof LivingEntity l) l.setItemSlot(slot, new ItemStack(item));
        return ok(c, "Replaced a slot on " + names(targets) + " with " + item.id(), targets.size());
    }
}
