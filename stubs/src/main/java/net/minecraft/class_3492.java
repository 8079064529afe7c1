// Stand-in for Minecraft's StructurePlacementData (intermediary class_3492), written from this mod's calls.
package net.minecraft;

public class class_3492 {
    private boolean ignoreEntities;
    private class_2470 rotation = class_2470.field_11467;
    private class_2415 mirror = class_2415.field_11302;
    private class_2338 position = new class_2338(0, 0, 0);

    /** setIgnoreEntities. */
    public class_3492 method_15133(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    /** setRotation. */
    public class_3492 method_15123(class_2470 rotation) {
        this.rotation = rotation;
        return this;
    }

    /** setMirror. */
    public class_3492 method_15125(class_2415 mirror) {
        this.mirror = mirror;
        return this;
    }

    /** setPosition: the pivot of rotation. */
    public class_3492 method_15119(class_2338 position) {
        this.position = position;
        return this;
    }

    /** getRotation. */
    public class_2470 method_15113() {
        return rotation;
    }

    /** getMirror. */
    public class_2415 method_15114() {
        return mirror;
    }

    /** getPosition. */
    public class_2338 method_15134() {
        return position;
    }

    /** shouldIgnoreEntities. */
    public boolean method_15135() {
        return ignoreEntities;
    }
}
