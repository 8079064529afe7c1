/*
 * Poses a humanoid model that has a hammer part. Each frame it combines walking, idle time and
 * entity state, then passes three keyframed clips to method_43781. Four static helpers build the
 * keyframes and tracks that make up BOLT, SLAM and ROAR when the class loads. The constructor
 * looks up thirteen named parts from the root once. method_2819 calls resetAll, adds stride, idle,
 * angry and slam offsets to those parts, and then pairs each of the entity's animation fields with
 * its clip.
 */
package media.kitchen.kpc.client.model;

import media.kitchen.kpc.entity.DonarEntity;

import net.minecraft.class_3532;
import net.minecraft.class_630;
import net.minecraft.class_7179;
import net.minecraft.class_7184;
import net.minecraft.class_7186;
import net.minecraft.class_7187;

public class DonarModel extends BoneModel<DonarEntity> {

    /**
     * Builds one keyframe from three angles using method_41829 and interpolation field_37885.
     * Times are on the same scale as the clip length passed to method_41818. pos() below differs
     * only in its vector factory, method_41823.
     */
    private static class_7186 rot(float time, float x, float y, float z) {
        return new class_7186(time, class_7187.method_41829(x, y, z), class_7179.class_7181.field_37885);
    }

    private static class_7186 pos(float time, float x, float y, float z) {
        return new class_7186(time, class_7187.method_41823(x, y, z), class_7179.class_7181.field_37885);
    }

    /**
     * Wraps keyframes in a field_37887 track. The varargs order is the keyframe order, and every
     * clip below lists its times in ascending order from 0 to the clip length.
     */
    private static class_7179 rotation(class_7186... frames) {
        return new class_7179(class_7179.class_7183.field_37887, frames);
    }

    /**
     * Same as rotation() except for field_37886. SLAM is the only clip that uses it: the body
     * moves up 1.5 and then to -5 instead of turning.
     */
    private static class_7179 position(class_7186... frames) {
        return new class_7179(class_7179.class_7183.field_37886, frames);
    }

