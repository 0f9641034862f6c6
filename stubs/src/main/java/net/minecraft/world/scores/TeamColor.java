// Stand-in for Minecraft 26.2: the colours a scoreboard team can take.
package net.minecraft.world.scores;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;

public enum TeamColor {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY,
    BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;

    public static final List<TeamColor> VALUES = List.of(values());

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }

    public ChatFormatting formatting() { return ChatFormatting.valueOf(name()); }

    /** Null for an unknown name. */
    public static TeamColor byName(String name) {
        for (TeamColor c : VALUES) if (c.getSerializedName().equals(name)) return c;
        return null;
    }
}
