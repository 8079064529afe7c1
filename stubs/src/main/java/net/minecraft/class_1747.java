// Stand-in for Minecraft's BlockItem (intermediary class_1747), written from this mod's calls.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }
}
