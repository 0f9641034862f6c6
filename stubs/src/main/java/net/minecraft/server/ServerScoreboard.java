// Stand-in for Minecraft 26.2: the server's scoreboard teams.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.scores.PlayerTeam;

/**
 * Team changes send no packets to players here, unlike Minecraft's server scoreboard, which
 * broadcasts each team addition, change and removal.
 */
public class ServerScoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team " + name + " already exists");
        PlayerTeam t = new PlayerTeam(name);
        teams.put(name, t);
        return t;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        for (String p : team.getPlayers()) teamsByPlayer.remove(p);
        team.getPlayers().clear();
    }

    /** A player is in at most one team; joining moves them. */
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        if (team == getPlayersTeam(player)) return false;
        removePlayerFromTeam(player);
        teamsByPlayer.put(player, team);
        team.getPlayers().add(player);
        return true;
    }

    public boolean removePlayerFromTeam(String player) {
        PlayerTeam t = teamsByPlayer.remove(player);
        if (t == null) return false;
        t.getPlayers().remove(player);
        return true;
    }

    public PlayerTeam getPlayersTeam(String player) { return teamsByPlayer.get(player); }
}
