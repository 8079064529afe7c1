package media.kitchen.kpc.entity.ai;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.perception.PerceptionRules;
import media.kitchen.rules.spec.CreaturesSpec;

import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3959;
import net.minecraft.class_6880;

/**
 * The stalker's ears, and the eye's inputs: wiring between the vanilla world and
 * the pure rules.
 *
 * <p>The math lives in {@link PerceptionRules}; this class only gathers the facts
 * (light, armor, stance, biome, positions) and scales movement thresholds by the
 * sampling interval.
 */
public final class WendigoSenses {
    /**
     * Thresholds are per tick and are multiplied by the sampling interval. With interval 10, a
     * horizontal move over 0.2 counts as moving and a vertical change over 0.4 counts as airborne.
     */
    private static final double WALK_MIN_PER_TICK = 0.02;
    private static final double AIRBORNE_MIN_DY_PER_TICK = 0.04;

    private WendigoSenses() {}

    /** a sampled player position */
    public record Sample(double x, double y, double z, boolean onGround) {}

    /** one heard cue: where, how loud, and what kind */
    public record Cue(class_243 at, int loudness, String kind) {}

    // ---- the eye --------------------------------------------------------------

    /** stalker eye profile, day/night and weather applied */
    public static PerceptionRules.EyeProfile eye(CreaturesSpec.StalkerEye e, boolean night, boolean raining) {
        // Rain scales whichever range applies. For example, a night range of 32 with a rain
        // multiplier of 0.5 gives 16.
        double range = (night ? e.rangeNight() : e.rangeDay()) * (raining ? e.rainRangeMult() : 1.0);
        return new PerceptionRules.EyeProfile(e.fovCos2(), range, e.acuityRatio(), e.motionGain(), 0.0);
    }

    /** The player's eye profile, used when judging whether the player sees the stalker. */
    public static PerceptionRules.EyeProfile playerEye(CreaturesSpec.StalkerEye e) {
        return new PerceptionRules.EyeProfile(e.playerFovCos2(), e.playerRange(),
                e.playerAcuityRatio(), e.playerMotionGain(), 0.0);
    }

    /** Runs the single stalker eye against one target entity (facts gathered here, math there). */
    public static PerceptionRules.Detection detect(class_1308 self, PerceptionRules.EyeProfile eye,
                                                   class_1309 target, double targetSpeed, double motionRef) {
        // Without a line of sight, the rules are never consulted.
        if (!self.method_6057(target)) return PerceptionRules.Detection.UNSEEN;
        class_243 look = self.method_5720();
        Vec3 eyePos = new Vec3(self.method_23317(), self.method_23320(), self.method_23321());
        // Aims at the middle of the target's height and uses half its width as the radius.
        Vec3 t = new Vec3(target.method_23317(), target.method_23318() + target.method_17682() * 0.5,
                target.method_23321());
        return PerceptionRules.sees(eye, eyePos, new Vec3(look.field_1352, look.field_1351, look.field_1350),
                t, target.method_17681() * 0.5, targetSpeed, motionRef);
    }

    /** Whether the player, with a clear line of sight, detects the stalker. */
    public static boolean preySees(PerceptionRules.EyeProfile playerEye, class_1657 p, class_1308 self,
                                   double selfSpeed, double motionRef) {
        if (!p.method_6057(self)) return false;
        class_243 look = p.method_5828(1.0F);
        Vec3 eyePos = new Vec3(p.method_23317(), p.method_23320(), p.method_23321());
        Vec3 t = new Vec3(self.method_23317(), self.method_23318() + self.method_17682() * 0.5,
                self.method_23321());
        // Takes the larger of half width and half height. A body 0.6 wide and 3 tall counts as
        // radius 1.5.
        double radius = Math.max(self.method_17681() * 0.5, self.method_17682() * 0.5);
        return PerceptionRules.sees(playerEye, eyePos, new Vec3(look.field_1352, look.field_1351, look.field_1350),
                t, radius, selfSpeed, motionRef).isDetected();
    }

    /**
     * Whether the player would see something standing at a fixed spot: in view of
     * the player's eye and with no block in the way.
     */
    public static boolean preySeesSpot(PerceptionRules.EyeProfile playerEye, class_1657 p,
                                       class_2338 spot, double motionRef) {
        class_243 look = p.method_5828(1.0F);
        Vec3 eyePos = new Vec3(p.method_23317(), p.method_23320(), p.method_23321());
        // The test point is the block's horizontal centre, 1.2 above its floor.
        class_243 at = new class_243(spot.method_10263() + 0.5, spot.method_10264() + 1.2,
                spot.method_10260() + 0.5);
        Vec3 t = new Vec3(at.field_1352, at.field_1351, at.field_1350);
        // Treated as a still object of radius 1. The view test comes first, and the ray is cast
        // only if it passes.
        if (!PerceptionRules.sees(playerEye, eyePos,
                new Vec3(look.field_1352, look.field_1351, look.field_1350), t, 1.0, 0.0,
                motionRef).isDetected()) return false;
        class_239 hit = p.method_37908().method_17742(new class_3959(p.method_33571(), at,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, p));
        // Seen only when the ray reaches the point without hitting any block.
        return hit.method_17783() == class_239.class_240.field_1333;
    }

    /** current light level a player stands in (block light or a held light-emitting block) */
    public static int lightOn(class_1657 p) {
        int l = p.method_37908().method_8314(class_1944.field_9282, p.method_24515());
        // The brightest of the block light at the player's feet and the light of the blocks held
        // in either hand.
        l = Math.max(l, heldLight(p.method_6047()));
        l = Math.max(l, heldLight(p.method_6079()));
        return l;
    }

