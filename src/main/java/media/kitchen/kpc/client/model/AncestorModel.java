/*
 * Poses an AncestorEntity's bones each frame by layering procedural motion onto a reset skeleton,
 * then applying three keyframed ability animations. Bone handles are resolved by name once, when
 * the model is built, through BoneModel.bone. method_2819 resets every bone and shows or hides the
 * optional marking parts. It then adds head look, idle breathing, ear and tail sway, a diagonal
 * gait, and an attack crouch or a resting pose. The static CAST, ROAR and POUNCE definitions refer
 * to bones by the same exported names as the fields, built with the rot, pos, scl and ch helpers.
 */
package media.kitchen.kpc.client.model;

import media.kitchen.kpc.entity.AncestorEntity;

import net.minecraft.class_3532;
import net.minecraft.class_630;
import net.minecraft.class_7179;
import net.minecraft.class_7184;
import net.minecraft.class_7186;
import net.minecraft.class_7187;

public class AncestorModel extends BoneModel<AncestorEntity> {
    /**
     * Field initializers run after super(root) has stored the root, so bone can already search it;
     * any name missing from the model throws IllegalStateException while the model is being
     * constructed.
     */
    private final class_630 body = bone("body");
    private final class_630 neck = bone("neck");
    private final class_630 head = bone("head");
    private final class_630 jaw = bone("jaw");
    private final class_630 earL = bone("ear_l");
    private final class_630 earR = bone("ear_r");
    private final class_630 crest = bone("crest");
    private final class_630 mane = bone("mane");
    private final class_630 plates = bone("plates");
    private final class_630 tuftL = bone("tuft_l");
    private final class_630 tuftR = bone("tuft_r");
    private final class_630 fangL = bone("fang_l");
    private final class_630 fangR = bone("fang_r");
    private final class_630 antlerL = bone("antler_l");
    private final class_630 antlerR = bone("antler_r");
    private final class_630 tail1 = bone("tail1");
    private final class_630 tail2 = bone("tail2");
    private final class_630 tail3 = bone("tail3");
    private final class_630 legFL = bone("leg_fl");
    private final class_630 legFL2 = bone("leg_fl2");
    private final class_630 legFR = bone("leg_fr");
    private final class_630 legFR2 = bone("leg_fr2");
    private final class_630 legBL = bone("leg_bl");
    private final class_630 legBL2 = bone("leg_bl2");
    private final class_630 legBR = bone("leg_br");
    private final class_630 legBR2 = bone("leg_br2");

    /**
     * The root passed here must contain every bone named by the fields above, or construction
     * fails.
     */
    public AncestorModel(class_630 root) {
        super(root);
    }

