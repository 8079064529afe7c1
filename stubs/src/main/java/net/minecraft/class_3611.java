// Stand-in for Minecraft's Fluid (intermediary class_3611), written from this mod's calls.
package net.minecraft;

public abstract class class_3611 {
    /** stateManager. */
    protected final class_2689<class_3611, class_3610> field_15904;
    private class_3610 defaultState;

    protected class_3611() {
        class_2689.class_2690<class_3611, class_3610> builder = new class_2689.class_2690<>(this);
        method_15775(builder);
        field_15904 = builder.build(class_3610::new);
        defaultState = field_15904.method_11664();
    }

    /** appendProperties. */
    protected void method_15775(class_2689.class_2690<class_3611, class_3610> builder) {
    }

    /** getDefaultState. */
    public final class_3610 method_15785() {
        return defaultState;
    }

    /** isStill: whether a state of this fluid is a source; no state is, unless the fluid says so. */
    public boolean method_15793(class_3610 state) {
        return false;
    }

    /** Whether a fluid's entry in the fluid registry is bound to the tag; false for an unregistered fluid. */
    static boolean inTag(class_3611 fluid, class_6862<class_3611> tag) {
        try {
            return class_7923.field_41173.method_47983(fluid).method_40220(tag);
        } catch (IllegalArgumentException unregistered) {
            return false;
        }
    }
}
