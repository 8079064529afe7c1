package media.kitchen.kpc.entity;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.util.MainThread;
import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.creatures.DragonGenomeRules;
import media.kitchen.rules.kpc.creatures.DrakeRules;
import media.kitchen.rules.kpc.creatures.RestCycleRules;
import media.kitchen.rules.kpc.creatures.StatureRules;
import media.kitchen.rules.kpc.perception.PerceptionRules;
import media.kitchen.rules.spec.CreaturesSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1324;
import net.minecraft.class_1331;
import net.minecraft.class_1335;
import net.minecraft.class_1341;
import net.minecraft.class_1347;
import net.minecraft.class_1350;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1386;
import net.minecraft.class_1394;
import net.minecraft.class_1395;
import net.minecraft.class_1399;
import net.minecraft.class_1403;
import net.minecraft.class_1406;
import net.minecraft.class_1407;
import net.minecraft.class_1409;
import net.minecraft.class_1429;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1924;
import net.minecraft.class_1937;
import net.minecraft.class_2183;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4051;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_7094;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Elemental drake driven by the Kitchen rules core ({@link DrakeRules}, {@link DragonGenomeRules}).
 *
 * <p>This class is a thin adapter: growth curve, element casting and bond accumulation are
 * delegated to rules-core functions; the entity applies the results in the world.
 *
 * <p>Tamable, breedable, grows through its stages over its lifetime, and casts a directed
 * elemental attack at its target.
 */
public class DrakeEntity extends class_1321 {

    /** Synced element id ({@code "fire"}, {@code "air"}, …). */
    private static final class_2940<String> DATA_ELEMENT =
            class_2945.method_12791(DrakeEntity.class, class_2943.field_13326);

    /** Species id used for stature, perception and rest-cycle lookups. */
    private static final String MOB_ID = "drake";

    /**
     * Synced so clients can read the resting state, for example in isAirborneForRender. It is
     * persisted as DrakeResting.
     */
    private static final class_2940<Boolean> DATA_RESTING =
            class_2945.method_12791(DrakeEntity.class, class_2943.field_13323);

    /** How often the rest cycle is evaluated (ticks). */
    private static final int REST_CHECK_EVERY_TICKS = 20;

    /** A tamed drake only rests while its owner is within this distance. */
    private static final double REST_OWNER_RADIUS = 8.0;

    /**
     * Sent by cast() and handled in method_5711. Every other id is passed to the superclass, so
     * this value must not clash with ids the superclass handles.
     */
    public static final byte EVENT_CAST = 64;

    /** Wing-flap sound cadence while airborne (ticks). */
    private static final int FLAP_SOUND_EVERY_TICKS = 22;

    /** How often the nearest player is checked for an APPROACH event (ticks). */
    private static final int APPROACH_INTERVAL_TICKS = 100;

    /** Ticks after being struck by a player during which the drake will not register an APPROACH. */
    private static final int HOSTILE_MEMORY_TICKS = 200;

    /** HP restored by each feeding. */
    private static final float FEED_HEAL = 4.0f;

    /** Cache so the spec's element ids are only resolved once. */
    private static List<String> elementIds;

    /** Cast animation, started on clients by the {@link #EVENT_CAST} entity event. */
    public final class_7094 castAnimation = new class_7094();

    /** Persistent age tick counter — used by {@link DrakeRules#growth} to derive size/HP/stage. */
    private long ageTicks;

    /**
     * Heritable persistent state driving growth, perception and disposition through
     * {@link DragonGenomeRules}. Set at hatch; inherited at breeding; persisted.
     */
    private DragonGenomeRules.Genome genome;

    /** Ticks left to keep fleeing after a scare (server-side). */
    private int fleeTicks;
    /** Where it nests. {@code null} = not yet claimed. */
    @Nullable private class_2338 home;

    /** Accumulated trust ({@link DrakeRules.BondState#trust()}). */
    private double trust;
    /** Current bond ({@link DrakeRules.Bond}). Only once the bond reaches TAMED is the drake tamed. */
    private DrakeRules.Bond bond = DrakeRules.Bond.WILD;
    /** Casting reserve, 0..maxCharge. */
    private double charge;
    /** Ticks since this drake last fired (server-side). */
    private int ticksSinceLastCast = Integer.MAX_VALUE / 2;
    /** Last tick this drake was struck by a player (server-side). */
    private int lastHarmTick = -100000;

    /** True when growth attributes need recomputing. */
    private boolean growthDirty = true;
    /** Airborne vs grounded movement mode; flying has its own move control and navigation. */
    private boolean flying;
    /** Last computed growth. */
    @Nullable private DrakeRules.Growth growth;
    /** Server-side endurance ({@link RestCycleRules}): builds while moving, clears while resting. */
    private double fatigue;
    /** Consecutive rested ticks (server-side); resets to 0 when the drake wakes. */
    private int restedTicks;

    /**
     * The spec must configure at least one element. The random pick here and the fallback in
     * element() both need a non-empty map.
     */
    public DrakeEntity(final class_1299<? extends class_1321> type, final class_1937 level) {
        super(type, level);
        final CreaturesSpec.Drake spec = spec();
        // Starting at eggTicks makes the first updateGrowth see a hatchling.
        this.ageTicks = spec.growth().eggTicks(); // start at hatchling, not egg
        final List<String> ids = elementIds();
        final String element = ids.get(this.field_5974.method_43048(ids.size()));
        setElementId(element);
        // Wild drakes get a heritable genome ({@link DragonGenomeRules}) from world seed, uuid and element.
        final long worldSeed = level instanceof class_3218 sl ? sl.method_8412() : 0L;
        this.genome = DragonGenomeRules.wild(worldSeed, this.method_5667().getLeastSignificantBits(),
                this.field_5974.method_43058(), this.field_5974.method_43058(), element);
        // A new drake starts with a full casting reserve.
        this.charge = spec.cast().maxCharge();
    }

