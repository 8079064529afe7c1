// Stand-in for Minecraft's GoalSelector (intermediary class_1355), written from this mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_1355 {
    /** The goals in the order added, each with its priority and whether it is running. */
    private final List<Entry> goals = new ArrayList<>();

    public void method_6277(int priority, class_1352 goal) {
        goals.add(new Entry(priority, goal));
    }

    /**
     * One tick, by priority: a running goal that may not continue stops; a goal that is not running and
     * can start starts; every running goal then ticks.
     */
    public void method_6275() {
        List<Entry> ordered = byPriority();
        for (Entry e : ordered) {
            if (e.running && !e.goal.method_6266()) {
                e.running = false;
                e.goal.method_6270();
            } else if (!e.running && e.goal.method_6264()) {
                e.running = true;
                e.goal.method_6269();
            }
        }
        for (Entry e : ordered) {
            if (e.running) e.goal.method_6268();
        }
    }

    /** An in-between tick: only the running goals that ask to tick every tick do. */
    void tickEveryTickGoals() {
        for (Entry e : byPriority()) {
            if (e.running && e.goal.method_38846()) e.goal.method_6268();
        }
    }

    private List<Entry> byPriority() {
        List<Entry> ordered = new ArrayList<>(goals);
        ordered.sort((a, b) -> Integer.compare(a.priority, b.priority));
        return ordered;
    }

    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    /** Removes every goal the predicate matches, stopping it if it runs. */
    public void method_35113(Predicate<class_1352> filter) {
        goals.removeIf(e -> {
            if (!filter.test(e.goal)) return false;
            if (e.running) e.goal.method_6270();
            return true;
        });
    }
}
