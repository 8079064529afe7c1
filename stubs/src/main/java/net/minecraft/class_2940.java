// Stand-in for Minecraft's TrackedData (intermediary class_2940), written from this mod's calls.
package net.minecraft;

public class class_2940<T> {

    private final int id;

    public class_2940(int id, class_2941<T> handler) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "TrackedData#" + id;
    }
}
