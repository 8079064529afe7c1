package media.kitchen.kpc.util;

import net.minecraft.class_1937;

/**
 * Routes work that touches server-owned state onto the server's main thread.
 *
 * <ul>
 *   <li>Client level, or a level without a server: runs inline.</li>
 *   <li>Server level on the server thread: runs inline.</li>
 *   <li>Server level on any other thread: handed to the server's executor.</li>
 * </ul>
 */
public final class MainThread {

    /**
     * Static helpers only.
     */
    private MainThread() {}

    /**
     * Run {@code task} on the level's logical thread. Inline if already there.
     *
     * @param level the level whose state the task touches
     * @param task  the work to execute
     */
    public static void run(class_1937 level, Runnable task) {
        // No server thread to hop to, so the task runs on the caller's thread.
        if (level.method_8608() || level.method_8503() == null) {
            task.run();
            return;
        }
        // Already on the server thread: runs now, before this returns.
        if (level.method_8503().method_18854()) {
            task.run();
            return;
        }
        // Queued, so this returns before the task has run.
        level.method_8503().execute(task);
    }
}
