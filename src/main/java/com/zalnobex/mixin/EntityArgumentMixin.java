/*
 * Injects into EntityArgument's static target getters and its suggestion lister so that commands
 * treat teams as targets. Head hooks read the selector's literal name. A team name returns the
 * targets the GroupManager chooses and cancels the vanilla lookup, and because Mixin returns at
 * once on that cancel, the return hooks never see those targets. A hidden member's name throws the
 * vanilla not-found error in the required getters, or yields an empty result in the optional ones.
 * Otherwise the vanilla result reaches the return hooks, which pass it through the manager's
 * resolve methods keyed by the root command name. Every hook does nothing when
 * ZalnoBexMod.manager() is null.
 */
package com.zalnobex.mixin;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.GroupManager;
import com.zalnobex.share.TeamHints;
import com.zalnobex.share.TeamMode;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes {@link EntityArgument}'s player and entity getters team-aware.
 * <p>At the head, a literal team name resolves to the targets the group manager picks,
 * and a literal name of a hidden team member finds nobody.
 * <p>At the return, the result is passed through the group manager for the root command.
 */
@Mixin(EntityArgument.class)
public abstract class EntityArgumentMixin {

    @Inject(method = "getPlayers", at = @At("HEAD"), cancellable = true)
    private static void zalnobex$playersHead(CommandContext<CommandSourceStack> ctx, String name,
                                                 CallbackInfoReturnable<Collection<ServerPlayer>> cir) throws CommandSyntaxException {
        List<ServerPlayer> teamTargets = zalnobex$teamTargets(ctx, name);
        // Returns so that a team name is never also checked as a hidden member.
        if (teamTargets != null) { cir.setReturnValue(teamTargets); return; }
        // Reports a hidden member with the same error vanilla gives for an absent player.
        if (zalnobex$hiddenName(ctx, name)) throw EntityArgument.NO_PLAYERS_FOUND.create();
    }

    @Inject(method = "getOptionalPlayers", at = @At("HEAD"), cancellable = true)
    private static void zalnobex$optionalPlayersHead(CommandContext<CommandSourceStack> ctx, String name,
                                                         CallbackInfoReturnable<Collection<ServerPlayer>> cir) {
        List<ServerPlayer> teamTargets = zalnobex$teamTargets(ctx, name);
        // The optional getter never throws, so a hidden name yields an empty collection instead.
        if (teamTargets != null) cir.setReturnValue(teamTargets);
        else if (zalnobex$hiddenName(ctx, name)) cir.setReturnValue(List.of());
    }

    /**
     * A single handler serves both getters because their signatures match.
     */
    @Inject(method = {"getPlayers", "getOptionalPlayers"}, at = @At("RETURN"), cancellable = true)
    private static void zalnobex$playersReturn(CommandContext<CommandSourceStack> ctx, String name,
                                                   CallbackInfoReturnable<Collection<ServerPlayer>> cir) {
        GroupManager m = ZalnoBexMod.manager();
        // The manager receives a mutable copy of the vanilla result, and its answer becomes the
        // getter's return value.
        if (m != null) cir.setReturnValue(m.resolvePlayers(new ArrayList<>(cir.getReturnValue()), zalnobex$root(ctx)));
    }

    @Inject(method = "getEntities", at = @At("HEAD"), cancellable = true)
    private static void zalnobex$entitiesHead(CommandContext<CommandSourceStack> ctx, String name,
                                                  CallbackInfoReturnable<Collection<? extends Entity>> cir) throws CommandSyntaxException {
        List<ServerPlayer> teamTargets = zalnobex$teamTargets(ctx, name);
        // The team targets are copied into a new list before being returned as entities.
        if (teamTargets != null) { cir.setReturnValue(new ArrayList<>(teamTargets)); return; }
        if (zalnobex$hiddenName(ctx, name)) throw EntityArgument.NO_ENTITIES_FOUND.create();
    }

