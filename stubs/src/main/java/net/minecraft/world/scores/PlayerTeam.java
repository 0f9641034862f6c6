// Stand-in for Minecraft 26.2: a scoreboard team with members, colour and rules.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Optional<TeamColor> color = Optional.empty();
    private Visibility nameTagVisibility = Visibility.ALWAYS;
    private CollisionRule collisionRule = CollisionRule.ALWAYS;

    public PlayerTeam(String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    /** Member scoreboard names. */
    public Set<String> getPlayers() { return players; }

    public Optional<TeamColor> getColor() { return color; }

    public void setColor(Optional<TeamColor> color) { this.color = color; }

    /**
     * This only stores the value, while the game's team also tells its scoreboard about the
     * change.
     */
    public void setNameTagVisibility(Visibility v) { nameTagVisibility = v; }

    public void setCollisionRule(CollisionRule r) { collisionRule = r; }
}
