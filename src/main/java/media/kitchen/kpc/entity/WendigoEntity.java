package media.kitchen.kpc.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.entity.ai.WendigoNavigation;
import media.kitchen.kpc.entity.ai.WendigoSabotage;
import media.kitchen.kpc.entity.ai.WendigoSenses;
import media.kitchen.kpc.util.MainThread;
import media.kitchen.kpc.world.WendigoSpaceMap;
import media.kitchen.rules.climate.ClimateRules;
import media.kitchen.rules.climate.ClimateSpec;
import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.creatures.RestCycleRules;
import media.kitchen.rules.kpc.creatures.WendigoRules;
import media.kitchen.rules.kpc.creatures.wendigo.SpaceGrid;
import media.kitchen.rules.kpc.creatures.wendigo.SpaceRules;
import media.kitchen.rules.kpc.creatures.wendigo.StalkerRules;
import media.kitchen.rules.kpc.perception.PerceptionRules;
import media.kitchen.rules.spec.CreaturesSpec;

import net.minecraft.class_11;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1324;
import net.minecraft.class_1347;
import net.minecraft.class_1366;
import net.minecraft.class_1408;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2541;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5532;
import net.minecraft.class_7;
import net.minecraft.class_7094;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * The Wendigo: a stalker driven by StalkerRules. The entity gathers senses, map samples and menace, lets the
 * state machine pick a state, and carries out the matching act (prowl, lurk, investigate, stalk, hunt, ambush,
 * sabotage, reach, retreat, rest).
 */
public class WendigoEntity extends class_1588 {
    private static final class_2940<Byte> DATA_VARIANT =
        class_2945.method_12791(WendigoEntity.class, class_2943.field_13319);
    private static final class_2940<Boolean> DATA_RESTING =
        class_2945.method_12791(WendigoEntity.class, class_2943.field_13323);
    /** StalkerRules.State ordinal, replicated so the client can read the brain's state. */
    private static final class_2940<Byte> DATA_STATE =
        class_2945.method_12791(WendigoEntity.class, class_2943.field_13319);

    private static final String MOB_ID = "wendigo";

    /** Client-event bytes for animations and effects. */
    public static final byte EVENT_TRAP = 64;
    public static final byte EVENT_REACH = 65; // reach animation
    /** eyeshine glint, shown on clients for glintTicks. */
    public static final byte EVENT_GLINT = 66;
    /** spring takeoff, on every client (the server drives the lunge). */
    public static final byte EVENT_POUNCE = 67;

    public final class_7094 trapAnimation = new class_7094();
    public final class_7094 reachAnimation = new class_7094();
    public final class_7094 pounceAnimation = new class_7094();
    /**
     * At -1 the glint never shows before the first EVENT_GLINT, because age is never below it.
     */
    public int glintUntil = -1;

    // Trap tuning.
    private static final int TRAP_COOLDOWN_TICKS = 100;
    private static final double TRAP_RANGE_SQ = 9.0; // range 3 blocks, squared for cheap distance checks
    private static final int VINE_SLOW_TICKS = 100;
    private static final int VINE_SLOW_AMPLIFIER = 2;
    private static final int CLEARANCE_CAP = 6;

    /** a naturally spawned wendigo despawns once it has been dormant this long. */
    private static final int GATE_CLOSED_DESPAWN_TICKS = 1200;
    private static final int TEAR_COOLDOWN_TICKS = 12;
    private static final double WAYPOINT_REACH_SQ = 2.25; // within 1.5 blocks of a waypoint counts as reached

    // The stalker brain: server-side, ticked from decisions. Pure Rules do the thinking; this is the memory.
    private final StalkerRules.Brain brain = new StalkerRules.Brain();
    private boolean naturallySpawned;
    private int gateClosedTicks;
    private int trapCooldown;
    private int sabotageCooldown;
    private int reachCooldown;
    private int tearCooldown;
    /** ticks left of the hurt flag after a hit. */
    private int hurtMemory;
    /** carried fatigue and ticks spent resting, for the rest cycle. */
    private double fatigue;
    private int restedTicks;

    // Sensing: per-tracked-player movement memory (for speed), the cursors through the space map's sample
    // pipeline, and the last localized cue that INVESTIGATE searches around.
    private final Map<UUID, WendigoSenses.Sample> lastSamples = new HashMap<>();
    /**
     * The cursors are held in one-element arrays, so the same array is handed to sampleAround on
     * every phase.
     */
    private final int[] cursorSelf = {0};
    private final int[] cursorPrey = {0};
    @Nullable private class_243 cuePos;
    /**
     * Long.MIN_VALUE means no cue has been heard yet.
     */
    private long cueTick = Long.MIN_VALUE;
    private int cueLoudness;
    /**
     * Long.MIN_VALUE means no contact yet, and it is checked explicitly where contactAge is
     * computed.
     */
    private long lastContactTick = Long.MIN_VALUE;

    // Movement behaviour: the prowl goal, the stalk route and its replan timer, the lurk/ambush spot,
    // search points, and the sabotage progress.
    @Nullable private class_2338 goal;
    private int goalTicks;
    private List<SpaceGrid.Point> route = List.of();
    private int routeIndex;
    private int replanTicks;
    @Nullable private class_2338 spot;
    private boolean spotTold;
    @Nullable private List<class_2338> searchPoints;
    private int searchIndex;
    private int searchHold;
    private boolean actDone;
    /** completed acts in the current SABOTAGE state. */
    private int actsDone;
    /** previous position, for the wendigo's own speed; null until the first decision phase. */
    @Nullable private class_243 lastPos;

    public WendigoEntity(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
        // This starts at the same -1 that decide() sets while sabotage is not allowed.
        this.method_5941(class_7.field_6, -1.0F);
    }

    public static class_5132.class_5133 createAttributes() {
        CreaturesSpec.Wendigo w = KpcSpecHolder.get().creatures().wendigo();
        CreaturesSpec.Attributes a = w.attributes();
        return class_1588.method_26918()
            .method_26868(class_5134.field_23716, a.maxHealth())
            .method_26868(class_5134.field_23719, a.movementSpeed())
            .method_26868(class_5134.field_23721, a.attackDamage())
            .method_26868(class_5134.field_23717, a.followRange())
            // step height from the stalker nav spec
            .method_26868(class_5134.field_47761, w.stalker().nav().stepHeight());
    }

    @Override
    protected class_1408 method_5965(class_1937 level) {
        return new WendigoNavigation(this, level);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        // The brain steers; the melee goal only runs while the state is HUNT.
        field_6201.method_6277(1, new class_1366(this, KpcSpecHolder.get().creatures().wendigo().stalker().nav().huntSpeed(), true) {
            // Both the start check and the continue check require HUNT, so an attack already
            // running stops as soon as the state leaves HUNT.
            @Override public boolean method_6264() { return WendigoEntity.this.state() == StalkerRules.State.HUNT && super.method_6264(); }
            @Override public boolean method_6266() { return WendigoEntity.this.state() == StalkerRules.State.HUNT && super.method_6266(); }
        });
    }