    @Inject(method = "getOptionalEntities", at = @At("HEAD"), cancellable = true)
    private static void zalnobex$optionalEntitiesHead(CommandContext<CommandSourceStack> ctx, String name,
                                                          CallbackInfoReturnable<Collection<? extends Entity>> cir) {
        List<ServerPlayer> teamTargets = zalnobex$teamTargets(ctx, name);
        if (teamTargets != null) cir.setReturnValue(new ArrayList<>(teamTargets));
        else if (zalnobex$hiddenName(ctx, name)) cir.setReturnValue(List.of());
    }

    @Inject(method = {"getEntities", "getOptionalEntities"}, at = @At("RETURN"), cancellable = true)
    private static void zalnobex$entitiesReturn(CommandContext<CommandSourceStack> ctx, String name,
                                                    CallbackInfoReturnable<Collection<? extends Entity>> cir) {
        GroupManager m = ZalnoBexMod.manager();
        if (m != null) cir.setReturnValue(m.resolveEntities(new ArrayList<>(cir.getReturnValue()), zalnobex$root(ctx)));
    }

    @Inject(method = "getPlayer", at = @At("HEAD"), cancellable = true)
    private static void zalnobex$playerHead(CommandContext<CommandSourceStack> ctx, String name,
                                                CallbackInfoReturnable<ServerPlayer> cir) throws CommandSyntaxException {
        // Single-target getters ask the manager for one team target rather than a list.
        ServerPlayer teamTarget = zalnobex$teamSingle(ctx, name);
        if (teamTarget != null) { cir.setReturnValue(teamTarget); return; }
        if (zalnobex$hiddenName(ctx, name)) throw EntityArgument.NO_PLAYERS_FOUND.create();
    }

    @Inject(method = "getPlayer", at = @At("RETURN"), cancellable = true)
    private static void zalnobex$playerReturn(CommandContext<CommandSourceStack> ctx, String name,
                                                  CallbackInfoReturnable<ServerPlayer> cir) {
        GroupManager m = ZalnoBexMod.manager();
        // The manager may replace the single player vanilla found for this root command.
        if (m != null) cir.setReturnValue(m.resolveSinglePlayer(cir.getReturnValue(), zalnobex$root(ctx)));
    }

    @Inject(method = "getEntity", at = @At("HEAD"), cancellable = true)
    private static void zalnobex$entityHead(CommandContext<CommandSourceStack> ctx, String name,
                                                CallbackInfoReturnable<Entity> cir) throws CommandSyntaxException {
        ServerPlayer teamTarget = zalnobex$teamSingle(ctx, name);
        if (teamTarget != null) { cir.setReturnValue(teamTarget); return; }
        if (zalnobex$hiddenName(ctx, name)) throw EntityArgument.NO_ENTITIES_FOUND.create();
    }

    @Inject(method = "getEntity", at = @At("RETURN"), cancellable = true)
    private static void zalnobex$entityReturn(CommandContext<CommandSourceStack> ctx, String name,
                                                  CallbackInfoReturnable<Entity> cir) {
        GroupManager m = ZalnoBexMod.manager();
        if (m != null) cir.setReturnValue(m.resolveSingleEntity(cir.getReturnValue(), zalnobex$root(ctx)));
    }

    /* ---- Command suggestions: hide team member names and add team names, unless the
     * command is suppressed ({@link TeamMode}). Server sources ask the group manager
     * ({@link GroupManager#suggestTeams}); other sources use {@link TeamHints}. ---- */

