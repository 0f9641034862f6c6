/*
 * Keeps a shared snapshot of team names and hidden member names; update and clear swap in new
 * immutable collections, one volatile field at a time, and the query methods read them.
 */
package com.zalnobex.share;

import java.util.List;
import java.util.Set;

/** Holds the current team names and the names of hidden members. */
public final class TeamHints {
    private static volatile List<String> teams = List.of();
    private static volatile Set<String> members = Set.of();

    public static void update(List<String> newTeams, List<String> newMembers) {
        teams = List.copyOf(newTeams);
        // Set.copyOf drops duplicate names, and both copies throw on null entries.
        members = Set.copyOf(newMembers);
    }

    public static void clear() {
        teams = List.of();
        members = Set.of();
    }

    public static boolean active() {
        // One hidden member with no teams still counts as active.
        return !teams.isEmpty() || !members.isEmpty();
    }

    public static List<String> teams() {
        return teams;
    }

    public static boolean hidden(String name) {
        return members.contains(name);
    }

    private TeamHints() {}
}
