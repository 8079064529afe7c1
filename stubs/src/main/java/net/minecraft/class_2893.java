// Stand-in for Minecraft's GenerationStep (intermediary class_2893), written from this mod's calls.
package net.minecraft;

public class class_2893 {
    /** Stand-in for Minecraft's GenerationStep.Feature (intermediary class_2893.class_2895). */
    public enum class_2895 {
        field_13176,
        field_13178;
    }
}
