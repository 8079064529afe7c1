// Stand-in for Minecraft's StatusEffect (intermediary class_1291), written from this mod's calls.
package net.minecraft;

public class class_1291 {
}
