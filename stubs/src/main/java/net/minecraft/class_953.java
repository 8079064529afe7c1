// Stand-in for Minecraft's FlyingItemEntityRenderer (intermediary class_953), written from this mod's calls.
package net.minecraft;

/** Draws a projectile as its item, at a scale, optionally full-bright; the stand-in draws nothing. */
public class class_953<T extends class_1297> extends class_897<T> {
    private final float scale;
    private final boolean lit;

    public class_953(class_5617.class_5618 ctx, float scale, boolean lit) {
        super(ctx);
        this.scale = scale;
        this.lit = lit;
    }

    /** getTexture: item sprites live in the block atlas. */
    @Override
    public class_2960 method_3931(T entity) {
        return class_1059.field_5275;
    }

    @Override
    public String toString() {
        return "item renderer x" + scale + (lit ? ", lit" : "");
    }
}
