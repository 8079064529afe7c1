// Stand-in for Minecraft's RegistryWrapper (intermediary class_7225), written from this mod's calls.
package net.minecraft;

public interface class_7225<T> extends class_7871<T> {
    /** Stand-in for Minecraft's RegistryWrapper.Impl (intermediary class_7225.class_7226). */
    public interface class_7226<T> extends class_7225<T> {
    }

    /** Stand-in for Minecraft's RegistryWrapper.WrapperLookup (intermediary class_7225.class_7874). */
    public interface class_7874 {
    }
}
