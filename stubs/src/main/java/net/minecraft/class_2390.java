// Stand-in for Minecraft's DustParticleEffect (intermediary class_2390), written from this mod's calls.
package net.minecraft;

import org.joml.Vector3f;

public class class_2390 implements class_2394 {
    public class_2390(Vector3f color, float scale) {
    }
}
