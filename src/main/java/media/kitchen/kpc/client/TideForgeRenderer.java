/*
 * Draws each non-empty slot of the forge's three slots as a floating item above the block, bobbing
 * on a sine of world time and spinning. Slots 0 and 1 hang side by side at height 1.1 at half
 * scale; slot 2 floats higher, at 1.35 and 0.35 scale. Each item is drawn inside its own pushed
 * pose.
 */
package media.kitchen.kpc.client;

import media.kitchen.kpc.block.TideForgeBlockEntity;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_827;
import net.minecraft.class_918;

/**
 * Draws the forge's three item slots as hovering, spinning items above the
 * block.
 */
public class TideForgeRenderer implements class_827<TideForgeBlockEntity> {

    /**
     * Upper bound of the clamp on the packed light handed to the item renderer.
     */
    private static final int LIGHT_MAX = 0xF000F0;

    public TideForgeRenderer(class_5614.class_5615 ctx) {
    }

    @Override
    public void method_3569(TideForgeBlockEntity forge, float partial, class_4587 pose,
                       class_4597 buffers, int light, int overlay) {
        // Game time plus the partial tick keeps motion smooth between ticks; with no world, time
        // is just the partial tick, so items barely move.
        float time = (forge.method_10997() == null ? 0L : forge.method_10997().method_8510()) + partial;
        class_918 items = class_310.method_1551().method_1480();

        for (int i = 0; i < 3; i++) {
            class_1799 stack = forge.slot(i);
            if (stack.method_7960()) {
                continue;
            }
            pose.method_22903();
            // Each slot is phased 2.1 radians apart so they bob out of step, by up to 0.04 blocks;
            // at time 0 slot 1 sits about 0.035 higher.
            double bob = Math.sin(time * 0.08 + i * 2.1) * 0.04;
            switch (i) {
                case 0 -> pose.method_22904(0.3, 1.1 + bob, 0.5);
                case 1 -> pose.method_22904(0.7, 1.1 + bob, 0.5);
                default -> pose.method_22904(0.5, 1.35 + bob, 0.5);
            }
            if (i < 2) {
                // The two inputs spin about the vertical axis laid on their
                // sides; the output stands upright and spins faster.
                pose.method_22907(class_7833.field_40716.rotationDegrees(time * 1.5f + i * 180));
                pose.method_22907(class_7833.field_40714.rotationDegrees(90));
                pose.method_22905(0.5f, 0.5f, 0.5f);
            } else {
                // Four degrees per tick against 1.5 for the inputs, whose second is offset half a
                // turn.
                pose.method_22907(class_7833.field_40716.rotationDegrees(time * 4));
                pose.method_22905(0.35f, 0.35f, 0.35f);
            }
            // Slightly brighter than the block's own light, clamped.
            items.method_23178(stack, class_811.field_4319,
                    class_3532.method_15340((light & 0xFFFF0000) | Math.min((light & 0xFFFF) + 48, 0xF0), 0, LIGHT_MAX), class_4608.field_21444, pose, buffers,
                    forge.method_10997(), i);
            // Popping here keeps one slot's translation, rotation and scale from stacking onto the
            // next.
            pose.method_22909();
        }
    }
}
