// Stand-in for Minecraft's CommandSourceStack: who runs a command, at what permission level, and what it was told.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class CommandSourceStack {
    private final MinecraftServer server;
    private final int level;
    /** What the command sent back, failures prefixed with "error: ". */
    public final List<String> messages = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, int level) {
        this.server = server;
        this.level = level;
    }

    public boolean hasPermission(int required) { return level >= required; }

    public MinecraftServer getServer() { return server; }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) { messages.add(message.get().getString()); }

    public void sendFailure(Component message) { messages.add("error: " + message.getString()); }
}
