// Stand-in for Minecraft's NamedScreenHandlerFactory (intermediary class_3908), written from this mod's calls.
package net.minecraft;

public interface class_3908 {
    /** createMenu: the screen handler shown to the player. */
    class_1703 method_17357(int syncId, class_1661 playerInventory, class_1657 player);
}
