/*
 * Runs a boss mob whose choices come from DonarRules and StormstrikeRules, while this class
 * applies them in the world. Each server tick, method_5773 hands off to serverTick through
 * MainThread. That pass counts down cooldowns and timers, plays stride effects, turns the wander
 * heading, updates the boss bar, resolves a pending slam and its tremble, and steers summoned
 * goats. Once per decision interval it calls decide, which advances the mood and then fights,
 * builds bow progress or fades. slamWindup, groundedLeft and trembleLeft run in sequence:
 * beginSlam sets the windup, serverTick fires slam, and slam starts the tremble and grounding that
 * method_6091 reads. Goats, hit cooldowns, bow progress and last positions are keyed by UUID and
 * pruned as entities vanish or leave range.
 */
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
import media.kitchen.kpc.adapter.McRng;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.util.MainThread;
import media.kitchen.kpc.world.DonarWorld;
import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.bending.StormstrikeRules;
import media.kitchen.rules.kpc.donar.DonarRules;
import media.kitchen.rules.spec.DonarSpec;

import net.minecraft.class_1259;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1315;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1538;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1740;
import net.minecraft.class_1741;
import net.minecraft.class_1831;
import net.minecraft.class_1834;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5425;
import net.minecraft.class_6053;
import net.minecraft.class_6880;
import net.minecraft.class_7094;
import net.minecraft.class_7924;
import net.minecraft.class_8111;

import org.jetbrains.annotations.Nullable;

/**
 * Donar, a sky-walking boss. What he chooses is decided by the pure rules
 * (DonarRules, StormstrikeRules); this class is the body that carries the
 * choices out in the world:
 *
 *  * Stormstrike — a lightning chain routed from his hand through nearby
 *    enemies by conductance (wetness, metal armor, held metal tools, rain).
 *  * the slam — a hammer blow that damages and pushes, then makes the ground
 *    tremble.
 *  * the goats — summoned goats that charge his target for a limited time.
 *  * Favour — players near him while he walks build bow progress; enough
 *    progress grants the favour effects, once per cooldown.
 */
public class DonarEntity extends class_1588 {

    /**
     * Mood mirrored as its enum ordinal in a byte so clients can read it; only setMood and
     * method_5749 write it, and mood() reads it back.
     */
    private static final class_2940<Byte> DATA_MOOD =
        class_2945.method_12791(DonarEntity.class, class_2943.field_13319);
    /** Synced: true while winding up a slam or grounded after one. */
    private static final class_2940<Boolean> DATA_SLAMMING =
        class_2945.method_12791(DonarEntity.class, class_2943.field_13323);

    /**
     * Entity-event ids broadcast with method_8421 and handled in method_5711, where each starts
     * its animation; any id listed there is caught before the superclass sees it.
     */
    public static final byte EVENT_BOLT = 64;
    public static final byte EVENT_SLAM = 65;
    public static final byte EVENT_ROAR = 66;

    /**
     * Sound events built from Constants.id; STEP plays from serverTick, HURT and ROAR are returned
     * by the sound overrides, and HAMMER plays on bolts and slams.
     */
    public static final class_3414 STEP = class_3414.method_47908(Constants.id("entity.donar_step"));
    public static final class_3414 ROAR = class_3414.method_47908(Constants.id("entity.donar_roar"));
    public static final class_3414 HAMMER = class_3414.method_47908(Constants.id("entity.donar_hammer"));
    public static final class_3414 HURT = class_3414.method_47908(Constants.id("entity.donar_hurt"));

    /**
     * Animation states that only method_5711 starts, each stamped with the entity's current tick
     * count.
     */
    public final class_7094 boltAnimation = new class_7094();
    public final class_7094 slamAnimation = new class_7094();
    public final class_7094 roarAnimation = new class_7094();

    // -- server state ----------------------------

    private DonarRules.Mood mood = DonarRules.Mood.WALKING;
    /**
     * Wander direction in radians, drawn from [0, 2π) in the constructor and again in method_5943,
     * changed by DonarRules.turn and fed to DonarRules.stride.
     */
    private double heading;
    /**
     * Starts at the 1,000,000 ceiling so a fresh Donar counts as long out of a fight; serverTick
     * stops counting there, and damage taken, bolts, slams, summons and goat hits each reset it to
     * 0 before DonarRules.advance reads it.
     */
    private int ticksSinceFight = 1_000_000;
    /**
     * Set by method_5643 when any living attacker other than himself, a goat or a creative or
     * spectator player lands a hit; decide passes it to DonarRules.advance once and then clears
     * it.
     */
    private boolean hurtByPlayer;
    /**
     * Grows by one decision interval on each FADING decision and returns to 0 on ANGERED or
     * WALKING; DonarRules.fadeOut compares it to decide when he leaves.
     */
    private int fadingTicks;
    /**
     * Starting values delay his first bolt, slam and summon by 40, 100 and 200 ticks; each counts
     * down once per server tick, and fight offers a move only at 0.
     */
    private int boltCooldown = 40;
    private int slamCooldown = 100;
    private int goatCooldown = 200;
    /** Counts down to the hammer's fall. */
    private int slamWindup = -1;
    /**
     * Ticks of tremble left; slam sets it and serverTick calls tremble once per tick until it
     * reaches 0.
     */
    private int trembleLeft;
    /** Ticks left grounded after a slam. */
    private int groundedLeft;
    /**
     * UUIDs of goats summoned by callGoats; while any remain, fight does not offer GOATS, and
     * tickGoats drops ids whose entity is gone or dead.
     */
    private final List<java.util.UUID> goats = new ArrayList<>();
    /** Ticks before each goat may charge again after a hit. */
    private final Map<java.util.UUID, Integer> goatHitCooldown = new HashMap<>();
    /**
     * Ticks left before all goats are dismissed; callGoats sets it and tickGoats decrements it
     * only while goats exist.
     */
    private int goatLife;
    /** Bow progress per player id. */
    private final Map<java.util.UUID, Integer> bows = new HashMap<>();
    /**
     * Each player's position at the previous bows pass, so movement is measured over one decision
     * interval; every pass replaces the whole map.
     */
    private final Map<java.util.UUID, class_243> lastPositions = new HashMap<>();

    /**
     * Created the first time a player starts tracking him, then kept for later trackers.
     */
    @Nullable
    private class_3213 bossEvent;

    /**
     * Looked up on each call rather than stored, so every use reads whatever KpcSpecHolder holds
     * at that moment.
     */
    private static DonarSpec spec() {
        return KpcSpecHolder.get().donar();
    }

