/*
 * Block that creates a GravityOreBlockEntity and gives it a tick callback. The ticker exists only
 * on the server and only for the gravity ore block entity type, so all the pushing in
 * GravityOreBlockEntity.serverTick runs server side.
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

public class GravityOreBlock extends class_2248 implements class_2343 {

    public GravityOreBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GravityOreBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        if (level.field_9236) return null;
        // The type check guards the cast inside the lambda; any other block entity type gets no
        // ticker.
        return type == KpcBlockEntities.GRAVITY_ORE.get()
                ? (lvl, pos, st, be) -> ((GravityOreBlockEntity) be).serverTick(lvl, pos)
                : null;
    }
}
