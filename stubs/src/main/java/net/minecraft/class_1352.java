// Stand-in for Minecraft's Goal (intermediary class_1352), written from this mod's calls.
package net.minecraft;

public abstract class class_1352 {
    public abstract boolean method_6264();

    /** Stand-in for Minecraft's Goal.Control (intermediary class_1352.class_4134). */
    public enum class_4134 {
        field_18405,
        field_18406;
    }

    /** Whether a running goal keeps running; by default, while it could start. */
    public boolean method_6266() {
        return method_6264();
    }

    /** Whether a running goal ticks on the mob's in-between ticks too; by default, only every other tick. */
    public boolean method_38846() {
        return false;
    }

    public void method_6269() {
    }

    public void method_6270() {
    }

    public void method_6268() {
    }

    public void method_6265(java.util.EnumSet<class_4134> controls) {
    }
}
