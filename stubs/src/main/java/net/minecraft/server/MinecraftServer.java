// Stand-in for Minecraft's MinecraftServer (kept under its own name by intermediary), written from this mod's calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

/** A plain class rather than Minecraft's abstract one, so the stand-in host can run one directly. */
public class MinecraftServer {
    /** The server's worlds by dimension key. */
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();

    private final class_3324 playerManager = new class_3324();
    /** The thread the server runs on: the one that created it. */
    private final Thread thread = Thread.currentThread();
    /** Tasks handed to the server from other threads, run by runTasks. */
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    /** getPlayerManager. */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** isOnThread: true on the server's thread. */
    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    /** Queues the task for the server's thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks (the host calls this once per tick on the server's thread). */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    /** The world of that dimension, or null. */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /** Adds a world under its dimension key (the stand-in host's start). */
    public void addWorld(class_3218 world) {
        worlds.put(world.method_27983(), world);
        world.setServer(this);
    }

    /** Removes a world (the stand-in host's unload). */
    public void removeWorld(class_3218 world) {
        worlds.remove(world.method_27983());
    }

    /** isFlightEnabled: off, as in a server's default settings. */
    public boolean method_3718() {
        return false;
    }

    private final net.minecraft.class_2989 advancementLoader = new net.minecraft.class_2989();

    /** getAdvancementLoader. */
    public net.minecraft.class_2989 method_3851() {
        return advancementLoader;
    }
}
