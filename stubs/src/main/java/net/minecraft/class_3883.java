// Stand-in for Minecraft's FeatureRendererContext (intermediary class_3883), written from this mod's calls.
package net.minecraft;

/** What a feature renderer draws on top of: the model and the entity's texture. */
public interface class_3883<T extends class_1297, M extends class_583<T>> {
    /** getModel. */
    M method_4038();

    /** getTexture. */
    class_2960 method_3931(T entity);
}
