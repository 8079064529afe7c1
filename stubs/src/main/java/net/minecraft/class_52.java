// Stand-in for Minecraft's LootTable (intermediary class_52), written from this mod's calls.
package net.minecraft;

public class class_52 {
}
