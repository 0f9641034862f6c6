// Stand-in for Minecraft 26.2: a boss bar with its viewers; each viewer lists its bars in bossEvents.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    /**
     * Sends no boss-bar packet, unlike Minecraft, which shows a visible bar to the newly added
     * player.
     */
    public void addPlayer(ServerPlayer p) {
        if (players.add(p)) p.bossEvents.add(this);
    }

    public void removePlayer(ServerPlayer p) {
        if (players.remove(p)) p.bossEvents.remove(this);
    }

    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }
}
