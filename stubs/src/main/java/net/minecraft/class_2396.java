// Stand-in for Minecraft's ParticleType (intermediary class_2396), written from this mod's calls.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    protected class_2396(boolean alwaysShow) {
    }
}
