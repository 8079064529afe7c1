/*
 * Adds a glow pass to biped renderers for the solar armour. For every equipped solar piece it
 * poses a shared armour model like the parent model, shows only that piece's parts, and draws it
 * with a glow texture at maximum packed light. The charge that SolarCharge tracks for the entity
 * sets the alpha. Two prefs flags can switch the layer off.
 */
package media.kitchen.kpc.client;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.item.KpcArmorItem;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5599;
import net.minecraft.class_5602;
import net.minecraft.class_572;

/**
 * The solar suit's glowing overlay: each worn solar piece is redrawn full-bright with a
 * glow texture, its alpha following the client-tracked solar charge.
 */
public class SolarGlowLayer<T extends class_1309, M extends class_572<T>>
        extends class_3887<T, M> {

    /**
     * Used for every slot except field_6172, which takes the INNER texture.
     */
    private static final class_2960 OUTER =
        Constants.id("textures/models/armor/solar_layer_1_glow.png");
    private static final class_2960 INNER =
        Constants.id("textures/models/armor/solar_layer_2_glow.png");

    /**
     * The two models are reused for every slot and every frame, so their part visibility must be
     * reset before each draw.
     */
    private final class_572<T> inner;
    private final class_572<T> outer;

    public SolarGlowLayer(class_3883<T, M> parent,
            class_5599 models) {
        super(parent);
        this.inner = new class_572<>(
            models.method_32072(class_5602.field_27579));
        this.outer = new class_572<>(
            models.method_32072(class_5602.field_27580));
    }

    @Override
    public void method_4199(class_4587 pose,
            class_4597 buffers, int packedLight,
            T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // Nothing draws if either prefs flag is off or method_5767 is true for the entity.
        if (!KpcPrefs.glowLayers || !KpcPrefs.solarGlow || entity.method_5767()) return;
        float charge = SolarCharge.charge(entity);
        // A charge of 0.02 or less draws nothing, so a tiny leftover charge leaves no faint glow.
        if (charge <= 0.02f) return;
        // Pulse when fully charged, otherwise glow in proportion to the charge.
        float visual = charge >= 0.98f
            ? 0.85f + 0.15f * class_3532.method_15374((entity.field_6012 + partialTick) * 0.12f)
            : charge;
        // One warm colour with this alpha is packed once and shared by all the pieces drawn this
        // frame.
        int packed = GlowLayer.argb(visual, 1f, 0.92f, 0.6f);
        for (class_1304 slot : new class_1304[] {
            class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166}) {
            if (!(entity.method_6118(slot).method_7909() instanceof KpcArmorItem armor)
                    || !armor.material().id().equals("solar")) continue;
            class_572<T> model =
                slot == class_1304.field_6172 ? inner : outer;
            // Copy the parent model's pose onto the overlay, then draw only this slot's parts.
            this.method_17165().method_2818(model);
            model.method_2805(false);
            switch (slot) {
                case field_6169 -> { model.field_3398.field_3665 = true; model.field_3394.field_3665 = true; }
                case field_6174 -> { model.field_3391.field_3665 = true; model.field_3401.field_3665 = true; model.field_27433.field_3665 = true; }
                case field_6172 -> { model.field_3391.field_3665 = true; model.field_3392.field_3665 = true; model.field_3397.field_3665 = true; }
                default -> { model.field_3392.field_3665 = true; model.field_3397.field_3665 = true; }
            }
            class_1921 type = class_1921
                .method_23026(slot == class_1304.field_6172 ? INNER : OUTER);
            // Passes the maximum packed light value in place of packedLight, so the glow ignores
            // the light level where the entity stands.
            model.method_2828(pose, buffers.getBuffer(type),
                15728880,
                class_4608.field_21444, packed);
        }
    }
}
