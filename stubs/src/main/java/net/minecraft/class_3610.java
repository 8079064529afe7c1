// Stand-in for Minecraft's FluidState (intermediary class_3610), written from this mod's calls.
package net.minecraft;

public class class_3610 extends class_2688<class_3611, class_3610> {
    public class_3610(class_3611 fluid, java.util.Map<class_2769<?>, Comparable<?>> values) {
        super(fluid, values);
    }

    /** isOf(fluid). */
    public boolean method_39360(class_3611 fluid) {
        return owner == fluid;
    }

    /** isEmpty. */
    public boolean method_15769() {
        return owner == class_3612.field_15906;
    }

    /** isStill: a source. */
    public boolean method_15771() {
        return owner.method_15793(this);
    }

    /** getHeight: the stand-in keeps no fluid levels, so a full source's 8/9, or 0 for no fluid. */
    public float method_20785() {
        return method_15769() ? 0f : 8f / 9f;
    }

    /** isIn(tag): whether the fluid's registry entry is bound to the tag. */
    public boolean method_15767(class_6862<class_3611> tag) {
        return class_3611.inTag(owner, tag);
    }
}