    // State the entity reads + writes.
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_VARIANT, (byte) 0);
        builder.method_56912(DATA_RESTING, false);
        builder.method_56912(DATA_STATE, (byte) 0);
    }

    // Whether it is resting; replicated so the client sees it too.
    public boolean isResting() { return this.field_6011.method_12789(DATA_RESTING); }
    private void setResting(boolean v) {
        if (isResting() != v) this.field_6011.method_12778(DATA_RESTING, v);
    }

    /** replicated brain state. */
    public StalkerRules.State state() {
        StalkerRules.State[] all = StalkerRules.State.values();
        // The replicated byte is signed and could hold a stale ordinal. floorMod maps any value
        // into the enum, for example -1 maps to the last state.
        return all[Math.floorMod(this.field_6011.method_12789(DATA_STATE), all.length)];
    }
    private void syncState(StalkerRules.State s) {
        // It writes only when the ordinal changes, so an unchanged state is never written again.
        if (this.field_6011.method_12789(DATA_STATE) != (byte) s.ordinal()) {
            this.field_6011.method_12778(DATA_STATE, (byte) s.ordinal());
        }
    }

    public WendigoRules.Variant variant() {
        WendigoRules.Variant[] all = WendigoRules.Variant.values();
        int i = this.field_6011.method_12789(DATA_VARIANT);
        // floorMod keeps an out-of-range byte inside the array.
        return all[Math.floorMod(i, all.length)];
    }

    private void setVariant(WendigoRules.Variant v) {
        this.field_6011.method_12778(DATA_VARIANT, (byte) v.ordinal());
    }

    /** Brain state. */
    public StalkerRules.Brain brain() { return brain; }

    @Override
    @Nullable
    public class_1315 method_5943(class_5425 level, class_1266 difficulty,
                                  class_3730 reason, @Nullable class_1315 groupData) {
        class_1315 data = super.method_5943(level, difficulty, reason, groupData);
        // Each variant is equally likely.
        int idx = level.method_8409().method_43048(WendigoRules.Variant.values().length);
        setVariant(WendigoRules.Variant.values()[idx]);
        // Only natural and chunk-generation spawns despawn after staying dormant too long.
        this.naturallySpawned = reason == class_3730.field_16459 || reason == class_3730.field_16472;
        return data;
    }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10582("wendigoVariant", variant().name());
        tag.method_10582("wendigoState", brain.state.name());
        tag.method_10556("wendigoNatural", naturallySpawned);
        tag.method_10549("wendigoFatigue", fatigue);
        tag.method_10556("wendigoResting", isResting());
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // An unknown or unreadable name falls back to VINE.
        setVariant(parse(WendigoRules.Variant.class, tag.method_10558("wendigoVariant"), WendigoRules.Variant.VINE));
        // Aggressive and target-bound states don't survive a reload; it resumes as PROWL.
        brain.state = parse(StalkerRules.State.class, tag.method_10558("wendigoState"), StalkerRules.State.DORMANT);
        if (brain.state.aggressive()
            || brain.state == StalkerRules.State.AMBUSH
            || brain.state == StalkerRules.State.LURK
            || brain.state == StalkerRules.State.INVESTIGATE) {
            brain.state = StalkerRules.State.PROWL;
        }
        syncState(brain.state);
        this.naturallySpawned = tag.method_10577("wendigoNatural");
        // Saved fatigue is clamped to 0..1, so an out-of-range tag cannot push the rest cycle past
        // its bounds.
        this.fatigue = Math.max(0.0, Math.min(1.0, tag.method_10574("wendigoFatigue")));
        // setResting only writes on change, so loading a tag that matches the default leaves the
        // tracker untouched.
        this.setResting(tag.method_10577("wendigoResting"));
    }

    @Override protected class_3414 method_5994() { return KpcSounds.WENDIGO_HOWL.comp_349(); }
    @Override protected class_3414 method_6011(class_1282 source) { return KpcSounds.WENDIGO_HURT.comp_349(); }
    @Override protected class_3414 method_6002() { return KpcSounds.WENDIGO_DEATH.comp_349(); }
    @Override public int method_5970() { return 200; }
    @Override protected float method_6107() { return 1.1f; }
    /**
     * The pitch ranges from 0.85 to 0.95.
     */
    @Override public float method_6017() { return 0.85f + this.field_5974.method_43057() * 0.1f; }

    @Override
    public void method_5966() {
        // Silent while crouched, reaching, resting or dormant. With a focus while prowling, stalking or
        // investigating it may instead howl from a distant hallway cell.
        var state = brain.state;
        if (!state.crouched() && state != StalkerRules.State.REACH
            && state != StalkerRules.State.REST && state != StalkerRules.State.DORMANT) {
            if (this.method_37908() instanceof class_3218 sl) {
                CreaturesSpec.StalkerSounds so = KpcSpecHolder.get().creatures().wendigo().stalker().sounds();
                StalkerRules.Prey focus = brain.focusPrey();
                if (focus != null && (state == StalkerRules.State.STALK || state == StalkerRules.State.PROWL
                    || state == StalkerRules.State.INVESTIGATE)
                    && this.field_5974.method_43058() < so.howlRelocateChance()) {
                    // a hallway cell at least howlRelocateMinDistance away
                    SpaceGrid grid = WendigoSpaceMap.of(sl).grid();
                    double min = so.howlRelocateMinDistance();
                    SpaceGrid.Cell hall = grid.nearest(SpaceRules.Archetype.HALLWAY, grid.toCell(this.method_23317()),
                        grid.toCell(this.method_23318()), grid.toCell(this.method_23321()), 12,
                        c -> this.method_5649(c.sx + 0.5, c.sy, c.sz + 0.5) >= min * min);
                    if (hall != null) {
                        // The far howl plays from one block above the chosen hallway cell instead
                        // of at the wendigo.
                        sl.method_43128(null, hall.sx + 0.5, hall.sy + 1.0, hall.sz + 0.5,
                            KpcSounds.WENDIGO_HOWL_FAR.comp_349(), class_3419.field_15251, 1.4f,
                            this.method_6017());
                        return;
                    }
                }
                super.method_5966();
                return;
            }
            super.method_5966();
            return;
        }
        // Crouched, reaching, resting and dormant forms stay silent.
    }

    @Override
    public void method_5711(byte id) {
        switch (id) {
            case EVENT_TRAP -> trapAnimation.method_41322(this.field_6012);
            case EVENT_REACH -> reachAnimation.method_41322(this.field_6012);
            // The glint end is on the client's own age, so each client times it locally.
            case EVENT_GLINT -> this.glintUntil = this.field_6012 + KpcSpecHolder.get().creatures()
                .wendigo().stalker().sounds().glintTicks();
            case EVENT_POUNCE -> this.pounceAnimation.method_41322(this.field_6012);
            default -> super.method_5711(id);
        }
    }

    /** True while the eyeshine glint is showing. */
    public boolean glinting() {
        return this.field_6012 < glintUntil;
    }

    /** Client-side ambience: a light particle trail in front of the face, gated by KpcPrefs.mobAmbientParticles. */
    private void clientAmbience() {
        if (!KpcPrefs.mobAmbientParticles) return;
        StalkerRules.State s = state();
        // A particle spawns on average once every 2 ticks when aggressive, 9 when crouched and 5
        // otherwise.
        int every = s.aggressive() ? 2 : s.crouched() ? 9 : 5;
        if (this.field_5974.method_43048(every) != 0) return;
        class_243 look = this.method_5720();
        double x = this.method_23317() + look.field_1352 * 0.5;
        double y = this.method_23320() - 0.25;
        double z = this.method_23321() + look.field_1350 * 0.5;
        this.method_37908().method_8406(class_2398.field_28013, x, y, z,
            look.field_1352 * 0.03 + (this.field_5974.method_43058() - 0.5) * 0.02, 0.01,
            look.field_1350 * 0.03 + (this.field_5974.method_43058() - 0.5) * 0.02);
    }

    private static <E extends Enum<E>> E parse(Class<E> type, String name, E fallback) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // A hit sets the hurt flag; a player attacker also gains menace, its position and, if none is set, the focus.
        boolean did = super.method_5643(source, amount);
        // Memory and menace are server-side, so clients only apply the damage.
        if (did && !this.method_37908().field_9236) {
            CreaturesSpec.Stalker st = KpcSpecHolder.get().creatures().wendigo().stalker();
            this.hurtMemory = st.states().hurtMemoryTicks();
            if (source.method_5529() instanceof class_1657 p) {
                StalkerRules.Prey prey = brain.preyFor(p.method_5667());
                // A player hit adds twice the seen gain, capped at 1. For example, a gain of 0.1
                // on 0.5 menace gives 0.7.
                prey.menace = Math.min(1.0, prey.menace + st.menace().seenGain() * 2.0);
                prey.lastKnown = new Vec3(p.method_23317(), p.method_23318(), p.method_23321());
                prey.lastSeenTick = this.method_37908().method_8510();
                if (brain.focus == null) brain.focus = p.method_5667();
                this.lastContactTick = this.method_37908().method_8510();
            }
        }
        return did;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_37908().field_9236) {
            // Client-side ambient effects only; the brain is server-side.
            clientAmbience();
            return;
        }
        // Cooldowns count down every tick, while decisions run every interval ticks, so cooldown
        // lengths are in ticks.
        if (this.trapCooldown > 0) this.trapCooldown--;
        if (this.sabotageCooldown > 0) this.sabotageCooldown--;
        if (this.reachCooldown > 0) this.reachCooldown--;
        if (this.tearCooldown > 0) this.tearCooldown--;
        if (this.hurtMemory > 0) this.hurtMemory--;

        if (this.method_37908() instanceof class_3218 sl) {
            CreaturesSpec.Wendigo spec = KpcSpecHolder.get().creatures().wendigo();
            // Decisions run every decisionIntervalTicks, not every tick, on the main thread.
            int interval = Math.max(1, spec.decisionIntervalTicks());
            if (this.field_6012 % interval == 0) {
                MainThread.run(sl, () -> decide(sl));
            }
        }
    }

    /** one decision phase: the senses report, the menace bookkeeping, the state machine, and the matching act. */
    private void decide(class_3218 level) {
        CreaturesSpec.Wendigo spec = KpcSpecHolder.get().creatures().wendigo();
        CreaturesSpec.Stalker st = spec.stalker();
        CreaturesSpec.Perception per = KpcSpecHolder.get().creatures().perception();
        // This must match the interval used in method_5773, because the speeds and the DORMANT
        // counter assume one decision every interval ticks. max(1, ...) keeps a zero or negative
        // spec value from dividing by zero.
        int interval = Math.max(1, spec.decisionIntervalTicks());
        long tick = level.method_8510();
        class_2338 pos = this.method_24515();
        boolean gateOpen = WendigoRules.gateOpen(spec,
            (int) Math.round(ambientCelsius(level, pos)), level.method_22339(pos),
            level.method_23886());
        WendigoSpaceMap map = WendigoSpaceMap.of(level);
        SpaceGrid grid = map.grid();
        // own speed over this phase, for whether the prey notices it moving
        double selfSpeed = lastPos == null ? 0.0
            : this.method_19538().method_1020(lastPos).method_1033() / interval * 20.0;
        lastPos = this.method_19538();
        // Sample the map around itself and mark its own cell visited.
        map.sampleAround(level, pos, st.map().samplesPerTickSelf(), tick, cursorSelf);
        SpaceGrid.Cell myCell = map.visitAt(level, pos, tick);

        PerceptionRules.EyeProfile eye = WendigoSenses.eye(st.eye(), level.method_23886(), level.method_8419());
        PerceptionRules.EyeProfile playerEye = WendigoSenses.playerEye(st.eye());
        // bright block light at its eyes blinds it
        boolean blinded = level.method_8314(class_1944.field_9282,
            class_2338.method_49638(this.method_33571())) >= st.eye().blindBlockLight();
        double range = spec.attributes().followRange();
        int ambient = WendigoSenses.ambientFloor(level, per, pos);

        Map<UUID, WendigoSenses.Sample> samples = new HashMap<>();
        List<WendigoSenses.Cue> cues = new ArrayList<>();
        Map<UUID, PerceptionRules.Detection> seen = new HashMap<>();
        Map<UUID, Integer> lights = new HashMap<>();
        boolean leashTripped = false;
        class_1657 focus = null;
        double focusMenace = -1.0;
        for (class_1657 p : level.method_18456()) {
            if (!p.method_5805() || p.method_7325() || p.method_7337()) continue;
            double dist = this.method_5739(p);
            // players beyond follow range are ignored
            if (dist > range) continue;
            WendigoSenses.Sample prev = lastSamples.get(p.method_5667());
            WendigoSenses.Sample cur = new WendigoSenses.Sample(p.method_23317(), p.method_23318(), p.method_23321(),
                p.method_24828());
            samples.put(p.method_5667(), cur);
            // Player speed is horizontal only, so falling or climbing adds nothing. A player with
            // no sample from the last phase counts as still. For example, 3 blocks in x and 4 in z
            // over an interval of 10 gives 5 / 10 * 20 = 10 blocks per second.
            double speed = prev == null ? 0.0
                : Math.sqrt((cur.x() - prev.x()) * (cur.x() - prev.x())
                + (cur.z() - prev.z()) * (cur.z() - prev.z())) / interval * 20.0;

            // what the eye makes of the player, and what the ears caught
            var det = blinded ? PerceptionRules.Detection.UNSEEN
                : WendigoSenses.detect(this, eye, p, speed, per.motionRefSpeed());
            // anyone within closeNoticeBlocks is noticed regardless
            if (det == PerceptionRules.Detection.UNSEEN && dist <= per.closeNoticeBlocks()) {
                det = PerceptionRules.Detection.CLEAR;
            }
            seen.put(p.method_5667(), det);
            WendigoSenses.Cue cue = WendigoSenses.playerCue(st.ears(), per, this, p, prev, cur, interval, ambient);
            if (cue != null) cues.add(cue);
            int light = WendigoSenses.lightOn(p);
            lights.put(p.method_5667(), light);
            int warmth = WendigoRules.warmthFromFood(spec, p.method_7344().method_7586());

            // menace bookkeeping for this player; the most menacing (then nearest) becomes the focus
            StalkerRules.Prey prey = brain.preyFor(p.method_5667());
            prey.warmth = warmth;
            boolean hiding = WendigoSenses.stanceOf(p) != PerceptionRules.Stance.STAND && !det.isDetected();
            StalkerRules.Stimulus stim = new StalkerRules.Stimulus(
                cue == null ? 0 : cue.loudness(), light,
                WendigoRules.hungry(spec, warmth) ? warmth : 0xFF,
                dist, det.isDetected(), hiding);
            boolean tripped = StalkerRules.menaceStep(st.menace(), prey, stim, interval);
            if (det.isDetected()) {
                prey.lastKnown = new Vec3(p.method_23317(), p.method_23318(), p.method_23321());
                prey.lastSeenTick = tick;
            }
            if (cue != null) prey.lastHeardTick = tick;
            // focusMenace starts at -1, so the first player with menace above -1 becomes the
            // provisional focus. On equal menace the nearer player wins. The tie branch needs a
            // focus already set, so it can compare distances.
            if (prey.menace > focusMenace
                || (prey.menace == focusMenace && focus != null && dist < this.method_5739(focus))) {
                focusMenace = prey.menace;
                focus = p;
            }
            // This compares against the focus kept from the previous phase, because brain.focus is
            // only reassigned below. The leash therefore follows the player who was the focus
            // coming into this phase, even if another player takes over now.
            if (p.method_5667().equals(brain.focus)) leashTripped = tripped;
        }
        // The sample map is replaced, not merged. A player who leaves follow range loses their
        // sample, and on return their first speed reads 0.
        this.lastSamples.clear();
        this.lastSamples.putAll(samples);
        // forget prey that was not sampled and is no longer in the level
        brain.prey.keySet().removeIf(id -> !samples.containsKey(id) && level.method_18470(id) == null);

        // a barely menacing player doesn't become the focus unless one is already set
        if (focus != null && focusMenace < 0.02 && brain.focus == null) focus = null;
        brain.focus = focus == null ? null : focus.method_5667();
        StalkerRules.Prey prey = brain.focusPrey();

        // Sample the map around the focus; block changes there become cues.
        SpaceGrid.Cell preyCell = null;
        if (focus != null) {
            for (class_2338 changed : map.sampleAround(level, focus.method_24515(),
                st.map().samplesPerTickPrey(), tick, cursorPrey)) {
                WendigoSenses.Cue c = WendigoSenses.blockChangeCue(st.ears(), this, changed, ambient);
                if (c != null) cues.add(c);
            }
            preyCell = map.visitAt(level, focus.method_24515(), tick);
        }
        // Localize the heard cues into one estimated position, remembered for cueMemoryTicks.
        if (!cues.isEmpty()) {
            PerceptionRules.HeardEstimate est = WendigoSenses.localize(per, st.ears(), this, cues,
                this.method_5628() ^ (tick / 20L));
            if (est != null) {
                this.cuePos = new class_243(est.pos().x(), est.pos().y(), est.pos().z());
                this.cueTick = tick;
                this.cueLoudness = est.loudness();
                // a fresh cue while investigating restarts the search
                if (brain.state == StalkerRules.State.INVESTIGATE) {
                    this.searchPoints = null;
                    brain.renew(tick);
                }
                this.lastContactTick = tick;
                if (preyCell != null) grid.markPrey(preyCell, tick);
            }
        }
        // a seen prey counts as fresh contact and marks its cell
        boolean seesPrey = focus != null && seen.getOrDefault(focus.method_5667(),
            PerceptionRules.Detection.UNSEEN).isDetected();
        if (seesPrey) {
            this.lastContactTick = tick;
            if (preyCell != null) grid.markPrey(preyCell, tick);
        }
        if (tick - this.cueTick > st.ears().cueMemoryTicks()) this.cuePos = null;

        // The situation, posed for the machine.
        boolean hasPrey = focus != null && prey != null;
        double preyDist = hasPrey ? this.method_5739(focus) : Double.MAX_VALUE;
        boolean preySeesMe = hasPrey
            && WendigoSenses.preySees(playerEye, focus, this, selfSpeed, per.motionRefSpeed());
        // Prey light uses the same threshold that blinds the wendigo itself.
        boolean preyLit = hasPrey && lights.getOrDefault(focus.method_5667(), 0) >= st.eye().blindBlockLight();
        boolean preyHungry = hasPrey && WendigoRules.hungry(spec, prey.warmth);
        StalkerRules.State cur = brain.state;
        // Pathfinding to the prey only runs when it is seen or in a state that acts on it, within 40 blocks.
        boolean needPath = hasPrey && (seesPrey || cur == StalkerRules.State.STALK || cur == StalkerRules.State.HUNT
            || cur == StalkerRules.State.REACH || cur == StalkerRules.State.SABOTAGE) && preyDist < 40.0;
        boolean preyReachable = needPath && pathReaches(focus);
        // an unreachable prey within reach range and in sight is a reach gap
        boolean reachGap = hasPrey && !preyReachable
            && preyDist <= st.reach().range() + 1.2 && this.method_6057(focus);
        boolean preyInCorridor = preyCell != null && SpaceRules.approachLike(preyCell.type);
        // The explicit Long.MIN_VALUE check is needed because subtracting that value from the tick
        // would overflow. Both the never-contacted case and very old contact report 1073741823
        // (2^30 - 1), so the age always fits an int.
        int contactAge = this.lastContactTick == Long.MIN_VALUE ? 1073741823
            : (int) Math.min(1073741823L, tick - this.lastContactTick);
        boolean cue = cuePos != null;
        boolean atCue = cue && this.method_5707(cuePos)
            <= st.states().investigateRadius() * st.states().investigateRadius();
        boolean searchDone = cur == StalkerRules.State.INVESTIGATE && searchPoints != null
            && searchIndex >= searchPoints.size();

        // lurk candidate: an unseen spot near a line of approach, else any nearby spot the prey cannot see
        int radius = st.map().sampleRadiusCells();
        class_2338 lurkCandidate = hasPrey ? findLurkSpot(map, playerEye, focus, radius) : null;
        // ambush candidate: the best-scoring line-of-approach cell, else an ambush spot around the prey
        class_2338 ambushCandidate = hasPrey ? findAmbushSpot(map, focus, preyCell, radius) : null;
        boolean lurkSpot = lurkCandidate != null;
        boolean ambushSpot = ambushCandidate != null;
        boolean sabotageAllowed = WendigoSabotage.allowed(level, st.sabotage());
        // sabotage only when the prey is within 8 blocks and has targets in reach
        boolean sabotageTarget = hasPrey && sabotageAllowed && preyDist <= 8.0
            && !WendigoSabotage.targets(this, focus, st.sabotage(),
                st.sabotage().reachBlocks() + 1.5).isEmpty();
        // Pounce: sees an unlit prey below (3+ blocks, or 2+ from a perch), within pounceMaxDrop and
        // pounceRange, while standing on the ground.
        boolean onPerch = myCell != null && myCell.type == SpaceRules.Archetype.PERCH;
        // The drop must always be at least 2 blocks, and at least 3 unless standing on a PERCH
        // cell. For example, 2.5 blocks above the prey qualifies only from a perch. The drop is
        // also capped by pounceMaxDrop, and the horizontal distance is checked squared against
        // pounceRange.
        boolean canPounce = hasPrey && seesPrey && !preyLit
            && (onPerch || this.method_23318() - focus.method_23318() >= 3.0)
            && this.method_23318() - focus.method_23318() >= 2.0
            && this.method_23318() - focus.method_23318() <= st.states().pounceMaxDrop()
            && horizontalDistanceSqr(focus) <= st.states().pounceRange() * st.states().pounceRange()
            && this.method_24828();

        // With no prey, the rest cycle decides whether to rest.
        boolean wantsRest = !hasPrey && wantsRest(interval);
        StalkerRules.Inputs in = new StalkerRules.Inputs(
            tick, interval, gateOpen, wantsRest, hurtMemory > 0,
            this.method_6032() / Math.max(1.0f, this.method_6063()),
            leashTripped, hasPrey, preyDist, seesPrey, preySeesMe, preyLit, preyHungry,
            preyReachable, reachGap, preyInCorridor, contactAge, cue, atCue, searchDone,
            lurkSpot, ambushSpot, sabotageTarget, sabotageAllowed, actDone, canPounce,
            this.field_5974.method_43058());

        StalkerRules.Orders orders = StalkerRules.step(st, brain, in);
        // onEnter runs before the state is replicated and before the act. The act for the new
        // state therefore starts from cleared goal, route, spot and search memory.
        if (orders.changed()) onEnter(level, orders.state(), orders.reason(), focus);

        StalkerRules.State s = brain.state;
        syncState(s);
        this.method_19540(s.aggressive()); // attacking flag follows the aggressive states
        this.setResting(s == StalkerRules.State.REST);
        // Outside HUNT the target is dropped, so nothing keeps chasing a player the brain has let
        // go.
        if (s != StalkerRules.State.HUNT && this.method_5968() != null) this.method_5980(null);
        // time spent DORMANT accumulates; any other state resets it
        this.gateClosedTicks = s == StalkerRules.State.DORMANT ? this.gateClosedTicks + interval : 0;
        // Taller step height near logs.
        climbStep(level, st, pos);
        // Path malus: canopyLeavesMalus while sabotage is allowed, else -1.
        this.method_5941(class_7.field_6,
            sabotageAllowed ? (float) st.sabotage().canopyLeavesMalus() : -1.0f);

        // the act, for the state the machine is now in
        switch (s) {
            case DORMANT -> {
                this.method_5942().method_6340(); // holds position
                // naturally spawned ones despawn after staying dormant long enough
                if (this.naturallySpawned && this.gateClosedTicks
                    >= GATE_CLOSED_DESPAWN_TICKS) this.method_31472();
            }
            case REST -> this.method_5942().method_6340();
            case PROWL -> prowl(level, map, st, interval);
            case LURK -> lurk(level, st, focus, lurkCandidate, preyDist, seesPrey, preySeesMe);
            case INVESTIGATE -> investigate(level, map, st, interval);
            case STALK -> stalk(level, map, st, playerEye, focus, preyCell, myCell,
                preyDist, seesPrey, preySeesMe, preyHungry, orders.intensity(), interval);
            case HUNT -> hunt(level, spec, focus);
            case AMBUSH -> ambush(level, st, focus, ambushCandidate);
            case SABOTAGE -> sabotage(level, st, focus);
            case REACH -> reach(level, spec, st, focus, preyDist);
            case RETREAT -> retreat(level, map, st, playerEye, focus, prey, radius);
        }
        // fatigue accrues outside REST and DORMANT
        if (s != StalkerRules.State.REST && s != StalkerRules.State.DORMANT) restStep(interval);
        // tear leaves in the way while moving, when sabotage is allowed
        if (sabotageAllowed && (s == StalkerRules.State.STALK || s == StalkerRules.State.HUNT
            || s == StalkerRules.State.INVESTIGATE || s == StalkerRules.State.RETREAT
            || s == StalkerRules.State.PROWL)) tearCanopy(st);
    }

    /** Entering a state clears whatever the old one was walking toward, and logs the transition at trace level. */
    private void onEnter(class_3218 level, StalkerRules.State s, String reason, @Nullable class_1657 focus) {
        this.goal = null;
        this.goalTicks = 0;
        this.route = List.of();
        this.routeIndex = 0;
        this.replanTicks = 0;
        this.spot = null;
        this.spotTold = false;
        this.searchPoints = null;
        this.searchIndex = 0;
        this.searchHold = 0;
        this.actDone = false;
        this.actsDone = 0;
        this.method_5942().method_6340();
        if (Constants.LOG.isTraceEnabled()) {
            Constants.LOG.trace("[kpc] wendigo {} -> {} ({}); ring: {}",
                this.method_5628(), s, reason, brain.dump());
        }
        // The lunge only happens on a HUNT entry whose reason starts with "pounce". Other routes
        // into HUNT just chase.
        if (s == StalkerRules.State.HUNT && reason != null && reason.startsWith("pounce") && focus != null) {
            pounce(level, focus);
        }
    }

    // ACTS — one per state, each reading fresh inputs and nudging the navigator. None decide anything.
    /** Hop between map cells at prowl pace, preferring cheap cells with some jitter. */
    private void prowl(class_3218 level, WendigoSpaceMap map, CreaturesSpec.Stalker st, int interval) {
        this.goalTicks += interval;
        // It keeps walking to the current goal while all of these hold: the goal is farther than
        // 1.5 blocks, the hop has not timed out, and the navigator still has a path.
        if (this.goal != null && this.method_5707(class_243.method_24955(this.goal)) > WAYPOINT_REACH_SQ
            && this.goalTicks < st.states().prowlHopTicks() && this.method_5942().method_23966()) return;
        // Keep the current goal until reached, timed out, or the path ends; then pick a new cell.
        SpaceGrid grid = map.grid();
        int cx = grid.toCell(this.method_23317());
        int cy = grid.toCell(this.method_23318());
        int cz = grid.toCell(this.method_23321());
        long salt = this.field_5974.method_43055();
        SpaceGrid.Cell next = grid.best(cx, cy, cz, st.map().sampleRadiusCells(), c -> {
            double d = c.distTo(cx, cy, cz);
            if (d < 1.5) return 0.0; // skip the cell underfoot
            // cheaper cells score higher
            double pref = 1.0 / SpaceRules.prowlCost(c.type, c.lit);
            // The jitter uses the low 8 bits of key XOR salt, giving 0.5 to 1.5, and a fresh salt
            // each pick varies the choice. For example, a cell with prowl cost 2, jitter 1.0 and
            // distance 5 scores 0.5 * 1.0 / 1.5 ≈ 0.33.
            double jitter = 0.5 + ((c.key ^ salt) & 0xFFL) / 255.0;
            return pref * jitter / (1.0 + 0.1 * d);
        });
        this.goal = next != null ? WendigoSpaceMap.standOf(next) : null;
        this.goalTicks = 0;
        if (this.goal == null) {
            // No scored cell: fall back to a random land position.
            class_243 r = class_5532.method_31510(this, 10, 5);
            if (r != null) this.goal = class_2338.method_49638(r);
        }
        if (this.goal != null) this.method_5942().method_6337(this.goal.method_10263() + 0.5, this.goal.method_10264(),
            this.goal.method_10260() + 0.5, st.nav().prowlSpeed());
    }

    /**
     * A spot the prey cannot see: near one of its lines of approach first, else anywhere within radius.
     */
    @Nullable
    private class_2338 findLurkSpot(WendigoSpaceMap map, PerceptionRules.EyeProfile playerEye, class_1657 prey, int radius) {
        SpaceGrid grid = map.grid();
        SpaceGrid.Cell preyCell = grid.atWorld(prey.method_23317(), prey.method_23318(), prey.method_23321());
        int cx = grid.toCell(this.method_23317());
        int cy = grid.toCell(this.method_23318());
        int cz = grid.toCell(this.method_23321());
        for (SpaceGrid.Cell a : grid.linesOfApproach(preyCell, cx, cy, cz,
                KpcSpecHolder.get().creatures().wendigo().stalker().map().regionMaxCells())) {
            SpaceGrid.Cell c = grid.lurkSpot(a.cx, a.cy, a.cz, 2,
                cell -> !WendigoSenses.preySeesSpot(playerEye, prey, WendigoSpaceMap.standOf(cell), 4.0));
            if (c != null) return WendigoSpaceMap.standOf(c);
        }
        SpaceGrid.Cell c = grid.lurkSpot(cx, cy, cz, radius,
            cell -> !WendigoSenses.preySeesSpot(playerEye, prey, WendigoSpaceMap.standOf(cell), 4.0));
        return c == null ? null : WendigoSpaceMap.standOf(c);
    }

    /** Move to the lurk spot, then hold, watch the prey and play the tells. */
    private void lurk(class_3218 level, CreaturesSpec.Stalker st, @Nullable class_1657 prey,
                      @Nullable class_2338 candidate, double preyDist, boolean seesPrey, boolean preySeesMe) {
        if (this.spot == null) this.spot = candidate;
        if (this.spot == null) return; // nowhere to hide yet
        if (this.method_5707(class_243.method_24955(this.spot)) > WAYPOINT_REACH_SQ) {
            if (!this.method_5942().method_23966()) {
                this.method_5942().method_6337(this.spot.method_10263() + 0.5, this.spot.method_10264(),
                    this.spot.method_10260() + 0.5, st.nav().stalkSpeed());
            }
            return;
        }
        this.method_5942().method_6340();
        if (prey != null) {
            this.method_5988().method_6226(prey, 30.0f, 30.0f);
            tells(level, st, prey, preyDist, seesPrey, preySeesMe);
        }
    }

    /**
     * The tells: a growl within the growl distance band, and an eyeshine glint while the prey is seen.
     */
    private void tells(class_3218 level, CreaturesSpec.Stalker st, class_1657 prey, double preyDist,
                       boolean seesPrey, boolean preySeesMe) {
        CreaturesSpec.StalkerSounds so = st.sounds();
        // no tells while the prey is looking at it
        if (preySeesMe) return;
        if (preyDist >= so.growlMinDistance() && preyDist <= so.growlMaxDistance()
            && this.field_5974.method_43058() < so.growlChance()) {
            level.method_8396(null, this.method_24515(), KpcSounds.WENDIGO_GROWL.comp_349(),
                class_3419.field_15251, 0.9f, this.method_6017());
        }
        if (seesPrey && this.field_5974.method_43058() < so.glintChance()) {
            level.method_8421(this, EVENT_GLINT);
        }
    }

    /** Sweep toward the cue location and the deduced search points before conceding. */
    private void investigate(class_3218 level, WendigoSpaceMap map, CreaturesSpec.Stalker st, int interval) {
        // Search points are built lazily: the cue position, then the nearest choke, perch and hallway around it.
        if (this.searchPoints == null) {
            this.searchPoints = new ArrayList<>();
            if (this.cuePos != null) {
                class_2338 at = class_2338.method_49638(this.cuePos);
                this.searchPoints.add(at);
                SpaceGrid grid = map.grid();
                int cx = grid.toCell(at.method_10263());
                int cy = grid.toCell(at.method_10264());
                int cz = grid.toCell(at.method_10260());
                // The search reaches twice the investigate radius, in cells, and at least 1. For
                // example, an investigateRadius of 6 with a cell size of 4 gives ceil(12 / 4) = 3
                // cells.
                int r = Math.max(1, (int) Math.ceil(st.states().investigateRadius() * 2.0 / grid.cellSize()));
                SpaceGrid.Cell choke = grid.nearest(SpaceRules.Archetype.CHOKE, cx, cy, cz, r, null);
                if (choke != null) this.searchPoints.add(WendigoSpaceMap.standOf(choke));
                SpaceGrid.Cell perch = grid.nearest(SpaceRules.Archetype.PERCH, cx, cy, cz, r, null);
                if (perch != null) this.searchPoints.add(WendigoSpaceMap.standOf(perch));
                SpaceGrid.Cell hall = grid.nearest(SpaceRules.Archetype.HALLWAY, cx, cy, cz, r, null);
                if (hall != null) this.searchPoints.add(WendigoSpaceMap.standOf(hall));
            }
            this.searchIndex = 0;
            this.searchHold = 0;
        }
        // With no cue position the list stays empty, so the search ends at once and searchDone
        // becomes true on the next phase.
        if (this.searchIndex >= this.searchPoints.size()) {
            this.method_5942().method_6340(); // search finished
            return;
        }
        class_2338 p = this.searchPoints.get(this.searchIndex);
        // A point counts as visited within half the investigate radius. For example, a radius of 6
        // means within 3 blocks, compared squared against 9.
        double r = st.states().investigateRadius() * 0.5;
        if (this.method_5707(class_243.method_24955(p)) > r * r) {
            // The point is skipped only when the navigator is idle and a new path to it cannot be
            // started. This way an unreachable point cannot stall the search forever.
            if (!this.method_5942().method_23966() && !this.method_5942().method_6337(p.method_10263() + 0.5, p.method_10264(),
                p.method_10260() + 0.5, st.nav().stalkSpeed())) this.searchIndex++; // unreachable: skip, don't stall
            this.searchHold = 0;
            return;
        }
        // At the point: stand, sweep the head, and give it a while before walking away.
        this.method_5942().method_6340();
        this.searchHold += interval;
        // The head swings up to 70 degrees either side of the body yaw as searchHold grows. Since
        // searchHold rises by interval, the sweep moves faster with longer intervals.
        double yaw = Math.toRadians(this.method_36454() + 70.0 * Math.sin(this.searchHold * 0.15));
        this.method_5988().method_6230(this.method_23317() - Math.sin(yaw) * 4.0, this.method_23320() - 0.5,
            this.method_23321() + Math.cos(yaw) * 4.0, 20.0f, 20.0f);
        // searchHold counts ticks in interval steps. With an interval of 10 each point is held for
        // 6 phases, and with an interval of 60 or more for one.
        if (this.searchHold >= 60) {
            this.searchIndex++;
            this.searchHold = 0;
        }
    }

    /**
     * Follow the planned route toward the prey, replanning on a timer or when the prey sees it; with no route
     * left, walk straight at the prey while beyond stalkMinDistance.
     */
    private void stalk(class_3218 level, WendigoSpaceMap map, CreaturesSpec.Stalker st,
                       PerceptionRules.EyeProfile playerEye, @Nullable class_1657 prey, @Nullable SpaceGrid.Cell preyCell,
                       @Nullable SpaceGrid.Cell myCell, double preyDist, boolean seesPrey, boolean preySeesMe,
                       boolean preyHungry, StalkerRules.Intensity it, int interval) {
        if (prey == null) return;
        this.method_5988().method_6226(prey, 30.0f, 30.0f);
        tells(level, st, prey, preyDist, seesPrey, preySeesMe);
        // Keep stalkMinDistance unless the prey is hungry or the intensity is PRESS.
        boolean mayClose = preyHungry || it == StalkerRules.Intensity.PRESS;
        if (preyDist < st.states().stalkMinDistance() && !mayClose) {
            this.method_5942().method_6340();
            return;
        }
        // Replan every 80 ticks, or every 20 while the prey sees it.
        this.replanTicks -= interval;
        // replanTicks falls by interval each phase. A plan is made when the route is empty or used
        // up, when the timer runs out, or on every phase the prey sees it.
        if (this.route.isEmpty() || this.routeIndex >= this.route.size()
            || this.replanTicks <= 0 || preySeesMe) {
            replanRoute(map, st, playerEye, prey, preyCell, myCell);
            this.replanTicks = preySeesMe ? 20 : 80;
        }
        if (this.routeIndex < this.route.size()) {
            class_2338 wp = map.standOf(this.route.get(this.routeIndex));
            if (this.method_5707(class_243.method_24955(wp)) <= WAYPOINT_REACH_SQ) {
                // Reaching a waypoint ends this phase without a new path request. The next
                // waypoint is walked to on the following phase.
                this.routeIndex++; // waypoint reached
                return;
            }
            // A path is only requested again when the navigator is idle or the waypoint changed.
            // Otherwise each phase would restart the same path.
            if (!this.method_5942().method_23966() || this.goal == null || !this.goal.equals(wp)) {
                this.goal = wp;
                if (!this.method_5942().method_6337(wp.method_10263() + 0.5, wp.method_10264(), wp.method_10260() + 0.5,
                    st.nav().stalkSpeed())) this.routeIndex++; // unwalkable waypoint: skip it
            }
        } else if (preyDist > st.states().stalkMinDistance() && !this.method_5942().method_23966()) {
            // With the route used up, it closes in directly at 90% of stalk speed, and only beyond
            // stalkMinDistance.
            this.method_5942().method_6335(prey, st.nav().stalkSpeed() * 0.9);
        }
    }

    /**
     * Plan a lurk-cost route toward the first line-of-approach cell the prey cannot see, else toward the
     * prey's own cell.
     */
    private void replanRoute(WendigoSpaceMap map, CreaturesSpec.Stalker st,
                             PerceptionRules.EyeProfile playerEye, class_1657 prey,
                             @Nullable SpaceGrid.Cell preyCell, @Nullable SpaceGrid.Cell myCell) {
        SpaceGrid grid = map.grid();
        int cx = grid.toCell(this.method_23317());
        int cy = grid.toCell(this.method_23318());
        int cz = grid.toCell(this.method_23321());
        SpaceGrid.Cell target = null;
        for (SpaceGrid.Cell a : grid.linesOfApproach(preyCell, cx, cy, cz,
                st.map().regionMaxCells())) {
            if (!WendigoSenses.preySeesSpot(playerEye, prey, WendigoSpaceMap.standOf(a), 4.0)) {
                target = a;
                break;
            }
        }
        int tx, ty, tz;
        if (target != null) {
            tx = target.cx; ty = target.cy; tz = target.cz;
        } else {
            tx = grid.toCell(prey.method_23317());
            ty = grid.toCell(prey.method_23318());
            tz = grid.toCell(prey.method_23321());
        }
        this.route = grid.plan(cx, cy, cz, tx, ty, tz,
            c -> SpaceRules.lurkCost(c.type, c.lit), st.map().lurkPathMaxCells());
        this.routeIndex = 0;
    }

    /** Chase the prey and spring the trap when close. */
    private void hunt(class_3218 level, CreaturesSpec.Wendigo spec, @Nullable class_1657 prey) {
        if (prey == null) return;
        if (this.method_5968() != prey) this.method_5980(prey);
        if (!this.method_5942().method_23966()) {
            this.method_5942().method_6335(prey, spec.stalker().nav().huntSpeed());
        }
        // the melee goal lands the hits; the trap springs within range on its cooldown
        if (this.trapCooldown <= 0 && this.method_5858(prey) <= TRAP_RANGE_SQ) {
            springTrap(level, prey, spec);
            this.trapCooldown = TRAP_COOLDOWN_TICKS;
        }
    }

    /**
     * The best-scoring cell on the prey's lines of approach, doubled when ahead of its heading, else an
     * ambush spot around the prey.
     */
    @Nullable
    private class_2338 findAmbushSpot(WendigoSpaceMap map, class_1657 prey, @Nullable SpaceGrid.Cell preyCell, int radius) {
        SpaceGrid grid = map.grid();
        int cx = grid.toCell(this.method_23317());
        int cy = grid.toCell(this.method_23318());
        int cz = grid.toCell(this.method_23321());
        class_243 heading = prey.method_18798();
        // It uses the prey's velocity when its squared length exceeds 1e-4 (faster than 0.01 per
        // tick), otherwise the prey's look direction.
        class_243 dir = heading.method_37268() > 1.0e-4
            ? heading.method_1029() : prey.method_5828(1.0F);
        SpaceGrid.Cell best = null;
        // bestScore starts at 0, so only cells with a positive score can be picked.
        double bestScore = 0.0;
        for (SpaceGrid.Cell a : grid.linesOfApproach(preyCell, cx, cy, cz,
                KpcSpecHolder.get().creatures().wendigo().stalker().map().regionMaxCells())) {
            double dx = a.sx + 0.5 - prey.method_23317();
            double dz = a.sz + 0.5 - prey.method_23321();
            // This is the horizontal dot product with the prey's direction. A positive value means
            // the cell lies ahead of the prey.
            double ahead = dx * dir.field_1352 + dz * dir.field_1350;
            double score = SpaceRules.ambushSpotScore(a.type, a.lit)
                * (ahead > 0.0 ? 2.0 : 1.0) / (1.0 + 0.1 * a.distTo(cx, cy, cz));
            if (score > bestScore) {
                bestScore = score;
                best = a;
            }
        }
        if (best == null) {
            int px = grid.toCell(prey.method_23317());
            int py = grid.toCell(prey.method_23318());
            int pz = grid.toCell(prey.method_23321());
            // The fallback excludes the prey's own cell, which is less than 1 cell away.
            best = grid.ambushSpot(px, py, pz, radius, c -> c.distTo(px, py, pz) >= 1.0);
        }
        return best == null ? null : WendigoSpaceMap.standOf(best);
    }

    /** Hold the ambush spot and watch the prey; one click on arrival. */
    private void ambush(class_3218 level, CreaturesSpec.Stalker st, @Nullable class_1657 prey, @Nullable class_2338 candidate) {
        if (prey == null) return;
        if (this.spot == null) this.spot = candidate;
        if (this.spot == null) return;
        if (this.method_5707(class_243.method_24955(this.spot)) > WAYPOINT_REACH_SQ) {
            if (!this.method_5942().method_23966()) this.method_5942().method_6337(this.spot.method_10263() + 0.5,
                this.spot.method_10264(), this.spot.method_10260() + 0.5, st.nav().stalkSpeed());
            return;
        }
        this.method_5942().method_6340();
        this.method_5988().method_6226(prey, 30.0f, 30.0f);
        // spotTold is reset in onEnter, so the click plays once per entry into AMBUSH.
        if (!this.spotTold) {
            level.method_8396(null, this.method_24515(), KpcSounds.WENDIGO_CLICK.comp_349(),
                class_3419.field_15251, 0.8f, 0.9f + this.field_5974.method_43057() * 0.2f);
            this.spotTold = true;
        }
    }

    /**
     * Walk to the nearest sabotage target around the prey and act on the targets in reach; the act counts as
     * done whether or not anything broke.
     */
    private void sabotage(class_3218 level, CreaturesSpec.Stalker st, @Nullable class_1657 prey) {
        if (prey == null) {
            this.actDone = true;
            return;
        }
        CreaturesSpec.StalkerSabotage sa = st.sabotage();
        List<class_2338> targets = WendigoSabotage.targets(this, prey, sa, sa.reachBlocks() + 1.5);
        if (targets.isEmpty())
        {
            this.actDone = true;
            return;
        }
        class_2338 first = targets.get(0);
        this.method_5988().method_6230(first.method_10263() + 0.5, first.method_10264() + 0.5,
            first.method_10260() + 0.5, 30.0f, 30.0f);
        if (!WendigoSabotage.inReach(this, first, sa.reachBlocks())) {
            if (!this.method_5942().method_23966()) this.method_5942().method_6337(first.method_10263() + 0.5,
                first.method_10264(), first.method_10260() + 0.5, st.nav().stalkSpeed());
            return;
        }
        this.method_5942().method_6340();
        // The cooldown is set even when nothing broke. actDone is set either way, so the machine
        // can leave SABOTAGE after every swing.
        if (this.sabotageCooldown > 0) return; // arrived, waiting for the swing
        int n = WendigoSabotage.act(this, targets, sa, sa.reachBlocks());
        this.sabotageCooldown = sa.cooldownTicks();
        if (n > 0) {
            level.method_8421(this, EVENT_TRAP);
            level.method_8396(null, first, KpcSounds.WENDIGO_SPLINTER.comp_349(), class_3419.field_15251,
                1.2f, 0.9f + this.field_5974.method_43057() * 0.2f);
            // actsDone counts the blocks acted on, not the swings.
            this.actsDone += n;
        }
        this.actDone = true;
    }

    /** Stand still and strike at the prey on the reach cooldown. */
    private void reach(class_3218 level, CreaturesSpec.Wendigo spec, CreaturesSpec.Stalker st,
                       @Nullable class_1657 prey, double preyDist) {
        if (prey == null) return;
        this.method_5942().method_6340();
        this.method_5988().method_6226(prey, 40.0f, 40.0f);
        // The cooldown starts before the hit check, so a miss uses it up too.
        if (this.reachCooldown > 0) return;
        this.reachCooldown = st.reach().cooldownTicks();
        level.method_8421(this, EVENT_REACH);
        level.method_8396(null, this.method_24515(), KpcSounds.WENDIGO_SCRAPE.comp_349(),
            class_3419.field_15251, 1.0f, 0.9f + this.field_5974.method_43057() * 0.2f);
        // hits only if the prey's middle is within reach range of the hands
        class_243 hands = WendigoSabotage.hands(this);
        // The distance is measured from the hands to the prey's vertical middle, and compared
        // squared against reach range.
        if (hands.method_1028(prey.method_23317(), prey.method_23318() + prey.method_17682() * 0.5, prey.method_23321())
            <= st.reach().range() * st.reach().range()) {
            double dmg = this.method_45325(class_5134.field_23721) * st.reach().damageMult();
            prey.method_5643(this.method_48923().method_48812(this), (float) dmg);
        }
    }

    /**
     * Move to an unlit hiding cell away from the prey that it cannot see; without one, run away from the prey.
     */
    private void retreat(class_3218 level, WendigoSpaceMap map, CreaturesSpec.Stalker st,
                         PerceptionRules.EyeProfile playerEye, @Nullable class_1657 prey,
                         @Nullable StalkerRules.Prey mem, int radius) {
        // Once a goal is set, it holds while the goal is reached or still being walked to. The
        // goal stays until onEnter clears it, so a path that stops short gets a fresh pick.
        if (this.goal != null && (this.method_5707(class_243.method_24955(this.goal)) <= WAYPOINT_REACH_SQ
            || this.method_5942().method_23966())) {
            return; // hiding spot reached (or already moving there): hold until the state releases us
        }
        SpaceGrid grid = map.grid();
        int cx = grid.toCell(this.method_23317());
        int cy = grid.toCell(this.method_23318());
        int cz = grid.toCell(this.method_23321());
        // distance to keep from the prey: keepAwayBlocks while its breathing count is positive, else 8 blocks
        double keep = (mem != null && mem.breathing > 0) ? st.menace().keepAwayBlocks() : 8.0;
        SpaceGrid.Cell hide = grid.best(cx, cy, cz, radius * 2, c -> {
            // Score 0 rejects lit cells, cells that don't hide, cells too close to the prey and
            // cells it can see. Among the rest, nearer cells score higher.
            if (!c.type.hides() || c.lit) return 0.0;
            if (prey != null) {
                if (prey.method_5649(c.sx + 0.5, c.sy, c.sz + 0.5) < keep * keep) return 0.0;
                if (WendigoSenses.preySeesSpot(playerEye, prey, WendigoSpaceMap.standOf(c), 4.0)) return 0.0;
            }
            return 1.0 / (1.0 + 0.1 * c.distTo(cx, cy, cz));
        });
        if (hide != null) {
            this.goal = WendigoSpaceMap.standOf(hide);
        } else if (prey != null) {
            class_243 away = class_5532.method_31511(this, 16, 7, prey.method_19538());
            this.goal = away == null ? null : class_2338.method_49638(away);
        }
        if (this.goal != null) this.method_5942().method_6337(this.goal.method_10263() + 0.5, this.goal.method_10264(),
            this.goal.method_10260() + 0.5, st.nav().retreatSpeed());
    }

    /** The spring: a lunge toward the prey with a howl. */
    private void pounce(class_3218 level, class_1657 prey) {
        class_243 to = prey.method_19538().method_1020(this.method_19538());
        class_243 flat = new class_243(to.field_1352, 0.0, to.field_1350);
        // Without this guard, a prey straight above or below would mean normalizing a near-zero
        // vector.
        if (flat.method_1027() < 1.0e-4) return;
        // The push is 0.75 horizontally toward the prey plus 0.35 upward. For example, a prey due
        // east gives (0.75, 0.35, 0).
        class_243 push = flat.method_1029().method_1021(0.75).method_1031(0.0, 0.35, 0.0);
        this.method_18799(push);
        this.field_6007 = true;
        this.method_5942().method_6340(); // no repathing mid-air
        level.method_8421(this, EVENT_POUNCE); // the spring animation plays for everyone
        level.method_8396(null, this.method_24515(), KpcSounds.WENDIGO_HOWL.comp_349(), class_3419.field_15251,
            1.2f, 1.15f);
    }

    /** Whether a path to the prey currently reaches it. */
    private boolean pathReaches(class_1657 prey) {
        class_11 p = this.method_5942().method_6349(prey, 1);
        // Having a path is not enough; the path must also reach the prey.
        return p != null && p.method_21655();
    }

    private double horizontalDistanceSqr(class_1657 p) {
        double dx = p.method_23317() - this.method_23317();
        double dz = p.method_23321() - this.method_23321();
        return dx * dx + dz * dz;
    }

    /** Climb step height near logs, the normal step height everywhere else. */
    private void climbStep(class_3218 level, CreaturesSpec.Stalker st, class_2338 pos) {
        class_1324 step = this.method_5996(class_5134.field_47761);
        if (step == null) return;
        int r = st.nav().climbLogRadius();
        boolean nearLog = false;
        // The scan covers a (2r+1) by (2r+1) square, from foot level to 2 above. For example, r =
        // 2 checks 75 blocks, and it stops at the first log.
        for (class_2338 p : class_2338.method_10097(pos.method_10069(-r, 0, -r), pos.method_10069(r, 2, r))) {
            if (level.method_8320(p).method_26164(class_3481.field_15475)) {
                nearLog = true;
                break;
            }
        }
        double want = nearLog ? st.nav().climbStepHeight() : st.nav().stepHeight();
        // The step height is only written when it differs from the wanted value.
        if (step.method_6201() != want) step.method_6192(want);
    }

    /** Tear leaves ahead on the current path while moving, on a cooldown. */
    private void tearCanopy(CreaturesSpec.Stalker st) {
        if (this.tearCooldown > 0) return;
        // Tearing needs this navigation type and an active path, because the leaves come from that
        // path.
        if (!(this.method_5942() instanceof WendigoNavigation nav) || !nav.method_23966()) return;
        List<class_2338> leaves = nav.leavesAhead();
        if (leaves.isEmpty()) return;
        if (WendigoSabotage.tearLeaves(this, leaves, st.sabotage(),
                st.sabotage().reachBlocks() + 1.0, 2) > 0) {
            this.tearCooldown = TEAR_COOLDOWN_TICKS;
        }
    }

    /**
     * The rest-cycle decision from rhythm, day phase and fatigue; fatigue recovers while resting.
     */
    private boolean wantsRest(int interval) {
        CreaturesSpec.RestCycle rc = KpcSpecHolder.get().creatures().restCycle();
        boolean wants = RestCycleRules.wantsRest(rc,
            RestCycleRules.rhythmFor(rc, "wendigo"),
            RestCycleRules.dayPhase(this.method_37908().method_8532()),
            RestCycleRules.fatigue(rc, this.fatigue,
                this.method_6032() / Math.max(1.0f, this.method_6063())), 0.0);
        boolean next = RestCycleRules.shouldRest(rc, this.isResting(),
            this.restedTicks, wants);
        // restedTicks grows only while it was resting and keeps resting. Starting or stopping a
        // rest resets it to 0.
        this.restedTicks = next ? (this.isResting() ? this.restedTicks + interval : 0) : 0;
        if (next) this.fatigue = RestCycleRules.fatigueStep(rc, this.fatigue,
            false, true, interval);
        return next;
    }

    /** Fatigue step while active; resets the rested time. */
    private void restStep(int interval) {
        CreaturesSpec.RestCycle rc = KpcSpecHolder.get().creatures().restCycle();
        // Whether the navigator has a path counts as moving for the fatigue step. restedTicks is
        // zeroed because this only runs outside REST.
        this.fatigue = RestCycleRules.fatigueStep(rc, this.fatigue,
            this.method_5942().method_23966(), false, interval);
        this.restedTicks = 0;
    }

    // === Environment / climate reads, from the cached spec === //

    /** ambient temperature (°C) at a position, from the biome temperature and height. */
    static double ambientCelsius(class_3218 level, class_2338 pos) {
        ClimateSpec.Ambient a = KpcSpecHolder.climate().ambient();
        double biomeTemp = level.method_23753(pos).comp_349().method_8712();
        double normalized = ClimateRules.ambientNormalized(a, ClimateRules.biomeNoise(a, biomeTemp), pos.method_10264());
        return ClimateRules.ambientCelsius(a, normalized, 0.0);
    }

    // === Traps === //
    private void springTrap(class_3218 level, class_1309 target, CreaturesSpec.Wendigo spec) {
        level.method_8421(this, EVENT_TRAP);
        level.method_8396(null, this.method_24515(), class_3417.field_14733, class_3419.field_15251, 0.6f, 0.6f);
        switch (variant()) {
            case VINE -> {
                placeVines(level, target, spec.vine().block());
                McEffects.apply(target, new EffectSpec("minecraft:slowness",
                    VINE_SLOW_TICKS, VINE_SLOW_AMPLIFIER));
            }
            case QUICKSAND -> {
                McEffects.apply(target, new EffectSpec("minecraft:slowness",
                    spec.quicksand().durationTicks(), spec.quicksand().slownessAmplifier()));
            }
            case STONEFALL -> stonefall(level, target, spec);
        }
    }

    private void placeVines(class_3218 level, class_1309 target, String blockId) {
        // A block that isn't a class_2541 places no vines, and the slowness is still applied.
        if (!(blockOf(blockId, class_2246.field_10597) instanceof class_2541 vine)) return;
        class_2338 base = target.method_24515();
        for (Offset o : WendigoRules.vineTrapPositions()) {
            class_2338 cell = base.method_10069(o.dx(), o.dy(), o.dz());
            // Only air cells take a vine, so no existing block is replaced.
            if (!level.method_8320(cell).method_26215()) continue;
            // Attach on the side toward the target first, then try the other faces in order.
            double dx = target.method_23317() - (cell.method_10263() + 0.5);
            double dz = target.method_23321() - (cell.method_10260() + 0.5);
            class_2350 toward = Math.abs(dx) > Math.abs(dz)
                ? (dx > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (dz > 0 ? class_2350.field_11035 : class_2350.field_11043);
            // The toward face comes first and may be tried twice. The top face is last and the
            // bottom face is never tried.
            class_2350[] order = {toward, class_2350.field_11043, class_2350.field_11035, class_2350.field_11034,
                class_2350.field_11039, class_2350.field_11036};
            for (class_2350 d : order) {
                class_2680 s = vine.method_9564().method_11657(class_2541.method_10828(d), true);
                // The first face whose state the cell accepts wins, and it is placed with flag 3.
                if (s.method_26184(level, cell)) {
                    level.method_8652(cell, s, 3);
                    break;
                }
            }
        }
    }

    /**
     * Air blocks above the target, counted from two blocks up, capped at {@link #CLEARANCE_CAP}.
     */
    private static int ceilingClearance(class_3218 level, class_1309 target) {
        class_2338.class_2339 p = target.method_24515().method_10086(2).method_25503();
        int n = 0;
        // The count starts two blocks above the target's feet and stops at the first non-air block
        // or at 6. For example, open sky gives 6, and a block 3 above the feet gives 1.
        while (n < CLEARANCE_CAP && level.method_8320(p).method_26215()) {
            n++;
            p.method_10098(class_2350.field_11036);
        }
        return n;
    }

    private void stonefall(class_3218 level, class_1309 target, CreaturesSpec.Wendigo spec) {
        WendigoRules.RockDrop drop = WendigoRules.stonefall(spec, ceilingClearance(level, target));
        if (drop == null) return;
        target.method_5643(this.method_48923().method_48812(this), drop.damage());
        McEffects.apply(target, new EffectSpec("minecraft:slowness",
            drop.staggerTicks(), spec.stonefall().staggerSlownessAmplifier()));
        class_2680 rock =
            blockOf(spec.stonefall().block(), class_2246.field_10445).method_9564();
        level.method_14199(new class_2388(class_2398.field_11217, rock),
            target.method_23317(), target.method_23318() + target.method_17682() + 0.5, target.method_23321(),
            30, 0.4, 0.3, 0.4, 0.1);
        level.method_8396(null, target.method_24515(), class_3417.field_15026, class_3419.field_15251, 1.0f, 0.8f);
    }

    private static class_2248 blockOf(String id, class_2248 fallback) {
        class_2248 b = class_7923.field_41175.method_10223(Constants.parse(id));
        // Air counts as an unknown id, so a bad id falls back instead of placing or showing air.
        return b == null || b == class_2246.field_10124 ? fallback : b;
    }

}
