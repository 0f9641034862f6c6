// Stand-in for Minecraft 26.2: who runs a command (a player or the console), with its op level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    /** entity null is the console. */
    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public Entity getEntity() { return entity; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }
    public PermissionSet permissions() { return p -> p.level() <= permissionLevel; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public Vec3 getPosition() {
        return entity == null ? Vec3.ZERO : new Vec3(entity.getX(), entity.getY(), entity.getZ());
    }

    public ServerLevel getLevel() { return entity != null && entity.level() instanceof ServerLevel l ? l : server.overworld(); }

    public String getTextName() { return entity instanceof ServerPlayer p ? p.getGameProfile().name() : "Server"; }

    /**
     * broadcastToOps is ignored and only this source hears the message; in Minecraft a true value
     * also informs the other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { sendSystemMessage(message.get()); }

    public void sendFailure(Component message) { sendSystemMessage(message.copy().withStyle(ChatFormatting.RED)); }

    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else if (entity == null) System.out.println(message.getString());
    }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        return server.getPlayerList().getPlayers().stream().map(p -> p.getGameProfile().name()).toList();
    }
}
