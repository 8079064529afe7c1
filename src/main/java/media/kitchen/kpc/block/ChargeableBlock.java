/*
 * Defines a block that owns a ChargeableBlockEntity and supplies it with the charging rule and the
 * block to become. The game creates the entity through method_10123 and asks method_31645 for a
 * ticker. On the server, that ticker drives the entity's serverTick, which reads rule() and
 * chargedState() to decide when the block turns and what it turns into.
 */
package media.kitchen.kpc.block;

import java.util.function.Supplier;

import media.kitchen.kpc.content.KpcBlockEntities;
import media.kitchen.rules.spec.ContentSpec;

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

/** A block that, exposed to the sun, charges into another, with an audible countdown. */
public class ChargeableBlock extends class_2248 implements class_2343 {

    private final ContentSpec.Chargeable rule;
    private final Supplier<class_2248> chargesTo;

    public ChargeableBlock(class_4970.class_2251 props, ContentSpec.Chargeable rule,
                           Supplier<class_2248> chargesTo) {
        super(props);
        this.rule = rule;
        this.chargesTo = chargesTo;
    }

    public ContentSpec.Chargeable rule() {
        return rule;
    }

    /**
     * The supplier is resolved on every call, so this gives the default state of the target block
     * at the moment charging completes.
     */
    public class_2680 chargedState() {
        return chargesTo.get().method_9564();
    }

    @Override
    public @Nullable class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ChargeableBlockEntity(pos, state);
    }

    @Override
    public @Nullable <T extends class_2586> class_5558<T> method_31645(
            class_1937 level, class_2680 state, class_2591<T> type) {
        if (level.field_9236) return null; // charging runs on the server only
        // Only the chargeable entity type gets a ticker, which is why the cast inside the lambda
        // holds.
        return type == KpcBlockEntities.CHARGEABLE.get()
                ? (lvl, pos, st, be) -> ((ChargeableBlockEntity) be).serverTick(lvl, pos, st)
                : null;
    }
}