    /** This drake's heritable persistent state. */
    public DragonGenomeRules.Genome genome() {
        return this.genome;
    }

    /** This drake's behavioural profile (derived from its genome). */
    public DragonGenomeRules.Disposition disposition() {
        return this.genome.disposition();
    }

    private static CreaturesSpec.Genetics genetics() {
        return KpcSpecHolder.get().creatures().genetics();
    }

    /** The configured kin tag, bound to the entity-type registry. */
    private static class_6862<class_1299<?>> kinTag() {
        return class_6862.method_40092(class_7924.field_41266,
                class_2960.method_60654(genetics().kinTag()));
    }

    /**
     * True for a kin creature: any entity whose type carries the configured {@code genetics.kin_tag}.
     * Kin are followed and never chosen as a target. Public so sibling entities can honour the same
     * rule.
     */
    public static boolean isKin(final class_1297 e) {
        return e != null && e.method_5864().method_20210(kinTag());
    }

    private static CreaturesSpec.Drake spec() {
        return KpcSpecHolder.get().creatures().drake();
    }

    /**
     * The list is built on first use and kept for the life of the class. Later changes to the
     * spec's element keys are not picked up here.
     */
    private static List<String> elementIds() {
        if (elementIds == null) {
            elementIds = new ArrayList<>(spec().elements().keySet());
        }
        return elementIds;
    }

    /* ----------------------------------------------------------- attributes */

