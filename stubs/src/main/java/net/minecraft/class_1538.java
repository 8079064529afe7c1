// Stand-in for Minecraft's LightningEntity (intermediary class_1538), written from this mod's calls.
package net.minecraft;

public class class_1538 extends class_1297 {
    public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
        super(type, world);
    }


    public void method_29498(boolean cosmetic) {
    }

    public void method_6961(class_3222 channeler) {
    }
}
