// Stand-in for Minecraft's SimpleStructurePiece (intermediary class_3470), written from this mod's calls.
package net.minecraft;

import java.util.function.Function;

/**
 * Structure piece that keeps a template id, placement data and position, and writes them to NBT
 * for the saved-data constructor to read back.
 */
public abstract class class_3470 extends class_3443 {
    /** templateIdString. */
    protected final String field_15436;
    /** placementData. */
    protected class_3492 field_15434;
    /** pos. */
    protected class_2338 field_15432;

    public class_3470(class_3773 type, int length, class_3485 structureTemplateManager, class_2960 id, String template,
            class_3492 placementData, class_2338 pos) {
        super(type, length, null);
        this.field_15436 = template;
        this.field_15434 = placementData;
        this.field_15432 = pos;
    }

    public class_3470(class_3773 type, class_2487 nbt, class_3485 structureTemplateManager,
            Function<class_2960, class_3492> placementDataGetter) {
        super(type, nbt);
        this.field_15436 = nbt.method_10558("Template");
        this.field_15432 = new class_2338(nbt.method_10550("TPX"), nbt.method_10550("TPY"), nbt.method_10550("TPZ"));
        this.field_15434 = placementDataGetter.apply(class_2960.method_60654(field_15436));
    }

    /** Writes the template id and position, which the saved-data constructor reads back. */
    @Override
    protected void method_14943(class_6625 context, class_2487 nbt) {
        nbt.method_10582("Template", field_15436);
        nbt.method_10569("TPX", field_15432.method_10263());
        nbt.method_10569("TPY", field_15432.method_10264());
        nbt.method_10569("TPZ", field_15432.method_10260());
    }

    /**
     * Does nothing in this stub, unlike the game, which places the template's blocks inside the
     * chunk box.
     */
    @Override
    public void method_14931(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator,
            class_5819 random, class_3341 chunkBox, class_1923 chunkPos, class_2338 pivot) {
    }

    protected abstract void method_15026(String metadata, class_2338 pos, class_5425 world, class_5819 random,
            class_3341 boundingBox);
}
