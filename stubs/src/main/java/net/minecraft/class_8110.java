// Stand-in for Minecraft's DamageType (intermediary class_8110), written from this mod's calls.
package net.minecraft;

public record class_8110() {
}
