// Stand-in for Minecraft's StructurePieceType (intermediary class_3773), written from this mod's calls.
package net.minecraft;

public interface class_3773 {
    class_3443 load(class_6625 context, class_2487 nbt);

    /** Stand-in for Minecraft's StructurePieceType.Simple (intermediary class_3773.class_6615). */
    public interface class_6615 extends class_3773 {
        class_3443 load(class_2487 nbt);

        @Override
        default class_3443 load(class_6625 context, class_2487 nbt) {
            return load(nbt);
        }
    }

    /** Stand-in for Minecraft's StructurePieceType.ManagerAware (intermediary class_3773.class_6616). */
    public interface class_6616 extends class_3773 {
        class_3443 load(class_3485 manager, class_2487 nbt);

        @Override
        default class_3443 load(class_6625 context, class_2487 nbt) {
            return load(context.structureTemplateManager(), nbt);
        }
    }
}
