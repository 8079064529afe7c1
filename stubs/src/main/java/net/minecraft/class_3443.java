// Stand-in for Minecraft's StructurePiece (intermediary class_3443), written from this mod's calls.
package net.minecraft;

public abstract class class_3443 {
    protected class_3443(class_3773 type, int chainLength, class_3341 boundingBox) {
    }

    public class_3443(class_3773 type, class_2487 nbt) {
    }

    protected abstract void method_14943(class_6625 context, class_2487 nbt);

    public abstract void method_14931(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator,
            class_5819 random, class_3341 chunkBox, class_1923 chunkPos, class_2338 pivot);
}
