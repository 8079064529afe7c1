// Stand-in for Minecraft's AnimalEntity (intermediary class_1429), written from this mod's calls.
package net.minecraft;

public abstract class class_1429 extends class_1296 {
    protected class_1429(class_1299<? extends class_1429> type, class_1937 world) {
        super(type, world);
    }

    public abstract boolean method_6481(class_1799 stack);

    /** Ticks left in love mode. */
    private int loveTicks;

    @Override
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        return super.method_5992(player, hand);
    }

    public boolean method_6482() {
        return loveTicks <= 0;
    }

    public void method_6480(class_1657 player) {
        this.loveTicks = 600;
    }

    public boolean method_6479() {
        return loveTicks > 0;
    }

    public boolean method_6474(class_1429 other) {
        return false;
    }
}
