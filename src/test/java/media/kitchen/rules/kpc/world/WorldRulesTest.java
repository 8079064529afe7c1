/*
 * Runs the living-world rule classes on the shipped living_world.json, vines.json and biomes.json.
 * Most rules take an Rng, and roll(v) fixes every draw to v, so a test can sit just under or just
 * over a chance and show where a rule switches. Specs are parsed once into static fields and
 * shared by all tests. Wind, vine and region tests sample the rules over a loop and assert bounds
 * or identities that must hold at every sample.
 */
package media.kitchen.rules.kpc.world;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.core.Rng;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.world.ErosionRules.Outcome;
import media.kitchen.rules.spec.BiomesSpec;
import media.kitchen.rules.spec.LivingWorldSpec;
import media.kitchen.rules.spec.SpecSource;
import media.kitchen.rules.spec.VinesSpec;

/** Snow, erosion, rust, flora, waves, wind, vines and biome regions on the shipped spec files. */
class WorldRulesTest {

    /**
     * Every spec below is read from the kitchen_spec folder on the test classpath.
     */
    private static final SpecSource SRC = SpecSource.ofClasspath(WorldRulesTest.class.getClassLoader(), "kitchen_spec");
    private static final LivingWorldSpec LW = LivingWorldSpec.fromJson(Json.parse(SRC.read("kpc/living_world.json")));
    private static final VinesSpec VINES = VinesSpec.fromJson(Json.parse(SRC.read("kpc/vines.json")));
    private static final BiomesSpec BIOMES = BiomesSpec.fromJson(Json.parse(SRC.read("kpc/biomes.json")));

    /** A random source whose every draw is {@code v}. */
    private static Rng roll(double v) {
        return new Rng() {
            @Override public double nextDouble() { return v; }
            // With v in [0,1) this stays in [0, bound). For example, roll(0.5).nextInt(4) gives 2.
            @Override public int nextInt(int bound) { return (int) (v * bound); }
            @Override public float nextFloat() { return (float) v; }
        };
    }

    @Test
    void snowAccumulatesMeltsAndIsPushed() {
        LivingWorldSpec.Snow s = LW.snow();
        // With 7 as the second argument a draw of 0.29 still accumulates. With 8, even a draw of
        // 0.0 fails, so that value blocks snow regardless of chance.
        assertTrue(SnowRules.accumulates(s, 7, true, true, roll(0.29)));
        assertFalse(SnowRules.accumulates(s, 8, true, true, roll(0.0)));
        // The fourth argument switches melting: at 10 a draw of 0.19 melts, while at 9 even 0.0
        // does not.
        assertTrue(SnowRules.melts(s, 2, false, 10, true, roll(0.19)));
        assertFalse(SnowRules.melts(s, 2, false, 9, true, roll(0.0)));
        // push chance 0.25 scaled by speed 0.1 / 0.2
        assertTrue(SnowRules.pushes(s, 2, 0.1, roll(0.12)));
        // The push chance is 0.25 × 0.1 / 0.2 = 0.125, so a draw of 0.12 pushes and 0.13 does not.
        assertFalse(SnowRules.pushes(s, 2, 0.1, roll(0.13)));
        // The same 8 that stops accumulation also makes the block unable to receive snow.
        assertFalse(SnowRules.canReceive(s, true, 8, true));
    }

    @Test
    void banksSoftenWashAndWaterfallsWear() {
        LivingWorldSpec.Erosion e = LW.erosion();
        // Grass on a bank with one water face softens to dirt at a draw of 0.04.
        assertEquals(new ErosionRules.Step(Outcome.SOFTEN, "minecraft:dirt"),
                ErosionRules.bank(e, "minecraft:grass_block", 64, 1, false, roll(0.04)));
        // 0.05 doubles per extra water face: 0.2 at three faces
        assertEquals(Outcome.SOFTEN, ErosionRules.bank(e, "minecraft:stone", 64, 3, false, roll(0.19)).outcome());
        // The chance is 0.05 at one face, 0.1 at two and 0.2 at three, so a draw of 0.21 falls
        // just above it.
        assertEquals(Outcome.NONE, ErosionRules.bank(e, "minecraft:stone", 64, 3, false, roll(0.21)).outcome());
        // Sand never softens. It only washes when the boolean is set, and then even a 0.005 draw
        // is enough.
        assertEquals(Outcome.NONE, ErosionRules.bank(e, "minecraft:sand", 64, 1, false, roll(0.0)).outcome());
        assertEquals(Outcome.WASH, ErosionRules.bank(e, "minecraft:sand", 64, 1, true, roll(0.005)).outcome());
        // With -1 in place of 64, nothing erodes even at four faces and a 0.0 draw.
        assertEquals(Outcome.NONE, ErosionRules.bank(e, "minecraft:grass_block", -1, 4, false, roll(0.0)).outcome());
        // A waterfall wears cobblestone one step, to mossy cobblestone, at a draw of 0.04.
        assertEquals(new ErosionRules.Step(Outcome.WEAR, "minecraft:mossy_cobblestone"),
                ErosionRules.waterfall(e, "minecraft:cobblestone", 30, roll(0.04)));
    }

