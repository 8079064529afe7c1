/*
 * Adds ambient effects around the player once per client tick: particles, with an occasional
 * sound, where falling water lands nearby, and a wave sound at a random shoreline. tick checks the
 * config toggles and reads its tuning from the spec holder before calling mist, which samples
 * random block positions in a cube around the player. One unseeded Random drives the sampling,
 * particle jitter, volumes and pitches.
 */
package media.kitchen.kpc.client.world;

import java.util.Random;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.world.LivingWorldConfig;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_3609;
import net.minecraft.class_3610;
import net.minecraft.class_638;

/**
 * The client half of the living world: waterfall mist and shoreline wave sounds.
 */
public final class LivingWorldClient {

    private LivingWorldClient() { }

    private static final Random RANDOM = new Random();

    /** Client tick entry point. Does nothing without a level or player, or while paused. */
    public static void tick(class_310 mc) {
        class_638 level = mc.field_1687;
        if (level == null || mc.field_1724 == null || mc.method_1493()) {
            return;
        }
        LivingWorldSpec spec = KpcSpecHolder.get().livingWorld();

        if (LivingWorldConfig.waterfalls()) {
            mist(level, mc.field_1724.method_24515(), spec.waterfalls());
        }

        // Occasional wash at a random shoreline, checked every 30 ticks.
        if (LivingWorldConfig.waves() && level.method_8510() % 30L == 0
                && RANDOM.nextDouble() < spec.waves().soundChance() * 30) {
            // The shoreline check passes on one tick in 30, so soundChance is scaled by 30 to keep
            // about the same expected rate per tick; a chance of 0.002 gives 0.06 per check.
            class_2338 shore = WaveRenderer.randomShore(RANDOM);
            // A null shore skips the sound for this check.
            if (shore != null) {
                level.method_8486(shore.method_10263() + 0.5, shore.method_10264() + 1.0,
                        shore.method_10260() + 0.5, KpcSounds.WAVE_WASH.comp_349(), class_3419.field_15256,
                        0.5F + RANDOM.nextFloat() * 0.4F, 0.9F + RANDOM.nextFloat() * 0.2F, false);
            }
        }
    }

    /** Spawns spray, and now and then a sound, where falling water near the player
        lands on a solid block or on non-falling fluid. */
    private static void mist(class_638 level, class_2338 center, LivingWorldSpec.Waterfalls wf) {
        // r is a half-width: each axis ranges over center minus r to center plus r, so r = 4 spans
        // 9 blocks. Samples are drawn independently and may repeat a position.
        int r = wf.mistRadius();
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int i = 0; i < wf.mistSamples(); i++) {
            pos.method_10103(center.method_10263() + RANDOM.nextInt(r * 2 + 1) - r,
                    center.method_10264() + RANDOM.nextInt(r * 2 + 1) - r,
                    center.method_10260() + RANDOM.nextInt(r * 2 + 1) - r);
            if (!level.method_22340(pos)) {
                continue;
            }
            class_3610 fluid = level.method_8316(pos);
            // Only water fluid states whose falling property is true pass; the property's presence
            // is checked before it is read.
            if (!fluid.method_15767(class_3486.field_15517) || fluid.method_15771()
                    || !fluid.method_28498(class_3609.field_15902)
                    || !fluid.<Boolean>method_11654(class_3609.field_15902)) {
                continue;
            }
            // Landing test: below is either a non-air block with no fluid, or fluid
            // that is not itself falling.
            class_3610 below = level.method_8316(pos.method_10074());
            // With no fluid below, any non-air block counts as a landing; with fluid below, the
            // water lands unless that fluid is falling too.
            boolean lip = below.method_15769() ? !level.method_8320(pos.method_10074()).method_26215()
                    : !below.method_28498(class_3609.field_15902)
                    || !below.<Boolean>method_11654(class_3609.field_15902);
            if (!lip) {
                continue;
            }
            double x = pos.method_10263() + RANDOM.nextDouble();
            double y = pos.method_10264() + 0.1;
            double z = pos.method_10260() + RANDOM.nextDouble();
            // Three spray particles spread up to 0.75 blocks each way, rising at 0.15 to 0.35 with
            // small sideways drift.
            for (int p = 0; p < 3; p++) {
                level.method_8406(class_2398.field_11202, x + (RANDOM.nextDouble() - 0.5) * 1.5, y,
                        z + (RANDOM.nextDouble() - 0.5) * 1.5, (RANDOM.nextDouble() - 0.5) * 0.2,
                        0.15 + RANDOM.nextDouble() * 0.2, (RANDOM.nextDouble() - 0.5) * 0.2);
            }
            level.method_8406(class_2398.field_11204, x, y + 0.2, z, (RANDOM.nextDouble() - 0.5) * 0.05,
                    0.03, (RANDOM.nextDouble() - 0.5) * 0.05);
            // Each landing sample has a 1 in 40 chance of a quiet sound, pitched 0.8 to 1.2.
            if (RANDOM.nextInt(40) == 0) {
                level.method_8486(x, y, z, class_3417.field_14737, class_3419.field_15256,
                        0.25F, 0.8F + RANDOM.nextFloat() * 0.4F, false);
            }
        }
    }
}
