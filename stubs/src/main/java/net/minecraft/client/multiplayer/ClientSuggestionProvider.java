// Stand-in for Minecraft 26.2: the client's command source for suggestions: the names in its tab list.
package net.minecraft.client.multiplayer;

import java.util.Collection;

import net.minecraft.commands.SharedSuggestionProvider;

public class ClientSuggestionProvider implements SharedSuggestionProvider {
    private final ClientPacketListener connection;

    public ClientSuggestionProvider(ClientPacketListener connection) { this.connection = connection; }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        return connection.getOnlinePlayers().stream().map(p -> p.getProfile().name()).toList();
    }
}
