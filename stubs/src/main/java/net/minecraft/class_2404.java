// Stand-in for Minecraft's FluidBlock (intermediary class_2404), written from this mod's calls.
package net.minecraft;

public class class_2404 extends class_2248 {
    /** LEVEL: 0 is a source, higher levels are flowing. */
    public static final class_2758 field_11278 = class_2758.method_11867("level", 0, 15);
    private final class_3609 fluid;

    public class_2404(class_3609 fluid, class_4970.class_2251 settings) {
        super(settings);
        this.fluid = fluid;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11278);
    }

    /**
     * The fluid state of one of this block's states: the still fluid at level 0, its flowing form
     * above, falling from level 8.
     */
    class_3610 fluidStateOf(class_2680 state) {
        int level = state.method_11654(field_11278);
        if (level == 0) return fluid.method_15785();
        class_3610 flowing = fluid.method_15751().method_15785();
        return level >= 8 ? flowing.method_11657(class_3609.field_15902, true) : flowing;
    }
}
