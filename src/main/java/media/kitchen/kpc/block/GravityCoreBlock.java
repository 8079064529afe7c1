/*
 * Defines the gravity core block, which creates a GravityCoreBlockEntity and supplies a ticker
 * that forwards each tick to that entity's serverTick along with the level and position.
 */
package media.kitchen.kpc.block;

import media.kitchen.kpc.content.KpcBlockEntities;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/** The gravity core block; its ticking logic lives in {@link GravityCoreBlockEntity}. */
public class GravityCoreBlock extends class_2248 implements class_2343 {

    public GravityCoreBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GravityCoreBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends class_2586> class_5558<T> method_31645(
            class_1937 level, class_2680 state, class_2591<T> type) {
        // Unlike the other blocks here, this makes no side check: any level whose entity type
        // matches gets the ticker. The block state is not passed on.
        return type == KpcBlockEntities.GRAVITY_CORE.get()
                ? (lvl, pos, st, be) -> ((GravityCoreBlockEntity) be).serverTick(lvl, pos)
                : null;
    }
}
