// Stand-in for Minecraft's StringIdentifiable (intermediary class_3542), written from this mod's calls.
package net.minecraft;

/** A value with a stable string id, the name it is saved and looked up under. */
public interface class_3542 {
    /** asString. */
    String method_15434();
}
