// Stand-in for Minecraft's BipedEntityModel (intermediary class_572), written from this mod's calls.
package net.minecraft;

/** A humanoid model: head, hat, body, two arms and two legs under one root. */
public class class_572<T extends class_1309> extends class_583<T> {
    /** head. */
    public final class_630 field_3398;
    /** hat. */
    public final class_630 field_3394;
    /** body. */
    public final class_630 field_3391;
    /** rightArm. */
    public final class_630 field_3401;
    /** leftArm. */
    public final class_630 field_27433;
    /** rightLeg. */
    public final class_630 field_3392;
    /** leftLeg. */
    public final class_630 field_3397;

    public class_572(class_630 root) {
        this.field_3398 = root.method_32086("head");
        this.field_3394 = root.method_32086("hat");
        this.field_3391 = root.method_32086("body");
        this.field_3401 = root.method_32086("right_arm");
        this.field_27433 = root.method_32086("left_arm");
        this.field_3392 = root.method_32086("right_leg");
        this.field_3397 = root.method_32086("left_leg");
    }

    /**
     * getModelData(dilation, pivotOffsetY): the seven parts, one box each, grown by the dilation
     * (what armour layers are built from).
     */
    public static class_5609 method_32011(class_5605 dilation, float pivotOffsetY) {
        class_5609 data = new class_5609();
        class_5610 root = data.method_32111();
        root.method_32117("head", class_5606.method_32108().method_32098(-4f, -8f, -4f, 8f, 8f, 8f, dilation),
                class_5603.method_32090(0f, pivotOffsetY, 0f));
        root.method_32117("hat", class_5606.method_32108().method_32098(-4f, -8f, -4f, 8f, 8f, 8f,
                new class_5605(dilation.radius() + 0.5f)), class_5603.method_32090(0f, pivotOffsetY, 0f));
        root.method_32117("body", class_5606.method_32108().method_32098(-4f, 0f, -2f, 8f, 12f, 4f, dilation),
                class_5603.method_32090(0f, pivotOffsetY, 0f));
        root.method_32117("right_arm", class_5606.method_32108().method_32098(-3f, -2f, -2f, 4f, 12f, 4f, dilation),
                class_5603.method_32090(-5f, 2f + pivotOffsetY, 0f));
        root.method_32117("left_arm", class_5606.method_32108().method_32098(-1f, -2f, -2f, 4f, 12f, 4f, dilation),
                class_5603.method_32090(5f, 2f + pivotOffsetY, 0f));
        root.method_32117("right_leg", class_5606.method_32108().method_32098(-2f, 0f, -2f, 4f, 12f, 4f, dilation),
                class_5603.method_32090(-1.9f, 12f + pivotOffsetY, 0f));
        root.method_32117("left_leg", class_5606.method_32108().method_32098(-2f, 0f, -2f, 4f, 12f, 4f, dilation),
                class_5603.method_32090(1.9f, 12f + pivotOffsetY, 0f));
        return data;
    }

    /** setAngles: the stand-in leaves the parts in their current pose. */
    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress,
            float headYaw, float headPitch) {
    }

    /** setVisible: shows or hides all seven parts. */
    public void method_2805(boolean visible) {
        field_3398.field_3665 = visible;
        field_3394.field_3665 = visible;
        field_3391.field_3665 = visible;
        field_3401.field_3665 = visible;
        field_27433.field_3665 = visible;
        field_3392.field_3665 = visible;
        field_3397.field_3665 = visible;
    }

    /** copyBipedStateTo: the other model takes this model's part poses. */
    public void method_2818(class_572<T> model) {
        // Copies only the part poses. In Minecraft this method also passes on the arm poses, the
        // sneaking flag and the swing and riding state.
        model.field_3398.method_17138(field_3398);
        model.field_3394.method_17138(field_3394);
        model.field_3391.method_17138(field_3391);
        model.field_3401.method_17138(field_3401);
        model.field_27433.method_17138(field_27433);
        model.field_3392.method_17138(field_3392);
        model.field_3397.method_17138(field_3397);
    }

    /**
     * Draws the seven parts one after another, with no scaling for a child model. In Minecraft a
     * baby model's head and body are drawn separately and shrunk.
     */
    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        field_3398.method_22699(matrices, vertices, light, overlay, color);
        field_3394.method_22699(matrices, vertices, light, overlay, color);
        field_3391.method_22699(matrices, vertices, light, overlay, color);
        field_3401.method_22699(matrices, vertices, light, overlay, color);
        field_27433.method_22699(matrices, vertices, light, overlay, color);
        field_3392.method_22699(matrices, vertices, light, overlay, color);
        field_3397.method_22699(matrices, vertices, light, overlay, color);
    }
}
