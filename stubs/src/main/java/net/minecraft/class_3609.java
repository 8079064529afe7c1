// Stand-in for Minecraft's FlowableFluid (intermediary class_3609), written from this mod's calls.
package net.minecraft;

public abstract class class_3609 extends class_3611 {
    /** FALLING. */
    public static final class_2746 field_15902 = class_2746.method_11825("falling");

    @Override
    protected void method_15775(class_2689.class_2690<class_3611, class_3610> builder) {
        builder.method_11667(field_15902);
    }

    /** getFlowing: the flowing form of this fluid. */
    public abstract class_3611 method_15751();

    /** getStill: the source form of this fluid. */
    public abstract class_3611 method_15750();

    @Override
    public boolean method_15793(class_3610 state) {
        return this == method_15750();
    }
}
