// Stand-in for Minecraft 26.2: the server's command tree, filled by the registration event, and running a command line.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.network.chat.Component;

public class Commands {
    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        zalnobex.host.HostCommands.register(dispatcher);
        // The selection is fixed to INTEGRATED and the context is empty; Minecraft's constructor
        // takes both as arguments and also registers the vanilla commands.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext(), CommandSelection.INTEGRATED);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs one command line (a leading '/' is dropped); errors go to the source. Returns the command's result, 0 on error. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        if (command.startsWith("/")) command = command.substring(1);
        try {
            return dispatcher.execute(dispatcher.parse(command, source));
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage().getString()));
            if (e.getContext() != null) source.sendFailure(Component.literal(e.getContext()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
