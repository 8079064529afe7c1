// Stand-in for Minecraft's EntityAttributeModifier (intermediary class_1322), written from this mod's calls.
package net.minecraft;

public record class_1322(class_2960 id, double comp_2449, class_1322.class_1323 operation) {
    /** Stand-in for Minecraft's EntityAttributeModifier.Operation (intermediary class_1322.class_1323). */
    public enum class_1323 {
        field_6328,
        field_6331;
    }
}
