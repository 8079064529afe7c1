// Stand-in for Minecraft's MoveControl (intermediary class_1335), written from this mod's calls.
package net.minecraft;

public class class_1335 {
    public class_1335(class_1308 mob) {
    }
}
