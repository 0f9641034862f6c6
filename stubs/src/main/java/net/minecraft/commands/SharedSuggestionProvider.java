// Stand-in for Minecraft 26.2: suggestion helpers and the online names a source can offer.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    // Offers each option starting with the typed text, ignoring case.
    static CompletableFuture<Suggestions> suggest(Iterable<String> options, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String o : options) if (o.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(o);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> options, SuggestionsBuilder builder) {
        return suggest(options::iterator, builder);
    }
}
