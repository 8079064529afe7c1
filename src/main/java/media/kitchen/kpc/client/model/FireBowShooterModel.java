/*
 * Poses a biped with a separate robe part from walking and idle time. When method_6510 is true,
 * both arms aim along the head's angles; otherwise they swing with the stride. The cast clip from
 * KpcAnimations runs last. method_2803 is the class_3881 hook: it briefly shifts the chosen arm's
 * field_3657 by one unit, passes that arm to the pose stack, and then undoes the shift.
 */
package media.kitchen.kpc.client.model;

import media.kitchen.kpc.entity.FireBowShooterEntity;

import net.minecraft.class_1306;
import net.minecraft.class_3532;
import net.minecraft.class_3881;
import net.minecraft.class_4587;
import net.minecraft.class_630;

public class FireBowShooterModel extends BoneModel<FireBowShooterEntity> implements class_3881 {

    private final class_630 head;
    private final class_630 body;
    private final class_630 robe;
    private final class_630 rightArm;
    private final class_630 leftArm;
    private final class_630 rightLeg;
    private final class_630 leftLeg;

    public FireBowShooterModel(class_630 root) {
        super(root);
        this.head = bone("head");
        this.body = bone("body");
        this.robe = bone("robe");
        this.rightArm = bone("right_arm");
        this.leftArm = bone("left_arm");
        this.rightLeg = bone("right_leg");
        this.leftLeg = bone("left_leg");
    }

    @Override
    public void method_2819(FireBowShooterEntity e, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
        resetAll();

        head.field_3675 += netHeadYaw * DEG;
        head.field_3654 += headPitch * DEG;

        // Legs walk with an exaggerated swing
        float stride = 0.6662F;
        rightLeg.field_3654 += class_3532.method_15362(limbSwing * stride) * 1.2F * limbSwingAmount;
        // The left leg's argument is offset by π, so it always moves opposite to the right leg.
        leftLeg.field_3654 += class_3532.method_15362(limbSwing * stride + (float) Math.PI) * 1.2F * limbSwingAmount;

        // Robe billows while walking, body bobs idly
        robe.field_3654 += Math.abs(class_3532.method_15362(limbSwing * stride)) * 0.15F * limbSwingAmount;
        body.field_3656 += class_3532.method_15374(ageInTicks * 0.1F) * 0.2F;

        // Arms: both raised to aim while aggressive, otherwise swing when walking
        if (e.method_6510()) {
            // These lines read head.field_3675 and head.field_3654 after the look angles were
            // added, so they must stay below the head lines. leftArm gets 0.4 more yaw, and
            // -1.5707964F is -π/2.
            rightArm.field_3675 += -0.1F + head.field_3675;
            leftArm.field_3675 += 0.1F + head.field_3675 + 0.4F;
            rightArm.field_3654 += -1.5707964F + head.field_3654;
            leftArm.field_3654 += -1.5707964F + head.field_3654;
        } else {
            // Each arm swings with the same argument as the opposite leg, with 1.4 × 0.5 = 0.7
            // times limbSwingAmount.
            rightArm.field_3654 += class_3532.method_15362(limbSwing * stride + (float) Math.PI) * 1.4F * limbSwingAmount * 0.5F;
            leftArm.field_3654 += class_3532.method_15362(limbSwing * stride) * 1.4F * limbSwingAmount * 0.5F;
        }

        // Idle arm sway
        rightArm.field_3674 += class_3532.method_15362(ageInTicks * 0.09F) * 0.05F + 0.05F;
        // The sway applies in both branches. The left arm subtracts the same expressions the right
        // arm adds, so the sway is mirrored.
        leftArm.field_3674 -= class_3532.method_15362(ageInTicks * 0.09F) * 0.05F + 0.05F;
        rightArm.field_3654 += class_3532.method_15374(ageInTicks * 0.067F) * 0.05F;
        leftArm.field_3654 -= class_3532.method_15374(ageInTicks * 0.067F) * 0.05F;

        method_43781(e.castAnimation, KpcAnimations.FBS_CAST, ageInTicks);
    }

    public void method_2803(class_1306 arm, class_4587 poseStack) {
        // If arm equals class_1306.field_6183, rightArm is chosen with +1; any other value chooses
        // leftArm with -1.
        class_630 part = arm == class_1306.field_6183 ? this.rightArm : this.leftArm;
        float f = arm == class_1306.field_6183 ? 1.0F : -1.0F;
        part.field_3657 += f;
        part.method_22703(poseStack);
        // Undoing the shift keeps it out of the part's stored state, so the shift does not carry
        // over to later uses of the part.
        part.field_3657 -= f;
    }
}
