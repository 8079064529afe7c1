// Stand-in for Minecraft's StatusEffectInstance (intermediary class_1293), written from this mod's calls.
package net.minecraft;

public class class_1293 {
    /** The effect, read by the living entity that keeps it. */
    final class_6880<class_1291> type;

    private int duration;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
    }

    /** One tick: the duration counts down (an infinite one, -1, stays); false once it has run out. */
    boolean countDown() {
        if (duration > 0) duration--;
        return duration != 0;
    }

    /** getDuration. */
    public int method_5584() {
        return duration;
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this(type, duration, amplifier);
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles,
            boolean showIcon) {
        this(type, duration, amplifier);
    }
}
