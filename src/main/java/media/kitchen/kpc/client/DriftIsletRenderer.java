/*
 * Draws a drift islet by rendering each block state in the entity's captured map at that key's
 * offset from the entity origin. It uses the block renderer obtained from the context. An empty
 * map draws nothing, and states whose render shape is class_2464.field_11455 are skipped. After
 * the blocks, the base renderer's render method runs.
 */
package media.kitchen.kpc.client;

import java.util.Map;

import media.kitchen.kpc.entity.DriftIsletEntity;

import net.minecraft.class_1059;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_776;
import net.minecraft.class_897;

/** Renders a drifting island by drawing each captured block. No entity
 *  texture of its own. */
public class DriftIsletRenderer extends class_897<DriftIsletEntity> {
    /**
     * Block renderer taken once from the context and reused for every block of every frame.
     */
    private final class_776 blocks;

    public DriftIsletRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.blocks = ctx.method_43337();
        this.field_4673 = 0f;
    }

    @Override
    public void method_3936(DriftIsletEntity e, float yaw, float partial, class_4587 pose,
                       class_4597 buffers, int light) {
        Map<class_2338, class_2680> map = e.blocks();
        // This return also skips the base render call below.
        if (map.isEmpty()) return;
        for (Map.Entry<class_2338, class_2680> entry : map.entrySet()) {
            class_2680 state = entry.getValue();
            if (state.method_26217() == class_2464.field_11455) continue;
            class_2338 p = entry.getKey();
            // Push and pop around each block keep its translation local; without the pop, offsets
            // would pile up across entries.
            pose.method_22903();
            // Offset so the centre block draws around the entity's origin.
            pose.method_22904(p.method_10263() - 0.5, p.method_10264(), p.method_10260() - 0.5);
            // For example, key (1, 2, 0) is translated by (0.5, 2, -0.5). Every block uses the
            // entity's packed light and the same overlay value.
            blocks.method_3353(state, pose, buffers, light,
                    class_4608.field_21444);
            pose.method_22909();
        }
        // The base render runs after all blocks, in the caller's pose.
        super.method_3936(e, yaw, partial, pose, buffers, light);
    }

    @Override
    public class_2960 method_3931(DriftIsletEntity entity) {
        // Returns a fixed id from class_1059 rather than a texture of its own, since the blocks
        // are drawn through the block renderer.
        return class_1059.field_5275;
    }
}
