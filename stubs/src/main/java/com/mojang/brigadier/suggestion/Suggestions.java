// Stand-in for Brigadier: a sorted list of completions.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public record Suggestions(StringRange range, List<Suggestion> list) {
    private static final Suggestions EMPTY = new Suggestions(new StringRange(0, 0), List.of());

    public List<Suggestion> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(EMPTY); }

    // One suggestion per text, sorted case-insensitively; the range spans them all.
    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        List<Suggestion> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        int start = Integer.MAX_VALUE, end = 0;
        for (Suggestion s : suggestions) {
            // Brigadier widens each suggestion to the shared range and drops only fully equal
            // suggestions, but this stub keeps each suggestion's own range and the first of each
            // text.
            if (seen.add(s.getText())) list.add(s);
            start = Math.min(start, s.range().start());
            end = Math.max(end, s.range().end());
        }
        list.sort(Comparator.comparing(Suggestion::getText, String::compareToIgnoreCase));
        return new Suggestions(new StringRange(start, end), list);
    }
}
