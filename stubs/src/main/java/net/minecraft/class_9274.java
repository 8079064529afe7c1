// Stand-in for Minecraft's AttributeModifierSlot (intermediary class_9274), written from this mod's calls.
package net.minecraft;

public enum class_9274 {
    field_49217;
}
