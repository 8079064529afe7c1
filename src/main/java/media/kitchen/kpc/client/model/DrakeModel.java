/*
 * Poses a four-legged, two-winged model each frame from movement and entity state. method_2819
 * first applies breathing, look and tail offsets that every state uses. It then picks exactly one
 * of three branches, flying, sitting (with a resting sub-case) or walking, and finally runs
 * KpcAnimations.DRAKE_CAST. The sitting and walking branches both call foldWings, so the wings are
 * folded in every state except flying. Parts are looked up by name once in the constructor.
 */
package media.kitchen.kpc.client.model;

import media.kitchen.kpc.entity.DrakeEntity;

import net.minecraft.class_3532;
import net.minecraft.class_630;

public class DrakeModel extends BoneModel<DrakeEntity> {

    private final class_630 body;
    private final class_630 neck;
    private final class_630 head;
    private final class_630 tail1, tail2, tail3;
    private final class_630 wingL, wingL2, wingR, wingR2;
    private final class_630 legFL, legFL2, legFR, legFR2;
    private final class_630 legBL, legBL2, legBR, legBR2;

    public DrakeModel(class_630 root) {
        super(root);
        this.body = bone("body");
        this.neck = bone("neck");
        this.head = bone("head");
        this.tail1 = bone("tail1");
        this.tail2 = bone("tail2");
        this.tail3 = bone("tail3");
        this.wingL = bone("wing_l");
        this.wingL2 = bone("wing_l2");
        this.wingR = bone("wing_r");
        this.wingR2 = bone("wing_r2");
        this.legFL = bone("leg_fl");
        this.legFL2 = bone("leg_fl2");
        this.legFR = bone("leg_fr");
        this.legFR2 = bone("leg_fr2");
        this.legBL = bone("leg_bl");
        this.legBL2 = bone("leg_bl2");
        this.legBR = bone("leg_br");
        this.legBR2 = bone("leg_br2");
    }

