// Stand-in for Minecraft's QueryableTickScheduler (intermediary class_6755), written from this mod's calls.
package net.minecraft;

/**
 * A world's scheduled block ticks. The stand-in keeps what was scheduled so that it can be asked
 * back; it does not run them.
 */
public class class_6755<T> {
    private final java.util.Map<class_2338, java.util.Set<T>> scheduled = new java.util.HashMap<>();

    /** isQueued: whether a tick for the object is scheduled at the position. */
    public boolean method_8674(class_2338 pos, T type) {
        java.util.Set<T> at = scheduled.get(pos.method_10062());
        return at != null && at.contains(type);
    }

    void schedule(class_2338 pos, T type) {
        scheduled.computeIfAbsent(pos.method_10062(), p -> new java.util.HashSet<>()).add(type);
    }
}
