// Stand-in for Minecraft's ArmorItem (intermediary class_1738), written from this mod's calls.
package net.minecraft;

public class class_1738 extends class_1792 {
    private final class_6880<class_1741> material;

    private final class_1738.class_8051 type;

    public class_1738(class_6880<class_1741> material, class_1738.class_8051 type, class_1792.class_1793 settings) {
        super(settings);
        this.material = material;
        this.type = type;
    }

    /** The slot the piece is worn in; body armour is reported as the chest. */
    public class_1304 method_7685() {
        return switch (type) {
            case field_41934 -> class_1304.field_6169;
            case field_41936 -> class_1304.field_6172;
            case field_41937 -> class_1304.field_6166;
            default -> class_1304.field_6174;
        };
    }

    public class_6880<class_1741> method_7686() {
        return material;
    }

    /** Stand-in for Minecraft's ArmorItem.Type (intermediary class_1738.class_8051). */
    public enum class_8051 {
        field_41934,
        field_41935,
        field_41936,
        field_41937,
        field_48838;
    }
}