    @Override
    public void method_2819(DrakeEntity e, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
        resetAll();

        // resting needs isResting() true and method_6172() false. If method_6172 is true, the
        // drake sits without resting; if only isResting is true, it sits and rests.
        boolean resting = e.isResting() && !e.method_6172();
        boolean sitting = e.method_6172() || resting;
        // Flying only counts when the drake is not sitting, so a sitting or resting drake that
        // reports airborne still takes the sitting branch.
        boolean flying = !sitting && e.isAirborneForRender();

        // Breathing: idle sine on the torso so drakes look alive
        body.field_3656 += class_3532.method_15374(ageInTicks * 0.08F) * 0.25F;

        // Look around with neck and head
        neck.field_3675 += netHeadYaw * DEG * 0.4F;
        neck.field_3654 += headPitch * DEG * 0.3F;
        // The neck and head split the look angles: the yaw factors add up to 0.4 + 0.6 = 1.0 and
        // the pitch factors to 0.3 + 0.5 = 0.8.
        head.field_3675 += netHeadYaw * DEG * 0.6F;
        head.field_3654 += headPitch * DEG * 0.5F;

        // Tail idle sway + walk swing segments
        float sway = class_3532.method_15374(ageInTicks * 0.12F) * 0.12F
            + class_3532.method_15374(limbSwing * 0.6662F) * 0.25F * limbSwingAmount;
        // Each segment takes a larger share of sway toward the tip. For sway = 0.2, tail1, tail2
        // and tail3 get 0.2, 0.24 and 0.3.
        tail1.field_3675 += sway;
        tail2.field_3675 += sway * 1.2F;
        tail3.field_3675 += sway * 1.5F;

        if (flying) {
            // Wing flapping, outer segments lagging behind
            float flap = class_3532.method_15374(ageInTicks * 0.55F);
            // flap2 runs at the same rate shifted by -0.7, so the outer wing segments trail the
            // inner ones. Each right-wing line is the matching left-wing line with every sign
            // flipped.
            float flap2 = class_3532.method_15374(ageInTicks * 0.55F - 0.7F);
            wingL.field_3674 += -0.25F - flap * 0.85F;
            wingL2.field_3674 += -0.1F - flap2 * 0.4F;
            wingR.field_3674 += 0.25F + flap * 0.85F;
            wingR2.field_3674 += 0.1F + flap2 * 0.4F;
            // Legs tucked, tail trailing
            legFL.field_3654 += 0.55F;
            legFR.field_3654 += 0.55F;
            legBL.field_3654 += 0.45F;
            legBR.field_3654 += 0.45F;
            // The lower segments bend the other way from the upper ones (-0.9 and -0.8 against
            // 0.55 and 0.45), which folds each leg.
            legFL2.field_3654 += -0.9F;
            legFR2.field_3654 += -0.9F;
            legBL2.field_3654 += -0.8F;
            legBR2.field_3654 += -0.8F;
            tail1.field_3654 += -0.12F;
            // Pitch the body with vertical velocity so dives/climbs feel alive
            body.field_3654 += class_3532.method_15363((float) -e.method_18798().field_1351, -0.4F, 0.4F) * 0.5F;
        } else if (sitting) {
            foldWings();
            // Sit fully on hindquarters
            body.field_3656 += 3.0F;
            // The front legs turn +1.1 and the back legs -1.0, with the shins bent the opposite
            // way. The tail offsets (0.6, 0.7, 0.8) add to the sway instead of replacing it, so
            // the tail keeps moving while seated.
            legFL.field_3654 += 1.1F;
            legFR.field_3654 += 1.1F;
            legBL.field_3654 += -1.0F;
            legBR.field_3654 += -1.0F;
            legFL2.field_3654 += -1.7F;
            legFR2.field_3654 += -1.7F;
            legBL2.field_3654 += 1.5F;
            legBR2.field_3654 += 1.5F;
            neck.field_3654 += 0.25F;
            tail1.field_3675 += 0.6F;
            tail2.field_3675 += 0.7F;
            tail3.field_3675 += 0.8F;
            // The nap offsets stack on the sitting pose. The neck's fixed part comes to 0.25 +
            // 0.35 = 0.6, and the body gets another 0.5 plus a slow bob at rate 0.05.
            if (resting) {
                // Nap: neck drops forward, head nods, slow breathing bob
                neck.field_3654 += 0.35F;
                head.field_3654 += 0.2F;
                body.field_3656 += 0.5F + class_3532.method_15374(ageInTicks * 0.05F) * 0.3F;
            }
        } else {
            foldWings();
            // Walking gait: diagonal pairs with thigh/shin bend
            float c = class_3532.method_15362(limbSwing * 0.6662F) * limbSwingAmount;
            // c2 is offset by π/2 from c. legFL and legBR share c while legFR and legBL share -c,
            // which gives diagonal pairs.
            float c2 = class_3532.method_15362(limbSwing * 0.6662F + (float) Math.PI / 2.0F) * limbSwingAmount;
            legFL.field_3654 += c;
            legBR.field_3654 += c;
            legFR.field_3654 += -c;
            legBL.field_3654 += -c;
            // Only one diagonal pair bends its shins at a time. With c2 = -0.5, legFL2 and legBR2
            // get 0.3 and the other two get 0; with c2 = 0.5 the pairs swap.
            legFL2.field_3654 += Math.max(0.0F, -c2) * 0.6F;
            legBR2.field_3654 += Math.max(0.0F, -c2) * 0.6F;
            legFR2.field_3654 += Math.max(0.0F, c2) * 0.6F;
            legBL2.field_3654 += Math.max(0.0F, c2) * 0.6F;
            // Body bob with stride
            body.field_3656 += Math.abs(class_3532.method_15374(limbSwing * 0.6662F)) * limbSwingAmount * -0.6F;
            // A head nod that follows how far the thighs swing. It is zero when limbSwingAmount is
            // 0.
            head.field_3654 += Math.abs(c) * 0.08F;
        }

        // Runs in every branch, after the branch offsets.
        method_43781(e.castAnimation, KpcAnimations.DRAKE_CAST, ageInTicks);
    }

    /**
     * Adds fixed fold angles. Each right-wing value is the left-wing value negated.
     */
    private void foldWings() {
        wingL.field_3674 += -1.05F;
        wingL.field_3675 += 0.55F;
        wingL2.field_3674 += 1.35F;
        wingL2.field_3675 += -0.25F;
        wingR.field_3674 += 1.05F;
        wingR.field_3675 += -0.55F;
        wingR2.field_3674 += -1.35F;
        wingR2.field_3675 += 0.25F;
    }
}