    /**
     * The flag set by method_5875 here is set again after loading in method_5749; the heading
     * starts random and is drawn again on spawn.
     */
    public DonarEntity(class_1299<? extends DonarEntity> type, class_1937 level) {
        super(type, level);
        this.method_5875(true);
        this.field_6194 = 80;
        this.heading = this.field_5974.method_43058() * Math.PI * 2.0;
    }

    /**
     * Copies six spec attribute values onto the base attribute builder; they are read at the time
     * this is called.
     */
    public static class_5132.class_5133 createAttributes() {
        var a = spec().attributes();
        return class_1588.method_26918()
            .method_26868(class_5134.field_23716, a.maxHealth())
            .method_26868(class_5134.field_23719, a.movementSpeed())
            .method_26868(class_5134.field_23721, a.attackDamage())
            .method_26868(class_5134.field_23717, a.followRange())
            .method_26868(class_5134.field_23718, a.knockbackResistance())
            .method_26868(class_5134.field_23724, a.armor());
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_MOOD, (byte) 0);
        builder.method_56912(DATA_SLAMMING, false);
    }

    /** The synced mood, readable on both sides. */
    public DonarRules.Mood mood() {
        // floorMod maps any byte onto a valid index, so a corrupt value cannot throw; with three
        // constants, for example, 4 reads as ordinal 1 and -1 as 2.
        DonarRules.Mood[] all = DonarRules.Mood.values();
        return all[Math.floorMod(this.field_6011.method_12789(DATA_MOOD), all.length)];
    }

    /**
     * The change check runs before the field is overwritten: entering ANGERED roars, and leaving
     * ANGERED clears the target and the flag set by method_19540. The synced byte and bar
     * visibility are written on every call, even when the mood is unchanged.
     */
    private void setMood(DonarRules.Mood m) {
        if (this.mood != m) {
            if (m == DonarRules.Mood.ANGERED) this.roar();
            if (this.mood == DonarRules.Mood.ANGERED) {
                this.method_5980(null);
                this.method_19540(false);
            }
        }
        this.mood = m;
        this.field_6011.method_12778(DATA_MOOD, (byte) m.ordinal());
        if (this.bossEvent != null) {
            // The bar shows only while he is ANGERED and KpcPrefs.bossBars is on; method_5837
            // applies the same rule when it creates the bar.
            this.bossEvent.method_14091(m == DonarRules.Mood.ANGERED && KpcPrefs.bossBars);
        }
    }

    public boolean isAngered() {
        return mood() == DonarRules.Mood.ANGERED;
    }

    /**
     * Reads the synced flag rather than server fields, so it also works on the client.
     */
    public boolean isSlamming() {
        return this.field_6011.method_12789(DATA_SLAMMING);
    }

    @Override
    protected void method_5959() {
        // Two goals, at priorities 5 and 6: the first watches players within 24 blocks. Fighting
        // is driven from decide rather than from goals.
        this.field_6201.method_6277(5, new class_1361(this, class_1657.class, 24.0f));
        this.field_6201.method_6277(6, new class_1376(this));
        // No melee goal; he attacks with the hammer.
    }

    @Override
    public class_1315 method_5943(class_5425 level, class_1266 difficulty, class_3730 reason, @Nullable class_1315 data) {
        // Uses the level's random source to pick a new heading on spawn, before the superclass
        // spawn logic runs.
        this.heading = level.method_8409().method_43058() * Math.PI * 2.0;
        this.method_5971();
        return super.method_5943(level, difficulty, reason, data);
    }

    // -- the body -------------------------------

    @Override
    public boolean method_5810() {
        // Fixed answers that override the base body behaviour; each of these methods returns a
        // constant or does nothing.
        return false;
    }

    @Override
    public boolean method_5931() {
        return false;
    }

    @Override
    public boolean method_5974(double distance) {
        return false;
    }

    @Override
    public void method_5982() {
    }

    @Override
    protected boolean method_23734() {
        return false;
    }

    @Override
    public boolean method_5747(float dist, float mul, class_1282 source) {
        return false;
    }

    @Override
    public boolean method_5947() {
        return true;
    }

    @Override
    public boolean method_5640(double distance) {
        // Accepts any squared distance below 65536, which is 256 blocks squared.
        return distance < 65536.0;
    }

    @Override
    public boolean method_5679(class_1282 source) {
        // One damage type is ignored only while the spec's temper sets lightningImmune; the three
        // types checked below are always ignored. method_5643 calls this first.
        if (source.method_49708(class_8111.field_42336) && spec().temper().lightningImmune()) {
            return true;
        }
        if (source.method_49708(class_8111.field_42340)
            || source.method_49708(class_8111.field_42345)
            || source.method_49708(class_8111.field_42346)) {
            return true;
        }
        return super.method_5679(source);
    }

    @Override
    public void method_5800(class_3218 level, class_1538 bolt) {
        // The superclass response runs only when the spec does not set lightningImmune.
        if (!spec().temper().lightningImmune()) super.method_5800(level, bolt);
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Ignored sources return false before any damage is applied.
        if (this.method_5679(source)) return false;
        boolean hit = super.method_5643(source, amount);
        // On the server, after a landed hit, a living attacker that is neither himself nor a goat
        // becomes his target and restarts the fight clock. A creative or spectator player is left
        // untouched and the hit result is returned as is.
        if (hit && !this.method_37908().field_9236 && source.method_5529() instanceof class_1309 attacker
            && attacker != this && !(attacker instanceof class_6053)) {
            if (attacker instanceof class_1657 p && (p.method_7337() || p.method_7325())) {
                return hit;
            }
            this.method_5980(attacker);
            this.hurtByPlayer = true;
            this.ticksSinceFight = 0;
        }
        return hit;
    }

    @Override
    protected class_3414 method_5994() {
        return null;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) {
        return HURT;
    }

    @Override
    protected class_3414 method_6002() {
        return ROAR;
    }

    @Override
    protected float method_6107() {
        return 1.8f;
    }

    @Override
    public float method_6017() {
        // Pitch varies a little above 0.9 from his random source on each call.
        return 0.9f + this.field_5974.method_43057() * 0.1f;
    }

    private void roar() {
        // Plays ROAR at his position and broadcasts EVENT_ROAR so clients start roarAnimation.
        this.method_37908().method_8396(null, this.method_24515(), ROAR, class_3419.field_15251, 2.5f, 0.95f);
        this.method_37908().method_8421(this, EVENT_ROAR);
    }

    @Override
    public void method_5711(byte id) {
        // Runs on the client when an event byte arrives; each of the three ids starts its
        // animation at the current tick count, and any other id goes to the superclass.
        switch (id) {
            case EVENT_BOLT -> this.boltAnimation.method_41322(this.field_6012);
            case EVENT_SLAM -> this.slamAnimation.method_41322(this.field_6012);
            case EVENT_ROAR -> this.roarAnimation.method_41322(this.field_6012);
            default -> super.method_5711(id);
        }
    }

    // -- boss bar (visible only while angered and enabled in prefs) ------

    @Override
    public void method_5837(class_3222 player) {
        // The bar is created on the first tracking player, using his display name, and its
        // visibility is set from the current mood; every tracking player is then added.
        super.method_5837(player);
        if (this.bossEvent == null) {
            this.bossEvent = new class_3213(
                this.method_5476(),
                class_1259.class_1260.field_5780,
                class_1259.class_1261.field_5791);
            this.bossEvent.method_14091(isAngered() && KpcPrefs.bossBars);
        }
        this.bossEvent.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        // Removes the player from the bar when they stop tracking him; no bar exists if nobody
        // ever tracked him.
        if (this.bossEvent != null) this.bossEvent.method_14089(player);
    }

    // -- locomotion: a sky-walker --------------

    /**
     * Steered travel: eases toward the sky-walk altitude and strides with the
     * mood's speed toward the target or along the heading. While winding up a
     * slam or grounded after one, he settles onto the ground instead.
     */
    @Override
    public void method_6091(class_243 input) {
        // Client-side or dead, he falls back to the superclass's travel; the steering below runs
        // only for a living server entity.
        if (!(this.method_37908() instanceof class_3218 sl) || !this.method_5805()) {
            super.method_6091(input);
            return;
        }
        DonarSpec.SkyWalk w = spec().skyWalk();
        // Ground height is read from a heightmap at his current column and drives both target
        // altitudes.
        int ground = sl.method_8624(class_2902.class_2903.field_13197,
            this.method_31477(), this.method_31479());
        // While low, the target altitude is 0.05 above the ground; otherwise
        // DonarRules.altitudeTarget places it relative to the same ground height.
        boolean low = this.slamWindup >= 0 || this.groundedLeft > 0;
        double altitude = low ? ground + 0.05 : DonarRules.altitudeTarget(w, ground);
        class_1309 t = this.method_5968();
        Vec3 toTarget = t == null ? null : new Vec3(
            t.method_23317() - this.method_23317(),
            t.method_23318() - this.method_23318(),
            t.method_23321() - this.method_23321());
        // While low, FADING is passed in place of his real mood, so the slam state reuses whatever
        // stride that mood gets.
        Vec3 v = DonarRules.stride(w, low ? DonarRules.Mood.FADING : this.mood,
            this.heading, this.method_23318(), altitude, toTarget);
        class_243 cur = this.method_18798();
        class_243 next;
        if (low) {
            // Vertical speed is 0.3 times the gap to the target height, clamped to [-0.6, 0.3];
            // from 4 blocks above, -1.2 clamps to -0.6. Horizontal speed halves each tick, and
            // vertical speed is 0 while method_24828 is true.
            double vy = Math.max(-0.6, Math.min(0.3, (altitude - this.method_23318()) * 0.3));
            next = new class_243(cur.field_1352 * 0.5, this.method_24828() ? 0.0 : vy, cur.field_1350 * 0.5);
        } else {
            // Blends 28% of the stride into horizontal speed and 40% into vertical each tick; from
            // rest with a stride x of 0.5, x becomes 0.14, then 0.2408 on the next tick.
            next = new class_243(
                cur.field_1352 * 0.72 + v.x() * 0.28,
                cur.field_1351 * 0.6 + v.y() * 0.4,
                cur.field_1350 * 0.72 + v.z() * 0.28);
            // blocked sideways: lift over the obstacle
            if (this.field_5976) next = next.method_1031(0.0, 0.18, 0.0);
        }
        // The velocity is stored and then used for the move in the same call.
        this.method_18799(next);
        this.method_5784(class_1313.field_6308, next);
        this.method_29242(false);
    }

    // -- ticks ----------------------------------

    @Override
    public void method_5773() {
        super.method_5773();

        // The client only shows ambience particles; all decisions run on the server.
        if (this.method_37908().field_9236) {
            clientAmbience();
            return;
        }
        if (!(this.method_37908() instanceof class_3218 sl)) return;

        // run the server logic on the main thread
        MainThread.run(sl, () -> serverTick(sl));
    }

    /**
     * Order matters: cooldowns and timers tick first, then the slam flag is synced, effects and
     * wander run, the hammer and tremble resolve, goats move, and only then does decide run. A
     * slam begun in decide therefore first counts down on the next tick.
     */
    private void serverTick(class_3218 sl) {
        if (!this.method_5805()) return;
        DonarSpec s = spec();

        if (this.boltCooldown > 0) this.boltCooldown--;
        if (this.slamCooldown > 0) this.slamCooldown--;
        if (this.goatCooldown > 0) this.goatCooldown--;
        if (this.ticksSinceFight < 1_000_000) this.ticksSinceFight++;
        if (this.groundedLeft > 0) this.groundedLeft--;
        // Synced before this tick's windup step, so the flag shows the state carried in from
        // earlier ticks.
        this.field_6011.method_12778(DATA_SLAMMING, this.slamWindup >= 0 || this.groundedLeft > 0);

        class_243 dm = this.method_18798();
        // Stride effects depend on the tick count and on horizontal speed only; vertical motion is
        // left out of the speed.
        if (DonarRules.stepNow(s.skyWalk(), this.field_6012,
            Math.sqrt(dm.field_1352 * dm.field_1352 + dm.field_1350 * dm.field_1350))) {
            sl.method_8396(null, this.method_24515(), STEP, class_3419.field_15251,
                2.2f, 0.85f + this.field_5974.method_43057() * 0.2f);
            sl.method_14199(class_2398.field_11204,
                this.method_23317(), this.method_23318() + 0.1, this.method_23321(),
                8, 0.7, 0.1, 0.7, 0.02);
        }

        // wander: turn the heading now and then, drifting toward a nearby player
        if (this.field_6012 % s.skyWalk().turnEveryTicks() == 0
            && this.mood == DonarRules.Mood.WALKING) {
            class_1657 near = sl.method_18460(this, s.skyWalk().driftTowardPlayersBlocks());
            Vec3 bias = near == null ? null
                : new Vec3(near.method_23317() - this.method_23317(), 0.0,
                near.method_23321() - this.method_23321());
            this.heading = DonarRules.turn(s.skyWalk(), this.heading, bias, McRng.of(this.field_5974));
        }

        // meet nearby players
        if (this.field_6012 % 40 == 0) {
            // Every 40 ticks, hands the level and a 24-block radius to DonarWorld.meet.
            DonarWorld.meet(sl, this, 24.0);
        }

        // boss bar health
        if (this.bossEvent != null) {
            // Bar progress is current health over maximum health.
            this.bossEvent.method_5408(this.method_6032() / this.method_6063());
        }

        // the hammer
        if (this.slamWindup >= 0 && (--this.slamWindup < 0 || this.method_24828())) {
            this.slamWindup = -1;
            this.slam(sl, s.slam());
        }
        // Runs tremble once per tick for the trembleTicks that slam set.
        if (this.trembleLeft > 0) {
            this.trembleLeft--;
            this.tremble(sl, s.slam());
        }

        tickGoats(sl, s.goats());

        // decide once per decision interval
        if (this.field_6012 % Math.max(1, s.temper().decisionIntervalTicks()) == 0) {
            decide(sl, s);
        }
    }

    /**
     * The same clamped interval is passed on to bows and added to fadingTicks, so both measure
     * time in ticks.
     */
    private void decide(class_3218 sl, DonarSpec s) {
        int interval = Math.max(1, s.temper().decisionIntervalTicks());

        // drop a target that is dead, in creative/spectator, or too far away
        class_1309 t = this.method_5968();
        // A target counts as alive only if it is living, is not a creative or spectator player,
        // and is within followRange squared times 1.5. With followRange 32 that limit is 1536,
        // about 39.2 blocks.
        boolean targetAlive = t != null && t.method_5805()
            && !(t instanceof class_1657 p && (p.method_7337() || p.method_7325()))
            && this.method_5858(t) <= s.attributes().followRange() * s.attributes().followRange() * 1.5;
        if (t != null && !targetAlive) {
            this.method_5980(null);
            t = null;
        }

        // hurtByPlayer is cleared right after advance reads it, so each hit counts toward a single
        // decision.
        DonarRules.Mood next = DonarRules.advance(s.temper(), this.mood, this.hurtByPlayer,
            this.ticksSinceFight, targetAlive, sl.method_8546());
        this.hurtByPlayer = false;
        setMood(next);

        // ANGERED fights only if a valid target remains; WALKING builds bow progress; FADING adds
        // the interval and removes him once DonarRules.fadeOut agrees.
        switch (next) {
            case ANGERED -> {
                this.fadingTicks = 0;
                this.method_19540(true);
                if (t != null) fight(sl, s, t);
            }
            case WALKING -> {
                this.fadingTicks = 0;
                this.method_19540(false);
                bows(sl, s.favour(), interval);
            }
            case FADING -> {
                this.method_19540(false);
                this.fadingTicks += interval;
                if (DonarRules.fadeOut(s.spawn(), next, this.fadingTicks)) {
                    fade(sl);
                }
            }
            default -> {
            }
        }
    }

    // -- the fight --------------------------------------

    private void fight(class_3218 sl, DonarSpec s, class_1309 t) {
        // He turns to look even in mid-windup; the distance uses only the horizontal axes.
        this.method_5988().method_6226(t, 30.0f, 30.0f);
        double dist = Math.sqrt((t.method_23317() - this.method_23317()) * (t.method_23317() - this.method_23317())
            + (t.method_23321() - this.method_23321()) * (t.method_23321() - this.method_23321()));
        if (this.slamWindup >= 0) return; // mid-hammer: nothing else

        // Goats are offered only when their cooldown is done and no goats from an earlier call
        // remain. Each branch sets its cooldown before acting.
        DonarRules.Move move = DonarRules.choose(s, dist, this.boltCooldown <= 0, this.slamCooldown <= 0,
            this.goatCooldown <= 0 && this.goats.isEmpty(), t.method_24828());
        switch (move) {
            case BOLT -> {
                this.boltCooldown = s.bolt().cooldownTicks();
                hammerBolt(sl, s, t);
            }
            case SLAM -> {
                this.slamCooldown = s.slam().cooldownTicks();
                beginSlam(sl, s.slam());
            }
            case GOATS -> {
                this.goatCooldown = s.goats().cooldownTicks();
                callGoats(sl, s.goats(), t);
            }
            default -> {
            }
        }
    }

    // -- Stormstrike -------------------------------------

    /**
     * Build the conductance graph of enemies in range and strike along the
     * planned route from his hand. Players whose favour still makes them bolt
     * immune are left out of the graph.
     */
    private void hammerBolt(class_3218 sl, DonarSpec s, class_1309 target) {
        // conductors and bodies are built in parallel, so an index in plan.path() picks the same
        // entity from both lists.
        DonarSpec.Bolt b = s.bolt();
        long now = sl.method_8510();

        List<StormstrikeRules.Conductor> conductors = new ArrayList<>();
        List<class_1309> bodies = new ArrayList<>();
        for (class_1309 e : sl.method_8390(class_1309.class,
            this.method_5829().method_1014(b.range()), this::isEnemy)) {
            // Bolt-immune players are skipped before anything is added, so both lists stay
            // aligned.
            if (e instanceof class_1657 p && DonarRules.boltImmune(s.favour(),
                DonarWorld.favouredAt(sl, p.method_5667()), now)) continue;
            // Each conductor sits at half the entity's height above its position.
            class_243 c = e.method_19538().method_1031(0.0, e.method_17682() * 0.5, 0.0);
            conductors.add(new StormstrikeRules.Conductor(new Vec3(c.field_1352, c.field_1351, c.field_1350),
                conductance(b.conductance(), e, sl), false));
            bodies.add(e);
        }

        class_243 hand = handPosition();
        Vec3 origin = new Vec3(hand.field_1352, hand.field_1351, hand.field_1350);
        class_243 aimV = target.method_19538().method_1031(0.0, target.method_17682() * 0.5, 0.0).method_1020(hand);
        Vec3 aim = new Vec3(aimV.field_1352, aimV.field_1351, aimV.field_1350);

        // The cone limit is passed as a cosine; an aimConeDeg of 30 gives about 0.866.
        StormstrikeRules.StrikePlan plan = StormstrikeRules.route(origin, aim, conductors,
            b.maxLinks(), b.maxHop(), Math.cos(Math.toRadians(b.aimConeDeg())));

        // The animation event, sound and fight-clock reset happen whether or not the route finds a
        // conductor.
        this.method_37908().method_8421(this, EVENT_BOLT);
        sl.method_8396(null, this.method_24515(), HAMMER, class_3419.field_15251,
            2.0f, 1.0f + this.field_5974.method_43057() * 0.1f);
        this.ticksSinceFight = 0;

        if (plan.groundedOnSelf()) {
            // nothing conducts: strike the ground at the target's feet
            class_243 miss = target.method_19538();
            visualBolt(sl, miss);
            arc(sl, hand, miss);
            return;
        }
        Vec3 prev = origin;
        for (int i = 0; i < plan.path().size(); i++) {
            // Link i takes damage decayed by its place in the chain, then the wet bonus when that
            // body reports method_5637; the slowing effect lasts slowTicks.
            int idx = plan.path().get(i);
            class_1309 hit = bodies.get(idx);
            Vec3 at = conductors.get(idx).pos();
            double wet = hit.method_5637() ? 1.0 : 0.0;
            double dmg = StormstrikeRules.wetBonus(
                StormstrikeRules.linkDamage(b.damage(), b.linkDecay(), i), wet, b.wetBonusMult());
            // reset the hurt cooldown so every link lands
            hit.field_6008 = 0;
            hit.method_5643(this.method_48923().method_48812(this), (float) dmg);
            hit.method_6092(new class_1293(class_1294.field_5909, b.slowTicks(), 1));
            arc(sl, new class_243(prev.x(), prev.y(), prev.z()), new class_243(at.x(), at.y(), at.z()));
            // Only the first link gets a bolt entity; later links get spark arcs from the previous
            // link's position.
            if (i == 0) visualBolt(sl, hit.method_19538());
            prev = at;
        }
    }

    /** Living targets other than Donars, his own goats and creative/spectator players. */
    private boolean isEnemy(class_1309 e) {
        if (e == this || e instanceof DonarEntity || !e.method_5805()) return false;
        if (e instanceof class_6053 g && this.goats.contains(g.method_5667())) return false;
        return !(e instanceof class_1657 p && (p.method_7337() || p.method_7325()));
    }

    /** Conductance from wetness, metal armor, a held metal tool and rain, capped at 1. */
    private static double conductance(DonarSpec.Conductance c, class_1309 e, class_3218 level) {
        // A wet entity gets c.wet() as configured and skips the armor, tool and rain terms.
        // Otherwise, for example, base 0.2, two metal pieces at 0.15, a held tool at 0.2 and rain
        // at 0.2 give 0.9; a third piece makes 1.05, which is capped to 1.0.
        if (e.method_5637()) return c.wet();
        double v = c.base();
        // Checks four equipment slots, adding once per piece whose material passes isMetal.
        for (class_1304 slot : new class_1304[] {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166 }) {
            if (e.method_6118(slot).method_7909() instanceof class_1738 a && isMetal(a)) {
                v += c.metalArmorPerPiece();
            }
        }
        // Only a main-hand tool of one of three listed tiers adds the held bonus.
        if (e.method_6047().method_7909() instanceof class_1831 t
            && (t.method_8022() == class_1834.field_8923 || t.method_8022() == class_1834.field_8929
            || t.method_8022() == class_1834.field_22033)) {
            v += c.metalHeld();
        }
        // The rain bonus needs both level checks to pass, the level-wide one and the one at the
        // entity's block.
        if (level.method_8419() && level.method_8311(e.method_24515())) v += c.rainBonus();
        return Math.min(1.0, v);
    }

    private static boolean isMetal(class_1738 a) {
        // A piece counts as metal if its material holder matches any of four listed materials.
        class_6880<class_1741> m = a.method_7686();
        return m.method_55838(class_1740.field_7892)
            || m.method_55838(class_1740.field_7895)
            || m.method_55838(class_1740.field_7887)
            || m.method_55838(class_1740.field_21977);
    }

    private static void visualBolt(class_3218 sl, class_243 at) {
        // If the entity cannot be created, nothing is spawned; the flag set by method_29498 is
        // applied before spawning.
        class_1538 bolt = class_1299.field_6112.method_5883(sl);
        if (bolt == null) return;
        bolt.method_24203(at.field_1352, at.field_1351, at.field_1350);
        bolt.method_29498(true);
        sl.method_8649(bolt);
    }

    /** Spark particles along the path from a to b. */
    private static void arc(class_3218 level, class_243 a, class_243 b) {
        // Near-zero lengths return early so the zero vector is never normalised. Points fall every
        // 0.4 blocks, each jittered up to 0.175 per axis, and a one-in-three roll adds an
        // unjittered second particle.
        class_243 d = b.method_1020(a);
        double len = d.method_1033();
        if (len < 1.0e-6) return;
        class_243 u = d.method_1029();
        for (double s = 0.0; s <= len; s += 0.4) {
            double jx = (level.field_9229.method_43058() - 0.5) * 0.35;
            double jy = (level.field_9229.method_43058() - 0.5) * 0.35;
            double jz = (level.field_9229.method_43058() - 0.5) * 0.35;
            level.method_14199(class_2398.field_29644,
                a.field_1352 + u.field_1352 * s + jx, a.field_1351 + u.field_1351 * s + jy,
                a.field_1350 + u.field_1350 * s + jz, 1, 0, 0, 0, 0);
            if (level.field_9229.method_43048(3) == 0) {
                level.method_14199(class_2398.field_11207,
                    a.field_1352 + u.field_1352 * s, a.field_1351 + u.field_1351 * s,
                    a.field_1350 + u.field_1350 * s, 1, 0, 0, 0, 0);
            }
        }
    }

    /** World-space position of his hammer hand. */
    public class_243 handPosition() {
        // Builds a forward vector (-sin, cos) and a side vector (-cos, -sin) from his body yaw. At
        // yaw 0 at the origin, the hand is at (-0.9, 0.55 × height, 0.5).
        double yaw = Math.toRadians(this.field_6283);
        double fx = -Math.sin(yaw);
        double fz = Math.cos(yaw);
        double rx = -Math.cos(yaw);
        double rz = -Math.sin(yaw);
        return new class_243(
            this.method_23317() + rx * 0.9 + fx * 0.5,
            this.method_23318() + this.method_17682() * 0.55,
            this.method_23321() + rz * 0.9 + fz * 0.5);
    }

    // -- the hammer --------------------------------

    private void beginSlam(class_3218 sl, DonarSpec.Slam s) {
        // The 30 extra ticks add to the spec's windup; clients start slamAnimation from
        // EVENT_SLAM.
        this.slamWindup = s.windupTicks() + 30; // animation lead-in
        this.method_37908().method_8421(this, EVENT_SLAM);
        sl.method_8396(null, this.method_24515(), class_3417.field_14865, class_3419.field_15251, 1.2f, 1.5f);
        this.ticksSinceFight = 0;
    }

    private void slam(class_3218 sl, DonarSpec.Slam s) {
        class_243 at = this.method_19538();
        // Searches a box of the slam radius sideways and 3 blocks up and down; damage depends on
        // horizontal distance only.
        for (class_1309 e : sl.method_8390(class_1309.class,
            new class_238(at, at).method_1009(s.radius(), 3.0, s.radius()), this::isEnemy)) {
            class_243 away = e.method_19538().method_1020(at);
            double d = Math.sqrt(away.field_1352 * away.field_1352 + away.field_1350 * away.field_1350);
            double dmg = DonarRules.slamDamage(s, d);
            // A zero or negative damage skips the body entirely, so it gets no push either.
            if (dmg <= 0.0) continue;
            e.method_5643(this.method_48923().method_48812(this), (float) dmg);
            Vec3 push = DonarRules.slamPush(s, new Vec3(away.field_1352, away.field_1351, away.field_1350));
            // The push adds to the body's current velocity rather than replacing it, and the flag
            // is then set, as in every velocity change here.
            e.method_18799(e.method_18798().method_1031(push.x(), push.y(), push.z()));
            e.field_6037 = true;
        }
        // ring of block particles from the floor
        class_2680 under = sl.method_8320(this.method_24515().method_10074());
        // If the block below is air, the particles use a fixed block state instead.
        if (under.method_26215()) under = class_2246.field_10340.method_9564();
        // Particle count scales with the radius but is never below 12; radius 4 gives 32, radius 1
        // gives 12.
        int n = (int) Math.max(12, s.radius() * 8);
        for (int i = 0; i < n; i++) {
            double a = 2.0 * Math.PI * i / n;
            double r = s.radius() * (0.4 + 0.6 * this.field_5974.method_43058());
            sl.method_14199(new class_2388(class_2398.field_11217, under),
                at.field_1352 + Math.cos(a) * r, at.field_1351 + 0.2, at.field_1350 + Math.sin(a) * r,
                2, 0.1, 0.2, 0.1, 0.05);
        }
        sl.method_14199(class_2398.field_11236, at.field_1352, at.field_1351 + 0.3, at.field_1350,
            3, s.radius() * 0.3, 0.1, s.radius() * 0.3, 0);
        sl.method_14199(class_2398.field_29644, at.field_1352, at.field_1351 + 0.5, at.field_1350,
            60, s.radius() * 0.5, 0.5, s.radius() * 0.5, 0.2);
        sl.method_8396(null, this.method_24515(), HAMMER, class_3419.field_15251, 2.5f, 0.6f);
        sl.method_8396(null, this.method_24515(), class_3417.field_15152.comp_349(), class_3419.field_15251, 1.2f, 0.7f);
        // Grounding outlasts the tremble by 10 ticks, so he stays low after the shaking stops.
        this.trembleLeft = s.trembleTicks();
        this.groundedLeft = s.trembleTicks() + 10; // stays grounded a little past the tremble
        this.ticksSinceFight = 0;
    }

    private void tremble(class_3218 sl, DonarSpec.Slam s) {
        class_243 at = this.method_19538();
        // Uses a box 1.5 times the slam radius and its own filter: anything on the ground except
        // himself and spectators, which also catches goats, other Donars and creative players.
        for (class_1309 e : sl.method_8390(class_1309.class,
            new class_238(at, at).method_1009(s.radius() * 1.5, 3.0, s.radius() * 1.5),
            other -> other != this && other.method_24828() && !other.method_7325())) {
            // Adds up to 0.05 of random horizontal jitter and, on a one-in-four roll, a 0.1 upward
            // kick.
            e.method_18799(e.method_18798().method_1031(
                (this.field_5974.method_43058() - 0.5) * 0.1,
                this.field_5974.method_43048(4) == 0 ? 0.1 : 0.0,
                (this.field_5974.method_43058() - 0.5) * 0.1));
            e.field_6037 = true;
        }
        // Floor particles appear on even ticks only, and never over air.
        if (this.field_6012 % 2 == 0) {
            class_2680 under = sl.method_8320(this.method_24515().method_10074());
            if (!under.method_26215()) {
                sl.method_14199(new class_2388(class_2398.field_11217, under),
                    at.field_1352, at.field_1351 + 0.1, at.field_1350,
                    4, s.radius() * 0.5, 0.05, s.radius() * 0.5, 0.02);
            }
        }
    }

    // -- the goats ------------------------------

    private void callGoats(class_3218 sl, DonarSpec.Goats g, class_1309 target) {
        Vec3 me = new Vec3(this.method_23317(), this.method_23318(), this.method_23321());
        Vec3 tp = new Vec3(target.method_23317(), target.method_23318(), target.method_23321());
        for (int i = 0; i < g.count(); i++) {
            // Each goat's spot comes from DonarRules.goatSpawn, with its height taken from the
            // heightmap at the floored x and z; its yaw faces the target.
            Vec3 at = DonarRules.goatSpawn(g, me, tp, i, g.count());
            int bx = (int) Math.floor(at.x());
            int bz = (int) Math.floor(at.z());
            int y = sl.method_8624(class_2902.class_2903.field_13197, bx, bz);
            class_6053 goat = class_1299.field_30052.method_5883(sl);
            // If a goat cannot be created, the call returns at once: earlier goats stay
            // registered, but goatLife, the sounds and the roar event are skipped.
            if (goat == null) return;
            goat.method_5808(at.x(), y, at.z(), (float) Math.toDegrees(Math.atan2(
                -(target.method_23317() - at.x()), target.method_23321() - at.z())), 0.0f);
            goat.method_5943(sl, sl.method_8404(goat.method_24515()), class_3730.field_16471, null);
            // Only the first goat gets this flag set to true.
            goat.method_36284(i == 0); // one is screaming
            goat.method_5834(true);
            goat.method_5971();
            // The status effect lasts the same lifetimeTicks as goatLife.
            goat.method_6092(new class_1293(class_1294.field_5904, g.lifetimeTicks(), 1, false, false));
            sl.method_8649(goat);
            // Registering the UUID is what lets tickGoats steer the goat, isEnemy spare it, and
            // dismissGoats remove it.
            this.goats.add(goat.method_5667());
            sl.method_14199(class_2398.field_11204, at.x(), y + 0.5, at.z(), 20, 0.6, 0.4, 0.6, 0.05);
            sl.method_14199(class_2398.field_29644, at.x(), y + 1.0, at.z(), 20, 0.6, 0.6, 0.6, 0.1);
        }
        this.goatLife = g.lifetimeTicks();
        sl.method_8396(null, this.method_24515(), class_3417.field_29814, class_3419.field_15251, 2.0f, 0.7f);
        sl.method_8396(null, this.method_24515(), class_3417.field_14865, class_3419.field_15251, 1.0f, 1.3f);
        this.method_37908().method_8421(this, EVENT_ROAR);
        this.ticksSinceFight = 0;
    }

    private void tickGoats(class_3218 sl, DonarSpec.Goats g) {
        // The run ends when goatLife reaches 0, the target is gone or dead, or he is dead; goats
        // are then discarded with a smoke puff.
        if (this.goats.isEmpty()) return;
        class_1309 t = this.method_5968();
        boolean done = --this.goatLife <= 0 || t == null || !t.method_5805() || !this.method_5805();
        // Iterates over a copy because ids are removed from the list inside the loop.
        for (java.util.UUID id : new ArrayList<>(this.goats)) {
            if (!(sl.method_14190(id) instanceof class_6053 goat) || !goat.method_5805()) {
                this.goats.remove(id);
                this.goatHitCooldown.remove(id);
                continue;
            }
            if (done) {
                sl.method_14199(class_2398.field_11204, goat.method_23317(), goat.method_23318() + 0.5,
                    goat.method_23321(), 16, 0.5, 0.4, 0.5, 0.04);
                goat.method_31472();
                this.goats.remove(id);
                this.goatHitCooldown.remove(id);
                continue;
            }
            // the charge: horizontal velocity recomputed each tick from the
            // goat's position toward the target's, never accumulated
            int cd = this.goatHitCooldown.getOrDefault(id, 0);
            if (cd > 0) {
                this.goatHitCooldown.put(id, cd - 1);
                continue;
            }
            Vec3 v = DonarRules.goatCharge(g,
                new Vec3(goat.method_23317(), 0.0, goat.method_23321()),
                new Vec3(t.method_23317(), 0.0, t.method_23321()));
            class_243 dm = goat.method_18798();
            // A goat that is blocked sideways while on the ground gets a 0.42 upward hop;
            // otherwise its vertical speed is kept.
            double vy = goat.field_5976 && goat.method_24828() ? 0.42 : dm.field_1351;
            goat.method_18800(v.x(), vy, v.z());
            goat.field_6037 = true;
            goat.method_5728(true);
            goat.method_5988().method_6226(t, 30.0f, 30.0f);
            goat.method_36456((float) Math.toDegrees(Math.atan2(-v.x(), v.z())));
            goat.method_5636(goat.method_36454());
            // Hits within hitRange. Knockback takes the negated charge vector, the goat recoils at
            // 1.5 times that speed with 0.35 upward, and it then rests for 25 ticks.
            if (goat.method_5858(t) <= g.hitRange() * g.hitRange()) {
                t.method_5643(this.method_48923().method_48812(this), (float) g.chargeDamage());
                t.method_6005(g.chargeKnockback(), -v.x(), -v.z());
                goat.method_18800(-v.x() * 1.5, 0.35, -v.z() * 1.5);
                goat.field_6037 = true;
                this.goatHitCooldown.put(id, 25);
                sl.method_8396(null, goat.method_24515(), class_3417.field_33439,
                    class_3419.field_15251, 1.2f, 0.9f);
                this.ticksSinceFight = 0;
            }
        }
    }

    // -- Favour ---------------------------------------

    /**
     * Builds bow progress for every living, non-spectator player near him
     * while he walks; DonarRules.bowStep weighs sneaking, movement and
     * distance. Enough progress earns the favour, unless the player is still
     * on cooldown.
     */
    private void bows(class_3218 sl, DonarSpec.Favour f, int interval) {
        long now = sl.method_8510();
        Map<java.util.UUID, class_243> positions = new HashMap<>();
        for (class_3222 p : sl.method_18456()) {
            if (!p.method_5805() || p.method_7325()) continue;
            double dist = this.method_5739(p);
            if (dist > f.bowRange() * 2.0) continue;
            class_243 pos = p.method_19538();
            class_243 before = this.lastPositions.get(p.method_5667());
            positions.put(p.method_5667(), pos);
            // On a player's first pass, movement counts as 0.
            double moved = before == null ? 0.0 : pos.method_1022(before);
            int progress = DonarRules.bowStep(f, this.bows.getOrDefault(p.method_5667(), 0),
                this.mood, p.method_5715(), moved, dist, interval);
            this.bows.put(p.method_5667(), progress);
            // Particles show at every positive multiple of 20 progress.
            if (progress > 0 && progress % 20 == 0) {
                sl.method_14199(class_2398.field_29644, p.method_23317(), p.method_23318() + 1.2,
                    p.method_23321(), 4, 0.3, 0.4, 0.3, 0.02);
            }
            // Earned favour resets progress and grants it. A full bow while favour is still on
            // cooldown also resets progress, but only shows a message.
            if (DonarRules.favourEarned(f, progress, DonarWorld.favouredAt(sl, p.method_5667()), now)) {
                this.bows.put(p.method_5667(), 0);
                favour(sl, f, p, now);
            } else if (progress >= f.bowTicks()) {
                // full bow without the gift: the favour is still on cooldown
                this.bows.put(p.method_5667(), 0);
                p.method_7353(class_2561.method_43471("kpc.donar.favour_cooldown"), true);
            }
        }
        // Positions are replaced with this pass's set, and progress is kept only for the same
        // players.
        this.lastPositions.clear();
        this.lastPositions.putAll(positions);
        this.bows.keySet().retainAll(positions.keySet());
    }

    private void favour(class_3218 sl, DonarSpec.Favour f, class_3222 p, long now) {
        // Effects are applied before the time is recorded in DonarWorld, which favouredAt later
        // reads for cooldown and bolt immunity.
        for (EffectSpec e : f.effects()) McEffects.apply(p, e);
        DonarWorld.setFavoured(sl, p.method_5667(), now);
        DonarWorld.award(p, "favoured");
        p.method_7353(class_2561.method_43471("kpc.donar.favour"), true);
        sl.method_14199(class_2398.field_11207, p.method_23317(), p.method_23318() + 1.0,
            p.method_23321(), 40, 0.5, 0.8, 0.5, 0.08);
        sl.method_14199(class_2398.field_29644, p.method_23317(), p.method_23318() + 1.0,
            p.method_23321(), 30, 0.6, 0.8, 0.6, 0.15);
        this.method_5988().method_6226(p, 30.0f, 30.0f);
        sl.method_8396(null, p.method_24515(), ROAR, class_3419.field_15251, 1.2f, 1.25f);
        sl.method_8396(null, p.method_24515(), class_3417.field_26980, class_3419.field_15251, 1.0f, 0.7f);
        // Broadcasts the roar event without calling roar(), so the roar sound plays at the player
        // rather than at him.
        this.method_37908().method_8421(this, EVENT_ROAR);
    }

    // -- the fade ------

    private void fade(class_3218 sl) {
        // Goats are dismissed before he is removed, since his list is what finds them.
        sl.method_14199(class_2398.field_11204, this.method_23317(), this.method_23318() + this.method_17682() * 0.5,
            this.method_23321(), 60, 0.8, 1.5, 0.8, 0.05);
        sl.method_14199(class_2398.field_29644, this.method_23317(), this.method_23318() + this.method_17682() * 0.5,
            this.method_23321(), 40, 0.8, 1.5, 0.8, 0.2);
        sl.method_8396(null, this.method_24515(), class_3417.field_14865, class_3419.field_15252, 2.0f, 0.5f);
        dismissGoats(sl);
        this.method_31472();
    }

    private void dismissGoats(class_3218 sl) {
        // Discards each listed goat that the level can still find, then clears the list, including
        // ids whose goats could not be found.
        for (java.util.UUID id : this.goats) {
            if (sl.method_14190(id) instanceof class_6053 goat) goat.method_31472();
        }
        this.goats.clear();
    }

    @Override
    protected class_5321<class_52> method_5991() {
        // Loot table key built from Constants.id under the registry key field_50079.
        return class_5321.method_29179(class_7924.field_50079, Constants.id("entities/donar"));
    }

    @Override
    public void method_6078(class_1282 source) {
        // The superclass death handling runs first; the rest runs on the server only. Players
        // within 96 blocks get a message; the check compares squared distance with 96 × 96.
        super.method_6078(source);
        if (!(this.method_37908() instanceof class_3218 sl)) return;
        if (this.bossEvent != null) this.bossEvent.method_14094();
        dismissGoats(sl);
        sl.method_8396(null, this.method_24515(), class_3417.field_14865, class_3419.field_15251, 3.0f, 0.5f);
        visualBolt(sl, this.method_19538());
        DonarWorld.placeRing(sl, this.method_19538());
        for (class_3222 p : sl.method_18456()) {
            if (p.method_5858(this) < 96.0 * 96.0) {
                p.method_7353(class_2561.method_43471("kpc.donar.falls"), false);
            }
        }
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Clears the bar's players on any removal, so a fade or discard leaves no bar behind.
        super.method_5650(reason);
        if (this.bossEvent != null) this.bossEvent.method_14094();
    }

    // -- client-side ambience, gated by KpcPrefs.mobAmbientParticles

    private void clientAmbience() {
        // Every particle here is skipped when KpcPrefs.mobAmbientParticles is off; the hand-spark
        // roll's bound drops from 3 to 1 while angry.
        if (!KpcPrefs.mobAmbientParticles) return;
        boolean angry = isAngered();
        // sparks around the hand, more often when angry
        if (this.field_5974.method_43048(angry ? 1 : 3) == 0) {
            class_243 h = handPosition();
            this.method_37908().method_8406(class_2398.field_29644,
                h.field_1352 + (this.field_5974.method_43058() - 0.5) * 0.6,
                h.field_1351 + (this.field_5974.method_43058() - 0.5) * 0.8,
                h.field_1350 + (this.field_5974.method_43058() - 0.5) * 0.6,
                (this.field_5974.method_43058() - 0.5) * 0.05,
                (this.field_5974.method_43058() - 0.5) * 0.05,
                (this.field_5974.method_43058() - 0.5) * 0.05);
        }
        // dust under his feet
        if (this.field_5974.method_43048(4) == 0) {
            this.method_37908().method_8406(class_2398.field_11204,
                this.method_23317() + (this.field_5974.method_43058() - 0.5) * 1.2,
                this.method_23318() + 0.05,
                this.method_23321() + (this.field_5974.method_43058() - 0.5) * 1.2,
                0.0, -0.01, 0.0);
        }
        // sparks about the body while angry
        if (angry && this.field_5974.method_43048(6) == 0) {
            this.method_37908().method_8406(class_2398.field_11207,
                this.method_23317() + (this.field_5974.method_43058() - 0.5) * 1.4,
                this.method_23318() + this.field_5974.method_43058() * this.method_17682(),
                this.method_23321() + (this.field_5974.method_43058() - 0.5) * 1.4,
                0.0, 0.01, 0.0);
        }
    }

    // -- persistence ----------------------------

    @Override
    public void method_5652(class_2487 tag) {
        // Saves mood, heading, fight clock, fade count and the three cooldowns; slam timers, goats
        // and bow progress are left out of the tag.
        super.method_5652(tag);
        tag.method_10582("donarMood", this.mood.name());
        tag.method_10549("donarHeading", this.heading);
        tag.method_10569("donarSinceFight", this.ticksSinceFight);
        tag.method_10569("donarFading", this.fadingTicks);
        tag.method_10569("donarBoltCd", this.boltCooldown);
        tag.method_10569("donarSlamCd", this.slamCooldown);
        tag.method_10569("donarGoatCd", this.goatCooldown);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        try {
            // A saved name that matches no Mood falls back to WALKING; the synced byte is updated
            // to match.
            this.mood = DonarRules.Mood.valueOf(tag.method_10558("donarMood"));
        } catch (IllegalArgumentException e) {
            this.mood = DonarRules.Mood.WALKING;
        }
        this.field_6011.method_12778(DATA_MOOD, (byte) this.mood.ordinal());
        this.heading = tag.method_10574("donarHeading");
        // A missing fight clock restores the 1,000,000 ceiling, so an old save does not look like
        // a fresh fight.
        this.ticksSinceFight = tag.method_10545("donarSinceFight") ? tag.method_10550("donarSinceFight") : 1_000_000;
        this.fadingTicks = tag.method_10550("donarFading");
        this.boltCooldown = tag.method_10550("donarBoltCd");
        this.slamCooldown = tag.method_10550("donarSlamCd");
        this.goatCooldown = tag.method_10550("donarGoatCd");
        this.method_5875(true);
    }

    @Override
    public boolean method_5973(class_1299<?> type) {
        // Rejects field_30052, the type callGoats spawns, so he never targets goats.
        return type != class_1299.field_30052 && super.method_5973(type); // never targets goats
    }

    /** Nearest living Donar in this level within range. */
    @Nullable
    public static DonarEntity nearest(class_3218 level, class_1297 to, double range) {
        // Only distances strictly below range squared count, so a Donar exactly at range is not
        // returned; returns null if none qualify.
        DonarEntity best = null;
        double bestD = range * range;
        for (DonarEntity d : level.method_18198(KpcEntities.DONAR.get(),
            class_1309::method_5805)) {
            double dd = d.method_5858(to);
            if (dd < bestD) {
                best = d;
                bestD = dd;
            }
        }
        return best;
    }

}
