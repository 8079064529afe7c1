package media.kitchen.kpc.client.model;

import media.kitchen.kpc.entity.WendigoEntity;
import media.kitchen.rules.kpc.creatures.wendigo.StalkerRules;

import net.minecraft.class_3532;
import net.minecraft.class_630;

/** The wendigo model. See {@link BoneModel}. */
public class WendigoModel extends BoneModel<WendigoEntity> {

    private final class_630 body = bone("body");
    private final class_630 neck = bone("neck");
    private final class_630 head = bone("head");
    private final class_630 jaw = bone("jaw");
    private final class_630 armL = bone("arm_l");
    private final class_630 armL2 = bone("arm_l2");
    private final class_630 armR = bone("arm_r");
    private final class_630 armR2 = bone("arm_r2");
    private final class_630 legL = bone("leg_l");
    private final class_630 legL2 = bone("leg_l2");
    private final class_630 legR = bone("leg_r");
    private final class_630 legR2 = bone("leg_r2");

    public WendigoModel(class_630 root) {
        super(root);
    }

    @Override
    public void method_2819(WendigoEntity e, float ws, float wa, float ts, float yaw, float pitch) {
        // Every later line adds to the bone fields with +=, so the bones must start from their
        // rest values each frame; otherwise the offsets would pile up from frame to frame.
        resetAll();
        boolean stalking = e.method_6510();
        StalkerRules.State state = e.state();
        boolean reaching = state == StalkerRules.State.REACH;

        // Head follows gaze, plus a slow sideways tilt.
        neck.field_3675 += yaw * DEG * 0.35F;
        // DEG is π/180 and converts degrees to radians. The yaw is split 0.35 to the neck
        // and 0.65 to the head, so together they turn by the full gaze yaw. For example, yaw 40°
        // gives the neck 0.244 rad and the head 0.454 rad.
        head.field_3675 += yaw * DEG * 0.65F;
        head.field_3654 += pitch * DEG;
        head.field_3674 += class_3532.method_15374(ts * 0.04F) * 0.06F;

        // Idle: breathing — torso rolls forward, jaw opens on the inhale.
        float breath = class_3532.method_15374(ts * 0.11F);
        body.field_3656 += breath * 0.3F;
        body.field_3654 += 0.12F + breath * 0.015F;
        // Only the positive half of the breath opens the jaw further. On the exhale the jaw stays
        // at its 0.12 base.
        jaw.field_3654 += 0.12F + Math.max(0F, breath) * 0.1F;

        // Loping gait: the long legs open and close, knees bending on the backswing.
        float s = class_3532.method_15362(ws * 0.55F) * 0.75F * wa;
        // wa scales the swing, so at wa 0 the legs stand still. The left and right legs get
        // opposite signs.
        legL.field_3654 += s;
        legR.field_3654 += -s;
        // Each lower leg bends only while its own upper leg has a negative swing.
        legL2.field_3654 += Math.max(0F, -s) * 0.7F;
        legR2.field_3654 += Math.max(0F, s) * 0.7F;

        // Arms hang, raised further forward while stalking, and sway slightly.
        float hang = stalking ? -0.55F : -0.1F;
        // The π phase shift puts the left arm's swing opposite the right arm's. The 1.6 offset on
        // the sway keeps the two arms out of step.
        armL.field_3654 += hang + class_3532.method_15362(ws * 0.55F + 3.1415927F) * 0.3F * wa
                + class_3532.method_15374(ts * 0.07F) * 0.03F;
        armR.field_3654 += hang + class_3532.method_15362(ws * 0.55F) * 0.3F * wa
                + class_3532.method_15374(ts * 0.07F + 1.6F) * 0.03F;
        armL.field_3674 += 0.08F;
        armR.field_3674 += -0.08F;
        armL2.field_3654 += stalking ? -0.6F : -0.12F;
        armR2.field_3654 += stalking ? -0.6F : -0.12F;
        if (stalking) {
            // The head is tilted back by the same amount the body leans forward.
            body.field_3654 += 0.15F;
            head.field_3654 += -0.15F;
        }

        // Reach: right arm thrust up, eased out while moving.
        if (reaching) {
            // ease is 1 at wa 0 and falls to 0 once wa reaches 0.5. For example, wa 0.25 gives
            // 0.5. The crouch and rest blocks below use the same ramp.
            float ease = class_3532.method_15363(1F - wa * 2F, 0F, 1F);
            // This step moves the arm toward a target instead of adding to it, so at ease 1 the
            // arm ends at exactly -1.5 whatever hang and swing set. It must stay after the arm
            // lines above, because it reads their result.
            armR.field_3654 += (-1.5F - armR.field_3654) * ease;
            armR2.field_3654 += (0.1F - armR2.field_3654) * ease;
            armR.field_3674 += -0.1F * ease;
            body.field_3654 += 0.28F * ease;
            neck.field_3654 += 0.15F * ease;
            head.field_3654 += -0.35F * ease;
            armL.field_3654 += -0.2F * ease;
        }

        // Crouched: the long body folds flat, legs tucked, arms
        // tucked alongside. Distinct from resting.
        float c = state.crouched() && !e.isResting()
                ? class_3532.method_15363(1F - wa * 2F, 0F, 1F) : 0F;
        // The crouch is skipped while resting, so crouch and rest never stack. It is not gated on
        // stalking.
        if (c > 0F) {
            body.field_3656 += 3.5F * c;
            body.field_3654 += 0.5F * c;
            legL.field_3654 += -0.9F * c;
            legR.field_3654 += -0.9F * c;
            legL2.field_3654 += 1.5F * c;
            legR2.field_3654 += 1.5F * c;
            armL.field_3654 += -0.75F * c;
            armR.field_3654 += -0.75F * c;
            armL2.field_3654 += -0.9F * c;
            armR2.field_3654 += -0.9F * c;
            armL.field_3674 += 0.12F * c;
            armR.field_3674 += -0.12F * c;
            neck.field_3654 += -0.25F * c;
            head.field_3654 += (-0.3F + class_3532.method_15374(ts * 0.05F) * 0.04F) * c; // head raised, watchful
        }

        // Resting: the body tips far forward toward the ground, the long legs fold
        // under it, the arms slump, the head droops, and it breathes.
        float r = e.isResting() && !stalking ? class_3532.method_15363(1F - wa * 2F, 0F, 1F) : 0F;
        // Resting is suppressed while stalking.
        if (r > 0F) {
            body.field_3656 += 5.0F * r;
            body.field_3654 += 0.45F * r;
            legL.field_3654 += -1.3F * r;
            legR.field_3654 += -1.3F * r;
            legL2.field_3654 += 2.1F * r;
            legR2.field_3654 += 2.1F * r;
            armL.field_3654 += -0.35F * r;
            armR.field_3654 += -0.35F * r;
            armL2.field_3654 += -0.25F * r;
            armR2.field_3654 += -0.25F * r;
            neck.field_3654 += 0.3F * r;
            head.field_3654 += (0.2F + class_3532.method_15374(ts * 0.06F) * 0.03F) * r; // head hung low, breathing
        }

        // Authored specials play over the pose.
        method_43781(e.trapAnimation, KpcAnimations.WENDIGO_TRAP, ts);
        method_43781(e.reachAnimation, KpcAnimations.WENDIGO_REACH, ts);
        method_43781(e.pounceAnimation, KpcAnimations.WENDIGO_POUNCE, ts);
    }
}
