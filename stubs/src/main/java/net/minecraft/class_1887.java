// Stand-in for Minecraft's Enchantment (intermediary class_1887), written from this mod's calls.
package net.minecraft;

public record class_1887() {
}
