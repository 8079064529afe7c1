package media.kitchen.kpc.client.model;

import media.kitchen.kpc.entity.LauscherEntity;

import net.minecraft.class_3532;
import net.minecraft.class_630;

/**
 * Model for the Lauscher: ear size comes from the per-instance genome, plus an eased
 * ear-swivel "lauschen" gesture on a per-instance phase.
 */
public class LauscherModel extends BoneModel<LauscherEntity> {
    private final class_630 body = bone("body");
    private final class_630 head = bone("head");
    private final class_630 earL = bone("ear_l"), earR = bone("ear_r");
    private final class_630 armL = bone("arm_l"), armL2 = bone("arm_l2");
    private final class_630 armR = bone("arm_r"), armR2 = bone("arm_r2");
    private final class_630 legL = bone("leg_l"), legL2 = bone("leg_l2"), footL = bone("foot_l");
    private final class_630 legR = bone("leg_r"), legR2 = bone("leg_r2"), footR = bone("foot_r");

    public LauscherModel(class_630 root) {
        super(root);
    }

    @Override
    public void method_2819(LauscherEntity e, float limbSwing, float limbSwingAmount, float ageInTicks,
                           float netHeadYaw, float headPitch) {
        // Every adjustment below uses +=, so each frame has to start from the pose resetAll
        // leaves; otherwise offsets would pile up from frame to frame.
        resetAll();

        boolean hunt = e.method_6510();
        var g = e.genome();

        // apply the per-instance genome (ear size) on top of the neutral base pose
        float ear = (float) g.earSize();
        // The genome ear size scales both ears evenly on all three axes.
        earL.field_37940 = earR.field_37940 = ear;
        earL.field_37939 = earR.field_37939 = ear;
        earL.field_37938 = earR.field_37938 = ear;

        // head sweep on a per-instance phase; smaller while hunting
        float pm = e.method_5628() * 0.37f;
        head.field_3675 += class_3532.method_15374(ageInTicks * 0.07f + pm) * (hunt ? 0.15f : 0.45f);
        head.field_3674 += class_3532.method_15374(ageInTicks * 0.05f + pm) * 0.08f;

        // the Lauschen: sharply eased pulses + fast flicks (hunt: faster)
        float cyc = ageInTicks * (hunt ? 0.35f : 0.2f) + pm;
        // Raising max(0, sin) to the 9th power keeps the ears still for half the cycle and makes
        // the peak a sharp pulse: sin 0.9 gives 0.39, sin 0.7 only 0.04.
        float swivel = (float) Math.pow(Math.max(0, class_3532.method_15374(cyc)), 9);
        float flick = swivel * class_3532.method_15374(ageInTicks * 2.1f) * 0.45f;
        earL.field_3674 += flick;
        // The right ear uses its own phase (+1.3) and the opposite sign, so its flicks are not a
        // mirror copy of the left ear's.
        earR.field_3674 -= swivel * class_3532.method_15374(ageInTicks * 2.1f + 1.3f) * 0.45f;
        // ears yaw subtly
        earL.field_3675 += class_3532.method_15374(ageInTicks * 0.11f + pm) * 0.1f;
        earR.field_3675 -= class_3532.method_15374(ageInTicks * 0.11f + pm + 0.8f) * 0.1f;

        // leg kinematics: femur swing; shin folds back in swing phase and
        // extends in stance; paw follows the shin's fold with a light drag.
        float c = class_3532.method_15362(limbSwing * 0.7f) * 0.9f * limbSwingAmount;
        legL.field_3654 += c;
        legR.field_3654 += -c;
        // c is signed per stride half. Each shin tucks and each paw tips back only while its own
        // femur swings forward, and extends otherwise.
        legL2.field_3654 += Math.max(0, -c) * 0.8f;   // tuck during swing
        legR2.field_3654 += Math.max(0, c) * 0.8f;
        footL.field_3654 += -Math.max(0, -c) * 0.5f;  // paw points back during swing
        footR.field_3654 += -Math.max(0, c) * 0.5f;

        // body: slight downward bob every half-stride
        body.field_3656 += Math.abs(class_3532.method_15374(limbSwing * 0.7f)) * limbSwingAmount * -0.8f;

        float arm = hunt ? -0.9f : -0.25f;                // forelegs raised further while hunting
        // Adding π to the left arm's phase puts the forelegs in opposite step.
        armL.field_3654 += arm + class_3532.method_15362(limbSwing * 0.7f + (float) Math.PI) * 0.35f * limbSwingAmount
            + class_3532.method_15374(ageInTicks * 0.09f) * 0.04f;
        armR.field_3654 += arm + class_3532.method_15362(limbSwing * 0.7f) * 0.35f * limbSwingAmount
            + class_3532.method_15374(ageInTicks * 0.09f + 1f) * 0.04f;
        // forearms fold, more while hunting
        armL2.field_3654 += hunt ? -0.5f : -0.15f;
        armR2.field_3654 += hunt ? -0.5f : -0.15f;
        if (hunt) {
            // tense forward lean while hunting
            body.field_3654 += 0.2f;
        }

        // resting: crouched pose, fading out as the mob starts moving
        float rest = (e.isResting() && !hunt)
            ? class_3532.method_15363(1f - limbSwingAmount * 2f, 0f, 1f) : 0f;
        // rest = clamp(1 - 2 * limbSwingAmount): 1 when standing, 0.5 at a swing amount of 0.25,
        // and 0 from 0.5 upward, so the crouch fades out as the mob speeds up.
        if (rest > 0f) {
            body.field_3656 += 3f * rest;                 // crouch the torso onto the ground
            body.field_3654 += 0.35f * rest;              // weight down
            legL.field_3654 += -1.1f * rest;              // hind legs folded under
            legR.field_3654 += -1.1f * rest;
            legL2.field_3654 += 1.7f * rest;              // shins tucked back
            legR2.field_3654 += 1.7f * rest;
            footL.field_3654 += -0.6f * rest;             // paws settle flat
            footR.field_3654 += -0.6f * rest;
            armL.field_3654 += -0.5f * rest;              // forelegs down and
            armR.field_3654 += -0.5f * rest;
            armL.field_3675 += 0.45f * rest;              // tucked together
            armR.field_3675 += -0.45f * rest;
            armL2.field_3654 += -1.2f * rest;             // paws turn under
            armR2.field_3654 += -1.2f * rest;
            head.field_3654 += (0.55f + class_3532.method_15374(ageInTicks * 0.05f) * 0.03f) * rest; // sleepy nod
        }

        // screech clip on top of the procedural pose
        method_43781(e.screechAnimation, KpcAnimations.LAUSCHER_SCREECH, ageInTicks);
    }
}
