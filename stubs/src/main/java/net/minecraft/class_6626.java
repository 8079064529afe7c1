// Stand-in for Minecraft's StructurePiecesCollector (intermediary class_6626), written from this mod's calls.
package net.minecraft;

public class class_6626 {
    private final java.util.List<class_3443> pieces = new java.util.ArrayList<>();

    /** addPiece. */
    public void method_35462(class_3443 piece) {
        pieces.add(piece);
    }

    /** The pieces added, in order. */
    public java.util.List<class_3443> pieces() {
        return java.util.List.copyOf(pieces);
    }
}