    // Bolt attack: overhead hammer swing, snap down, recover.
    public static final class_7184 BOLT = class_7184.class_7185.method_41818(0.7F)
        .method_41820("arm_r", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.20F, -175, 0, -20),
            rot(0.35F, -60, 0, -5),
            rot(0.70F, 0, 0, 0)))
        .method_41820("arm_r2", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.20F, -40, 0, 0),
            rot(0.35F, -10, 0, 0),
            rot(0.70F, 0, 0, 0)))
        .method_41820("body", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.20F, -6, 18, 0),
            rot(0.35F, 10, -12, 0),
            rot(0.70F, 0, 0, 0)))
        .method_41820("head", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.20F, -12, 0, 0),
            rot(0.35F, 8, 0, 0),
            rot(0.70F, 0, 0, 0)))
        .method_41820("hammer", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.20F, 20, 0, 0),
            rot(0.35F, -30, 0, 0),
            rot(0.70F, 0, 0, 0)))
        .method_41821();

    // Ground slam: two-handed raise, then drop
    public static final class_7184 SLAM = class_7184.class_7185.method_41818(1.6F)
        .method_41820("arm_r", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.40F, -180, 0, -15),
            rot(1.10F, -180, 0, -15),
            rot(1.30F, 25, 0, 0),
            rot(1.60F, 0, 0, 0)))
        .method_41820("arm_l", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.40F, -160, 0, 15),
            rot(1.10F, -160, 0, 15),
            rot(1.30F, 20, 0, 0),
            rot(1.60F, 0, 0, 0)))
        .method_41820("hammer", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.40F, 15, 0, 0),
            rot(1.10F, 15, 0, 0),
            rot(1.30F, -20, 0, 0),
            rot(1.60F, 0, 0, 0)))
        .method_41820("body", position(
            pos(0.00F, 0, 0, 0),
            pos(0.40F, 0, 1.5F, 0),
            pos(1.10F, 0, 1.5F, 0),
            pos(1.30F, 0, -5, 0),
            pos(1.60F, 0, 0, 0)))
        .method_41820("head", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.40F, -15, 0, 0),
            rot(1.10F, -15, 0, 0),
            rot(1.30F, 25, 0, 0),
            rot(1.60F, 0, 0, 0)))
        .method_41821();

    // Roar: head thrown back, arms spread
    public static final class_7184 ROAR = class_7184.class_7185.method_41818(0.9F)
        .method_41820("head", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.25F, -30, 0, 0),
            rot(0.60F, -25, 0, 0),
            rot(0.90F, 0, 0, 0)))
        .method_41820("arm_l", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.25F, -40, 0, 70),
            rot(0.60F, -35, 0, 60),
            rot(0.90F, 0, 0, 0)))
        .method_41820("arm_r", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.25F, -110, 0, -40),
            rot(0.60F, -100, 0, -35),
            rot(0.90F, 0, 0, 0)))
        .method_41820("body", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.25F, -10, 0, 0),
            rot(0.60F, -8, 0, 0),
            rot(0.90F, 0, 0, 0)))
        .method_41820("beard", rotation(
            rot(0.00F, 0, 0, 0),
            rot(0.25F, -20, 0, 0),
            rot(0.60F, -15, 0, 0),
            rot(0.90F, 0, 0, 0)))
        .method_41821();

    /**
     * Each part is resolved once in the constructor and then changed in place on every call to
     * method_2819.
     */
    private final class_630 body;
    private final class_630 cloak;
    private final class_630 head;
    private final class_630 beard;
    /**
     * The 2-suffixed parts get their own offsets, separate from the first segment. For example,
     * armL2 only ever changes field_3654.
     */
    private final class_630 armL, armL2, armR, armR2;
    private final class_630 hammer;
    private final class_630 legL, legL2, legR, legR2;

    /**
     * Each string must match a part name under root. The clip tracks above address parts by the
     * same strings ("arm_r", "arm_r2", "arm_l", "body", "head", "hammer", "beard"), so renaming a
     * part means changing both places.
     */
    public DonarModel(class_630 root) {
        super(root);
        this.body = bone("body");
        this.cloak = bone("cloak");
        this.head = bone("head");
        this.beard = bone("beard");
        this.armL = bone("arm_l");
        this.armL2 = bone("arm_l2");
        this.armR = bone("arm_r");
        this.armR2 = bone("arm_r2");
        this.hammer = bone("hammer");
        this.legL = bone("leg_l");
        this.legL2 = bone("leg_l2");
        this.legR = bone("leg_r");
        this.legR2 = bone("leg_r2");
    }

    @Override
    public void method_2819(DonarEntity e, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
        // Every pose line below adds with += or -= instead of assigning, so this call has to come
        // first. Without it, the offsets would build on whatever the parts already held.
        resetAll();
        boolean angry = e.isAngered();
        // Staggered animation timing via a deterministic per-entity phase
        float phase = e.method_5628() * 0.41F;

        // The head takes the full look angles here. The breathing line later adds another -0.04 to
        // field_3654, and the angry block adds -0.12 more.
        head.field_3675 += netHeadYaw * DEG;
        head.field_3654 += headPitch * DEG;

        // Heavy stomping gait
        float swing = class_3532.method_15362(limbSwing * 0.45F) * 0.95F * limbSwingAmount;
        // Both legs use the same swing value with opposite signs, so one leg goes forward while
        // the other goes back. Because swing scales with limbSwingAmount, both offsets are zero
        // when that is zero.
        legR.field_3654 += swing;
        legL.field_3654 += -swing;
        // The lower segments only get a non-negative bend, each on the opposite half of the
        // stride. With swing = -0.5, legR2 gets 0.45 and legL2 gets 0; with swing = 0.5 the two
        // swap.
        legR2.field_3654 += Math.max(0.0F, -swing) * 0.9F;
        legL2.field_3654 += Math.max(0.0F, swing) * 0.9F;
        // Body bob and roll with the stride
        body.field_3656 += Math.abs(class_3532.method_15374(limbSwing * 0.45F)) * limbSwingAmount * -1.2F;
        // The roll uses the same argument as the bob but without abs, so it changes sign every
        // half stride while the bob stays on one side.
        body.field_3674 += class_3532.method_15374(limbSwing * 0.45F) * 0.04F * limbSwingAmount;

        // Left arm hangs at side, swings with the stride plus a slight idle sway
        armL.field_3654 += class_3532.method_15362(limbSwing * 0.45F) * 0.7F * limbSwingAmount
            + class_3532.method_15374(ageInTicks * 0.06F + phase) * 0.03F;
        // armL gets a fixed roll of 0.12 and armR gets -0.14 below, so the arms splay to mirrored
        // sides.
        armL.field_3674 += 0.12F;
        // The baseline bend is -0.25 and deepens only on the positive half of the stride term.
        // With that term at 1 and limbSwingAmount at 1, the offset is -0.25 - 0.3 = -0.55.
        armL2.field_3654 += -0.25F - Math.max(0.0F, class_3532.method_15362(limbSwing * 0.45F)) * 0.3F * limbSwingAmount;
        // Hammer arm (right) rests with hammer
        armR.field_3654 += class_3532.method_15362(limbSwing * 0.45F + (float) Math.PI) * 0.3F * limbSwingAmount;
        // armR's stride term above is offset by π from armL's and scaled by 0.3 instead of 0.7, so
        // the hammer arm swings less and out of step with the other arm.
        armR.field_3674 += -0.14F;
        armR2.field_3654 += -0.15F;
        // The hammer's idle term includes phase and does not depend on limbSwingAmount. That keeps
        // the hammer moving slightly while standing still, and 0.08 of the stride term is added
        // when walking.
        hammer.field_3654 += class_3532.method_15374(ageInTicks * 0.09F + phase) * 0.04F
            + class_3532.method_15362(limbSwing * 0.45F) * 0.08F * limbSwingAmount;
        hammer.field_3674 += class_3532.method_15374(ageInTicks * 0.07F + phase) * 0.03F;

        // Cloak billows on movement, staggered so not all are in sync
        cloak.field_3654 += -0.12F - 0.55F * limbSwingAmount
            + class_3532.method_15374(ageInTicks * 0.17F + phase) * (0.04F + 0.05F * limbSwingAmount);
        // The cloak pitch above goes from -0.12 at rest to -0.12 - 0.55 = -0.67 when
        // limbSwingAmount is 1. Its ripple factor grows from 0.04 to 0.09. This roll uses a
        // different rate (0.11 against 0.17), so the two motions drift out of step.
        cloak.field_3674 += class_3532.method_15374(ageInTicks * 0.11F + phase) * 0.03F;
        // Beard sways with movement and a touch of its own idle motion
        beard.field_3654 += class_3532.method_15374(ageInTicks * 0.13F + phase) * 0.05F + limbSwingAmount * 0.1F;

        // Idle breathing so he never stands motionless
        float breath = class_3532.method_15374(ageInTicks * 0.08F + phase);
        // A constant 0.04 tilt plus breath times 0.012. Because breath includes phase, entities
        // with different method_5628 values breathe out of step.
        body.field_3654 += 0.04F + breath * 0.012F;
        // The head gets the opposite of the body's constant 0.04.
        head.field_3654 += -0.04F;

        // Angry: hammer raised high, aggressive forward lean
        if (angry) {
            // The angry offsets stack on the base pose rather than replacing it. For example,
            // armR.field_3654 ends up as its stride term minus 1.35, and body and head get another
            // 0.12 and -0.12.
            body.field_3654 += 0.12F;
            head.field_3654 += -0.12F;
            armR.field_3654 += -1.35F;
            armR.field_3674 += -0.25F;
            armR2.field_3654 += -0.35F;
            armL.field_3654 += -0.45F;
            armL2.field_3654 += -0.5F;
        }

        // Ground slam: crouched, bent-forward posture
        if (e.isSlamming()) {
            // Slam pose: the body's field_3656 goes up by 5.0, the upper legs turn -0.9 and the
            // lower legs +1.3. This is checked separately from angry, so both poses can stack, and
            // both stack with the walk offsets.
            body.field_3656 += 5.0F;
            legR.field_3654 += -0.9F;
            legL.field_3654 += -0.9F;
            legR2.field_3654 += 1.3F;
            legL2.field_3654 += 1.3F;
            body.field_3654 += 0.2F;
        }

        // Runs after every procedural offset, with all three clips timed by ageInTicks. BOLT, SLAM
        // and ROAR share parts such as arm_r, head and body.
        method_43781(e.boltAnimation, BOLT, ageInTicks);
        method_43781(e.slamAnimation, SLAM, ageInTicks);
        method_43781(e.roarAnimation, ROAR, ageInTicks);
    }
}
