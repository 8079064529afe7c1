// Stand-in for Minecraft's PaneBlock (intermediary class_2389), written from this mod's calls.
package net.minecraft;

public class class_2389 extends class_2248 {
    public class_2389(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2741.field_12508);
    }
}
