// Stand-in for Minecraft 26.2: text colours and formats.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE, OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET;

    public boolean isColor() { return ordinal() <= WHITE.ordinal(); }
    public String getName() { return name().toLowerCase(Locale.ROOT); }

    /** Null for an unknown name. */
    public static ChatFormatting getByName(String name) {
        // Unlike Minecraft, non-letters count here: "darkred" gives null in this stub, but
        // DARK_RED in Minecraft.
        for (ChatFormatting f : values()) if (f.getName().equals(name == null ? null : name.toLowerCase(Locale.ROOT))) return f;
        return null;
    }
}
