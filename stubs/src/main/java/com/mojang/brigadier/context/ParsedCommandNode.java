// Stand-in for Brigadier: a node the parser went through, with the text span it read.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record ParsedCommandNode<S>(CommandNode<S> node, StringRange range) {
    public CommandNode<S> getNode() { return node; }
}