    @Test
    void ironBarsRustStageByStageFasterWhenWetAndSalty() {
        LivingWorldSpec.Rust r = LW.rust();
        // Vanilla iron bars are stage 0, and the mod's corroded bars are stage 2.
        assertEquals(0, RustRules.stageOf(r, "minecraft:iron_bars"));
        assertEquals(2, RustRules.stageOf(r, "kitchenparkour:corroded_iron_bars"));
        assertEquals("kitchenparkour:rusty_iron_bars", RustRules.blockFor(r, 1));
        assertNull(RustRules.blockFor(r, 3)); // past the last stage the bars crumble
        // Both flags give 0.3 and neither gives 0.02.
        assertEquals(0.3, RustRules.chance(r, true, true), 1e-9);
        assertEquals(0.02, RustRules.chance(r, false, false), 1e-9);
        // With only the first flag set the chance exceeds 0.14. With neither set, 0.02 is under
        // the 0.14 draw, so the bars do not advance.
        assertTrue(RustRules.advances(r, true, false, roll(0.14)));
        assertFalse(RustRules.advances(r, false, false, roll(0.14)));
    }

    @Test
    void floraSpreadsRecoversAndBends() {
        FloraRules.Params p = LW.flora().params();
        // recoverTicks maps a draw in [0,1) onto a tick count: 0.0 gives 12 and a draw just under
        // 1 gives 30.
        assertEquals(12, FloraRules.recoverTicks(0.0, p));
        assertEquals(30, FloraRules.recoverTicks(0.9999, p));
        // Two draws become a dx, dz offset: (0.5, 0.5) gives (1, 0) and (0.0, 0.99) gives (-2, 2).
        assertArrayEquals(new int[] {1, 0}, FloraRules.spreadOffset(0.5, 0.5, p));
        assertArrayEquals(new int[] {-2, 2}, FloraRules.spreadOffset(0.0, 0.99, p));
        // The pair (7, 15) refuses spreading and (6, 6) allows it.
        assertFalse(FloraRules.canSpread(7, 15, p));
        assertTrue(FloraRules.canSpread(6, 6, p));
        assertFalse(FloraRules.canMature(5, true, true, p));
        // The bend comes from the horizontal velocity. The -z speed 0.05 clears bendMinSpeed and
        // -z is north, while 0.02 leaves the plant upright.
        assertEquals(FloraRules.NORTH, FloraRules.bendFor(0.01, -0.05, p.bendMinSpeed()));
        assertEquals(FloraRules.UPRIGHT, FloraRules.bendFor(0.01, -0.02, p.bendMinSpeed()));
    }

    @Test
    void wavesSwellTowardTheShoreAndFoamAtTheCrest() {
        LivingWorldSpec.Waves w = LW.waves();
        // The amplitude runs from 0.18 at 0 to 0.45 at 1.
        assertEquals(0.18, WaveField.amplitude(w, 0), 1e-9);
        assertEquals(0.45, WaveField.amplitude(w, 1), 1e-9);
        double h = WaveField.height(w, 3, 7, 10, 1);
        // The height never exceeds the amplitude of 0.45 at 1.
        assertTrue(Math.abs(h) <= 0.45 + 1e-9);
        double dt = 1e-6;
        // verticalVelocity must match a forward difference of height over dt 1e-6, so it is the
        // time derivative of height.
        assertEquals((WaveField.height(w, 3, 7, 10 + dt, 1) - h) / dt, WaveField.verticalVelocity(w, 3, 7, 10, 1), 1e-4);
        // At 0.85 the foam is 0.5 with the last argument 1 and 0.225 with 0.
        assertEquals(0.5, WaveField.foam(w, 0.85, 1), 1e-9);
        assertEquals(0.225, WaveField.foam(w, 0.85, 0), 1e-9);
        // With 0.111 as the second value, 0.17 overtops the wash-over setting and 0.16 does not.
        assertTrue(WaveField.overtops(w.washOver(), 0.17, 0.111));
        assertFalse(WaveField.overtops(w.washOver(), 0.16, 0.111));
    }

