// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (intermediary class_2622), written from this mod's calls.
package net.minecraft;

public class class_2622 implements class_2596<class_2602> {
    private final class_2338 pos;
    private final class_2591<?> type;

    private class_2622(class_2338 pos, class_2591<?> type) {
        this.pos = pos;
        this.type = type;
    }

    /** create: the update packet of a block entity (the stand-in sends nothing, so it carries no data). */
    public static class_2622 method_38585(class_2586 blockEntity) {
        return new class_2622(blockEntity.method_11016(), blockEntity.method_11017());
    }

    /** getPos. */
    public class_2338 method_11293() {
        return pos;
    }

    /** getBlockEntityType. */
    public class_2591<?> method_11291() {
        return type;
    }
}
