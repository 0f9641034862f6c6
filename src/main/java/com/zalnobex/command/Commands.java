/*
 * Builds a Brigadier command tree under /zalnobex and routes each subcommand to a static handler.
 * Each handler reads its arguments, acts on the shared GroupManager fetched through mgr(), and
 * answers the sender in gray chat. Team names are looked up by exact string through mgr().group,
 * and every team-scoped handler stops with a "No such group." reply when that lookup returns null.
 * Player selectors resolve to online ServerPlayers, whose UUIDs (or the player itself, for
 * benching) go to the manager, with per-player results tallied into counts or name lists for the
 * reply. Every path that finishes without an exception returns 1, so the command result does not
 * tell a refusal from a change.
 */
package com.zalnobex.command;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.Group;
import com.zalnobex.game.GroupManager;
import com.zalnobex.gui.OrderGui;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/**
 * Registers the /zalnobex command tree and holds its handlers. Each handler reports back to the
 * sender through msg or a gray multi-line readout.
 */
public class Commands {
    /**
     * Suggestions are rebuilt from the manager's current groups each time the client asks, so
     * newly created or deleted teams appear without re-registering. They are only hints: the team
     * argument is a plain word, and the handlers check existence themselves.
     */
    private static final SuggestionProvider<CommandSourceStack> TEAMS =
            (c, b) -> SharedSuggestionProvider.suggest(
                    mgr().groups().stream().map(g -> g.name), b);
    /**
     * Adds "pink" to the listed colour names because create maps that word to LIGHT_PURPLE itself
     * instead of going through Group.colorByName.
     */
    private static final SuggestionProvider<CommandSourceStack> COLORS =
            (c, b) -> SharedSuggestionProvider.suggest(
                    Stream.concat(Group.colorNames().stream(), Stream.of("pink")), b);

    /**
     * Every subcommand is built through this helper, so all of them need gamemaster permission.
     * The bare /zalnobex literal has no executor of its own.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> admin(String name) {
        // The requires predicate hides this literal and everything below it from any sender
        // lacking the gamemaster permission level.
        return net.minecraft.commands.Commands.literal(name)
                .requires(s -> s.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER));
    }

    /**
     * Everything hangs off one zalnobex literal, so optional forms are sibling children. Where a
     * node has both executes and then, as with bench, period and treatTeamAsPlayer, its executor
     * runs when no further argument follows and gives a read-only listing or query.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        // Every ticks argument is built with IntegerArgumentType.integer(20), so any period typed
        // into a command is at least 20 ticks; lower values are rejected by the parser before a
        // handler runs.
        d.register(
            net.minecraft.commands.Commands.literal("zalnobex")
                // ---- roster: /zalnobex create <team> [color] | delete | addplayer | removeplayer | bench | order
                .then(admin("create")
                    .then(net.minecraft.commands.Commands.argument("team", StringArgumentType.word())
                        .executes(c -> create(c, "white"))
                        .then(net.minecraft.commands.Commands.argument("color", StringArgumentType.word())
                            .suggests(COLORS)
                            .executes(c -> create(c, StringArgumentType.getString(c, "color"))))))
                .then(admin("delete")
                    .then(net.minecraft.commands.Commands.argument("team", StringArgumentType.word())
                        .suggests(TEAMS).executes(Commands::delete)))
                .then(admin("addplayer")
                    .then(net.minecraft.commands.Commands.argument("team", StringArgumentType.word())
                        .suggests(TEAMS)
                        .then(net.minecraft.commands.Commands.argument("players", EntityArgument.players())
                            .executes(Commands::addPlayer))))
                .then(admin("removeplayer")
                    .then(net.minecraft.commands.Commands.argument("players", EntityArgument.players())
                        .executes(Commands::removePlayer)))
                .then(admin("bench")
                    .executes(Commands::benchList)
                    .then(net.minecraft.commands.Commands.argument("players", EntityArgument.players())
                        .then(net.minecraft.commands.Commands.argument("benched", BoolArgumentType.bool())
                            .executes(Commands::bench))))
                .then(admin("order")
                    .then(net.minecraft.commands.Commands.argument("team", StringArgumentType.word())
                        .suggests(TEAMS).executes(Commands::order)))
                // ---- control: /zalnobex start|stop [team]
                .then(admin("start")
                    .executes(c -> { mgr().startAll(); return msg(c, "Started all groups."); })
                    .then(net.minecraft.commands.Commands.argument("team", StringArgumentType.word())
                        .suggests(TEAMS).executes(Commands::startOne)))
                .then(admin("stop")
                    .executes(c -> { mgr().stopAll(); return msg(c, "Stopped all groups."); })
                    .then(net.minecraft.commands.Commands.argument("team", StringArgumentType.word())
                        .suggests(TEAMS).executes(Commands::stopOne)))
                // ---- settings: /zalnobex period | blindness | treatTeamAsPlayer
                .then(admin("period")
                    .executes(Commands::periodList)
                    .then(net.minecraft.commands.Commands.argument("ticks", IntegerArgumentType.integer(20))
                        .executes(Commands::periodAll))
                    // Per-player overrides live under the team: period <team> <players> <ticks|reset>
                    .then(net.minecraft.commands.Commands.argument("team", StringArgumentType.word())
                        .suggests(TEAMS)
                        .then(net.minecraft.commands.Commands.argument("ticks", IntegerArgumentType.integer(20))
                            .executes(Commands::periodOne))
                        .then(net.minecraft.commands.Commands.argument("players", EntityArgument.players())
                            .then(net.minecraft.commands.Commands.argument("ticks", IntegerArgumentType.integer(20))
                                .executes(Commands::periodPlayer))
                            .then(net.minecraft.commands.Commands.literal("reset")
                                .executes(Commands::periodPlayerReset)))))
                .then(admin("blindness")
                    .then(net.minecraft.commands.Commands.argument("enabled", BoolArgumentType.bool())
                        .executes(Commands::blindnessAll))
                    .then(net.minecraft.commands.Commands.argument("team", StringArgumentType.word())
                        .suggests(TEAMS)
                        .then(net.minecraft.commands.Commands.argument("enabled", BoolArgumentType.bool())
                            .executes(Commands::blindnessOne))))
                .then(admin("treatTeamAsPlayer")
                    .executes(Commands::treatTeamAsPlayerQuery)
                    .then(net.minecraft.commands.Commands.argument("enabled", BoolArgumentType.bool())
                        .executes(Commands::treatTeamAsPlayer)))
        );
    }

    /**
     * Goes through ZalnoBexMod.manager() on every call rather than caching the result, so each
     * handler acts on whatever instance that method returns at that moment.
     */
    private static GroupManager mgr() { return ZalnoBexMod.manager(); }