    @Test
    void windGrowsWithWeatherAndHeight() {
        WindRules.Params p = VINES.wind();
        // Zero weather leaves wind unscaled, and a thunder value of 1 applies the full thunderMul.
        assertEquals(1.0, WindRules.weatherMul(p, 0, 0), 1e-9);
        assertEquals(p.thunderMul(), WindRules.weatherMul(p, 0, 1), 1e-9);
        // The altitude factor is clamped: 1 below altitudeY0 and the full altitudeMul above
        // altitudeY1.
        assertEquals(1.0, WindRules.altitudeMul(p, p.altitudeY0() - 10), 1e-9);
        assertEquals(p.altitudeMul(), WindRules.altitudeMul(p, p.altitudeY1() + 10), 1e-9);
        // Samples 21 ticks from 0 to 1940, with positions moving alongside time.
        for (long t = 0; t < 2000; t += 97) {
            double g = WindRules.gust(p, t, t * 0.3, -t * 0.7);
            assertTrue(g >= 0 && g <= 1);
            Vec3 v = WindRules.wind(p, t, t * 0.3, 64, -t * 0.7, 0, 0);
            // At y 64 with zero weather the horizontal speed must equal base + gustSpeed × gust
            // exactly, and the rise must equal upward × gustSpeed × gust, so no other multiplier
            // than 1 may apply there.
            assertEquals(p.baseSpeed() + p.gustSpeed() * g, v.horizontalLength(), 1e-9);
            assertEquals(p.upward() * p.gustSpeed() * g, v.y(), 1e-12);
        }
    }

    @Test
    void vinesHangStillSwayDownwindAndHoldAPin() {
        VineRules.Params p = VINES.rope();
        Vec3 anchor = new Vec3(0.5, 80, 0.5);
        // Both chains start alike from the same anchor, node count and seed 9, so any difference
        // comes from the wind alone.
        VineRules.Chain still = VineRules.hang(anchor, 6, p.segmentLength(), 9L);
        VineRules.Chain blown = VineRules.hang(anchor, 6, p.segmentLength(), 9L);
        Vec3 pin = new Vec3(2.0, 77.5, 0.5);
        for (int t = 0; t < 200; t++) {
            VineRules.step(p, still, anchor, Vec3.ZERO, null, null);
            VineRules.step(p, blown, anchor, new Vec3(0.01, 0, 0), null, null);
        }
        // After 200 still steps the six-segment chain hangs straight down within 0.05 and is
        // stretched less than 0.05.
        assertEquals(anchor.y() - 6 * p.segmentLength(), still.node(6).y(), 0.05);
        assertTrue(still.maxStretch(p.segmentLength()) < 0.05);
        // A steady 0.01 +x wind carries the tip more than one block downwind.
        assertTrue(blown.node(6).x() > anchor.x() + 1.0, "tip x " + blown.node(6).x());
        // Node 0 stays exactly on the anchor.
        assertEquals(anchor, still.node(0));
        // A pinned grip puts node 3 exactly on the pin within a single step.
        VineRules.step(p, still, anchor, Vec3.ZERO, VineRules.Grip.pinned(3, pin), null);
        assertEquals(pin, still.node(3));
        // A hand at y 77.5 on the chain's axis maps to node 3 of the still chain.
        assertEquals(3, VineRules.nodeForHand(still, anchor, new Vec3(0.5, 77.5, 0.5), p.segmentLength()));
    }

    @Test
    void regionsDrawKindsByWeightAndRemapVanillaBiomes() {
        BiomesSpec.Regions regions = BIOMES.regions();
        int[] counts = new int[regions.kinds().size()];
        int fx = 0, fz = 0;
        // A 40×40 grid spaced 1024 blocks apart gives 1600 samples of the region kind for seed 99.
        for (int i = 0; i < 40; i++) {
            for (int j = 0; j < 40; j++) {
                int k = RegionRules.regionKind(regions, 99L, i * 1024, j * 1024);
                counts[k]++;
                // Remembers the last sample of kind 1 for the remap checks below.
                if (k == 1) { fx = i * 1024; fz = j * 1024; }
            }
        }
        // Every kind in the spec turns up at least once.
        for (int c : counts) assertTrue(c > 0);
        assertTrue(counts[0] > counts[1] && counts[0] > counts[2] && counts[0] > counts[3]); // temperate weighs 3 of 6
        // At a kind-1 spot plains becomes snowy_plains, while mushroom_fields has no remap there
        // and gives null.
        assertEquals("minecraft:snowy_plains", RegionRules.remap(regions, 99L, fx, fz, "minecraft:plains"));
        assertNull(RegionRules.remap(regions, 99L, fx, fz, "minecraft:mushroom_fields"));
        BiomesSpec.Caves caves = BIOMES.caves();
        // An existing lush_caves biome is kept as it is.
        assertEquals("minecraft:lush_caves", RegionRules.caveBiome(caves, "minecraft:lush_caves", 0, 0.5, 0));
        // Plains gives dripstone_caves for (0, -0.5, 0.5). Changing 0.5 to 0.2, or -0.5 to 0.0,
        // gives null instead.
        assertEquals("minecraft:dripstone_caves", RegionRules.caveBiome(caves, "minecraft:plains", 0, -0.5, 0.5));
        assertNull(RegionRules.caveBiome(caves, "minecraft:plains", 0, -0.5, 0.2));
        assertNull(RegionRules.caveBiome(caves, "minecraft:plains", 0, 0.0, 0.5));
    }
}
