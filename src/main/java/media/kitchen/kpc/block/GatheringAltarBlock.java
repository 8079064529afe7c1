/*
 * Defines the altar block, whose LIT flag shows whether its summoned boss is answering.
 * Right-clicks on the server pass the player to the GatheringAltarBlockEntity's summon. A
 * server-only ticker lets that entity clear LIT once the boss is gone. The entity, not this block,
 * holds the ancestor, defeat and boss state.
 */
package media.kitchen.kpc.block;

import media.kitchen.kpc.content.KpcBlockEntities;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * The <strong>Gathering Altar</strong>: right-clicking it calls its ancestor's boss. Once that boss
 * falls the altar rests out a respawn timer, and calling while it rests tells you so. Logic in
 * {@link GatheringAltarBlockEntity}.
 */
public class GatheringAltarBlock extends class_2248 implements class_2343 {

    public static final class_2746 LIT = class_2741.field_12548;

    public GatheringAltarBlock(class_4970.class_2251 props) {
        super(props);
        // Altars start unlit; summon sets LIT to true and the entity turns it back off.
        method_9590(field_10647.method_11664().method_11657(LIT, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Registering LIT here is what lets the default state and the entity read and set it.
        builder.method_11667(LIT);
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new GatheringAltarBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends class_2586> class_5558<T> method_31645(
            class_1937 level, class_2680 state, class_2591<T> type) {
        // Clients get no ticker, so the lambda below runs only with a server level and its cast
        // holds.
        if (level.field_9236 || type != KpcBlockEntities.GATHERING_ALTAR.get()) return null;
        return (lvl, pos, st, be) -> ((GatheringAltarBlockEntity) be).serverTick((class_3218) lvl, pos, st);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_3965 hit) {
        // Summoning happens only on the server, and only when the entity at this position is an
        // altar.
        if (level instanceof class_3218 sl
                && level.method_8321(pos) instanceof GatheringAltarBlockEntity altar) {
            altar.summon(sl, player);
        }
        // The result depends only on which side the call runs on, not on whether summoning took
        // place.
        return class_1269.method_29236(level.field_9236);
    }
}
