// Stand-in for Brigadier: the source, parsed nodes and argument values of one command run.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public CommandContext<S> copy() {
        CommandContext<S> c = new CommandContext<>(source, input);
        c.arguments.putAll(arguments);
        c.nodes.addAll(nodes);
        c.command = command;
        return c;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public List<ParsedCommandNode<S>> getNodes() { return nodes; }
    public Command<S> getCommand() { return command; }
    public void setCommand(Command<S> command) { this.command = command; }
    public void withNode(CommandNode<S> node, StringRange range) { nodes.add(new ParsedCommandNode<>(node, range)); }
    public void withArgument(String name, Object value) { arguments.put(name, value); }

    /**
     * Unlike Brigadier, which throws IllegalArgumentException when the stored value is not of type
     * clazz, this stub ignores clazz, so a mismatch fails later as a ClassCastException where the
     * value is used.
     */
    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        return (V) v;
    }
}
