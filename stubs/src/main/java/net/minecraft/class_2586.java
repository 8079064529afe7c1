// Stand-in for Minecraft's BlockEntity (intermediary class_2586), written from this mod's calls.
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    /** world: null until the block entity is placed in one. */
    protected class_1937 field_11863;
    /** pos. */
    protected final class_2338 field_11867;
    /** removed. */
    protected boolean field_11865;
    private class_2680 cachedState;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    /** getType. */
    public class_2591<?> method_11017() {
        return type;
    }

    /** getPos. */
    public class_2338 method_11016() {
        return field_11867;
    }

    /** getWorld. */
    public class_1937 method_10997() {
        return field_11863;
    }

    /** setWorld. */
    public void method_31662(class_1937 world) {
        this.field_11863 = world;
    }

    /** getCachedState. */
    public class_2680 method_11010() {
        return cachedState;
    }

    /** setCachedState. */
    public void method_31664(class_2680 state) {
        this.cachedState = state;
    }

    /** markDirty: the stand-in saves nothing, so there is nothing to mark. */
    public void method_5431() {
    }

    /** writeNbt. */
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
    }

    /** readNbt. */
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
    }

    /** createNbt: the block entity's saved data. */
    public final class_2487 method_38244(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        method_11007(nbt, registries);
        return nbt;
    }

    /** toInitialChunkDataNbt. */
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return new class_2487();
    }

    /** toUpdatePacket. */
    public class_2596<class_2602> method_38235() {
        return null;
    }

    /** isRemoved. */
    public boolean method_11015() {
        return field_11865;
    }

    /** markRemoved. */
    public void method_11012() {
        field_11865 = true;
    }
}
