// Stand-in for Minecraft 26.2: an argument naming players or entities (a name or @a @p @s @e @r).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(() -> "No player was found");
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(() -> "No entity was found");
    private final boolean single, playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entity() { return new EntityArgument(true, false); }
    public static EntityArgument entities() { return new EntityArgument(false, false); }
    public static EntityArgument player() { return new EntityArgument(true, true); }
    public static EntityArgument players() { return new EntityArgument(false, true); }

    private static EntitySelector selector(CommandContext<CommandSourceStack> ctx, String name) {
        return ctx.getArgument(name, EntitySelector.class);
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<ServerPlayer> list = selector(ctx, name).findPlayers(ctx.getSource());
        if (list.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return list;
    }

    public static Collection<ServerPlayer> getOptionalPlayers(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return selector(ctx, name).findPlayers(ctx.getSource());
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<? extends Entity> list = selector(ctx, name).findEntities(ctx.getSource());
        if (list.isEmpty()) throw NO_ENTITIES_FOUND.create();
        return list;
    }

    public static Collection<? extends Entity> getOptionalEntities(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return selector(ctx, name).findEntities(ctx.getSource());
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return selector(ctx, name).findSinglePlayer(ctx.getSource());
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return selector(ctx, name).findSingleEntity(ctx.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!reader.canRead() || reader.peek() != '@') {
            // Any word up to a space is taken as a player name; Minecraft would also read a UUID
            // here and find the entity with it.
            String name = word(reader);
            if (name.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader);
            return new EntitySelector(name, 'n', 1);
        }
        reader.skip();
        if (!reader.canRead()) throw new CommandSyntaxException("Missing selector type", reader);
        char type = reader.peek();
        // Minecraft also accepts @n, the nearest entity, which is rejected here as unknown.
        if ("aepsr".indexOf(type) < 0) throw new CommandSyntaxException("Unknown selector type '@" + type + "'", reader);
        reader.skip();
        boolean many = type == 'a' || type == 'e';
        reader.setCursor(start);
        if (single && many) throw new CommandSyntaxException("Only one " + (playersOnly ? "player" : "entity")
                + " is allowed, but the provided selector allows more than one", reader);
        if (playersOnly && type == 'e')
            throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities", reader);
        // Reading stops right after the letter, so options in square brackets are not parsed; in
        // Minecraft they can narrow the match, for example with limit=1.
        reader.setCursor(start + 2);
        return new EntitySelector(null, type, many ? Integer.MAX_VALUE : 1);
    }

    private static String word(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> ctx, SuggestionsBuilder builder) {
        List<String> options = new ArrayList<>(List.of("@p", "@r", "@s"));
        if (!single) options.add("@a");
        if (!single && !playersOnly) options.add("@e");
        if (ctx.getSource() instanceof SharedSuggestionProvider s) options.addAll(s.getOnlinePlayerNames());
        return SharedSuggestionProvider.suggest(options, builder);
    }
}
