// Stand-in for Minecraft's PlayerManager (intermediary class_3324), written from this mod's calls.
package net.minecraft;

public class class_3324 {
    /** The players on the server, in the order they joined. */
    private final java.util.List<class_3222> players = new java.util.ArrayList<>();

    /** getPlayerList: the live list, which the host adds joining players to. */
    public java.util.List<class_3222> method_14571() {
        return players;
    }
}
