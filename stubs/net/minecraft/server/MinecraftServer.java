// Stand-in for Minecraft's server: the overworld's seed, the players online, and the work queued for its thread.
package net.minecraft.server;

import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList players = new PlayerList();
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    public MinecraftServer(long seed) { overworld = new ServerLevel(seed); }

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return players; }

    /** Queues work for the server thread; the host runs it with runTasks. */
    public void execute(Runnable task) { tasks.add(task); }

    /** The host's server thread: runs what is queued, and tells whether there was any. */
    public boolean runTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }

    public static final class ServerLevel {
        private final long seed;

        ServerLevel(long seed) { this.seed = seed; }

        public long getSeed() { return seed; }
    }

    public static final class PlayerList {
        private final List<ServerPlayer> players = new ArrayList<>();

        public List<ServerPlayer> getPlayers() { return players; }
    }
}