    private static int heldLight(class_1799 s) {
        // Only block items count, using their block's default state; empty or non-block stacks
        // give 0.
        if (!s.method_7960() && s.method_7909() instanceof class_1747 bi)
            return bi.method_7711().method_9564().method_26213();
        return 0;
    }

    /** a player's stance right now */
    public static PerceptionRules.Stance stanceOf(class_1657 p) {
        // Prone is checked before crouch, so a prone player who is also sneaking counts as prone.
        if (p.method_20448() || p.method_20232()) return PerceptionRules.Stance.PRONE;
        return (p.method_5715() || p.method_18276()) ? PerceptionRules.Stance.CROUCH
                                                     : PerceptionRules.Stance.STAND;
    }

    // ---- the ears ------------------------------------------------------------

    /** ambient loudness at a position, from the biome's tags and id */
    public static int ambientFloor(class_1937 level, CreaturesSpec.Perception per, class_2338 pos) {
        class_6880<class_1959> biome = level.method_23753(pos);
        List<String> tags = new ArrayList<>();
        // Tags get a "#" prefix so they can be told apart from the plain biome id. The id is null
        // when the biome has no key.
        biome.method_40228().forEach(t -> tags.add("#" + t.comp_327()));
        String id = biome.method_40230().map(k -> k.method_29177().toString()).orElse(null);
        return PerceptionRules.ambientLoudness(per, tags, id);
    }

    /** ONE perceived-loudness formula every cue shares: stance, armor, distance */
    public static int perceived(CreaturesSpec.StalkerEars ears, int base, int armorPieces,
                                double distance, int stancePermille) {
        // Armor raises the base before stance scaling, and distance falloff is linear and never
        // goes below 0. For example, a stanced loudness of 12 at 5 blocks with falloff 1.5 gives
        // round(4.5) = 5.
        int loud = PerceptionRules.stancedLoudness(base + armorPieces * ears.armorPerPiece(),
                stancePermille);
        return (int) Math.max(0, Math.round(loud - distance * ears.falloffPerBlock()));
    }

    /** This tick's hearable cue from the player (walk/sprint/jump/attack), or null */
    public static Cue playerCue(CreaturesSpec.StalkerEars ears, CreaturesSpec.Perception per, class_1308 self, class_1657 p,
                                Sample prev, Sample cur, int interval, int ambient) {
        int base = 0; String kind = null;
        // With no previous sample, only an attack can make a cue.
        if (prev != null) {
            double dx = cur.x() - prev.x(), dz = cur.z() - prev.z();
            double dy = cur.y() - prev.y();
            // Jumping or landing outranks sprinting, and sprinting outranks walking. Landing
            // counts on the first grounded sample after an airborne one.
            boolean jumpOrLand = (!cur.onGround() && Math.abs(dy) > AIRBORNE_MIN_DY_PER_TICK * interval)
                    || (cur.onGround() && !prev.onGround());
            boolean moving = Math.sqrt(dx * dx + dz * dz) > WALK_MIN_PER_TICK * interval;
            if (jumpOrLand) { base = ears.jumpOrLand(); kind = "jump"; }
            else if (p.method_5624() && moving) { base = ears.sprint(); kind = "sprint"; }
            else if (moving) {
                base = stanceOf(p) == PerceptionRules.Stance.STAND ? ears.walk() : ears.sneak();
                kind = "walk";
            }
        }
        // An attack replaces the movement cue only when it is louder.
        if (p.field_6252 && ears.attack() > base) { base = ears.attack(); kind = "attack"; }
        // A cue with base 0 yields nothing, including any cue set to 0 in the spec.
        if (base <= 0) return null;

        int pieces = 0;
        // Each non-empty slot of the four listed ones adds armorPerPiece.
        for (class_1304 s : new class_1304[]{class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166})
            if (!p.method_6118(s).method_7960()) pieces++;
        // Attack loudness ignores stance: 1000 permille is full volume.
        int permille = "attack".equals(kind) ? 1000 : stanceOf(p).permille(per);
        int loud = perceived(ears, base, pieces, self.method_5739(p), permille);
        if (!PerceptionRules.noticedOverAmbient(loud, ambient, ears.hearThreshold())) return null;
        return new Cue(p.method_19538(), loud, kind);
    }

    /** One cue for a changed block, or null if it is not heard over the ambient level. */
    public static Cue blockChangeCue(CreaturesSpec.StalkerEars ears, class_1308 self, class_2338 at,
                                     int ambient) {
        // Distance is measured to the block's centre.
        double d = Math.sqrt(self.method_5649(at.method_10263() + 0.5, at.method_10264() + 0.5,
                at.method_10260() + 0.5));
        // A changed block has no armor or stance, so it is heard at full volume before falloff.
        int loud = perceived(ears, ears.blockChange(), 0, d, 1000);
        if (!PerceptionRules.noticedOverAmbient(loud, ambient, ears.hearThreshold())) return null;
        return new Cue(class_243.method_24953(at), loud, "block");
    }

    /** Estimates where the given cues came from, as heard from the stalker's position. */
    public static PerceptionRules.HeardEstimate localize(CreaturesSpec.Perception per, CreaturesSpec.StalkerEars ears,
                                        class_1308 self, List<Cue> cues, long seed) {
        List<PerceptionRules.Cue> in = new ArrayList<>(cues.size());
        for (Cue c : cues) in.add(new PerceptionRules.Cue(
                new Vec3(c.at().field_1352, c.at().field_1351, c.at().field_1350), c.loudness()));
        // Heard from the stalker's base position, not the eye height used by detect().
        return PerceptionRules.localize(new Vec3(self.method_23317(), self.method_23318(), self.method_23321()),
                in, ears.hearThreshold(), seed, per.jitterRef());
    }
}
