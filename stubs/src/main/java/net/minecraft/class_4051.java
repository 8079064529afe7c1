// Stand-in for Minecraft's TargetPredicate (intermediary class_4051), written from this mod's calls.
package net.minecraft;

public class class_4051 {
    private final boolean attackable;

    private double baseMaxDistance = -1.0;

    private java.util.function.Predicate<class_1309> predicate;

    private class_4051(boolean attackable) {
        this.attackable = attackable;
    }

    public static class_4051 method_36625() {
        return new class_4051(true);
    }

    public static class_4051 method_36626() {
        return new class_4051(false);
    }

    public class_4051 method_18418(double baseMaxDistance) {
        this.baseMaxDistance = baseMaxDistance;
        return this;
    }

    public class_4051 method_18420(java.util.function.Predicate<class_1309> predicate) {
        this.predicate = predicate;
        return this;
    }

    /**
     * test: a living target other than the tester, passing the predicate, within the distance when one is
     * set; an attackable check also leaves out spectators and creative players.
     */
    public boolean method_18419(class_1309 tester, class_1309 target) {
        if (target == tester || !target.method_5805()) return false;
        if (attackable && target instanceof class_1657 p && (p.method_7325() || p.method_7337())) return false;
        if (predicate != null && !predicate.test(target)) return false;
        return baseMaxDistance < 0 || tester == null || tester.method_5858(target) <= baseMaxDistance * baseMaxDistance;
    }
}