    /**
     * headYaw and headPitch arrive in degrees and are converted with DEG; limbAngle is the gait
     * phase and limbDistance its strength, which scales every gait term to zero when the entity
     * stands still.
     */
    @Override
    public void method_2819(AncestorEntity entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        // Must run first: every step below adds to the current transform, so without the reset the
        // offsets would compound from frame to frame.
        resetAll();

        // Exactly one marking style is made visible; "antlers" shows both fangs and antlers, and
        // any unrecognised string hides all five optional groups.
        String markings = entity.ancestor().markings();
        mane.field_3665 = markings.equals("mane");
        tuftL.field_3665 = tuftR.field_3665 = markings.equals("tufts");
        fangL.field_3665 = fangR.field_3665 = markings.equals("fangs") || markings.equals("antlers");
        antlerL.field_3665 = antlerR.field_3665 = markings.equals("antlers");
        plates.field_3665 = markings.equals("stone_plates");

        // --- Head look ---
        neck.field_3675 += headYaw * DEG * 0.35f;
        // Together with the neck line, this splits the yaw 35/65 so the two parts sum to the full
        // look angle; e.g. 40 degrees gives the neck 14 and the head 26.
        head.field_3675 += headYaw * DEG * 0.65f;
        head.field_3654 += headPitch * DEG;

        // --- Idle: slow breathing + resting jaw ---
        float breath = class_3532.method_15374(animationProgress * 0.09f);
        // breath is a sine in [-1, 1] with a period of about 70 progress units (2π/0.09), so the
        // body bobs by at most ±0.2.
        body.field_3656 += breath * 0.2f;
        // The ternary covers the whole addition: when method_6510 is true the jaw opens a fixed
        // 0.25, otherwise it opens 0.05 to 0.10, following only the positive half of breath.
        jaw.field_3654 += entity.method_6510() ? 0.25f : 0.05f + Math.max(0, breath) * 0.05f;

        // --- Ear twitch ---
        float ear = entity.method_6510() ? 1.0f : 0.4f;
        // ear scales the twitch to 1.0 or 0.4. Adding method_5628's value to the phase
        // desynchronises entities that return different values, and the differing rates (0.13 vs
        // 0.11) keep the two ears from moving in lockstep.
        earL.field_3675 += class_3532.method_15374(animationProgress * 0.13f + entity.method_5628()) * 0.2f * ear;
        earR.field_3675 -= class_3532.method_15374(animationProgress * 0.11f + entity.method_5628() * 0.7f) * 0.2f * ear;

        // --- Tail sway, strongest when attacking ---
        float sway = class_3532.method_15374(animationProgress * 0.2f) * 0.15f * ear
                + class_3532.method_15374(limbAngle * 0.7f) * 0.25f * limbDistance;
        // sway mixes an idle term (at most 0.15, or 0.06 when ear is 0.4) with a gait term of up
        // to 0.25·limbDistance. Each segment multiplies it further so the tip swings widest; e.g.
        // sway 0.2 gives 0.2, 0.26 and 0.32.
        tail1.field_3675 += sway;
        tail2.field_3675 += sway * 1.3f;
        tail3.field_3675 += sway * 1.6f;
        // The first segment holds a -0.35 base pitch with a slow ±0.1 drift, while the outer
        // segments add fixed 0.2 and 0.25.
        tail1.field_3654 += -0.35f + class_3532.method_15374(animationProgress * 0.07f) * 0.1f;
        tail2.field_3654 += 0.2f;
        tail3.field_3654 += 0.25f;

        // Diagonal gait: front-left moves with back-right and front-right with back-left, in
        // opposite phase, with an amplitude of 1.1·limbDistance.
        float swing = 0.7f;
        float b = class_3532.method_15362(limbAngle * swing) * 1.1f * limbDistance;
        // b2 runs a quarter period (π/2) ahead of b. Clamping with max(0, ±b2) bends each lower
        // segment one way only, by at most 0.7·limbDistance, during half of each stride.
        float b2 = class_3532.method_15362(limbAngle * swing + 1.5707964f) * limbDistance;
        legFL.field_3654 += b;
        legBR.field_3654 += b;
        legFR.field_3654 += -b;
        legBL.field_3654 += -b;
        legFL2.field_3654 += Math.max(0, -b2) * 0.7f;
        legBR2.field_3654 += Math.max(0, -b2) * 0.7f;
        legFR2.field_3654 += Math.max(0, b2) * 0.7f;
        legBL2.field_3654 += Math.max(0, b2) * 0.7f;
        // The absolute sine dips the body twice per stride, by up to 0.8·limbDistance, while the
        // pitch rocks once per stride.
        body.field_3656 += Math.abs(class_3532.method_15374(limbAngle * swing)) * limbDistance * -0.8f;
        body.field_3654 += class_3532.method_15374(limbAngle * swing) * 0.06f * limbDistance;

        // --- Crouch when attacking while standing still ---
        if (entity.method_6510() && limbDistance < 0.1f) {
            body.field_3656 += 1.5f;
            body.field_3654 += 0.12f;
            legFL.field_3654 += 0.35f;
            legFR.field_3654 += 0.35f;
            legFL2.field_3654 += -0.6f;
            legFR2.field_3654 += -0.6f;
            legBL.field_3654 += -0.3f;
            legBR.field_3654 += -0.3f;
            legBL2.field_3654 += 0.5f;
            legBR2.field_3654 += 0.5f;
        }

        // --- Resting pose, faded out as the entity starts moving ---
        float rest = entity.isResting() && !entity.method_6510() ? class_3532.method_15363(1f - limbDistance * 2f, 0f, 1f) : 0f;
        if (rest > 0f) {
            body.field_3656 += 3.5f * rest;
            legFL.field_3654 += 1.1f * rest;
            legFR.field_3654 += 1.1f * rest;
            legFL2.field_3654 += -1.7f * rest;
            legFR2.field_3654 += -1.7f * rest;
            legBL.field_3654 += -1.0f * rest;
            legBR.field_3654 += -1.0f * rest;
            legBL2.field_3654 += 1.6f * rest;
            legBR2.field_3654 += 1.6f * rest;

            // The neck and head lower, with a tiny ±0.03 head drift, and the tail curls to one
            // side, each scaled by rest.
            neck.field_3654 += 0.25f * rest;
            head.field_3654 += (0.1f + class_3532.method_15374(animationProgress * 0.05f) * 0.03f) * rest;
            tail1.field_3675 += 0.9f * rest;
            tail2.field_3675 += 0.8f * rest;
            tail3.field_3675 += 0.7f * rest;
            tail1.field_3654 += 0.3f * rest;
        }

        // --- Ability animations layered on top ---
        this.method_43781(entity.castAnimation, CAST, animationProgress);
        this.method_43781(entity.roarAnimation, ROAR, animationProgress);
        this.method_43781(entity.pounceAnimation, POUNCE, animationProgress);
    }

