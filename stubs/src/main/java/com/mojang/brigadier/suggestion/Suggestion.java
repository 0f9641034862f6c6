// Stand-in for Brigadier: one completion, replacing the text in its range.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange range, String text, Message tooltip) {
    public String getText() { return text; }
}
