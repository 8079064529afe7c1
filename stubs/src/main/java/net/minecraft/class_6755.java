// Stand-in for Minecraft's QueryableTickScheduler (intermediary class_6755), written from this mod's calls.
package net.minecraft;

/**
 * A world's scheduled block ticks: what was scheduled, where and for which world time, so that it
 * can be asked back; the host's world tick runs those that are due.
 */
public class class_6755<T> {
    private final java.util.Map<class_2338, java.util.Map<T, Long>> scheduled = new java.util.HashMap<>();

    /** isQueued: whether a tick for the object is scheduled at the position. */
    public boolean method_8674(class_2338 pos, T type) {
        java.util.Map<T, Long> at = scheduled.get(pos.method_10062());
        return at != null && at.containsKey(type);
    }

    /** Schedules a tick at the world time; one already queued for the object there stays as it is. */
    void schedule(class_2338 pos, T type, long dueTime) {
        scheduled.computeIfAbsent(pos.method_10062(), p -> new java.util.HashMap<>()).putIfAbsent(type, dueTime);
    }

    /** Takes every tick due by the world time off the schedule and hands it on. */
    void runDue(long now, java.util.function.BiConsumer<class_2338, T> run) {
        java.util.List<java.util.Map.Entry<class_2338, T>> due = new java.util.ArrayList<>();
        for (java.util.Map.Entry<class_2338, java.util.Map<T, Long>> at : scheduled.entrySet()) {
            at.getValue().entrySet().removeIf(e -> {
                if (e.getValue() > now) return false;
                due.add(java.util.Map.entry(at.getKey(), e.getKey()));
                return true;
            });
        }
        scheduled.values().removeIf(java.util.Map::isEmpty);
        for (java.util.Map.Entry<class_2338, T> e : due) run.accept(e.getKey(), e.getValue());
    }
}
