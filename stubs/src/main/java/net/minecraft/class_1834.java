// Stand-in for Minecraft's ToolMaterials (intermediary class_1834), written from this mod's calls.
package net.minecraft;

public enum class_1834 implements class_1832 {
    field_8922(59),
    field_8927(131),
    field_8923(250),
    field_8930(1561),
    field_8929(32),
    field_22033(2031);

    /** Uses before a tool of this material breaks (vanilla's figures). */
    private final int durability;

    class_1834(int durability) {
        this.durability = durability;
    }

    @Override
    public int method_8025() {
        return durability;
    }

    @Override
    public float method_8027() {
        return 0.0F;
    }

    @Override
    public float method_8028() {
        return 0.0F;
    }

    @Override
    public class_6862<class_2248> method_58419() {
        return null;
    }

    @Override
    public int method_8026() {
        return 0;
    }

    @Override
    public class_1856 method_8023() {
        return null;
    }
}
