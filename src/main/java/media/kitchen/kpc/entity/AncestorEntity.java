/*
 * Defines a boss mob whose identity, health, damage, scale and ability kit come from the ancestors
 * spec, keyed by an id held in synced data alongside minion, phase and resting flags. applySpec
 * turns that identity into attribute values once per identity; setAncestor, method_5943 and
 * method_5749 clear specApplied before calling it, so a new id or a load reapplies them.
 * method_5773 passes each tick outside the field_9236 branch to serverTick through MainThread.run.
 * serverTick trims the position history, counts down cooldowns, runs pending abilities, expires
 * minions, enforces the altar leash, steps resting and phase, and every CAST_CHECK_EVERY ticks
 * asks AncestorRules.choose for a ready slot to cast. Minions stop after their lifetime check, get
 * no boss bar and never notify the altar.
 */
package media.kitchen.kpc.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McRng;
import media.kitchen.kpc.block.GatheringAltarBlockEntity;
import media.kitchen.kpc.util.MainThread;
import media.kitchen.rules.kpc.ancestors.AncestorRules;
import media.kitchen.rules.kpc.creatures.RestCycleRules;
import media.kitchen.rules.kpc.creatures.StatureRules;
import media.kitchen.rules.spec.AncestorsSpec;
import media.kitchen.rules.spec.CreaturesSpec;

import net.minecraft.class_1259;
import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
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
import net.minecraft.class_7094;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Boss-style ancestor mob configured from the {@link AncestorsSpec}. Each server tick
 * runs the {@link AncestorRules} planner over the ancestor's ability kit; minions are
 * short-lived, weaker copies without a boss bar.
 */
public class AncestorEntity extends class_1588 implements AncestorAbilities.Caster {

    /**
     * Synced ancestor id; it starts as "goldenmane", and method_5749 only overwrites it with a
     * saved id the spec still knows.
     */
    private static final class_2940<String> DATA_ANCESTOR =
            class_2945.method_12791(AncestorEntity.class, class_2943.field_13326);
    /**
     * Minion flag; it gates the boss bar, loot table, reduced stats, sounds, lifetime expiry and
     * the altar notification on death.
     */
    private static final class_2940<Boolean> DATA_MINION =
            class_2945.method_12791(AncestorEntity.class, class_2943.field_13323);
    /**
     * Synced copy of the phase field, stored as a byte; serverTick only ever raises it.
     */
    private static final class_2940<Byte> DATA_PHASE =
            class_2945.method_12791(AncestorEntity.class, class_2943.field_13319);
    /** Currently resting (synced to clients). */
    private static final class_2940<Boolean> DATA_RESTING =
            class_2945.method_12791(AncestorEntity.class, class_2943.field_13323);
    private static final String MOB_ID = "ancestor";

    /**
     * Sent by castEvent when neither ult nor pounce is set; method_5711 maps each of these three
     * ids to its animation state.
     */
    public static final byte EVENT_CAST = 64;
    /** Ultimate fired or phase changed — plays the roar animation. */
    public static final byte EVENT_ULT = 65;
    /** Pounce begun — plays the pounce animation on clients. */
    public static final byte EVENT_POUNCE = 66;

    /**
     * Casting is only considered on ticks where field_6012 is a multiple of 8, so at most one cast
     * starts per 8 ticks.
     */
    private static final int CAST_CHECK_EVERY = 8;
    /**
     * history holds at most 120 positions, one added per serverTick, oldest first.
     */
    private static final int HISTORY_TICKS = 120;
    /**
     * restStep runs on every 20th tick and is passed 20 as its interval, so fatigue and
     * restedTicks advance by the ticks actually elapsed.
     */
    private static final int REST_CHECK_EVERY = 20;

    /**
     * Started in method_5711 from field_6012 when the matching entity event arrives.
     */
    public final class_7094 castAnimation = new class_7094();
    public final class_7094 roarAnimation = new class_7094();
    public final class_7094 pounceAnimation = new class_7094();

    /**
     * One countdown per kit slot, indexed like the kit; the last slot is treated as the ultimate.
     * It stays empty until applySpec sizes it to the kit.
     */
    private int[] cooldowns = {};
    /**
     * Highest phase reached so far; health regained never lowers it.
     */
    private int phase;
    /**
     * Consecutive server ticks without a target; more than 160 enables idle regeneration and
     * resting.
     */
    private int idleTicks;
    /**
     * Ticks left before a minion vanishes; -1 means no expiry, and non-minions never count it
     * down.
     */
    private int lifetime = -1;
    /**
     * Leash anchor for serverTick, and the block whose entity is told on death.
     */
    @Nullable private class_2338 altar;
    /**
     * Created lazily by method_5837 for non-minions the first time a player is added.
     */
    @Nullable private class_3213 bossEvent;

