// Stand-in for Minecraft's Block (intermediary class_2248), written from this mod's calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2248 extends class_4970 implements class_1935 {
    /** stateManager: every state of this block, built from the properties it appends. */
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        field_10647 = builder.build(class_2680::new);
        defaultState = field_10647.method_11664();
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return null;
    }

    /** getDefaultState. */
    public final class_2680 method_9564() {
        return defaultState;
    }

    /** setDefaultState. */
    protected final void method_9590(class_2680 state) {
        defaultState = state;
    }

    /** getPlacementState. */
    public class_2680 method_9605(class_1750 context) {
        return method_9564();
    }

    /** getRawIdFromState: the stand-in keeps no state ids, so every state is 0. */
    public static int method_9507(class_2680 state) {
        return 0;
    }

    /** dropStack: the stack falls as an item entity at the block's centre. */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        if (!world.field_9236 && !stack.method_7960()) {
            world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                    pos.method_10260() + 0.5, stack));
        }
    }

    /** Whether a block's entry in the block registry is bound to the tag; false for an unregistered block. */
    static boolean inTag(class_2248 block, class_6862<class_2248> tag) {
        try {
            return class_7923.field_41175.method_47983(block).method_40220(tag);
        } catch (IllegalArgumentException unregistered) {
            return false;
        }
    }

    /** appendProperties. */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    /** getTranslationKey: block.namespace.path of the block's id. */
    public String method_9539() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return id == null ? "block.unregistered" : "block." + id.method_12836() + "." + id.method_12832();
    }

    /** asItem: the item registered under the block's id (its block item), or the registry's default. */
    @Override
    public class_1792 method_8389() {
        return class_7923.field_41178.method_10223(class_7923.field_41175.method_10221(this));
    }

    /** getDroppedStacks: with no loot tables in the stand-in, a block drops its own item once. */
    public static java.util.List<class_1799> method_9609(class_2680 state, class_3218 world, class_2338 pos,
            class_2586 blockEntity, class_1297 entity, class_1799 tool) {
        class_1799 self = new class_1799(state.method_26204().method_8389());
        return self.method_7960() ? java.util.List.of() : java.util.List.of(self);
    }
}
