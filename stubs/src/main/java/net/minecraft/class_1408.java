// Stand-in for Minecraft's EntityNavigation (intermediary class_1408), written from this mod's calls.
package net.minecraft;

public abstract class class_1408 {
    protected final class_1937 field_6677;

    /** The path being followed; the stand-in finds no paths, so there is none. */
    private class_11 currentPath;

    public class_1408(class_1308 mob, class_1937 world) {
        this.field_6677 = world;
    }

    public class_11 method_6345() {
        return currentPath;
    }

    public boolean method_23966() {
        return currentPath != null && !currentPath.method_46();
    }

    public void method_6340() {
        currentPath = null;
    }

    /** The point that method_6337 was last asked to walk to; null if none. */
    private class_243 requested;

    public class_243 requested() {
        return requested;
    }

    /** No pathfinding in the stand-in: the point is recorded, nothing is found, so the mob does not start moving. */
    public boolean method_6337(double x, double y, double z, double speed) {
        requested = new class_243(x, y, z);
        return false;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        return false;
    }

    public class_11 method_6349(class_1297 entity, int distance) {
        return null;
    }

    public void method_6354(boolean canSwim) {
    }

    public void method_35139(boolean canWalkOverFences) {
    }

    public boolean method_6357() {
        return !method_23966();
    }
}