    /**
     * Angles are given in degrees. All three keyframe helpers use the same
     * class_7179.class_7181.field_37885 interpolation.
     */
    private static class_7186 rot(float time, float pitch, float yaw, float roll) {
        return new class_7186(time, class_7187.method_41829(pitch, yaw, roll), class_7179.class_7181.field_37885);
    }

    private static class_7186 pos(float time, float x, float y, float z) {
        return new class_7186(time, class_7187.method_41823(x, y, z), class_7179.class_7181.field_37885);
    }

    /**
     * Uniform scale: s is applied on all three axes.
     */
    private static class_7186 scl(float time, float s) {
        return new class_7186(time, class_7187.method_41822(s, s, s), class_7179.class_7181.field_37885);
    }

    /**
     * Bundles one target kind with its keyframes, which are listed in ascending time.
     */
    private static class_7179 ch(class_7179.class_7182 target, class_7186... keyframes) {
        return new class_7179(target, keyframes);
    }

    /**
     * In all three definitions, every channel starts and ends at zero offset or scale 1, so the
     * bone returns to its procedural pose. CAST (0.7) raises the right foreleg to -110 pitch at
     * 0.2 and overshoots to +20 at 0.45, while the crest swells to 1.5 at 0.3.
     */
    static final class_7184 CAST = class_7184.class_7185.method_41818(0.7f)
            .method_41820("leg_fr", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.2f, -110f, 0f, -15f), rot(0.45f, 20f, 0f, 0f), rot(0.7f, 0f, 0f, 0f)))
            .method_41820("leg_fr2", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.2f, -40f, 0f, 0f), rot(0.45f, 0f, 0f, 0f), rot(0.7f, 0f, 0f, 0f)))
            .method_41820("head", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.2f, -12f, 0f, 0f), rot(0.45f, 15f, 0f, 0f), rot(0.7f, 0f, 0f, 0f)))
            .method_41820("body", ch(class_7179.class_7183.field_37886,
                    pos(0.0f, 0f, 0f, 0f), pos(0.2f, 0f, 1f, 1f), pos(0.45f, 0f, -0.5f, -1f), pos(0.7f, 0f, 0f, 0f)))
            .method_41820("crest", ch(class_7179.class_7183.field_37888,
                    scl(0.0f, 1f), scl(0.3f, 1.5f), scl(0.7f, 1f)))
            .method_41821();

    /**
     * ROAR (1.2) gives body both a rotation and a position channel. It rears to -35 pitch at 0.3
     * and eases only to -30 by 0.8, so the pose holds, then settles. The forelegs splay with
     * opposite ±10 roll, and the crest doubles.
     */
    static final class_7184 ROAR = class_7184.class_7185.method_41818(1.2f)
            .method_41820("body", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.3f, -35f, 0f, 0f), rot(0.8f, -30f, 0f, 0f), rot(1.2f, 0f, 0f, 0f)))
            .method_41820("body", ch(class_7179.class_7183.field_37886,
                    pos(0.0f, 0f, 0f, 0f), pos(0.3f, 0f, 3f, 0f), pos(0.8f, 0f, 3f, 0f), pos(1.2f, 0f, 0f, 0f)))
            .method_41820("leg_fl", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.3f, -70f, 0f, -10f), rot(0.8f, -60f, 0f, -10f), rot(1.2f, 0f, 0f, 0f)))
            .method_41820("leg_fr", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.3f, -70f, 0f, 10f), rot(0.8f, -60f, 0f, 10f), rot(1.2f, 0f, 0f, 0f)))
            .method_41820("leg_bl", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.3f, 35f, 0f, 0f), rot(0.8f, 30f, 0f, 0f), rot(1.2f, 0f, 0f, 0f)))
            .method_41820("leg_br", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.3f, 35f, 0f, 0f), rot(0.8f, 30f, 0f, 0f), rot(1.2f, 0f, 0f, 0f)))
            .method_41820("head", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.25f, -30f, 0f, 0f), rot(0.5f, 20f, 0f, 0f), rot(0.9f, 10f, 0f, 0f), rot(1.2f, 0f, 0f, 0f)))
            .method_41820("jaw", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.4f, 40f, 0f, 0f), rot(0.9f, 35f, 0f, 0f), rot(1.2f, 0f, 0f, 0f)))
            .method_41820("crest", ch(class_7179.class_7183.field_37888,
                    scl(0.0f, 1f), scl(0.4f, 2f), scl(0.9f, 1.8f), scl(1.2f, 1f)))
            .method_41821();

    /**
     * POUNCE (0.8) winds up at 0.12 (forelegs +30, hind legs -30) and extends at 0.35 with those
     * signs reversed (-75 and +55). Head and jaw key only at 0, 0.35 and 0.8.
     */
    static final class_7184 POUNCE = class_7184.class_7185.method_41818(0.8f)
            .method_41820("body", ch(class_7179.class_7183.field_37886,
                    pos(0.0f, 0f, 0f, 0f), pos(0.12f, 0f, -2f, 1f), pos(0.35f, 0f, 2f, -2f), pos(0.8f, 0f, 0f, 0f)))
            .method_41820("body", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.12f, 10f, 0f, 0f), rot(0.35f, -20f, 0f, 0f), rot(0.8f, 0f, 0f, 0f)))
            .method_41820("leg_fl", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.12f, 30f, 0f, 0f), rot(0.35f, -75f, 0f, 0f), rot(0.8f, 0f, 0f, 0f)))
            .method_41820("leg_fr", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.12f, 30f, 0f, 0f), rot(0.35f, -75f, 0f, 0f), rot(0.8f, 0f, 0f, 0f)))
            .method_41820("leg_bl", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.12f, -30f, 0f, 0f), rot(0.35f, 55f, 0f, 0f), rot(0.8f, 0f, 0f, 0f)))
            .method_41820("leg_br", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.12f, -30f, 0f, 0f), rot(0.35f, 55f, 0f, 0f), rot(0.8f, 0f, 0f, 0f)))
            .method_41820("head", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.35f, 15f, 0f, 0f), rot(0.8f, 0f, 0f, 0f)))
            .method_41820("jaw", ch(class_7179.class_7183.field_37887,
                    rot(0.0f, 0f, 0f, 0f), rot(0.35f, 30f, 0f, 0f), rot(0.8f, 0f, 0f, 0f)))
            .method_41821();
}
