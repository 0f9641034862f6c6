// Stand-in for Minecraft 26.2: a parsed entity argument, resolved against the server when a command runs.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    /** Set for a plain name; null for @-selectors. */
    private final String playerName;
    /** 'n' (name) or the selector letter: a e p r s. */
    private final char type;
    private final int maxResults;

    public EntitySelector(String playerName, char type, int maxResults) {
        this.playerName = playerName;
        this.type = type;
        this.maxResults = maxResults;
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        if (playerName != null) {
            ServerPlayer p = server.getPlayerList().getPlayerByName(playerName);
            return p == null ? List.of() : List.of(p);
        }
        if (type == 's') return source.getEntity() == null ? List.of() : List.of(source.getEntity());
        // Nothing is checked for being alive; in Minecraft, @p, @r and @e skip dead entities and
        // only @a keeps them.
        List<Entity> all = new ArrayList<>(server.getPlayerList().getPlayers());
        if (type == 'e')
            for (ServerLevel level : server.getAllLevels())
                for (Entity e : level.getAllEntities()) if (!all.contains(e)) all.add(e);
        return sortAndLimit(source.getPosition(), all);
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : findEntities(source)) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> list = findEntities(source);
        if (list.isEmpty()) throw EntityArgument.NO_ENTITIES_FOUND.create();
        return list.get(0);
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> list = findPlayers(source);
        if (list.isEmpty()) throw EntityArgument.NO_PLAYERS_FOUND.create();
        return list.get(0);
    }

    // @p: nearest to pos first; @r: shuffled; then at most maxResults.
    private List<? extends Entity> sortAndLimit(Vec3 pos, List<? extends Entity> list) {
        if (type == 'p') list.sort(Comparator.comparingDouble((Entity e) -> pos.distanceToSqr(new Vec3(e.getX(), e.getY(), e.getZ()))));
        else if (type == 'r') Collections.shuffle(list);
        return list.size() > maxResults ? list.subList(0, maxResults) : list;
    }
}
