// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (intermediary class_2622), written from this mod's calls.
package net.minecraft;

public class class_2622 implements class_2596<class_2602> {
    private class_2622(class_2338 pos, class_2591<?> type) {
    }

    /** create: the update packet of a block entity (the stand-in sends nothing, so it carries no data). */
    public static class_2622 method_38585(class_2586 blockEntity) {
        return new class_2622(blockEntity.method_11016(), blockEntity.method_11017());
    }
}
