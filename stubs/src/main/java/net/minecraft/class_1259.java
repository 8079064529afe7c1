// Stand-in for Minecraft's BossBar (intermediary class_1259), written from this mod's calls.
package net.minecraft;

public abstract class class_1259 {
    /** Stand-in for Minecraft's BossBar.Color (intermediary class_1259.class_1260). */
    public enum class_1260 {
        field_5780,
        field_5782,
        field_5783,
        field_5784,
        field_5785,
        field_5786,
        field_5788;
    }

    /** Stand-in for Minecraft's BossBar.Style (intermediary class_1259.class_1261). */
    public enum class_1261 {
        field_5791,
        field_5796;
    }

    private float percent = 1.0f;

    protected class_1259(class_2561 name, class_1260 color, class_1261 style) {
    }

    public void method_5408(float percent) {
        this.percent = percent;
    }

    /** getPercent: the fill the bar shows. */
    public float method_5412() {
        return percent;
    }
}