    @Inject(method = "listSuggestions", at = @At("RETURN"), cancellable = true)
    private void zalnobex$suggest(CommandContext<?> ctx, SuggestionsBuilder builder,
                                      CallbackInfoReturnable<CompletableFuture<Suggestions>> cir) {
        String root = zalnobex$root(ctx);
        // Suppressed commands keep their vanilla suggestions untouched.
        if (TeamMode.forCommand(root) == TeamMode.Mode.SUPPRESS) return;
        Predicate<String> hidden;
        List<String> names;
        if (ctx.getSource() instanceof CommandSourceStack) {
            GroupManager m = ZalnoBexMod.manager();
            // No change when there is no manager or it declines team suggestions for this root.
            if (m == null || !m.suggestTeams(root)) return;
            hidden = m::isRunningTeamMemberName;
            names = m.runningTeamNames();
        } else {
            if (!TeamHints.active()) return;
            hidden = TeamHints::hidden;
            names = TeamHints.teams();
        }
        // Filtering runs only after the original suggestion future completes; the hook replaces
        // that future with the filtered one.
        cir.setReturnValue(cir.getReturnValue().thenApply(s -> zalnobex$withTeams(s, builder, hidden, names)));
    }

    private static Suggestions zalnobex$withTeams(Suggestions original, SuggestionsBuilder builder,
                                                      Predicate<String> hidden, List<String> teamNames) {
        // The original suggestions keep their own ranges and tooltips; team names are suggested
        // from the argument's start.
        SuggestionsBuilder b = builder.restart();
        List<Suggestion> kept = new ArrayList<>();
        for (Suggestion s : original.getList()) {
            // Drops any original suggestion whose exact text the hidden predicate matches.
            if (hidden.test(s.getText())) continue;
            kept.add(s);
        }
        // Case-insensitive prefix match: typing "bl" offers a team named "Blue".
        String remaining = b.getRemaining().toLowerCase(Locale.ROOT);
        for (String t : teamNames) if (t.toLowerCase(Locale.ROOT).startsWith(remaining)) b.suggest(t);
        kept.addAll(b.build().getList());
        return Suggestions.create(builder.getInput(), kept);
    }

    /** Name of the root command node, or null if there are no parsed nodes. */
    private static String zalnobex$root(CommandContext<?> ctx) {
        List<? extends ParsedCommandNode<?>> nodes = ctx.getNodes();
        // A root of null is passed on to the manager when the context has no parsed nodes.
        return nodes.isEmpty() ? null : nodes.get(0).getNode().getName();
    }

    /** True if the group manager treats the argument's literal name as a hidden team member
     * for this root command. */
    private static boolean zalnobex$hiddenName(CommandContext<CommandSourceStack> ctx, String arg) {
        GroupManager m = ZalnoBexMod.manager();
        return m != null && m.isHiddenMemberName(zalnobex$name(ctx, arg), zalnobex$root(ctx));
    }

    private static String zalnobex$name(CommandContext<CommandSourceStack> ctx, String arg) {
        EntitySelector sel = ctx.getArgument(arg, EntitySelector.class);
        // Null unless the selector is a literal name, and a null name makes both team helpers
        // return null.
        return ((EntitySelectorAccessor) sel).zalnobex$playerName();
    }

    /** Targets of a literal team name, as resolved by the group manager; null for selectors
     * or when no manager exists. */
    private static List<ServerPlayer> zalnobex$teamTargets(CommandContext<CommandSourceStack> ctx, String arg) {
        GroupManager m = ZalnoBexMod.manager();
        if (m == null) return null;
        String name = zalnobex$name(ctx, arg);
        // A null result means the name is not a team, so the head hook goes on to the hidden-name
        // check.
        return name == null ? null : m.teamNameTargets(name, zalnobex$root(ctx));
    }

    /** Single target of a literal team name for single-player arguments (see above). */
    private static ServerPlayer zalnobex$teamSingle(CommandContext<CommandSourceStack> ctx, String arg) {
        GroupManager m = ZalnoBexMod.manager();
        if (m == null) return null;
        String name = zalnobex$name(ctx, arg);
        // As with teamNameTargets, a null result lets the head hook fall through.
        return name == null ? null : m.teamNameSingle(name, zalnobex$root(ctx));
    }
}
