/*
 * Renders a flying blade entity by drawing its item stack through the item renderer instead of an
 * entity model. The blade is turned toward its heading vector, spun about its own axis, and then
 * handed to the base renderer. A blade whose stack is empty draws nothing at all.
 */
package media.kitchen.kpc.client;

import media.kitchen.kpc.entity.SentinelBladeEntity;
import media.kitchen.rules.kpc.blades.SentinelRules;

import net.minecraft.class_1059;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;

/**
 * Flying blade: its ItemStack rendered through the normal item pipeline, posed along the
 * heading vector and spun faster while flying.
 */
public class SentinelBladeRenderer extends class_897<SentinelBladeEntity> {
    private final class_918 items;

    public SentinelBladeRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.items = ctx.method_32168();
        this.field_4673 = 0.15f;
    }

    @Override
    public void method_3936(SentinelBladeEntity e, float yaw, float partial,
                       class_4587 pose, class_4597 buffers, int light) {
        // Returning here also skips the base renderer's call below.
        if (e.item().method_7960()) return;
        // Point the blade along the heading vector, spin on the long axis.
        class_243 v = e.headingVec();
        // Yaw comes from atan2(x, z) and pitch from the vertical part against the horizontal
        // length: a heading of (0, 1, 0) gives a pitch of 90, pointing straight up.
        float vyaw = (float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350));
        float vpitch = (float) Math.toDegrees(Math.atan2(v.field_1351,
            Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350)));
        // Adding the partial tick keeps the spin smooth between ticks.
        float age = e.field_6012 + partial;
        boolean hunting = e.clientMode() == SentinelRules.Mode.FLYING;
        // Every transform below is undone by the matching pop before super runs, so the rotations
        // don't leak into the base renderer's drawing.
        pose.method_22903();
        pose.method_22904(0.0, 0.15, 0.0);
        pose.method_22907(class_7833.field_40716.rotationDegrees(vyaw));
        pose.method_22907(class_7833.field_40714.rotationDegrees(-vpitch));
        // The spin is 28 degrees per tick in FLYING mode and 6 otherwise, about 560 versus 120
        // degrees over 20 ticks.
        pose.method_22907(class_7833.field_40718.rotationDegrees(age * (hunting ? 28f : 6f)));
        pose.method_22907(class_7833.field_40714.rotationDegrees(90f)); // lay the art flat
        pose.method_22907(class_7833.field_40718.rotationDegrees(-45f)); // diagonal, point forward
        pose.method_22905(1.1f, 1.1f, 1.1f);
        // The entity id serves as the item model's seed, so its random choices stay stable for a
        // given blade.
        items.method_23178(e.item(),
            class_811.field_4319, light,
            class_4608.field_21444, pose, buffers,
            e.method_37908(), e.method_5628());
        pose.method_22909();
        super.method_3936(e, yaw, partial, pose, buffers, light);
    }

    @Override
    public class_2960 method_3931(SentinelBladeEntity entity) {
        return class_1059.field_5275;
    }
}
