// Stand-in for Brigadier: the command tree, parsing, execution and suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    public CommandNode<S> getRoot() { return root; }

    public CommandNode<S> register(LiteralArgumentBuilder<S> builder) {
        CommandNode<S> node = builder.build();
        root.addChild(node);
        // Returns the node the root holds under that name, whereas Brigadier returns the newly
        // built node even when addChild merged it into an existing one.
        return root.getChild(node.getName());
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContext<>(source, input));
    }

    // Tries every usable child; prefers a branch that read everything, then one without errors.
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> context) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        // No child's redirect is followed here, unlike Brigadier, whose parse continues into a
        // redirect target.
        for (CommandNode<S> child : node.relevant(original)) {
            if (!child.canUse(context.getSource())) continue;
            CommandContext<S> ctx = context.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, ctx);
                if (reader.canRead() && reader.peek() != ' ')
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ctx.setCommand(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, ctx));
            } else {
                potentials.add(new ParseResults<>(ctx, reader, Map.of()));
            }
        }
        if (potentials.isEmpty()) return new ParseResults<>(context, original, errors);
        potentials.sort(Comparator.comparing((ParseResults<S> p) -> p.reader().canRead())
                .thenComparing(p -> !p.exceptions().isEmpty()));
        ParseResults<S> best = potentials.get(0);
        // A branch that ends without a command loses to a sibling argument's error (e.g. an integer below its minimum).
        if (!best.reader().canRead() && best.context().getCommand() == null && errors.size() == 1)
            return new ParseResults<>(context, original, errors);
        return best;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.reader();
        CommandContext<S> ctx = parse.context();
        if (reader.canRead()) {
            if (parse.exceptions().size() == 1) throw parse.exceptions().values().iterator().next();
            throw new CommandSyntaxException(ctx.getNodes().isEmpty()
                    ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", reader);
        }
        if (ctx.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error", reader);
        // Runs only this one command, whereas Brigadier's execute also handles redirects, forks
        // and a result consumer.
        return ctx.getCommand().run(ctx);
    }

    // Completions for the end of the parsed input: the children of the last node that ends before it.
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> ctx = parse.context();
        String input = ctx.getInput();
        List<ParsedCommandNode<S>> nodes = ctx.getNodes();
        CommandNode<S> parent = root;
        int start = 0;
        if (!nodes.isEmpty()) {
            ParsedCommandNode<S> last = nodes.get(nodes.size() - 1);
            if (last.range().end() < input.length()) {
                parent = last.node();
                start = last.range().end() + 1;
            } else {
                parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2).node() : root;
                start = last.range().start();
            }
        }
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(ctx.getSource())) continue;
            try {
                all.addAll(child.listSuggestions(ctx, new SuggestionsBuilder(input, start)).join().getList());
            } catch (CommandSyntaxException ignored) {
            }
        }
        return CompletableFuture.completedFuture(Suggestions.create(input, all));
    }
}
