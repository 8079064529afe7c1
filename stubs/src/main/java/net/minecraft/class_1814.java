// Stand-in for Minecraft's Rarity (intermediary class_1814), written from this mod's calls.
package net.minecraft;

public enum class_1814 implements class_3542 {
    /** RARE. */
    field_8903("rare"),
    /** EPIC. */
    field_8904("epic"),
    /** COMMON. */
    field_8906("common");

    private final String id;

    class_1814(String id) {
        this.id = id;
    }

    @Override
    public String method_15434() {
        return id;
    }
}
