package media.kitchen.kpc.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.util.MainThread;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.creatures.LauscherGenomeRules;
import media.kitchen.rules.kpc.creatures.LauscherRules;
import media.kitchen.rules.kpc.creatures.RestCycleRules;
import media.kitchen.rules.kpc.perception.PerceptionRules;
import media.kitchen.rules.spec.CreaturesSpec;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1315;
import net.minecraft.class_1347;
import net.minecraft.class_1366;
import net.minecraft.class_1399;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_6880;
import net.minecraft.class_7094;

/**
 * The Lauscher mob. The {@link LauscherRules.Brain} owns lair/mode/memory;
 * this class samples the world each decision, asks the brain, and executes:
 * returns to a lair, heads for the player's last heard spot, screeches and
 * screams. It only reacts to players while they are inside its follow range.
 *
 * <p>Everything tunable comes from the data-driven {@code lauscher} block.
 */
public class LauscherEntity extends class_1588 {

    /** Entity event id: screech animation. */
    public static final byte EVENT_SCREECH = 64;
    /** The rest-cycle flag, synced to clients. */
    private static final class_2940<Boolean> DATA_RESTING =
        class_2945.method_12791(LauscherEntity.class, class_2943.field_13323);
    /** The individual genome seed, synced server→client so both sides
     *  rebuild the same genome. */
    private static final class_2940<Long> DATA_GENOME =
        class_2945.method_12791(LauscherEntity.class, class_2943.field_39965);

    /** Entity event id: the scream — screech animation plus a particle flash. */
    public static final byte EVENT_SCREAM = 65;

    private static final String MOB_ID = "lauscher";
    public final class_7094 screechAnimation = new class_7094();
    /* Movement sample floors (blocks/tick), compared per decision interval. */
    private static final double WALK_MIN_PER_INTERVAL_PER_TICK = 0.02;
    private static final double AIRBORNE_MIN_DY_PER_TICK = 0.04;

    /** One perception sample of one player, for edge detection. */
    private record Sample(double x, double y, double z, boolean onGround) {}

    private final LauscherRules.Brain brain =
        new LauscherRules.Brain(KpcSpecHolder.get().creatures().lauscher());
    /** Previous samples for movement-edge detection — runtime-only, not saved. */
    private final Map<UUID, Sample> lastSamples = new HashMap<>();
    private double fatigue;
    private int restedTicks;

    /** Cached individualized genome; rebuilt when the synced seed changes. */
    private LauscherGenomeRules.Genome genome = LauscherGenomeRules.Genome.DEFAULT;
    /**
     * Long.MIN_VALUE is even, while every seed this class writes is odd through "| 1L". The
     * default 0 also differs from it. So the first genome() call always rebuilds, and no later
     * seed can be mistaken for an already-cached one.
     */
    private long genomeSeen = Long.MIN_VALUE;
    private int screamCooldown;
    /** Ticks until the scheduled blink after a scream; {@code < 0}
     *  = none pending. Ticked in {@link #method_5773}. */
    private int blinkIn = -1;
    private class_243 blinkTo;

