// Stand-in for Minecraft 26.2: the four game modes.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public int getId() { return ordinal(); }

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    /** Unknown ids fall back to SURVIVAL. */
    public static GameType byId(int id) { return id >= 0 && id < values().length ? values()[id] : SURVIVAL; }

    /** Null for an unknown name. */
    public static GameType byName(String name) {
        for (GameType t : values()) if (t.getName().equals(name)) return t;
        return null;
    }

    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }

    public boolean isCreative() { return this == CREATIVE; }
}
