package com.zalnobex.share;

import java.util.Set;

/**
 * Classifies a command name into a team-scope mode.
 */
public final class TeamMode {
    public enum Mode {
        COLLAPSE,
        EXPAND,
        SUPPRESS
    }

    /**
     * Names match exactly and case-sensitively, so "Kick" or "minecraft:kick" falls through to
     * COLLAPSE.
     */
    private static final Set<String> SUPPRESS_COMMANDS = Set.of(
        "kick", "msg", "tell", "w", "teammsg", "spectate", "zalnobex");

    private static final Set<String> EXPAND_COMMANDS = Set.of(
        "title", "tellraw", "playsound", "particle", "stopsound");

    /** Mode for a command name, defaulting to COLLAPSE for null or unlisted commands. */
    public static Mode forCommand(String command) {
        if (command == null) {
            return Mode.COLLAPSE;
        }
        // SUPPRESS is checked before EXPAND, so a name listed in both sets is suppressed.
        if (SUPPRESS_COMMANDS.contains(command)) {
            return Mode.SUPPRESS;
        }
        if (EXPAND_COMMANDS.contains(command)) {
            return Mode.EXPAND;
        }
        return Mode.COLLAPSE;
    }

    private TeamMode() {}
}