    /**
     * Example: "/zalnobex create red" passes "red", while "/zalnobex create red" with no color
     * passes "white" from the registration lambda.
     */
    private static int create(CommandContext<CommandSourceStack> c, String color) {
        String name = StringArgumentType.getString(c, "team");
        // Rejects a name that already resolves to a group before anything is created, so this
        // handler never makes a duplicate.
        if (mgr().group(name) != null) return msg(c, "Group already exists.");
        // "pink" matches case-insensitively and maps to LIGHT_PURPLE; any other word goes through
        // Group.colorByName. A null result falls back to WHITE instead of failing, so a mistyped
        // colour still creates a white team.
        ChatFormatting f = color.equalsIgnoreCase("pink") ? ChatFormatting.LIGHT_PURPLE : Group.colorByName(color);
        mgr().createGroup(name, f == null ? ChatFormatting.WHITE : f);
        return msg(c, "Created group '" + name + "'.");
    }

    private static int delete(CommandContext<CommandSourceStack> c) {
        String name = StringArgumentType.getString(c, "team");
        // The boolean from deleteGroup only chooses which reply is sent.
        return msg(c, mgr().deleteGroup(name) ? "Deleted '" + name + "'." : "No such group.");
    }

    private static int addPlayer(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Group g = mgr().group(StringArgumentType.getString(c, "team"));
        if (g == null) return msg(c, "No such group.");
        Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "players");
        int added = 0;
        // A player counts only when the manager's addPlayer returns true. The trailing total reads
        // g.order.size() after the loop, so it is the team's whole list, not just this call's
        // additions.
        for (ServerPlayer p : players) if (mgr().addPlayer(g, p.getUUID())) added++;
        return msg(c, "Added " + added + " player(s) to '" + g.name + "'. (now " + g.order.size() + ")");
    }

    private static int removePlayer(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // No team is named here: each selected UUID is handed to the manager to remove from
        // whatever team holds it.
        Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "players");
        int removed = 0;
        for (ServerPlayer p : players) if (mgr().removePlayer(p.getUUID())) removed++;
        // skipped is every selected player for whom removePlayer returned false; for example, 3
        // selected and 2 removed gives " (1 weren't on a team)".
        int skipped = players.size() - removed; // weren't on a team
        return msg(c, "Removed " + removed + " player(s)."
                + (skipped > 0 ? " (" + skipped + " weren't on a team)" : ""));
    }

    private static int bench(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "players");
        boolean bench = BoolArgumentType.getBool(c, "benched");
        int n = 0;
        // setBenched receives the ServerPlayer itself, not its UUID. Only true results are
        // counted, and a count of zero takes the early reply below instead of printing "Benched
        // 0".
        for (ServerPlayer p : players) if (mgr().setBenched(p, bench)) n++;
        if (n == 0) return msg(c, "None of those players are on a team.");
        return msg(c, (bench ? "Benched " : "Un-benched ") + n + " player(s) from the rotation.");
    }

    /**
     * Only groups with at least one benched name get a line; if none do, the header becomes
     * "Benched players: none.".
     */
    private static int benchList(CommandContext<CommandSourceStack> c) {
        StringBuilder sb = new StringBuilder("Benched players:");
        boolean any = false;
        for (Group g : mgr().groups()) {
            List<String> names = mgr().benchedNames(g);
            if (names.isEmpty()) continue;
            any = true;
            sb.append("\n - ").append(g.name).append(": ").append(String.join(", ", names));
        }
        if (!any) sb.append(" none.");
        String out = sb.toString();
        // Sends the whole multi-line text as one gray component to the sender only, since the
        // false argument keeps it from being broadcast to other operators.
        c.getSource().sendSuccess(() -> Component.literal(out).withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    private static int order(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Group g = mgr().group(StringArgumentType.getString(c, "team"));
        if (g == null) return msg(c, "No such group.");
        // Opening the GUI needs a player sender: from the console or a command block,
        // getPlayerOrException throws and Brigadier reports a failure. The group lookup runs
        // first, so an unknown team still gets the text reply from any sender.
        ServerPlayer p = c.getSource().getPlayerOrException();
        OrderGui.open(p, g);
        return 1;
    }

    private static int startOne(CommandContext<CommandSourceStack> c) {
        Group g = mgr().group(StringArgumentType.getString(c, "team"));
        if (g == null) return msg(c, "No such group.");
        // No running-state check happens here, so starting an already started group goes straight
        // to the manager; stopOne behaves the same way.
        mgr().start(g);
        return msg(c, "Started '" + g.name + "'.");
    }

    private static int stopOne(CommandContext<CommandSourceStack> c) {
        Group g = mgr().group(StringArgumentType.getString(c, "team"));
        if (g == null) return msg(c, "No such group.");
        mgr().stop(g);
        return msg(c, "Stopped '" + g.name + "'.");
    }

    private static int periodAll(CommandContext<CommandSourceStack> c) {
        int ticks = IntegerArgumentType.getInteger(c, "ticks");
        mgr().setPeriodTicks(ticks);
        int overrides = 0;
        // Per-player overrides in memberPeriods are not touched by setPeriodTicks here, so they
        // are summed across all groups for a warning; teams holding 1 and 2 overrides give "(3
        // per-player override(s) still apply …)".
        for (Group g : mgr().groups()) overrides += g.memberPeriods.size();
        return msg(c, "Swap period for all teams set to " + describe(ticks) + "."
                + (overrides > 0 ? " (" + overrides + " per-player override(s) still apply — see /zalnobex period)" : ""));
    }

    private static int periodOne(CommandContext<CommandSourceStack> c) {
        Group g = mgr().group(StringArgumentType.getString(c, "team"));
        if (g == null) return msg(c, "No such group.");
        int ticks = IntegerArgumentType.getInteger(c, "ticks");
        // Same warning as periodAll, but counting only this group's overrides.
        mgr().setPeriodTicks(g, ticks);
        return msg(c, "Swap period for '" + g.name + "' set to " + describe(ticks) + "."
                + (g.memberPeriods.isEmpty() ? ""
                        : " (" + g.memberPeriods.size() + " per-player override(s) still apply — see /zalnobex period)"));
    }

    private static int periodPlayer(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Group g = mgr().group(StringArgumentType.getString(c, "team"));
        if (g == null) return msg(c, "No such group.");
        int ticks = IntegerArgumentType.getInteger(c, "ticks");
        Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "players");
        List<String> set = new ArrayList<>();
        int skipped = 0;
        for (ServerPlayer p : players) {
            // Membership is checked against g.order before any override is written, so a selected
            // player on another team is counted as skipped and gets no entry on this team.
            if (!g.order.contains(p.getUUID())) { skipped++; continue; }
            mgr().setPeriodTicks(g, p.getUUID(), ticks);
            // The profile name is used only for the reply; the override itself is keyed by UUID.
            set.add(p.getGameProfile().name());
        }
        // When every selected player was skipped, nothing was written and only this reply goes
        // out.
        if (set.isEmpty()) return msg(c, "None of those players are on '" + g.name + "'.");
        return msg(c, "Swap period for " + String.join(", ", set) + " on '" + g.name + "' set to "
                + describe(ticks) + "." + (skipped > 0 ? " (" + skipped + " not on that team)" : ""));
    }

    private static int periodPlayerReset(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Group g = mgr().group(StringArgumentType.getString(c, "team"));
        if (g == null) return msg(c, "No such group.");
        Collection<ServerPlayer> players = EntityArgument.getPlayers(c, "players");
        List<String> cleared = new ArrayList<>();
        // A player is listed only when clearPeriodTicks returns true, so selected players without
        // an override of their own are left out of the reply without comment.
        for (ServerPlayer p : players) if (mgr().clearPeriodTicks(g, p.getUUID())) cleared.add(p.getGameProfile().name());
        if (cleared.isEmpty()) return msg(c, "None of those players had their own swap period on '" + g.name + "'.");
        // Reports the group's own periodTicks as the value the cleared players now follow.
        return msg(c, String.join(", ", cleared) + " back on '" + g.name + "'s period of " + describe(g.periodTicks) + ".");
    }

    private static int periodList(CommandContext<CommandSourceStack> c) {
        // The header shows the manager-level periodTicks as the default for new teams. Each group
        // then gets a line with its own period, followed by one deeper-indented line per member
        // override, named through nameOf from its UUID key.
        StringBuilder sb = new StringBuilder("Swap periods (default for new teams: " + describe(mgr().periodTicks()) + ")");
        for (Group g : mgr().groups()) {
            sb.append("\n - ").append(g.name).append(": ").append(describe(g.periodTicks));
            for (Map.Entry<UUID, Integer> e : g.memberPeriods.entrySet())
                sb.append("\n     ").append(mgr().nameOf(e.getKey())).append(": ").append(describe(e.getValue()));
        }
        // The loop writes nothing when there are no groups, so this adds an explicit entry instead
        // of leaving a bare header.
        if (mgr().groups().isEmpty()) sb.append("\n - no teams.");
        String out = sb.toString();
        c.getSource().sendSuccess(() -> Component.literal(out).withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    /** "N ticks (Xs)" for a period, both for confirmations and the /period readout. */
    private static String describe(int ticks) {
        // Whole seconds print without a decimal: 40 gives "40 ticks (2s)". Otherwise float
        // division keeps the fraction: 30 → 30 / 20.0f = 1.5 → "30 ticks (1.5s)".
        String secs = (ticks % 20 == 0) ? String.valueOf(ticks / 20) : String.valueOf(ticks / 20.0f);
        return ticks + " ticks (" + secs + "s)";
    }

    private static int blindnessAll(CommandContext<CommandSourceStack> c) {
        boolean enabled = BoolArgumentType.getBool(c, "enabled");
        // Sets the manager-wide switch; blindnessOne below sets it for a single group instead.
        mgr().setSpectatorBlindness(enabled);
        return msg(c, "Spectator blindness for all teams " + (enabled ? "enabled." : "disabled."));
    }

    private static int blindnessOne(CommandContext<CommandSourceStack> c) {
        Group g = mgr().group(StringArgumentType.getString(c, "team"));
        if (g == null) return msg(c, "No such group.");
        boolean enabled = BoolArgumentType.getBool(c, "enabled");
        // Runs only after the group lookup succeeds, so an unknown team name changes nothing.
        mgr().setSpectatorBlindness(g, enabled);
        return msg(c, "Spectator blindness for '" + g.name + "' " + (enabled ? "enabled." : "disabled."));
    }

    private static int treatTeamAsPlayer(CommandContext<CommandSourceStack> c) {
        boolean enabled = BoolArgumentType.getBool(c, "enabled");
        // Only a manager-wide setting exists for this option; the bare literal reads it back
        // through treatTeamAsPlayerQuery.
        mgr().setTreatTeamAsPlayer(enabled);
        return msg(c, "treatTeamAsPlayer: " + enabled);
    }

    private static int treatTeamAsPlayerQuery(CommandContext<CommandSourceStack> c) {
        return msg(c, "treatTeamAsPlayer is currently set to: " + mgr().treatTeamAsPlayer());
    }

    /**
     * Shared reply path for all handlers. It wraps the text in a gray literal component and sends
     * it to the sender only, since false keeps it from being broadcast to other operators. It
     * returns 1, which becomes the command's result even for refusals such as "No such group.".
     */
    private static int msg(CommandContext<CommandSourceStack> c, String text) {
        c.getSource().sendSuccess(() -> Component.literal(text).withStyle(ChatFormatting.GRAY), false);
        return 1;
    }
}
