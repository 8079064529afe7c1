// Stand-in for Minecraft's AdvancementEntry (intermediary class_8779), written from this mod's calls.
package net.minecraft;

/** An advancement the server knows, by its id. */
public record class_8779(class_2960 id) {
}
