// Stand-in for Minecraft's LightningRodBlock (intermediary class_5554), written from this mod's calls.
package net.minecraft;

public class class_5554 extends class_2248 {
    /** POWERED. */
    public static final class_2746 field_27193 = class_2746.method_11825("powered");

    public class_5554(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_27193);
    }
}