    public static class_5132.class_5133 createAttributes() {
        final CreaturesSpec.Attributes a = spec().attributes();
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, a.maxHealth())
                .method_26868(class_5134.field_23719, a.movementSpeed())
                .method_26868(class_5134.field_23721, a.attackDamage())
                .method_26868(class_5134.field_23717, a.followRange())
                .method_26868(class_5134.field_23720, a.flyingSpeed())
                .method_26867(class_5134.field_47760);
    }

    @Override
    protected void method_5693(final class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_ELEMENT, "fire");
        builder.method_56912(DATA_RESTING, false);
    }

    public boolean isResting() {
        return this.field_6011.method_12789(DATA_RESTING);
    }

    private void setResting(final boolean v) {
        // Writes only when the value actually changes.
        if (this.isResting() != v) {
            this.field_6011.method_12778(DATA_RESTING, v);
        }
    }

    public String getElementId() {
        return this.field_6011.method_12789(DATA_ELEMENT);
    }

    private void setElementId(final String id) {
        this.field_6011.method_12778(DATA_ELEMENT, id);
    }

    /** The configured element for this drake, or the first configured one if its id is unknown. */
    private CreaturesSpec.Element element() {
        final CreaturesSpec.Element e = spec().elements().get(this.getElementId());
        // With an empty elements map the iterator has no first value and next() throws.
        return e != null ? e : spec().elements().values().iterator().next();
    }

    public DrakeRules.Bond getBond() {
        return this.bond;
    }

    public double getTrust() {
        return this.trust;
    }

    /* ----------------------------------------------------------- AI */

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new class_1386(this));
        // Flee from whoever last hurt it while fleeTicks run.
        this.field_6201.method_6277(1, new class_1352() {
            @Override
            public boolean method_6264() {
                return fleeTicks > 0 && DrakeEntity.this.method_6065() != null;
            }
            // Ticks every tick, so the age test below meets each multiple of 10.
            @Override
            public boolean method_38846() { return true; }
            @Override
            public void method_6268() {
                // Bolt away from the threat (re-aimed as it moves), not a random wander.
                final class_1309 from = DrakeEntity.this.method_6065();
                if (from == null) {
                    return;
                }
                // This is a point 12 blocks straight away from the attacker. For example, a drake
                // at (0,64,0) and an attacker at (3,64,4) give (-7.2, 0, -9.6).
                final class_243 away = DrakeEntity.this.method_19538().method_1020(from.method_19538())
                        .method_1029().method_1021(12.0);
                // Re-paths only every 10 ticks, at speed 1.4. It aims 4 blocks higher while
                // flying.
                if (DrakeEntity.this.field_6012 % 10 == 0) {
                    DrakeEntity.this.method_5942().method_6337(DrakeEntity.this.method_23317() + away.field_1352,
                            DrakeEntity.this.method_23318() + (DrakeEntity.this.flying ? 4.0 : 0.0),
                            DrakeEntity.this.method_23321() + away.field_1350, 1.4);
                }
            }
            @Override
            public void method_6270() { DrakeEntity.this.method_6015(null); }
        });
        this.field_6201.method_6277(2, new class_1366(this, 1.2, true));
        this.field_6201.method_6277(3, new class_1341(this, 1.0));
        this.field_6201.method_6277(3, new class_1350(this, 1.2, 8.0f, 2.0f));
        // Wander: the flying variant while airborne, the ground variant otherwise; neither while resting.
        this.field_6201.method_6277(4, new class_1395(this, 1.0) {
            @Override
            public boolean method_6264() {
                // The two wander goals share priority 4. The flying flag decides which one can
                // start.
                return DrakeEntity.this.flying && !DrakeEntity.this.isResting() && super.method_6264();
            }
        });
        this.field_6201.method_6277(4, new class_1394(this, 1.0) {
            @Override
            public boolean method_6264() {
                return !DrakeEntity.this.flying && !DrakeEntity.this.isResting() && super.method_6264();
            }
        });
        this.field_6201.method_6277(5, new class_1361(this, class_1657.class, 8.0f));
        this.field_6201.method_6277(6, new class_1376(this));

        this.field_6185.method_6277(1, new class_1403(this));
        this.field_6185.method_6277(2, new class_1406(this));
        this.field_6185.method_6277(3, new class_1399(this) {
            @Override
            public boolean method_6264() {
                // This target goal runs only while tamed.
                return DrakeEntity.this.method_6181() && super.method_6264();
            }
        });
    }

    /** Swaps move control and navigation between flying and ground modes. */
    private void setFlying(final boolean fly) {
        // updateGrowth calls this every 20 ticks. The early return stops the move control and
        // navigation being rebuilt each time.
        if (fly == this.flying) {
            return;
        }
        this.flying = fly;
        if (fly) {
            this.field_6207 = new class_1331(this, 20, true);
            final class_1407 nav = new class_1407(this, this.method_37908());
            nav.method_6332(false);
            nav.method_6354(true);
            nav.method_6331(true);
            this.field_6189 = nav;
        } else {
            this.field_6207 = new class_1335(this);
            this.field_6189 = new class_1409(this, this.method_37908());
            this.method_5875(false);
        }
    }

    /** Is the body airborne, for the renderer. Grounded means on the ground, in water, sitting, or
     *  resting. */
    public boolean isAirborneForRender() {
        return !this.method_24828() && !this.method_5799() && !this.method_6172() && !this.isResting();
    }

    @Override
    public void method_5711(final byte id) {
        if (id == EVENT_CAST) {
            this.castAnimation.method_41322(this.field_6012);
        } else {
            super.method_5711(id);
        }
    }

    @Override
    public void method_5773() {
        // Everything after the client branch runs server-side only.
        super.method_5773();
        if (this.method_37908().field_9236) {
            clientAmbience();
            return;
        }
        // Server-side: drive the rules.
        if (this.ageTicks < Long.MAX_VALUE) {
            this.ageTicks += 1;
        }
        // Wing flaps while flying and moving.
        if (this.flying && !this.method_6172() && this.field_6012 % FLAP_SOUND_EVERY_TICKS == 0
                && this.method_18798().method_1027() > 1.0E-4) {
            this.method_37908().method_8396(null, this.method_24515(), KpcSounds.DRAKE_FLAP.comp_349(),
                    class_3419.field_15254, 0.35f + 0.5f * this.method_55693(), 1.6f - 0.7f * this.method_55693());
        }
        // Capped at Integer.MAX_VALUE / 2 so it never overflows. The initial value sits at that
        // cap, so a new drake reads as long since its last cast.
        if (this.ticksSinceLastCast < Integer.MAX_VALUE / 2) {
            this.ticksSinceLastCast += 1;
        }
        final CreaturesSpec.Drake spec = spec();
        // Regenerate casting reserve toward max.
        this.charge = DrakeRules.regen(spec.cast(), this.charge, 1);
        // Recomputed at once when flagged, otherwise every 20 ticks.
        if (this.growthDirty || this.field_6012 % 20 == 0) {
            this.growthDirty = false;
            updateGrowth();
        }
        // Flight never builds up fall distance.
        if (this.flying) {
            this.method_38785();
        }
        if (this.method_24345()) {
            this.method_5875(false);
        }
        // Routine behaviour runs on the main thread through {@link MainThread#run}.
        if (this.field_6012 % REST_CHECK_EVERY_TICKS == 0) {
            // The interval passed in must equal the modulus above, since fatigue is stepped by
            // that many ticks at once.
            MainThread.run(this.method_37908(), () -> this.restStep(REST_CHECK_EVERY_TICKS));
        }
        // While resting it stays put: stop the navigation.
        if (this.isResting()) {
            this.method_5875(false);
            if (this.method_5942().method_23966()) {
                this.method_5942().method_6340();
            }
        }
        // Time-based trust drift.
        final int every = Math.max(1, spec.bond().timeEventEveryTicks());
        if (this.ageTicks % every == 0L) {
            bondEvent(DrakeRules.Event.TIME, null);
        }
        // Periodic approach check on the nearest player.
        if (this.field_6012 % APPROACH_INTERVAL_TICKS == 0) {
            MainThread.run(this.method_37908(), this::approachCheck);
        }
        if (this.fleeTicks > 0) {
            this.fleeTicks -= 1;
        }
        // Disposition instincts (home, hunting, kin-following) for wild drakes only.
        final CreaturesSpec.Genetics gen = genetics();
        // huntCheckEveryTicks is used directly as a modulus, so the configured value must be at
        // least 1. Only drakes that are not tamed run these instincts.
        if (!this.method_6181() && this.field_6012 % gen.huntCheckEveryTicks() == 0) {
            MainThread.run(this.method_37908(), this::dispositionCheck);
        }
        // Casting tick (server-side); fires when the rules allow.
        MainThread.run(this.method_37908(), this::tryCast);
    }

    /**
     * Routine instincts, run on the main thread: claims a home on first check, then, when idle,
     * either hunts the nearest eligible animal ({@link DragonGenomeRules#huntChance}, juvenile and
     * up) or follows nearby kin when {@link DragonGenomeRules#sociable} is true.
     */
    private void dispositionCheck() {
        final CreaturesSpec.Genetics gen = genetics();
        final DragonGenomeRules.Disposition d = this.disposition();
        // Claim a home at the current spot.
        if (this.home == null && DragonGenomeRules.homeRadius(gen, d) > 0.0) {
            this.home = this.method_24515();
        }
        // No instincts while it already has a target, is resting, or is fleeing.
        if (this.method_5968() != null || this.isResting() || this.fleeTicks > 0) {
            return;
        }
        // A random roll against huntChance, allowed only from JUVENILE on. Prey excludes drakes,
        // kin, and tamed pets.
        if (this.field_5974.method_43058() < DragonGenomeRules.huntChance(gen, d)
                && this.growth != null
                && this.growth.stage().ordinal() >= DrakeRules.Stage.JUVENILE.ordinal()) {
            final class_1429 prey = this.method_37908().method_21726(class_1429.class,
                    class_4051.method_36625().method_18418(gen.huntRadius())
                            .method_18420(a -> !(a instanceof DrakeEntity) && !isKin(a)
                                    && !(a instanceof class_1321 t && t.method_6181())),
                    this, this.method_23317(), this.method_23318(), this.method_23321(),
                    this.method_5829().method_1014(gen.huntRadius()));
            if (prey != null) {
                this.method_5980(prey);
                return;
            }
        }
        // Kin-following only starts while it has no path in progress.
        if (DragonGenomeRules.sociable(gen, d) && !this.method_5942().method_23966()) {
            final class_1309 kin = this.method_37908().method_21726(class_1309.class,
                    class_4051.method_36626().method_18418(gen.kinFollowRadius())
                            .method_18420(e -> e != this && isKin(e)),
                    this, this.method_23317(), this.method_23318(), this.method_23321(),
                    this.method_5829().method_1014(gen.kinFollowRadius()));
            // Compares squared distance, so it closes in only on kin more than 6 blocks away.
            if (kin != null && this.method_5858(kin) > 36.0) {
                this.method_5942().method_6335(kin, 1.0);
            }
        }
    }

    /** Faint client-side element particles off the body, more often while airborne (gated by prefs). */
    private void clientAmbience() {
        // Emits on about 1 in 3 ticks while airborne and 1 in 7 otherwise. The spread scales with
        // size.
        if (KpcPrefs.mobAmbientParticles
                && this.field_5974.method_43048(this.isAirborneForRender() ? 3 : 7) == 0) {
            final double s = this.method_55693();
            this.method_37908().method_8406(particleFor(this.getElementId()),
                    this.method_23317() + (this.field_5974.method_43058() - 0.5) * 0.9 * s,
                    this.method_23323(0.5 + this.field_5974.method_43058() * 0.4),
                    this.method_23321() + (this.field_5974.method_43058() - 0.5) * 0.9 * s,
                    0.0, 0.02, 0.0);
        }
    }

    @Override
    protected class_3414 method_5994() {
        return class_3417.field_15024;
    }

    @Override
    protected class_3414 method_6011(final class_1282 damageSource) {
        return class_3417.field_15086;
    }

    @Override
    protected class_3414 method_6002() {
        return class_3417.field_14974;
    }

    @Override
    public int method_5970() {
        return 240;
    }

    /** Volume grows with scale. */
    @Override
    protected float method_6107() {
        return 0.4f + 0.6f * this.method_55693();
    }

    /** Pitch falls with scale, with a slight per-call wobble. */
    @Override
    public float method_6017() {
        // At scale 1.0 the base pitch is 1.0, then varied by up to ±5%.
        return (1.9f - 0.9f * this.method_55693()) * (1.0f + (this.field_5974.method_43057() - 0.5f) * 0.1f);
    }

    /** Apply the growth derivation to the attributes. Idempotent. The genome modulates the curve's
     *  timing (maturation rate) and gain (early growth). */
    private void updateGrowth() {
        final CreaturesSpec.Growth gs = spec().growth();
        // Keeps age at or above eggTicks even if it was set lower elsewhere.
        if (this.ageTicks < gs.eggTicks()) {
            this.ageTicks = gs.eggTicks();
        }
        final DrakeRules.Growth g = DrakeRules.growth(gs, this.ageTicks,
                this.genome.maturationRate(), this.genome.earlyGrowth());
        this.growth = g;
        final CreaturesSpec.Attributes a = spec().attributes();
        // Preserve the relative health fraction when max health changes.
        final float ratio = this.method_6063() > 0 ? this.method_6032() / this.method_6063() : 1.0f;
        final boolean changed =
                setBase(this.method_5996(class_5134.field_23716), a.maxHealth() * g.hpMul());
        setBase(this.method_5996(class_5134.field_23721), a.attackDamage() * g.damageMul());
        setBase(this.method_5996(class_5134.field_23719), a.movementSpeed() * g.speedMul());
        setBase(this.method_5996(class_5134.field_23720), a.flyingSpeed() * g.speedMul());
        if (changed) {
            this.method_6033(Math.max(1.0f, ratio * this.method_6063()));
        }
        // Scale drives the bounding box.
        if (setBase(this.method_5996(class_5134.field_47760), Math.max(0.0625, g.sizeMul()))) {
            this.method_18382();
        }
        // Airborne from juvenile on.
        this.setFlying(g.stage().ordinal() >= DrakeRules.Stage.JUVENILE.ordinal());

        // Stature derivation: move speed, knockback resistance, step height, jump strength and
        // attack knockback respond to size, multiplied atop the age+genome values above.
        final CreaturesSpec.Stature st = KpcSpecHolder.get().creatures().stature();
        final StatureRules.Attributes sa = StatureRules.attributes(st,
                StatureRules.deriveFor(st, MOB_ID, g.sizeMul()));
        // This overwrites the movement speed set a few lines up, folding in the stature
        // multiplier. It must stay after the growth block, or the stature factor is lost.
        setBase(this.method_5996(class_5134.field_23719),
                a.movementSpeed() * g.speedMul() * sa.moveSpeedMult());
        setBase(this.method_5996(class_5134.field_23718), sa.knockbackResistance());
        setBase(this.method_5996(class_5134.field_47761), sa.stepHeight());
        // The base comes from the attribute's own definition, not from the spec.
        setBase(this.method_5996(class_5134.field_23728),
                class_5134.field_23728.comp_349().method_6169() * sa.jumpStrengthMult());
        setBase(this.method_5996(class_5134.field_23722), sa.attackKnockbackAdd());
    }

    /** Line of sight to {@code p}, then the shared {@link PerceptionRules} eye check using this
     *  drake's heritable eyesight, its look direction, and the player's movement speed. */
    private boolean seesPlayer(final class_1657 p) {
        if (!this.method_6057(p)) {
            return false;
        }
        final CreaturesSpec.Perception per = KpcSpecHolder.get().creatures().perception();
        final class_243 look = this.method_5720();
        // Example: a difference of 0.06 gives 0.06 / 0.6 * 20 = 2.0.
        final double speed = Math.abs(p.field_5973 - p.field_6039) / 0.6 * 20.0;
        final Vec3 eyePos = new Vec3(this.method_23317(), this.method_23320(), this.method_23321());
        // Aims at the player's mid-height, with half the width as the target radius.
        final Vec3 target = new Vec3(p.method_23317(), p.method_23318() + p.method_17682() * 0.5, p.method_23321());
        return PerceptionRules.sees(PerceptionRules.eyeFor(per, MOB_ID)
                        .withEyesight(this.genome.eyesight()),
                eyePos, new Vec3(look.field_1352, look.field_1351, look.field_1350),
                target, p.method_17681() * 0.5, speed, per.motionRefSpeed()).isDetected();
    }

    /** Rest cycle ({@link RestCycleRules}): fatigue builds while moving and clears while resting.
     *  A drake only rests without a target, when not sitting, and (if tamed) near its owner.
     *  Main-thread only. */
    private void restStep(final int interval) {
        final CreaturesSpec.RestCycle rc = KpcSpecHolder.get().creatures().restCycle();
        final boolean resting = this.isResting();
        // Counts as active when it has a path in progress or is moving.
        final boolean activeNow = !resting && (this.method_5942().method_23966()
                || this.method_18798().method_37268() > 1.0E-4);
        this.fatigue = RestCycleRules.fatigueStep(rc, this.fatigue, activeNow, resting, interval);

        boolean mayRest = this.method_5968() == null && !this.method_24345();
        if (mayRest && this.method_6181()) {
            final class_1309 owner = this.method_35057();
            // With no reachable owner the drake may still rest. Otherwise the owner must be within
            // 8 blocks (64 squared).
            mayRest = owner == null || this.method_5858(owner) <= REST_OWNER_RADIUS * REST_OWNER_RADIUS;
        }
        // Cold-sensitive drakes feel the ambient temperature, same as the wendigo.
        double chill = 0.0;
        // Temperature is only sampled when resting is already allowed.
        if (mayRest && RestCycleRules.coldSensitive(rc, MOB_ID)
                && this.method_37908() instanceof class_3218 sl) {
            chill = RestCycleRules.chill(rc, WendigoEntity.ambientCelsius(sl, this.method_24515()));
        }
        final boolean wants = mayRest && RestCycleRules.wantsRest(rc,
                RestCycleRules.rhythmFor(rc, MOB_ID),
                RestCycleRules.dayPhase(this.method_37908().method_8532()),
                RestCycleRules.fatigue(rc, this.fatigue, this.method_6032() / Math.max(1.0f, this.method_6063())),
                chill);

        final boolean next = mayRest && RestCycleRules.shouldRest(rc, resting, this.restedTicks, wants);
        // restedTicks grows by the interval only while the drake stays resting. It resets to 0
        // both on falling asleep and on waking.
        this.restedTicks = next ? (resting ? this.restedTicks + interval : 0) : 0;
        this.setResting(next);
        // Navigation stops once, on the tick it settles.
        if (next && !resting) {
            // Settle where it is.
            this.method_5942().method_6340();
        }
    }

    private static boolean setBase(@Nullable final class_1324 inst, final double v) {
        // Written as a negated less-than so that a NaN base counts as a change. Returns true only
        // when a value was written. A null attribute instance is skipped.
        if (inst != null && !(Math.abs(inst.method_6201() - v) < 1.0e-6)) {
            inst.method_6192(v);
            return true;
        }
        return false;
    }

    /* ----------------------------------------------------------- bond lifecycle */

    /**
     * Apply {@code event} to the bond via {@link DrakeRules#advance}. Reaching TAMED with a known
     * player tames the entity; dropping below TAMED while tamed breaks the tame, so the bond state
     * and the vanilla tame flag stay in lockstep.
     */
    private void bondEvent(final DrakeRules.Event event, @Nullable final class_1657 who) {
        final DrakeRules.BondState s = DrakeRules.advance(spec().bond(), this.bond, event, this.trust);
        this.bond = s.bond();
        this.trust = s.trust();
        // Taming needs a player. TIME events pass null, so time drift alone can raise the bond to
        // TAMED without taming. The next event that carries a player then completes it.
        if (this.bond == DrakeRules.Bond.TAMED && !this.method_6181() && who != null) {
            this.method_6170(who);
            this.method_5980(null);
        } else if (this.bond != DrakeRules.Bond.TAMED && this.method_6181()) {
            untameDrake();
        }
    }

    /** Drop the tame and owner — used when the bond falls below TAMED. */
    private void untameDrake() {
        this.method_24346(false);
        this.method_6173(false, false);
        this.method_6174(null);
        this.method_5980(null);
    }

    /** Once per approach interval, run on the main thread: the nearest visible player either
     *  counts as an APPROACH, or, inside a wild drake's home radius, may be confronted. */
    private void approachCheck() {
        // Skipped while it has a target and for 200 ticks after a player's hit.
        if (this.method_5968() != null || this.field_6012 - this.lastHarmTick < HOSTILE_MEMORY_TICKS) {
            return;
        }
        final CreaturesSpec.Genetics gen = genetics();
        final DragonGenomeRules.Disposition d = this.disposition();
        final class_1657 p = this.method_37908().method_18460(this, DragonGenomeRules.approachRadius(gen, d));
        if (p == null || p.method_7325() || !seesPlayer(p)) {
            return;
        }
        // Territoriality: a wild drake may confront a player inside its home radius.
        final double homeR = DragonGenomeRules.homeRadius(gen, d);
        // Only a wild, unbonded drake with a home can confront. The player must stand inside the
        // home radius, and the fixed threat of 0.4 is weighed by the disposition.
        if (!this.method_6181()
                && this.bond == DrakeRules.Bond.WILD
                && this.home != null
                && homeR > 0.0
                && p.method_24515().method_19771(this.home, homeR)
                && !p.method_7337()
                && d.confronts(0.4)) {
            this.method_5980(p);
            return;
        }
        // Any player who is not confronted counts as an approach.
        bondEvent(DrakeRules.Event.APPROACH, p);
    }

    /** Server-side reaction to a player's hit: records the harm tick, applies the HARM bond event,
     *  wakes the drake, may confront the attacker (wild drakes), and flees when health drops below
     *  the disposition's threshold. */
    private void noteHurtBy(final class_1282 source, final float amount) {
        // Only hits traced to a player, and only on the server, reach the bond logic.
        if (this.method_37908().field_9236 || !(source.method_5529() instanceof class_1657 p)) {
            return;
        }
        this.lastHarmTick = this.field_6012;
        // HARM is applied before any confront or flee decision, so it can untame first.
        bondEvent(DrakeRules.Event.HARM, p);
        this.setResting(false);
        final CreaturesSpec.Genetics gen = genetics();
        final DragonGenomeRules.Disposition d = this.disposition();
        if (!this.method_6181() && this.bond == DrakeRules.Bond.WILD
                && !p.method_7337() && !p.method_7325()) {
            this.method_5702(class_2183.class_2184.field_9851, p.method_33571());
            final double threat = DragonGenomeRules.blowThreat(amount, this.method_6063());
            if (d.confronts(threat) && seesPlayer(p)) {
                this.method_5980(p);
                return;
            }
        }
        // Fleeing sets fleeTicks and the attacker so the flee goal can start, and clears the
        // target so it stops fighting.
        if (this.method_6032() / Math.max(1.0f, this.method_6063())
                < DragonGenomeRules.fleeBelow(gen, d)) {
            this.fleeTicks = gen.fleeTicks();
            this.method_5980(null);
            this.method_6015(p);
        }
    }

    @Override
    public boolean method_5643(final class_1282 source, final float amount) {
        // The reaction runs only when the superclass reports that damage was applied.
        final boolean hurt = super.method_5643(source, amount);
        if (hurt) {
            noteHurtBy(source, amount);
        }
        return hurt;
    }

    /* ----------------------------------------------------------- taming and gifts */

    /**
     * Right-click handling. Favourite food routes to {@link DrakeRules.Event#FEED}; configured
     * {@link CreaturesSpec.Drake#giftItems} route to {@link DrakeRules.Event#GIFT}; an empty main
     * hand on an owned, tamed drake toggles sitting. All other items defer to the vanilla path.
     */
    @Override
    public class_1269 method_5992(final class_1657 player, final class_1268 hand) {
        final class_1799 stack = player.method_5998(hand);
        // Items are matched by their registry id string.
        final String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        final CreaturesSpec.Drake spec = spec();
        final boolean food = spec.favouriteFoods().contains(id);
        // An item listed as both food and gift counts as food.
        final boolean gift = !food && spec.giftItems().contains(id);
        if (!food && !gift) {
            // Sit toggling needs the owner, the main hand, and an empty stack.
            if (this.method_6181() && this.method_6171(player) && hand == class_1268.field_5808
                    && stack.method_7960()) {
                if (!this.method_37908().field_9236) {
                    this.method_24346(!this.method_24345());
                    this.method_5980(null);
                    this.method_5942().method_6340();
                }
                // Both sides return the same result; the state only changes on the server.
                return class_1269.method_29236(this.method_37908().field_9236);
            }
            return super.method_5992(player, hand);
        }
        if (!this.method_37908().field_9236) {
            if (!player.method_31549().field_7477) {
                stack.method_7934(1);
            }
            if (food) {
                this.method_6025(FEED_HEAL);
            }
            // Love mode is only tried for tamed adults, and only when breeding is enabled.
            if (food && genetics().breeding() && this.method_6181() && this.isAdult() && this.method_6482()) {
                this.method_6480(player);
            }
            // The bond event comes after healing and love mode.
            bondEvent(food ? DrakeRules.Event.FEED : DrakeRules.Event.GIFT, player);
            // Server-side emit so every client sees the particles.
            if (this.method_37908() instanceof class_3218 sl) {
                sl.method_14199(class_2398.field_11201,
                        this.method_23317(), this.method_23320(), this.method_23321(), 3, 0.3, 0.3, 0.3, 0.02);
            }
        }
        return class_1269.method_29236(this.method_37908().field_9236);
    }

    /** Drakes never target kin. */
    @Override
    public void method_5980(@Nullable class_1309 target) {
        // Covers every path that sets a target. isKin also accepts null.
        if (isKin(target)) {
            target = null;
        }
        super.method_5980(target);
    }

    /** Friendly-fire guard: never attack kin, pets of the same owner, or players the owner
     *  may not harm. */
    @Override
    public boolean method_6178(final class_1309 target, final class_1309 owner) {
        if (isKin(target)) {
            return false;
        }
        // The owner must be non-null, so two ownerless pets are never treated as siblings.
        if (target instanceof class_1321 pet
                && pet.method_6181() && pet.method_35057() != null && pet.method_35057() == owner) {
            return false;
        }
        if (target instanceof class_1657 tp && owner instanceof class_1657 op && !op.method_7256(tp)) {
            return false;
        }
        return true;
    }

    /* ----------------------------------------------------------- combat cast */

    /** Server-only: owner check, range check, charge/cooldown check and line of sight, then fire
     *  at the current target. */
    private void tryCast() {
        final class_1309 target = this.method_5968();
        final DrakeRules.Growth g = this.growth;
        if (target == null || g == null || !target.method_5805()) {
            return;
        }
        // A tamed drake drops targets it must not attack (its owner, or anything the owner protects).
        if (this.method_6181() && (this.method_6171(target) || !method_6178(target,
                this.method_35057() != null ? this.method_35057() : this))) {
            this.method_5980(null);
            return;
        }
        // Checks run in order: range, then charge and cooldown, then line of sight.
        final CreaturesSpec.Element el = element();
        final double range = el.range();
        // Squared distance against squared range.
        if (this.method_5858(target) > range * range) {
            return;
        }
        if (!DrakeRules.canCast(el, this.charge, this.ticksSinceLastCast)) {
            return;
        }
        if (!this.method_6057(target)) {
            return;
        }
        cast(el, target, g.damageMul());
    }

    private void cast(final CreaturesSpec.Element el, final class_1309 target, final double damageMul) {
        if (!(this.method_37908() instanceof class_3218 sl)) {
            return;
        }
        // Charge and cooldown are spent before any effect lands. canCast in tryCast gates whether
        // there is enough charge.
        this.charge -= el.chargeCost();
        this.ticksSinceLastCast = 0;
        final double damage = DrakeRules.castDamage(spec(), el, damageMul);
        this.method_5988().method_6226(target, 30.0f, 30.0f);
        this.method_37908().method_8396(null, this.method_24515(), KpcSounds.DRAKE_BREATH.comp_349(),
                class_3419.field_15254, 0.6f + 0.6f * this.method_55693(), this.method_6017());
        // Starts the cast animation on clients.
        this.method_37908().method_8421(this, EVENT_CAST);
        particleLine(sl, particleFor(el.id()), target);

        // Elements that opt in also call down a lightning bolt on the target.
        if (el.strike()) {
            final class_1538 bolt = class_1299.field_6112.method_5883(sl);
            if (bolt != null) {
                bolt.method_5814(target.method_23317(), target.method_23318(), target.method_23321());
                sl.method_8649(bolt);
            }
        }
        // Land the cast as a direct hit on the target.
        target.method_5643(this.method_48923().method_48812(this), (float) damage);
        if (el.igniteSeconds() > 0) {
            target.method_5639(el.igniteSeconds());
        }
        if (el.effect() != null) {
            McEffects.apply(target, new EffectSpec(el.effect(), el.effectTicks(), el.effectAmplifier()));
        }
    }

    /** Server-only: emits a particle line from the drake's head to {@code target}. Capped at 64
     *  particles. */
    private void particleLine(final class_3218 sl, final class_2400 type, final class_1309 target) {
        final double sx = this.method_23317();
        final double sy = this.method_23320() - 0.1;
        final double sz = this.method_23321();
        final double tx = target.method_23317();
        final double ty = target.method_23318() + target.method_17682() * 0.5;
        final double tz = target.method_23321();
        final double dx = tx - sx;
        final double dy = ty - sy;
        final double dz = tz - sz;
        // Two particles per block, clamped to 2..64. For example, 10 blocks give 20 particles and
        // 40 blocks give 64.
        final int steps = Math.min(64, Math.max(2, (int) (Math.sqrt(dx * dx + dy * dy + dz * dz) * 2.0)));
        // Starting at 1 puts the first particle one step out and the last one on the target.
        for (int i = 1; i <= steps; i++) {
            final double f = i / (double) steps;
            sl.method_14199(type, sx + dx * f, sy + dy * f, sz + dz * f, 1,
                    0.05, 0.05, 0.05, 0.01);
        }
    }

    /** Picks a particle type for each element. Unknown ids fall through to a generic particle. */
    private static class_2400 particleFor(final String id) {
        return switch (id) {
            case "fire" -> class_2398.field_11240;
            case "lightning" -> class_2398.field_29644;
            case "earth" -> class_2398.field_11205;
            case "dust" -> class_2398.field_22247;
            case "air" -> class_2398.field_11204;
            case "water" -> class_2398.field_11202;
            case "wood" -> class_2398.field_11211;
            default -> class_2398.field_11251;
        };
    }

    /* ----------------------------------------------------------- life cycle */

    public boolean isAdult() {
        return this.growth != null && this.growth.stage() == DrakeRules.Stage.ADULT;
    }

    @Override
    @Nullable
    public class_1296 method_5613(final class_3218 level, final class_1296 other) {
        // Breeds only with another drake.
        if (!(other instanceof DrakeEntity mate)) {
            return null;
        }
        final DrakeEntity child = KpcEntities.DRAKE.get().method_5883(level);
        if (child == null) {
            return null;
        }
        // The child's genome is bred from both parents ({@link DragonGenomeRules}).
        final DragonGenomeRules.Genome g = DragonGenomeRules.breed(genetics(),
                this.genome, mate.genome, level.method_8409().method_43055());
        child.genome = g;
        // A bred element that is not configured falls back to this parent's element.
        child.setElementId(spec().elements().containsKey(g.element()) ? g.element() : this.getElementId());
        child.ageTicks = spec().growth().eggTicks();
        // The child recomputes growth on its first tick.
        child.growthDirty = true;
        // The child takes the bond TAMED and full trust along with the tame. Otherwise its first
        // bondEvent would see a lower bond and untame it.
        if (this.method_6139() != null) {
            child.method_6173(true, true);
            child.method_6174(this.method_6139());
            child.bond = DrakeRules.Bond.TAMED;
            child.trust = 1.0;
        }
        return child;
    }

    @Override
    public boolean method_6481(final class_1799 stack) {
        return spec().favouriteFoods()
                .contains(class_7923.field_41178.method_10221(stack.method_7909()).toString());
    }

    @Override
    public boolean method_6474(final class_1429 other) {
        return genetics().breeding() && other instanceof DrakeEntity o
                ? o != this && this.method_6181() && o.method_6181() && isAdult() && o.isAdult()
                        && this.method_6479() && o.method_6479()
                : false;
    }

    /** Only tamed adults can fall in love. */
    @Override
    public boolean method_6482() {
        return super.method_6482() && isAdult() && this.method_6181();
    }

    /** Growth stages replace the vanilla baby state. */
    @Override
    public boolean method_6109() {
        return false;
    }

    @Override
    public boolean method_5947() {
        return true;
    }

    /* ----------------------------------------------------------- persistence */

    @Override
    public void method_5652(final class_2487 tag) {
        super.method_5652(tag);
        tag.method_10544("DrakeAge", this.ageTicks);
        tag.method_10549("DrakeGeneRate", this.genome.maturationRate());
        tag.method_10549("DrakeGeneEarly", this.genome.earlyGrowth());
        tag.method_10549("DrakeEyesight", this.genome.eyesight());
        final DragonGenomeRules.Disposition d = this.genome.disposition();
        tag.method_10549("DrakeAggression", d.aggression());
        tag.method_10549("DrakeTerritoriality", d.territoriality());
        tag.method_10549("DrakeCaution", d.caution());
        tag.method_10549("DrakeCuriosity", d.curiosity());
        tag.method_10549("DrakeGreed", d.greed());
        if (this.home != null) {
            tag.method_10544("DrakeHome", this.home.method_10063());
        }
        tag.method_10582("DrakeElement", this.getElementId());
        tag.method_10549("DrakeTrust", this.trust);
        tag.method_10582("DrakeBond", this.bond.name());
        tag.method_10549("DrakeCharge", this.charge);
        // The same cap as in the tick loop.
        tag.method_10569("DrakeSinceCast", Math.min(this.ticksSinceLastCast, Integer.MAX_VALUE / 2));
        tag.method_10549("DrakeFatigue", this.fatigue);
        tag.method_10556("DrakeResting", this.isResting());
    }

    @Override
    public void method_5749(final class_2487 tag) {
        super.method_5749(tag);
        final CreaturesSpec.Drake spec = spec();
        if (tag.method_10545("DrakeAge")) {
            // A saved age below eggTicks is raised to it.
            this.ageTicks = Math.max(tag.method_10537("DrakeAge"), spec.growth().eggTicks());
        }
        if (tag.method_10545("DrakeElement") && spec.elements().containsKey(tag.method_10558("DrakeElement"))) {
            setElementId(tag.method_10558("DrakeElement"));
        }
        // Genome fields missing from a save keep the values rolled at construction.
        final DragonGenomeRules.Disposition d = tag.method_10545("DrakeAggression")
                ? new DragonGenomeRules.Disposition(
                        clamp01(tag.method_10574("DrakeAggression")),
                        clamp01(tag.method_10574("DrakeTerritoriality")),
                        clamp01(tag.method_10574("DrakeCaution")),
                        clamp01(tag.method_10574("DrakeCuriosity")),
                        clamp01(tag.method_10574("DrakeGreed")))
                : this.genome.disposition();
        // The genome is rebuilt with the current element id, so the DrakeElement read above must
        // run first. A saved element that is not configured leaves the element rolled at
        // construction.
        this.genome = new DragonGenomeRules.Genome(d,
                tag.method_10545("DrakeEyesight") ? clamp01(tag.method_10574("DrakeEyesight"))
                        : this.genome.eyesight(),
                tag.method_10545("DrakeGeneRate") ? clamp01(tag.method_10574("DrakeGeneRate"))
                        : this.genome.maturationRate(),
                tag.method_10545("DrakeGeneEarly") ? clamp01(tag.method_10574("DrakeGeneEarly"))
                        : this.genome.earlyGrowth(),
                this.getElementId());
        if (tag.method_10545("DrakeHome")) {
            this.home = class_2338.method_10092(tag.method_10537("DrakeHome"));
        }
        if (tag.method_10545("DrakeTrust")) {
            // Trust is clamped to 0..1.
            this.trust = clamp01(tag.method_10574("DrakeTrust"));
        }
        if (tag.method_10545("DrakeBond")) {
            try {
                this.bond = DrakeRules.Bond.valueOf(tag.method_10558("DrakeBond"));
            } catch (final IllegalArgumentException ex) {
                // An unknown bond name falls back to WILD.
                this.bond = DrakeRules.Bond.WILD;
            }
        }
        if (tag.method_10545("DrakeCharge")) {
            // Charge is clamped to 0..maxCharge.
            this.charge = Math.max(0.0, Math.min(spec.cast().maxCharge(), tag.method_10574("DrakeCharge")));
        }
        if (tag.method_10545("DrakeSinceCast")) {
            this.ticksSinceLastCast = Math.max(0, tag.method_10550("DrakeSinceCast"));
        }
        if (tag.method_10545("DrakeFatigue")) {
            this.fatigue = clamp01(tag.method_10574("DrakeFatigue"));
        }
        // Read even when the key is absent.
        this.setResting(tag.method_10577("DrakeResting"));
        // Attributes and flight mode are rebuilt from the loaded age on the next tick.
        this.growthDirty = true;
    }

    private static double clamp01(final double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    @Override
    public class_1924 method_48926() {
        return super.method_37908();
    }
}
