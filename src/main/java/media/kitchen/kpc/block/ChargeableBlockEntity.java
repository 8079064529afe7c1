/*
 * Counts qualifying server ticks for a chargeable block and swaps the block for its charged state
 * once the count passes the rule's chargeTicks. On each tick the block must pass three gates
 * before the counter rises: the dimension check, an unshaded block above, and the rule's light
 * range. Failing any gate leaves the counter as it is. The counter is saved and loaded under the
 * "counter" key.
 */
package media.kitchen.kpc.block;

import media.kitchen.kpc.adapter.McLight;
import media.kitchen.kpc.content.KpcBlockEntities;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.util.MainThread;
import media.kitchen.rules.spec.ContentSpec;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3419;
import net.minecraft.class_7225;

/**
 * Ticks toward charging, only under the sun and within the rule's light range. While charging is
 * paused or idle, the counter holds; reload resumes from it.
 */
public class ChargeableBlockEntity extends class_2586 {

    private int counter;

    public ChargeableBlockEntity(class_2338 pos, class_2680 state) {
        super(KpcBlockEntities.CHARGEABLE.get(), pos, state);
    }

    public void serverTick(class_1937 level, class_2338 pos, class_2680 state) {
        MainThread.run(level, () -> chargeTick(level, pos, state));
    }

    private void chargeTick(class_1937 level, class_2338 pos, class_2680 state) {
        if (!(state.method_26204() instanceof ChargeableBlock block)) return;
        final ContentSpec.Chargeable rule = block.rule();
        final class_2338 above = pos.method_10084();
        if (!level.method_8597().comp_642()) {
            return;
        }
        final class_2680 stateAbove = level.method_8320(above);
        // A solid, non-air block directly above shades this one and pauses charging; air or a
        // non-solid block lets charging go on.
        if (!stateAbove.method_26215() && stateAbove.method_51367()) {
            return;
        }
        final int light = McLight.sunLight(level, above);
        if (light < rule.lightMin() || light > rule.lightMax()) {
            return;
        }
        // Example: with chargeTicks 100, the swap happens when the counter reaches 101, on the
        // 101st qualifying tick.
        counter++;
        if (counter > rule.chargeTicks()) {
            // 3: notify neighbours and sync to clients
            level.method_8652(pos, block.chargedState(), 3);
            level.method_8396(null, pos, KpcSounds.BLOCK_CHARGE.comp_349(), class_3419.field_15245,
                    rule.volumeDone(), 1.0f);
            return;
        }
        // With soundEvery 20, the tick sound plays at counts 20, 40, 60, 80 and 100; the finishing
        // tick plays at volumeDone instead.
        if (counter % rule.soundEvery() == 0) {
            level.method_8396(null, pos, KpcSounds.BLOCK_CHARGE.comp_349(), class_3419.field_15245,
                    rule.volumeTick(), 1.0f);
        }
        // Reached only after a counting tick that did not finish charging.
        method_5431();
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10569("counter", counter);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        counter = tag.method_10550("counter");
    }
}
