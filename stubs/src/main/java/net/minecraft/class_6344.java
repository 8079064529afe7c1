// Stand-in for Minecraft's EmptyEntityRenderer (intermediary class_6344), written from this mod's calls.
package net.minecraft;

/** A renderer that draws nothing, for entities with no look of their own. */
public class class_6344<T extends class_1297> extends class_897<T> {
    public class_6344(class_5617.class_5618 ctx) {
        super(ctx);
    }

    /** getTexture: none of its own, so the block atlas. */
    @Override
    public class_2960 method_3931(T entity) {
        return class_1059.field_5275;
    }
}
