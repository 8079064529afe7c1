/*
 * Checks the senses section of creatures.json through PerceptionRules: the eye profile for each
 * creature and what it detects, ambient loudness by biome, stance scaling of a sound, and how the
 * loudest heard cue is chosen and blurred. Sight has three outcomes. CLEAR is within acuity range.
 * MOTION is beyond that range when the target moves fast enough. UNSEEN is everything else,
 * including targets behind the eye.
 */
package media.kitchen.rules.kpc.perception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.perception.PerceptionRules.Detection;
import media.kitchen.rules.spec.CreaturesSpec;
import media.kitchen.rules.spec.SpecSource;

/** Sight, ambient loudness, stance and sound localisation on the shipped creatures.json senses. */
class PerceptionRulesTest {

    /**
     * Only the perception part of the parsed creatures spec is kept.
     */
    private static final CreaturesSpec.Perception PER = CreaturesSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(PerceptionRulesTest.class.getClassLoader(), "kitchen_spec").read("kpc/creatures.json")))
            .perception();

    @Test
    void theDrakesEyeSeesNearFarOnlyMovingAndNothingBehind() {
        PerceptionRules.EyeProfile eye = PerceptionRules.eyeFor(PER, "drake");
        assertEquals(70, eye.range(), 1e-9); // the dino preset at eyesight 0.5, unscaled
        assertEquals(0.008, eye.acuityRatio(), 1e-12);
        // A creature name with no entry falls back to the FAUNA profile.
        assertEquals(PerceptionRules.EyeProfile.FAUNA, PerceptionRules.eyeFor(PER, "nobody"));
        Vec3 at = Vec3.ZERO, ahead = new Vec3(1, 0, 0);
        // a 0.3-wide target is sharp out to 0.3 / 0.008 = 37.5 blocks; beyond, only motion shows it,
        // down to a tenth of that at full speed (motion gain 0.9, reference speed 4)
        assertEquals(Detection.CLEAR, PerceptionRules.sees(eye, at, ahead, new Vec3(30, 0, 0), 0.3, 0, PER.motionRefSpeed()));
        // At 50 the target is past 37.5, and since it is still, it is not seen.
        assertEquals(Detection.UNSEEN, PerceptionRules.sees(eye, at, ahead, new Vec3(50, 0, 0), 0.3, 0, PER.motionRefSpeed()));
        // At 69, speed 4 shows the target by motion and speed 1 does not. At 71 it is past the 70
        // range, and at -5 it is behind the look direction.
        assertEquals(Detection.MOTION, PerceptionRules.sees(eye, at, ahead, new Vec3(69, 0, 0), 0.3, 4, PER.motionRefSpeed()));
        assertEquals(Detection.UNSEEN, PerceptionRules.sees(eye, at, ahead, new Vec3(69, 0, 0), 0.3, 1, PER.motionRefSpeed()));
        assertEquals(Detection.UNSEEN, PerceptionRules.sees(eye, at, ahead, new Vec3(71, 0, 0), 0.3, 4, PER.motionRefSpeed()));
        assertEquals(Detection.UNSEEN, PerceptionRules.sees(eye, at, ahead, new Vec3(-5, 0, 0), 0.3, 4, PER.motionRefSpeed()));
    }

    @Test
    void ambientLoudnessByBiomeTagOrIdAndStance() {
        // Beach and ocean tags give 30, and the dripstone caves id with no tags gives 18. A forest
        // tag with the forest id gives 12.
        assertEquals(30, PerceptionRules.ambientLoudness(PER, List.of("#minecraft:is_beach", "#minecraft:is_ocean"), "x:y"));
        assertEquals(18, PerceptionRules.ambientLoudness(PER, List.of(), "minecraft:dripstone_caves"));
        assertEquals(12, PerceptionRules.ambientLoudness(PER, List.of("#minecraft:is_forest"), "minecraft:forest"));
        // crouching carries 350 permille of a sound, lying prone 150
        assertEquals(14, PerceptionRules.stancedLoudness(40, PerceptionRules.Stance.CROUCH.permille(PER)));
        assertEquals(6, PerceptionRules.stancedLoudness(40, PerceptionRules.Stance.PRONE.permille(PER)));
        assertFalse(PerceptionRules.noticedOverAmbient(12, 12, 10));
    }

    @Test
    void localisesTheLoudestCueWithDistanceScaledError() {
        Vec3 ear = Vec3.ZERO, src = new Vec3(10, 0, 0);
        // A lone cue of 29 returns null. The seed 7 makes the error direction repeat from run to
        // run.
        assertNull(PerceptionRules.localize(PER, ear, List.of(new PerceptionRules.Cue(src, 29)), 7L));
        PerceptionRules.HeardEstimate est = PerceptionRules.localize(PER, ear,
                List.of(new PerceptionRules.Cue(new Vec3(0, 0, 4), 35), new PerceptionRules.Cue(src, 40)), 7L);
        // error = 50 / (40 + 50) of the 10-block distance
        assertEquals(40, est.loudness());
        assertEquals(1 - 50.0 / 90.0, est.confidence(), 1e-9);
        // Subtracts the true source, leaving an offset whose length must be 10 * 50 / 90, about
        // 5.56 blocks, in whatever direction the seed picks.
        Vec3 off = new Vec3(est.pos().x() - 10, est.pos().y(), est.pos().z());
        assertEquals(10 * 50.0 / 90.0, off.length(), 1e-6);
    }
}
