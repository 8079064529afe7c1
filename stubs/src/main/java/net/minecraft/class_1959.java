// Stand-in for Minecraft's Biome (intermediary class_1959), written from this mod's calls.
package net.minecraft;

public class class_1959 {
    /** Stand-in for Minecraft's Biome.Precipitation (intermediary class_1959.class_1963). */
    public enum class_1963 {
        field_9382,
        field_9383;
    }

    private final float temperature;

    public class_1959(float temperature) {
        this.temperature = temperature;
    }

    public float method_8712() {
        return temperature;
    }

    /** getPrecipitation: snow where it is cold (below 0.15), rain elsewhere. */
    public class_1959.class_1963 method_48162(class_2338 pos) {
        return method_33599(pos) ? class_1959.class_1963.field_9383 : class_1959.class_1963.field_9382;
    }

    /** isCold: cold enough to snow (below 0.15), as the mod's "cold_night" spawn rule and snow melt read it. */
    public boolean method_33599(class_2338 pos) {
        return temperature < 0.15F;
    }

    /** Plains, as the stand-in's worlds report it everywhere unless the host sets another biome. */
    static final class_6880<class_1959> PLAINS = new class_6880.class_6883<>(
            class_5321.method_29179(class_7924.field_41236, class_2960.method_60656("plains")), new class_1959(0.8F));
}
