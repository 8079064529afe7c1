/*
 * Animates a head with a jaw, horns, crest and fins using only ageInTicks and the redirecting
 * flag. limbSwing, limbSwingAmount, netHeadYaw and headPitch are ignored. Every motion runs off t
 * = ageInTicks * 0.45, and each part has its own multiple and phase so the parts ripple instead of
 * moving together.
 */
package media.kitchen.kpc.client.model;

import media.kitchen.kpc.entity.FlameDragonEntity;

import net.minecraft.class_3532;
import net.minecraft.class_630;

public class FlameDragonModel extends BoneModel<FlameDragonEntity> {

    private final class_630 head;
    private final class_630 jaw;
    private final class_630 hornL;
    private final class_630 hornR;
    private final class_630 crest;
    private final class_630 finL;
    private final class_630 finR;

    public FlameDragonModel(class_630 root) {
        super(root);
        this.head = bone("head");
        this.jaw = bone("jaw");
        this.hornL = bone("horn_l");
        this.hornR = bone("horn_r");
        this.crest = bone("crest");
        this.finL = bone("fin_l");
        this.finR = bone("fin_r");
    }

    @Override
    public void method_2819(FlameDragonEntity e, float limbSwing, float limbSwingAmount,
                            float ageInTicks, float netHeadYaw, float headPitch) {
        resetAll();
        boolean redirect = e.redirecting();
        // The jaw line below parses as redirect ? 0.75F : (0.25F + 0.2F * ...). So while
        // redirecting, the jaw is held at 0.75 with no idle motion added.
        float t = ageInTicks * 0.45F;

        // Jaw gapes wide while redirecting, otherwise opens and closes idly
        jaw.field_3654 += redirect ? 0.75F : 0.25F + 0.2F * class_3532.method_15374(t);

        // Horns rake back while redirecting, idle quiver otherwise
        float lay = redirect ? 0.5F : 0.0F;
        // The horns lay back by 0.5 while redirecting and by 0 otherwise, plus a quiver at 0.7 of
        // t. hornR is shifted by 0.4 so the two horns don't move in lockstep.
        hornL.field_3654 += -lay + 0.05F * class_3532.method_15374(t * 0.7F);
        hornR.field_3654 += -lay + 0.05F * class_3532.method_15374(t * 0.7F + 0.4F);

        // Frills and crest ripple
        finL.field_3675 += 0.25F * class_3532.method_15374(t * 1.3F);
        // finR subtracts the term with a +1.0 phase, so it mirrors finL and lags behind it.
        finR.field_3675 -= 0.25F * class_3532.method_15374(t * 1.3F + 1.0F);
        crest.field_3674 += 0.1F * class_3532.method_15374(t * 0.9F);

        // The slowest term (0.5 of t) gives a gentle head bob that does not depend on redirect.
        head.field_3654 += 0.06F * class_3532.method_15374(t * 0.5F);
    }
}
