// Stand-in for Minecraft 26.2: one player's advancement criteria; any criterion completes an advancement.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final MinecraftServer server;
    private ServerPlayer player;
    /** Advancement id -> criteria earned. */
    private final Map<Identifier, Set<String>> progress = new LinkedHashMap<>();

    public PlayerAdvancements(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    public Map<Identifier, Set<String>> progress() { return progress; }

    public boolean isDone(AdvancementHolder holder) { return !progress.getOrDefault(holder.id(), Set.of()).isEmpty(); }

    /** False if the criterion was already earned. The first completion is announced to everyone when its display says so. */
    public boolean award(AdvancementHolder holder, String criterion) {
        Set<String> done = progress.computeIfAbsent(holder.id(), k -> new LinkedHashSet<>());
        boolean first = done.isEmpty();
        if (!done.add(criterion)) return false;
        Optional<DisplayInfo> display = holder.value().display();
        // The announcement is fixed English text and no rewards are granted, unlike Minecraft,
        // which sends a translated message chosen by the advancement's frame type and grants its
        // rewards.
        if (first && display.isPresent() && display.get().shouldAnnounceChat()) {
            server.getPlayerList().broadcastSystemMessage(Component.empty().append(player.getDisplayName())
                    .append(Component.literal(" has made the advancement ["))
                    .append(display.get().getTitle()).append(Component.literal("]")), false);
        }
        return true;
    }
}
