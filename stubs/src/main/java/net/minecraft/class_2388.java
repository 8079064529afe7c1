// Stand-in for Minecraft's BlockStateParticleEffect (intermediary class_2388), written from this mod's calls.
package net.minecraft;

public class class_2388 implements class_2394 {
    public class_2388(class_2396<class_2388> type, class_2680 blockState) {
    }
}
