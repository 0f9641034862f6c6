// Stand-in for Brigadier: a node of the command tree (root, literal, or argument when type is set).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final SuggestionProvider<S> suggestions;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command,
                       SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.suggestions = suggestions;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public ArgumentType<?> getType() { return type; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }
    public boolean canUse(S source) { return requirement.test(source); }

    // A node of an existing name is merged into it.
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) old.command = node.command;
        node.children.values().forEach(old::addChild);
    }

    // A literal child matching the next word is the only candidate; otherwise the argument children.
    public List<CommandNode<S>> relevant(StringReader reader) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        CommandNode<S> literal = children.get(space < 0 ? rest : rest.substring(0, space));
        if (literal != null && literal.type == null) return List.of(literal);
        return children.values().stream().filter(c -> c.type != null).toList();
    }

    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Brigadier checks that the input holds the literal followed by a space or the end, and
        // throws otherwise; this stub only moves the cursor name.length() characters on, without
        // checking.
        if (type == null) reader.setCursor(start + name.length());
        else context.withArgument(name, type.parse(reader));
        context.withNode(this, new StringRange(start, reader.getCursor()));
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException {
        if (type == null) {
            if (name.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) builder.suggest(name);
            return builder.buildFuture();
        }
        return suggestions != null ? suggestions.getSuggestions(context, builder) : type.listSuggestions(context, builder);
    }
}
