// Stand-in for Brigadier: collects completions for the text from a start position.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final String remaining;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
        remaining = input.substring(start);
    }

    public String getInput() { return input; }
    public String getRemaining() { return remaining; }
    public String getRemainingLowerCase() { return remaining.toLowerCase(Locale.ROOT); }

    public SuggestionsBuilder suggest(String text) { return suggest(text, null); }

    // Text already typed in full is not offered.
    public SuggestionsBuilder suggest(String text, Message tooltip) {
        if (!text.equals(remaining)) result.add(new Suggestion(new StringRange(start, input.length()), text, tooltip));
        return this;
    }

    public SuggestionsBuilder restart() { return new SuggestionsBuilder(input, start); }
    public Suggestions build() { return Suggestions.create(input, result); }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
