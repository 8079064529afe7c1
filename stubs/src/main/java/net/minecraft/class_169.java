// Stand-in for Minecraft's LootContextParameter (intermediary class_169), written from this mod's calls.
package net.minecraft;

/** A named value a loot context can hold. */
public class class_169<T> {
    private final class_2960 id;

    public class_169(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "<parameter " + id + ">";
    }
}
