// Stand-in for Minecraft's PlayerEntityRenderer (intermediary class_1007), written from this mod's calls.
package net.minecraft;

/** Draws players: the humanoid model in the player's skin, then the feature layers. */
public class class_1007 extends class_922<class_742, class_591<class_742>> {
    /** The stand-in's player model is the plain humanoid one, at 64 by 64. */
    public class_1007(class_5617.class_5618 ctx, boolean slim) {
        super(ctx, new class_591<>(class_5607.method_32110(class_572.method_32011(new class_5605(0f), 0f), 64, 64)
                .method_32109(), slim), 0.5f);
    }

    /** getTexture: the stand-in has no skins, so the default one. */
    @Override
    public class_2960 method_3931(class_742 player) {
        return class_2960.method_60656("textures/entity/player/wide/steve.png");
    }
}
