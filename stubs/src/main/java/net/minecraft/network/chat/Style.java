// Stand-in for Minecraft 26.2: a text style: a colour and formats.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Set<ChatFormatting> formats) {
    public static final Style EMPTY = new Style(null, Set.of());

    public ChatFormatting getColor() { return color; }

    /** A colour replaces the colour; RESET clears all. */
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        if (f.isColor()) return new Style(f, formats);
        Set<ChatFormatting> s = EnumSet.of(f);
        s.addAll(formats);
        return new Style(color, Set.copyOf(s));
    }
}
