// Stand-in for Minecraft's Keyframe (intermediary class_7186), written from this mod's calls.
package net.minecraft;

import org.joml.Vector3f;

/** A channel's value at a time in seconds. */
public record class_7186(float timestamp, Vector3f target, class_7179.class_7180 interpolation) {
}