    /**
     * pending, field and history are handed to AncestorAbilities through the Caster methods below.
     */
    final List<AncestorAbilities.Pending> pending = new ArrayList<>();
    @Nullable AncestorAbilities.Field field;
    final Deque<class_243> history = new ArrayDeque<>();
    /**
     * Guards applySpec so it runs once per identity; setAncestor and method_5749 clear it to force
     * a reapply.
     */
    private boolean specApplied;

    /** Shared rest cycle state ({@link RestCycleRules}). */
    private double fatigue;
    /**
     * Ticks spent in the current rest, growing by REST_CHECK_EVERY per resting step and reset to 0
     * whenever a rest starts or ends.
     */
    private int restedTicks;

    public AncestorEntity(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
        this.field_6194 = 60;
    }

    /**
     * Defaults only; applySpec replaces health, speed, damage, knockback resistance and scale from
     * the spec.
     */
    public static class_5132.class_5133 createAttributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 300.0)
                .method_26868(class_5134.field_23719, 0.3)
                .method_26868(class_5134.field_23721, 8.0)
                .method_26868(class_5134.field_23717, 40.0)
                // overridden from the spec in applySpec
                .method_26868(class_5134.field_23718, 0.6)
                .method_26867(class_5134.field_47760);
    }

    /**
     * Read on every call, so each use sees whatever spec KpcSpecHolder holds at that moment.
     */
    private static AncestorsSpec spec() {
        return KpcSpecHolder.get().ancestors();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(DATA_ANCESTOR, "goldenmane");
        builder.method_56912(DATA_MINION, false);
        builder.method_56912(DATA_PHASE, (byte) 0);
        builder.method_56912(DATA_RESTING, false);
    }

    @Override
    public String ancestorId() {
        return this.field_6011.method_12789(DATA_ANCESTOR);
    }

    public boolean isMinion() {
        return this.field_6011.method_12789(DATA_MINION);
    }

    public int phase() {
        return this.field_6011.method_12789(DATA_PHASE);
    }

    public boolean isResting() {
        return this.field_6011.method_12789(DATA_RESTING);
    }

    private void setResting(boolean v) {
        if (isResting() != v) this.field_6011.method_12778(DATA_RESTING, v);
    }

    /**
     * An id missing from the spec falls back to the first ancestor the spec's map yields.
     */
    public AncestorsSpec.Ancestor ancestor() {
        AncestorsSpec.Ancestor a = spec().get(ancestorId());
        return a != null ? a : spec().ancestors().values().iterator().next();
    }

    /**
     * Writes both synced values before clearing specApplied, so applySpec reads the new id and
     * minion flag.
     */
    public void setAncestor(String id, boolean minion) {
        this.field_6011.method_12778(DATA_ANCESTOR, id);
        this.field_6011.method_12778(DATA_MINION, minion);
        this.specApplied = false;
        applySpec();
    }

    public void setAltar(@Nullable class_2338 altar) {
        this.altar = altar;
    }

    public void setLifetime(int ticks) {
        this.lifetime = ticks;
    }

    /** Apply health/damage/scale/stature attributes from the spec, once per identity. */
    private void applySpec() {
        if (this.specApplied) return;
        this.specApplied = true;
        AncestorsSpec s = spec();
        AncestorsSpec.Ancestor a = ancestor();
        // health from the boss-health preference (minions from their fraction)
        KpcPrefs.load();
        double hpScale = isMinion()
                ? s.boss().minionHpFraction()
                : KpcPrefs.bossHealthPercent / 100.0;
        // Captures the health fraction before max health changes, so it can be kept; for example,
        // 150 of 300 gives 0.5, and a new max of 600 then restores 300 health.
        float ratio = this.method_6063() > 0.0f ? this.method_6032() / this.method_6063() : 1.0f;
        this.method_5996(class_5134.field_23716).method_6192(AncestorRules.maxHealth(s.boss(), a, hpScale));
        this.method_5996(class_5134.field_23721).method_6192(AncestorRules.attackDamage(s.boss(), a) * (isMinion() ? 0.4 : 1.0));
        // Minions multiply the ancestor's scale by minionScale; for example, 1.2 × 0.5 gives 0.6,
        // which then drives the stature-derived speed, knockback and step values.
        double scale = s.scaleOf(a) * (isMinion() ? s.boss().minionScale() : 1.0);
        this.method_5996(class_5134.field_47760).method_6192(scale);
        // stature-derived movement attributes, computed after the scale is known
        CreaturesSpec.Stature st = KpcSpecHolder.get().creatures().stature();
        StatureRules.Attributes sa = StatureRules.attributes(st, StatureRules.deriveFor(st, "ancestor", scale));
        this.method_5996(class_5134.field_23719).method_6192(AncestorRules.moveSpeed(s.boss(), a) * sa.moveSpeedMult());
        this.method_5996(class_5134.field_23718).method_6192(sa.knockbackResistance());
        this.method_5996(class_5134.field_47761).method_6192(sa.stepHeight());
        this.method_5996(class_5134.field_23722).method_6192(sa.attackKnockbackAdd());
        // Restores the saved fraction against the new maximum, never below 1 health.
        this.method_6033(Math.max(1.0f, ratio * this.method_6063()));
        this.method_18382();
        // Cooldowns are only rebuilt when their length differs from the kit, so loaded values of
        // the right length survive. Slot i starts at 40 + 20i; a three-ability kit starts at 40,
        // 60 and 80 ticks.
        if (this.cooldowns.length != a.kit().size()) {
            this.cooldowns = new int[a.kit().size()];
            for (int i = 0; i < cooldowns.length; i++) {
                this.cooldowns[i] = 40 + i * 20;
            }
        }
    }

    @Override
    protected class_2561 method_23315() {
        return class_2561.method_43471("entity.kitchenparkour.ancestor." + ancestorId());
    }

    @Nullable
    @Override
    public class_1315 method_5943(class_5425 level, class_1266 difficulty,
            class_3730 reason, @Nullable class_1315 data) {
        data = super.method_5943(level, difficulty, reason, data);
        // Roll a random playable ancestor when the id is unknown, or on structure
        // spawns that haven't been configured yet.
        if (!spec().ancestors().containsKey(ancestorId())
                || reason == class_3730.field_16465 && !this.specApplied) {
            List<String> ids = spec().ancestors().values().stream()
                    .filter(x -> "playable".equals(x.role()))
                    .map(AncestorsSpec.Ancestor::id).toList();
            // setAncestor applies the spec itself, so the applySpec call below then returns at
            // once.
            setAncestor(ids.get(level.method_8409().method_43048(ids.size())), false);
        }
        applySpec();
        return data;
    }

    @Override
    protected void method_5959() {
        // Lower numbers take priority; the class_1394 goal at 5 is overridden so it cannot start
        // while resting.
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(2, new class_1366(this, 1.15, true));
        this.field_6201.method_6277(5, new class_1394(this, 0.8) {
            @Override public boolean method_6264() { return !AncestorEntity.this.isResting() && super.method_6264(); }
        });
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 12.0f));
        this.field_6201.method_6277(7, new class_1376(this));
        this.field_6185.method_6277(1, new class_1399(this));
        this.field_6185.method_6277(2, new class_1400<>(this, class_1657.class, true));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.method_37908().field_9236) {
            // One-in-six chance per tick of a particle tinted by the crest's RGB bytes; for
            // example, crest 0xFF8000 gives (1.0, 0.5, 0.0). It is placed within the body width
            // and at 0.6–1.1 of the height.
            if (KpcPrefs.mobAmbientParticles && !isMinion() && this.field_5974.method_43048(6) == 0) {
                int c = ancestor().crest();
                this.method_37908().method_8406(new class_2390(
                        new Vector3f(((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f), 1.0f),
                        this.method_23317() + (this.field_5974.method_43058() - 0.5) * this.method_17681(),
                        this.method_23318() + this.method_17682() * (0.6 + this.field_5974.method_43058() * 0.5),
                        this.method_23321() + (this.field_5974.method_43058() - 0.5) * this.method_17681(),
                        0.0, 0.02, 0.0);
            }
            return;
        }
        // Returns immediately once specApplied is set, so it only does work for an identity not
        // yet applied.
        applySpec();
        if (this.method_37908() instanceof class_3218 sl) {
            MainThread.run(sl, () -> serverTick(sl));
        }
    }

    private void serverTick(class_3218 sl) {
        // Nothing below runs while method_5805 is false.
        if (!this.method_5805()) return;
        history.addLast(this.method_19538());
        while (history.size() > HISTORY_TICKS) history.pollFirst();

        // Cooldowns keep counting down for minions and while idle.
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] > 0) cooldowns[i]--;
        }
        AncestorAbilities.tickPending(this, sl);

        if (isMinion()) {
            // The decrement happens before the test, so a lifetime of 1, or even 0, expires on the
            // next server tick, while -1 never does.
            if (lifetime >= 0 && --lifetime <= 0) {
                AncestorAbilities.poof(this, sl);
                this.method_31472();
            }
            return;
        }

        AncestorsSpec.Boss boss = spec().boss();
        class_1309 target = this.method_5968();
        // Targets are dropped under the same method_5805, method_7337 and method_7325 checks that
        // isEnemy uses.
        if (target != null && (!target.method_5805()
                || target instanceof class_1657 p && (p.method_7337() || p.method_7325()))) {
            this.method_5980(null);
            target = null;
        }
        // leash: pulled too far from the altar, snap back and reset
        if (altar != null) {
            double leash = boss.leashRadius();
            // Compares squared distances to avoid a square root; a leash of 32 compares against
            // 1024. Snapping back also clears the target and fully heals.
            if (this.method_5707(class_243.method_24953(altar)) > leash * leash) {
                this.method_5859(altar.method_10263() + 0.5, altar.method_10264() + 1.0, altar.method_10260() + 0.5);
                this.method_5980(null);
                target = null;
                this.method_6033(this.method_6063());
            }
        }
        if (target == null) {
            idleTicks++;
            // slow regeneration after a long stretch without a target
            if (idleTicks > 160 && this.field_6012 % 20 == 0
                    && this.method_6032() < this.method_6063()) {
                this.method_6025((float) (this.method_6063() * boss.idleRegenFractionPerSecond()));
            }
        } else {
            idleTicks = 0;
        }
        // rest cycle, stepped every REST_CHECK_EVERY ticks
        if (this.field_6012 % REST_CHECK_EVERY == 0) {
            // Resting is only allowed after the same idle stretch. Otherwise restStep still steps
            // fatigue but is passed false, which ends any rest.
            restStep(REST_CHECK_EVERY, target == null && idleTicks > 160);
        } else if (target != null && isResting()) {
            // a target wakes it between rest steps
            setResting(false);
        }

        // Phase comes from the health fraction and can only rise. A rise zeroes the last slot's
        // cooldown when the ancestor has an ult, roars, and broadcasts EVENT_ULT.
        int newPhase = AncestorRules.phaseOf(boss, this.method_6032() / this.method_6063());
        if (newPhase > phase) {
            phase = newPhase;
            this.field_6011.method_12778(DATA_PHASE, (byte) phase);
            int ult = cooldowns.length - 1;
            if (ancestor().ult() != null && ult >= 0) this.cooldowns[ult] = 0;
            sl.method_8396(null, this.method_24515(), class_3417.field_14733,
                    class_3419.field_15251, 1.5f, roarPitch());
            this.method_37908().method_8421(this, EVENT_ULT);
        }

        // Progress and visibility are refreshed every tick so the bar follows health and the
        // bossBars preference.
        if (bossEvent != null) {
            bossEvent.method_5408(this.method_6032() / this.method_6063());
            bossEvent.method_14091(KpcPrefs.bossBars);
        }

        if (target != null && this.field_6012 % CAST_CHECK_EVERY == 0) {
            AncestorsSpec.Ancestor a = ancestor();
            List<AncestorsSpec.Ability> kit = a.kit();
            // ready is indexed like the kit; applySpec keeps cooldowns the same length whenever
            // their sizes differ.
            boolean[] ready = new boolean[kit.size()];
            for (int i = 0; i < kit.size(); i++) ready[i] = cooldowns[i] <= 0;
            int slot = AncestorRules.choose(a, ready, this.method_5739(target), this.method_6032() / this.method_6063(),
                    McRng.of(this.field_5974));
            // A negative slot means nothing was chosen. Otherwise the slot's cooldown is set for
            // the current phase before the cast, so the cast cannot pick it again immediately.
            if (slot >= 0) {
                AncestorsSpec.Ability ab = kit.get(slot);
                cooldowns[slot] = AncestorRules.cooldownTicks(boss, ab, phase);
                AncestorAbilities.cast(this, sl, target, ab, boss);
            }
        }
    }

    /**
     * Steps fatigue and decides whether to rest; starting a rest stops the current path.
     */
    private void restStep(int interval, boolean mayRest) {
        CreaturesSpec.RestCycle rc = KpcSpecHolder.get().creatures().restCycle();
        boolean resting = isResting();
        // Only counts as active when not resting and method_23966 on the navigation is true.
        boolean active = !resting && this.method_5942().method_23966();
        fatigue = RestCycleRules.fatigueStep(rc, fatigue, active, resting, interval);
        boolean wants = mayRest && RestCycleRules.wantsRest(rc,
                RestCycleRules.rhythmFor(rc, "ancestor"),
                RestCycleRules.dayPhase(this.method_37908().method_8532()),
                RestCycleRules.fatigue(rc, fatigue, this.method_6032() / Math.max(1.0f, this.method_6063())), 0.0);
        boolean next = mayRest && RestCycleRules.shouldRest(rc, resting, restedTicks, wants);
        // When a rest starts, restedTicks is 0; each further resting step adds interval, giving 0,
        // 20, 40 over three steps.
        restedTicks = next ? (resting ? restedTicks + interval : 0) : 0;
        setResting(next);
        // Only on the step that starts a rest.
        if (next && !resting) this.method_5942().method_6340();
    }

    /** Clears every cooldown except the last slot (the ultimate). */
    public void resetCooldownsExceptUlt() {
        // With one slot or none, nothing is cleared.
        for (int i = 0; i < cooldowns.length - 1; i++) cooldowns[i] = 0;
    }

    // --- AncestorAbilities.Caster ---

    @Override public class_1309 self() { return this; }
    @Override public List<AncestorAbilities.Pending> pending() { return pending; }
    @Override public AncestorAbilities.Field field() { return field; }
    @Override public void setField(AncestorAbilities.Field f) { this.field = f; }
    @Override public Deque<class_243> history() { return history; }
    @Override public void resetCooldowns() { resetCooldownsExceptUlt(); }

    @Override
    public void castEvent(boolean ult, boolean pounce) {
        // pounce takes precedence over ult, and ult over a plain cast.
        this.method_37908().method_8421(this, pounce ? EVENT_POUNCE : ult ? EVENT_ULT : EVENT_CAST);
    }

    @Override
    public boolean isEnemy(class_1309 e) {
        // Excludes itself, every AncestorEntity (so minions never hit their summoner or each
        // other), anything failing method_5805, and players passing method_7337 or method_7325.
        return e != this && !(e instanceof AncestorEntity) && e.method_5805()
                && !(e instanceof class_1657 p && (p.method_7337() || p.method_7325()));
    }

    @Override public class_1282 abilitySource() { return this.method_48923().method_48812(this); }

    @Override public boolean canSummon() { return true; }

    @Override
    public void method_5837(class_3222 player) {
        super.method_5837(player);
        // Minions return before a bar exists, so they never show one.
        if (isMinion()) return;
        if (bossEvent == null) {
            bossEvent = new class_3213(this.method_5476(), barColor(),
                    class_1259.class_1261.field_5796);
        }
        bossEvent.method_14088(player);
    }

    @Override
    public void method_5742(class_3222 player) {
        super.method_5742(player);
        if (bossEvent != null) bossEvent.method_14089(player);
    }

    /**
     * Picks the bar colour from the crest bytes. All three above 200 gives field_5786. When red is
     * largest, green above 150 or blue above 120 choose the variant; for example, 0xFFD070 (255,
     * 208, 112) gives field_5782. Green largest gives field_5785; blue largest splits on red above
     * 100.
     */
    private class_1259.class_1260 barColor() {
        int c = ancestor().crest();
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        if (r > 200 && g > 200 && b > 200) return class_1259.class_1260.field_5786;
        if (r >= g && r >= b) {
            return g > 150 ? class_1259.class_1260.field_5782
                    : b > 120 ? class_1259.class_1260.field_5788
                    : class_1259.class_1260.field_5784;
        }
        if (g >= r && g >= b) return class_1259.class_1260.field_5785;
        return r > 100 ? class_1259.class_1260.field_5783 : class_1259.class_1260.field_5780;
    }

    @Override
    public void method_5711(byte id) {
        switch (id) {
            case EVENT_CAST -> castAnimation.method_41322(this.field_6012);
            case EVENT_ULT -> roarAnimation.method_41322(this.field_6012);
            case EVENT_POUNCE -> pounceAnimation.method_41322(this.field_6012);
            default -> super.method_5711(id);
        }
    }

    // big ancestors use deeper sounds; minions never count as big
    private boolean bigCat() {
        // Uses the spec scale before the minion multiplier; 0.9 or more counts as big.
        return spec().scaleOf(ancestor()) >= 0.9 && !isMinion();
    }

    private float roarPitch() { return bigCat() ? 0.7f : 1.1f; }

    @Override protected class_3414 method_5994() {
        return bigCat() ? class_3417.field_15078 : class_3417.field_16437;
    }

    @Override protected class_3414 method_6011(class_1282 source) {
        return bigCat() ? class_3417.field_15107 : class_3417.field_14867;
    }

    @Override protected class_3414 method_6002() {
        return bigCat() ? class_3417.field_15209 : class_3417.field_14971;
    }

    @Override
    public float method_6017() {
        // Base pitch 0.75 or 1.0, jittered by up to ±0.05.
        return (bigCat() ? 0.75f : 1.0f) + (this.field_5974.method_43057() - 0.5f) * 0.1f;
    }

    @Override protected float method_6107() {
        return isMinion() ? 0.5f : 1.2f;
    }

    @Override
    protected class_5321<class_52> method_5991() {
        if (isMinion()) return class_5321.method_29179(class_7924.field_50079,
                Constants.id("entities/ancestor_minion"));
        return class_5321.method_29179(class_7924.field_50079,
                Constants.id("entities/ancestor_" + ancestorId()));
    }

    @Override
    public void method_6078(class_1282 source) {
        super.method_6078(source);
        // Only non-minions run this and only outside the field_9236 branch: they remove the bar,
        // tell an altar block entity found at altar, and play the defeat sound.
        if (this.method_37908().field_9236 || isMinion()) return;
        if (bossEvent != null) bossEvent.method_14094();
        // notify the altar that its ancestor was defeated
        if (altar != null && this.method_37908().method_8321(altar)
                instanceof GatheringAltarBlockEntity be) {
            be.onAncestorDefeated((class_3218) this.method_37908());
        }
        this.method_37908().method_8396(null, this.method_24515(), class_3417.field_14931,
                class_3419.field_15251, 1.0f, 0.6f);
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        super.method_5650(reason);
        // Also removes the bar here, covering removals that skip method_6078.
        if (bossEvent != null) bossEvent.method_14094();
    }

    @Override public boolean method_5947() { return !isMinion(); }
    @Override public boolean method_5974(double d) { return isMinion(); }
    @Override protected boolean method_23734() { return false; }
    @Override public boolean method_5931() { return false; }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        tag.method_10582("ancestor", ancestorId());
        tag.method_10556("minion", isMinion());
        tag.method_10569("phase", phase);
        tag.method_10569("lifetime", lifetime);
        tag.method_10539("cooldowns", cooldowns);
        if (altar != null) {
            tag.method_10569("altarX", altar.method_10263());
            tag.method_10569("altarY", altar.method_10264());
            tag.method_10569("altarZ", altar.method_10260());
        }
        tag.method_10549("fatigue", fatigue);
        tag.method_10556("resting", isResting());
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // A saved id the spec no longer knows is ignored, so the current id stays.
        if (tag.method_10545("ancestor") && spec().ancestors().containsKey(tag.method_10558("ancestor"))) {
            this.field_6011.method_12778(DATA_ANCESTOR, tag.method_10558("ancestor"));
        }
        this.field_6011.method_12778(DATA_MINION, tag.method_10577("minion"));
        phase = tag.method_10550("phase");
        this.field_6011.method_12778(DATA_PHASE, (byte) phase);
        // A missing lifetime loads as -1, meaning no expiry.
        lifetime = tag.method_10545("lifetime") ? tag.method_10550("lifetime") : -1;
        // Cooldowns are loaded before applySpec, which keeps them only if their length still
        // matches the kit.
        if (tag.method_10545("cooldowns")) cooldowns = tag.method_10561("cooldowns");
        if (tag.method_10545("altarX")) {
            altar = new class_2338(tag.method_10550("altarX"), tag.method_10550("altarY"), tag.method_10550("altarZ"));
        }
        // Fatigue is clamped to 0–1 whatever the tag holds.
        fatigue = Math.max(0.0, Math.min(1.0, tag.method_10574("fatigue")));
        setResting(tag.method_10577("resting"));
        // Forces attributes to be recomputed for the loaded identity.
        this.specApplied = false;
        applySpec();
    }
}