    public LauscherEntity(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_RESTING, false);
        builder.method_56912(DATA_GENOME, 0L);
    }

    /** The live genome. Both sides construct it identically from the synced
     *  seed. */
    public LauscherGenomeRules.Genome genome() {
        // Each side rebuilds lazily when the synced seed changes, so client and server hold the
        // same genome for the same seed.
        long seed = field_6011.method_12789(DATA_GENOME);
        if (seed != genomeSeen) {
            genome = LauscherGenomeRules.fromSeed(
                KpcSpecHolder.get().creatures().lauscher().genetics(), seed);
            genomeSeen = seed;
        }
        return genome;
    }

    @Override
    public class_1315 method_5943(class_5425 level, class_1266 difficulty,
                                  class_3730 reason, class_1315 groupData) {
        class_1315 data = super.method_5943(level, difficulty, reason, groupData);
        // Only an unset seed is rolled, so a seed already present is kept. The | 1L makes it odd
        // and never 0.
        if (field_6011.method_12789(DATA_GENOME) == 0L) {
            // The individual's seed, born from the spawn roll. |1 keeps it
            // off the unset value 0.
            field_6011.method_12778(DATA_GENOME, level.method_8409().method_43055() | 1L);
        }
        return data;
    }

    /** Resting flag. Rest happens only at the lair. */
    public boolean isResting() {
        return field_6011.method_12789(DATA_RESTING);
    }

    private void setResting(boolean value) {
        // Skips the write when unchanged, avoiding a redundant sync entry.
        if (isResting() != value) {
            field_6011.method_12778(DATA_RESTING, value);
        }
    }

    public static class_5132.class_5133 createAttributes() {
        CreaturesSpec.Attributes a = KpcSpecHolder.get().creatures().lauscher().attributes();
        return class_1588.method_26918()
            .method_26868(class_5134.field_23716, a.maxHealth())
            .method_26868(class_5134.field_23719, a.movementSpeed())
            .method_26868(class_5134.field_23721, a.attackDamage())
            .method_26868(class_5134.field_23717, a.followRange());
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new class_1366(this, 1.0D, false));
        this.field_6185.method_6277(1, new class_1399(this));
    }

    public LauscherRules.Brain brain() {
        return brain;
    }

    /* Sounds. */
    @Override
    protected class_3414 method_5994() {
        return KpcSounds.LAUSCHER_CLICK.comp_349();
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return KpcSounds.LAUSCHER_HURT.comp_349();
    }

    @Override
    protected class_3414 method_6002() {
        return KpcSounds.LAUSCHER_DEATH.comp_349();
    }

    @Override
    public int method_5970() {
        // Tight chatter while hunting, sparse otherwise, individualized by
        // the genome.
        return LauscherGenomeRules.clickInterval(brain.mode == LauscherRules.Mode.HUNTING ? 35 : 110, genome());
    }

    /** Skitter quietly — 0.8, not vanilla's 1.0. */
    @Override
    protected float method_6107() {
        return 0.8F;
    }

    @Override
    public void method_5711(byte id) {
        if (id == EVENT_SCREECH) {
            screechAnimation.method_41322(this.field_6012);
        } else if (id == EVENT_SCREAM) {
            screechAnimation.method_41322(this.field_6012);
            screamFlash();
        } else {
            super.method_5711(id);
        }
    }

    /** Client-side scream flash: one burst particle plus a ring of twelve
     *  outward particles. */
    private void screamFlash() {
        class_243 pos = this.method_33571();
        this.method_37908().method_8406(class_2398.field_38908,
            pos.field_1352, pos.field_1351, pos.field_1350, 0, 0, 0);
        for (int i = 0; i < 12; i++) {
            // i * PI / 6 steps 30 degrees, so twelve particles close the circle.
            double angle = i * Math.PI / 6.0;
            this.method_37908().method_8406(class_2398.field_23114,
                pos.field_1352, pos.field_1351 - 0.2, pos.field_1350,
                Math.cos(angle) * 0.25, 0.02, Math.sin(angle) * 0.25);
        }
    }

    /** THE SCREAM: client-visible burst now, ray-cast echoes pick a landing
     *  spot, and the blink follows after the delay. */
    private void scream(CreaturesSpec.Lauscher spec) {
        CreaturesSpec.Scream sc = spec.scream();
        LauscherGenomeRules.Genome g = genome();
        // The cooldown starts before any early return, so a scream that finds no landing still
        // costs the full cooldown.
        screamCooldown = sc.cooldownTicks();
        this.method_37908().method_8421(this, EVENT_SCREAM); // client flash + anim
        this.method_37908().method_8396(null, this.method_24515(),
            KpcSounds.LAUSCHER_SCREECH.comp_349(), class_3419.field_15251,
            1.6F, 0.55F + this.field_5974.method_43057() * 0.15F);

        // Propagation: fan of rays; each ray stops at the first block it hits.
        // The genome scales the reach (screamPower).
        class_243 eye = this.method_33571();
        // Example: range 24 with screamPower 1.25 casts rays 30 blocks long.
        double range = sc.range() * g.screamPower();
        List<LauscherGenomeRules.Echo> echoes = new ArrayList<>();
        class_3218 sv = (class_3218) this.method_37908();
        // A random start angle rotates the whole fan on each scream.
        for (Vec3 ray : LauscherGenomeRules.rays(sc.rays(), this.field_5974.method_43058() * Math.PI * 2.0)) {
            class_243 dir = new class_243(ray.x(), ray.y(), ray.z());
            class_243 end = eye.method_1019(dir.method_1021(range));
            class_3965 hit = this.method_37908().method_17742(new class_3959(eye, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
            // A miss counts as travelling the full range. A block hit uses the distance from the
            // eye to the hit point.
            double dist = (hit.method_17783() == class_239.class_240.field_1333) ? range
                : hit.method_17784().method_1022(eye);
            // Particle dots along the ray up to the clip point (2.5-block stride).
            for (double t = 2.0; t < dist; t += 2.5) {
                class_243 p = eye.method_1019(dir.method_1021(t));
                sv.method_14199(class_2398.field_23114, p.field_1352, p.field_1351, p.field_1350,
                    1, 0.05, 0.05, 0.05, 0.0);
            }
            // Only block hits become echoes; misses contribute dots only.
            if (hit.method_17783() == class_239.class_240.field_1332) {
                class_243 nrm = class_243.method_24954(hit.method_17780().method_10163());
                // Negated dot product of ray and face normal, clamped at 0. For a unit ray, a
                // head-on hit gives 1 and a grazing hit gives nearly 0.
                double facing = Math.max(0.0, -dir.method_1026(nrm));
                // Echo point: pushed off the hit face along its normal and
                // pulled back along the ray.
                class_243 at = hit.method_17784().method_1019(nrm.method_1021(0.6)).method_1020(dir.method_1021(0.4));
                echoes.add(new LauscherGenomeRules.Echo(
                    new Vec3(at.field_1352, at.field_1351, at.field_1350), dist, facing));
            }
        }

        // Gets the unscaled scream range and screamPower separately, not the scaled range used for
        // the rays.
        LauscherGenomeRules.Landing landing = LauscherGenomeRules.strongest(
            echoes, brain.lastHeard, sc.range(), sc.minDistance(), g.screamPower());
        // No landing leaves blinkIn at -1 and blinkTo untouched, so nothing is scheduled.
        if (landing == null) return;
        blinkTo = new class_243(landing.at().x(), landing.at().y(), landing.at().z());
        blinkIn = sc.delayTicks();
    }

    /** The pending teleport to the scream's landing spot, with darkness for
     *  nearby players. */
    private void blink(CreaturesSpec.Scream sc) {
        if (blinkTo == null) return;
        class_3218 sv = (class_3218) this.method_37908();
        // Climbs at most 4 blocks while the target block has a collision shape. It then drops at
        // most 6 while the block below is empty.
        class_2338.class_2339 to = class_2338.method_49638(blinkTo).method_25503();
        // Snap to a surface (climb up out of solid blocks, drop down onto
        // ground), then require two free blocks of headroom.
        for (int i = 0; i < 4 && !this.method_37908().method_8320(to)
            .method_26220(this.method_37908(), to).method_1110(); i++) {
            to.method_10100(0, 1, 0);
        }
        for (int i = 0; i < 6 && this.method_37908().method_8320(to.method_10074())
            .method_26220(this.method_37908(), to.method_10074()).method_1110(); i++) {
            to.method_10100(0, -1, 0);
        }
        // Both the feet block and the block above must have an empty collision shape, otherwise
        // the blink is dropped.
        if (!(this.method_37908().method_8320(to).method_26220(this.method_37908(), to).method_1110()
            && this.method_37908().method_8320(to.method_10084()).method_26220(this.method_37908(), to.method_10084()).method_1110())) {
            // Cleared so a failed spot is not retried on a later tick.
            blinkTo = null;
            return; // no safe spot nearby: no blink
        }
        sv.method_14199(class_2398.field_11237, // vanishing puff
            this.method_23317(), this.method_23318() + 1.0, this.method_23321(), 18, 0.4, 0.6, 0.4, 0.02);
        this.method_37908().method_8396(null, this.method_24515(),
            class_3417.field_14879, class_3419.field_15251, 1.0F, 0.45F);
        // The 0.5 offsets centre the mob in the target block column.
        this.method_5859(to.method_10263() + 0.5, to.method_10264(), to.method_10260() + 0.5);
        // Stops the current path so the mob does not keep walking a route planned from before the
        // teleport.
        this.method_5942().method_6340();
        sv.method_14199(class_2398.field_38002, // reappearing burst
            this.method_23317(), this.method_23318() + 1.0, this.method_23321(), 24, 0.5, 0.8, 0.5, 0.03);
        this.method_37908().method_8396(null, this.method_24515(),
            KpcSounds.LAUSCHER_CLICK.comp_349(), class_3419.field_15251, 1.2F, 0.6F);

        // Non-spectator, non-creative players inside the radius get darkness.
        for (class_1657 p : this.method_37908().method_18456()) {
            if (!p.method_7325() && !p.method_7337()
                && p.method_5858(this) <= sc.darknessRadius() * sc.darknessRadius()) {
                p.method_6092(new class_1293(class_1294.field_38092,
                    sc.darknessTicks(), 0, false, false));
            }
        }
        blinkTo = null;
    }

    private void screech() {
        this.method_37908().method_8421(this, EVENT_SCREECH);
        this.method_37908().method_8396(null, this.method_24515(),
            KpcSounds.LAUSCHER_SCREECH.comp_349(), class_3419.field_15251, 1.2F, method_6017());
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_37908().method_8608()) {
            return; // server drives; the client side only animates
        }
        CreaturesSpec.Lauscher spec = KpcSpecHolder.get().creatures().lauscher();

        if (screamCooldown > 0) screamCooldown--;
        // Fires exactly once, when the counter steps from 0 to -1. With delayTicks 3 the blink is
        // queued on the fourth tick call after the scream. With 0 it is queued on the next call. A
        // negative delay never blinks.
        if (blinkIn >= 0 && --blinkIn < 0) {
            MainThread.run(this.method_37908(), () -> blink(spec.scream()));
        }

        // Clamped to at least 1 so the modulo below never divides by zero or uses a negative
        // interval.
        int interval = Math.max(1, spec.decisionIntervalTicks());
        // The cooldown and blink countdown above run every tick. Only the brain pass is gated to
        // multiples of the interval.
        if (this.field_6012 % interval != 0) return;
        // The brain step runs through MainThread.
        MainThread.run(this.method_37908(), () -> think(spec, interval));
    }

    /** One pass of the lair brain — perception, decision, and execution. Runs
     *  from {@link #method_5773} once every decision interval. */
    private void think(CreaturesSpec.Lauscher spec, int interval) {
        class_2338 feet = this.method_24515();
        // The lair check repeats every pass until the brain sets a home. This covers the cubic
        // humidity scan as well.
        if (brain.home == null) {
            // No lair yet: judge the current spot by block light and humidity.
            int blockLight = this.method_37908().method_8314(class_1944.field_9282, feet);
            brain.considerLair(new Vec3(this.method_23317(), this.method_23318(), this.method_23321()),
                blockLight, humidityAt(spec, feet));
        }
        hearPlayers(spec, interval);
        LauscherRules.Decision d = brain.decide(surfaceLight(), interval);

        // Drop a far target unless hunting.
        if (brain.mode != LauscherRules.Mode.HUNTING && this.method_5968() != null
            && this.method_5858(this.method_5968()) > 36.0) {
            this.method_5980(null);
        }
        // Screech on first sighting up close while hunting.
        if (d.mode() == LauscherRules.Mode.HUNTING && this.method_5968() == null) {
            // Only players within 2.5 blocks, and never creative or spectator ones, are taken as a
            // target with a screech.
            class_1657 near = this.method_37908().method_18460(this, 2.5D);
            if (near != null && !near.method_7337() && !near.method_7325()) {
                this.method_5980(near);
                screech();
            }
        }
        this.method_19540(d.mode() == LauscherRules.Mode.HUNTING || this.method_5968() != null);

        // Scream casting — only without a target and with no blink pending.
        if (spec.scream().enabled() && blinkIn < 0 && this.method_5968() == null) {
            boolean lairImpulse = d.mode() == LauscherRules.Mode.HUNTING && brain.lastHeard != null;
            // Distance in blocks to the last heard spot; 0 when there is no impulse.
            double distHeard = lairImpulse ? Math.sqrt(this.method_5649(brain.lastHeard.x(), brain.lastHeard.y(), brain.lastHeard.z())) : 0.0;
            boolean exposedHunt = d.mode() == LauscherRules.Mode.PROWLING
                && this.method_37908().method_18460(this, spec.attributes().followRange()) != null;
            if (LauscherGenomeRules.wantsScream(spec.scream(), lairImpulse, distHeard, exposedHunt,
                    screamCooldown, this.field_5974.method_43058())) {
                scream(spec);
            }
        }

        // Steering: go where the brain points, unless a target owns the
        // steering.
        boolean atLair = false;
        if (this.method_5968() == null) {
            Vec3 t = d.target();
            if (t != null) {
                // 4.0 is squared, so arrival means within 2 blocks. While hunting the mob keeps
                // pathing even when this close.
                if (this.method_5649(t.x(), t.y(), t.z()) < 4.0
                    && d.mode() != LauscherRules.Mode.HUNTING) {
                    if (d.mode() == LauscherRules.Mode.RETURNING) {
                        // Written straight into the brain so the rest check below sees IN_LAIR in
                        // this same pass.
                        brain.mode = LauscherRules.Mode.IN_LAIR; // reached home
                    }
                    this.method_5942().method_6340(); // hold / rest in place
                    atLair = true;
                } else {
                    this.method_5942().method_6337(t.x(), t.y(), t.z(), 1.0D);
                }
            }
        }
        // Rest only at home, in the lair, without a target.
        restStep(interval, atLair && brain.mode == LauscherRules.Mode.IN_LAIR && this.method_5968() == null);
    }

    /** The rest cycle: fatigue grows while moving, and the rested-ticks
     *  counter feeds the rest decision. */
    private void restStep(int interval, boolean atLairSafe) {
        CreaturesSpec.RestCycle restSpec =
            KpcSpecHolder.get().creatures().restCycle();
        boolean wasResting = isResting();
        // A resting mob never counts as moving, whatever its navigation reports.
        boolean moving = !wasResting && this.method_5942().method_23966();
        fatigue = RestCycleRules.fatigueStep(restSpec, fatigue,
            moving, wasResting, interval);
        boolean want = atLairSafe && RestCycleRules.wantsRest(restSpec,
            RestCycleRules.rhythmFor(restSpec, MOB_ID),
            RestCycleRules.dayPhase(this.method_37908().method_8532()),
            RestCycleRules.fatigue(restSpec, fatigue, this.method_6032() / Math.max(1.0f, this.method_6063())), 0.0);
        // Rest requires atLairSafe in both checks, so leaving the lair ends rest on the next pass.
        boolean resting = atLairSafe
            && RestCycleRules.shouldRest(restSpec, wasResting, restedTicks, want);
        // The count grows by the interval only while rest continues. It is 0 on the first resting
        // pass and whenever not resting. Example at interval 20: 0, 20, 40.
        restedTicks = resting ? (wasResting ? restedTicks + interval : 0) : 0;
        setResting(resting);
    }

    /**
     * Perception gathering: sample every in-range non-spectator player, run
     * the edge detector against last interval's sample, and feed the cues
     * loud enough over the ambient level to the brain.
     */
    private void hearPlayers(CreaturesSpec.Lauscher spec, int interval) {
        CreaturesSpec.Perception perception =
            KpcSpecHolder.get().creatures().perception();
        Map<UUID, Sample> nextSamples = new HashMap<>();
        List<PerceptionRules.Cue> cues = new ArrayList<>();
        double follow = spec.attributes().followRange();
        int ambient = ambientFloor(perception, this.method_24515());

        for (class_1657 p : this.method_37908().method_18456()) {
            // Spectators are skipped before sampling, so they never produce cues and their old
            // samples are discarded.
            if (p.method_7325()) continue;
            double dist = this.method_5739(p);
            if (dist > follow) continue;

            Sample prev = lastSamples.get(p.method_5667());
            Sample cur = new Sample(p.method_23317(), p.method_23318(), p.method_23321(), p.method_24828());
            nextSamples.put(p.method_5667(), cur);
            // A player's first sample in range yields no cue. Only in-range non-spectators are
            // carried into nextSamples, so leaving range or spectating discards the old sample and
            // restarts this wait.
            if (prev == null) continue; // edges need two samples

            /* Movement edges: airborne vertical motion or a landing, then
             * sprinting, then horizontal walking. */
            LauscherRules.Action action = null;
            // Priority is jump/land, then sprint, then walk. A landing counts whenever the ground
            // flag turns on, however small the vertical move was.
            boolean jumpOrLand = (!cur.onGround()
                && Math.abs(cur.y() - prev.y()) > AIRBORNE_MIN_DY_PER_TICK * interval)
                || (cur.onGround() && !prev.onGround());
            if (jumpOrLand) {
                action = LauscherRules.Action.JUMP_OR_LAND;
            } else if (p.method_5624()) {
                action = LauscherRules.Action.SPRINT;
            } else if (Math.sqrt((cur.x() - prev.x()) * (cur.x() - prev.x())
                    + (cur.z() - prev.z()) * (cur.z() - prev.z())) > WALK_MIN_PER_INTERVAL_PER_TICK * interval) {
                action = LauscherRules.Action.WALK;
            }
            if (action == null) continue;

            // Worn armor pieces and the player's stance shape the noise.
            int pieces = 0;
            // Four slots are checked, so pieces ranges 0..4.
            for (class_1304 slot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166}) {
                if (!p.method_6118(slot).method_7960()) pieces++;
            }
            int perceived = LauscherRules.perceivedLoudness(spec, action, pieces, dist,
                stanceOf(p).permille(perception));
            // The sound must stand out over the ambient level by the genome's
            // hearing threshold.
            if (!PerceptionRules.noticedOverAmbient(perceived, ambient,
                    LauscherGenomeRules.hearThreshold(spec, genome()))) continue;
            cues.add(new PerceptionRules.Cue(new Vec3(p.method_23317(), p.method_23318(), p.method_23321()),
                perceived));
        }

        // Replaces the map wholesale, so entries for players out of range or gone are dropped
        // every pass.
        lastSamples.clear();
        lastSamples.putAll(nextSamples);

        if (cues.isEmpty()) return;
        // The seed changes only when method_8510() crosses a multiple of 20. Every pass inside one
        // 20-step window therefore hands localize the same seed.
        long seed = this.method_5628() ^ (this.method_37908().method_8510() / 20L);
        PerceptionRules.HeardEstimate est = PerceptionRules.localize(perception,
            new Vec3(this.method_23317(), this.method_23318(), this.method_23321()), cues, seed);
        if (est != null) {
            // Hearing acuity (genome.hearing, at least 0.5) scales what arrives.
            LauscherGenomeRules.Genome g = genome();
            // Hearing is floored at 0.5, so loudness is at most halved. Example: loudness 30 with
            // hearing 0.2 arrives as 15.
            brain.hear(est.pos(), (int) Math.round(est.loudness() * Math.max(0.5, g.hearing())));
            // Only a positive track is capped. Zero or negative values are left as the brain set
            // them.
            if (brain.track > 0) {
                // Cap the tracking span at the genome's span.
                brain.track = Math.min(brain.track, LauscherGenomeRules.trackTicks(spec, g));
            }
        }
    }

    /** The player's stance: swimming or gliding counts as prone, sneaking or
     *  crouching as crouch, anything else as standing. */
    private static PerceptionRules.Stance stanceOf(class_1657 p) {
        if (p.method_20448() || p.method_20232()) return PerceptionRules.Stance.PRONE;
        if (p.method_5715() || p.method_18276()) return PerceptionRules.Stance.CROUCH;
        return PerceptionRules.Stance.STAND;
    }

    /** The ambient level a sound has to stand out over, from the biome's
     *  tags and id. */
    private int ambientFloor(CreaturesSpec.Perception perception, class_2338 at) {
        class_6880<class_1959> biome =
            this.method_37908().method_23753(at);
        List<String> tags = new ArrayList<>();
        // Tags are prefixed with "#" to tell them apart from the plain biome id. A biome without a
        // key passes a null id.
        biome.method_40228().forEach(t -> tags.add("#" + t.comp_327()));
        String id = biome.method_40230()
            .map(key -> key.method_29177().toString()).orElse(null);
        return PerceptionRules.ambientLoudness(perception, tags, id);
    }

    /** Surface light proxy from the sky's darkening (0..15), zero in
     *  dimensions without sky light. */
    private int surfaceLight() {
        if (!this.method_37908().method_8597().comp_642()) return 0;
        // Maps method_8594 into 0..15. A value of 0 gives (1 - 0.2) / 0.8 = 1, so 15. A value of 3
        // gives 0.75, so 11. A value of 12 or more gives 0 or less, which is clamped to 0.
        float daylight = ((15 - this.method_37908().method_8594()) / 15.0F - 0.2F) / 0.8F;
        return Math.max(0, Math.min(15, Math.round(daylight * 15.0F)));
    }

    /** Counts water and moss blocks within the humidity search radius. */
    private int humidityAt(CreaturesSpec.Lauscher spec, class_2338 center) {
        int r = spec.humidity().searchRadius();
        int water = 0, moss = 0;
        // Scans a cube of side 2r+1. Example: r = 2 visits 125 blocks.
        for (class_2338 p : class_2338.method_10097(
            center.method_10069(-r, -r, -r), center.method_10069(r, r, r))) {
            class_2248 b = this.method_37908().method_8320(p).method_26204();
            if (b == class_2246.field_10382) {
                water++;
            } else if (b == class_2246.field_28681
                || b == class_2246.field_28680
                || b == class_2246.field_28411) {
                moss++;
            }
        }
        return LauscherRules.humidity(spec, water, moss);
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10582("lauscherMode", brain.mode.name());
        tag.method_10569("lauscherLairDarkness", brain.lairDarkness);
        tag.method_10569("lauscherLairHumidity", brain.lairHumidity);
        tag.method_10569("lauscherTrack", brain.track);
        tag.method_10556("lauscherHasHome", brain.home != null);
        if (brain.home != null) {
            tag.method_10549("lauscherHomeX", brain.home.x());
            tag.method_10549("lauscherHomeY", brain.home.y());
            tag.method_10549("lauscherHomeZ", brain.home.z());
        }
        tag.method_10556("lauscherHasHeard", brain.lastHeard != null);
        if (brain.lastHeard != null) {
            tag.method_10549("lauscherHeardX", brain.lastHeard.x());
            tag.method_10549("lauscherHeardY", brain.lastHeard.y());
            tag.method_10549("lauscherHeardZ", brain.lastHeard.z());
        }
        tag.method_10549("lauscherFatigue", fatigue);
        tag.method_10556("lauscherResting", isResting());
        tag.method_10544("lauscherGenome", field_6011.method_12789(DATA_GENOME));
        // restedTicks, blinkIn, blinkTo and lastSamples are not written, so after a reload a
        // pending blink is lost and rest counting restarts.
        tag.method_10569("lauscherScreamCooldown", screamCooldown);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // An unknown mode name falls back to IN_LAIR.
        try {
            brain.mode = LauscherRules.Mode.valueOf(tag.method_10558("lauscherMode"));
        } catch (IllegalArgumentException ignored) {
            brain.mode = LauscherRules.Mode.IN_LAIR;
        }
        brain.lairDarkness = tag.method_10550("lauscherLairDarkness");
        brain.lairHumidity = tag.method_10550("lauscherLairHumidity");
        brain.track = tag.method_10550("lauscherTrack");
        brain.home = tag.method_10577("lauscherHasHome")
            ? new Vec3(tag.method_10574("lauscherHomeX"), tag.method_10574("lauscherHomeY"), tag.method_10574("lauscherHomeZ"))
            : null;
        brain.lastHeard = tag.method_10577("lauscherHasHeard")
            ? new Vec3(tag.method_10574("lauscherHeardX"), tag.method_10574("lauscherHeardY"), tag.method_10574("lauscherHeardZ"))
            : null;
        // Fatigue is clamped to 0..1 on load.
        fatigue = Math.max(0.0D, Math.min(1.0D, tag.method_10574("lauscherFatigue")));
        setResting(tag.method_10577("lauscherResting"));
        long seedTag = tag.method_10537("lauscherGenome");
        // A stored 0 means no seed. The UUID-derived one is odd and stays the same across loads of
        // the same entity.
        if (seedTag == 0L) {
            // No saved seed: derive one deterministically from the entity UUID.
            seedTag = this.method_5667().getLeastSignificantBits() | 1L;
        }
        field_6011.method_12778(DATA_GENOME, seedTag);
        screamCooldown = tag.method_10550("lauscherScreamCooldown");
    }
}
