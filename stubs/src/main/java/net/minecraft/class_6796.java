// Stand-in for Minecraft's PlacedFeature (intermediary class_6796), written from this mod's calls.
package net.minecraft;

public record class_6796() {
}
