/*
 * Runs server-side abilities for a caster and the delayed effects they leave behind. `cast` looks
 * up the ability's verb through `AncestorRules` and works out the scaled damage and radius. It
 * then either acts at once (projectiles, area hits, pushes, status effects, teleports, heals,
 * summons) or appends a `Pending` record to the caster's list. `tickPending` is the per-tick
 * counterpart: it counts down queued RING, STORM and METEOR casts, resolves them when they expire,
 * and applies the caster's current `Field` once every 20 ticks. All shared mutable state (pending
 * list, field, position history) lives behind the `Caster` interface, which also decides who
 * counts as an enemy and which damage source hits land with.
 */
package media.kitchen.kpc.entity;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.rules.kpc.ancestors.AncestorRules;
import media.kitchen.rules.spec.AncestorsSpec;

import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.joml.Vector3f;

/**
 * Server-side ability execution. An ability is described by an {@link AncestorsSpec.Ability}
 * (verb archetype + colour + params); the verb implements how it looks and what it does.
 * Pure presentation and state handling; the host (boss / minion AI) decides *when*.
 */
public final class AncestorAbilities {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private AncestorAbilities() {}

    /** A delayed cast waiting to land (skills telegraph). */
    public record Pending(String kind, class_243 at, int ticksLeft, int period, double radius, float damage,
                          int color, double extra) {
        /**
         * Records are immutable, so counting down means building a copy with `ticksLeft` one
         * lower; `tickPending` re-queues that copy. `period` is the tick interval between STORM
         * pulses, and RING and METEOR pass 0 for it.
         */
        Pending tick() {
            return new Pending(kind, at, ticksLeft - 1, period, radius, damage, color, extra);
        }
    }

    /** The active ground effect around a boss. */
    public record Field(String material, double radius, double amount, int ticksLeft) {}

    /** State + services shared by a boss and its minions. */
    public interface Caster {
        class_1309 self();
        /**
         * Must be a mutable list: `cast` appends to it, and `tickPending` removes every entry and
         * re-adds the survivors.
         */
        List<Pending> pending();
        Field field();
        void setField(Field f);
        /**
         * REWIND reads this oldest-first, with the newest position last, and treats each entry as
         * one tick of travel.
         */
        Deque<class_243> history();
        void resetCooldowns();
        /**
         * `mobility` is true only for the vault of METEOR and the DASH and LEAP_REVEAL moves;
         * every other verb reports false.
         */
        void castEvent(boolean ult, boolean mobility);
        /**
         * Every area query in this class goes through `enemies`, which filters with this
         * predicate.
         */
        boolean isEnemy(class_1309 e);
        class_1282 abilitySource();
        /**
         * When false, SUMMON falls back to a three-bolt volley.
         */
        boolean canSummon();
        /** Owning ancestor id; passed on to summons. */
        String ancestorId();
    }

    // -------------------------------------------------------------------------------------
    // Casting
    // -------------------------------------------------------------------------------------

    public static void cast(Caster c, class_3218 level, class_1309 target,
                            AncestorsSpec.Ability ab, AncestorsSpec.Boss b) {
        // Shortcut for an unscaled cast, using a `damageScale` of 1.0.
        cast(c, level, target, ab, b, 1.0);
    }

    /**
     * {@code damageScale} multiplies the damage, shield, heal and field amounts.
     */
    public static void cast(Caster c, class_3218 level, class_1309 target,
                            AncestorsSpec.Ability ab, AncestorsSpec.Boss b, double damageScale) {
        class_1309 self = c.self();
        AncestorRules.Verb verb = AncestorRules.verbOf(ab.archetype());
        // Damage is read from "dmg" if the ability defines it and from "dps" otherwise, then
        // multiplied by `damageScale`; for example, a rule amount of 8 at scale 1.5 gives 12.
        float dmg = (float) (AncestorRules.amount(b, ab, ab.params().containsKey("dmg") ? "dmg" : "dps") * damageScale);
        // Shared area radius for the verbs that need one, defaulting to 3.0 when the ability sets
        // none.
        double radius = AncestorRules.distance(b, ab, "radius", 3.0);
        int color = ab.color();

        // Mob casters with a target are turned toward it before the ability fires.
        if (self instanceof class_1308 mob && target != null) mob.method_5988().method_6226(target, 60f, 60f);
        // These three verbs report their own cast event with `mobility` set to true (DASH does it
        // inside `dash`), so they are skipped here to avoid a second event.
        if (verb != AncestorRules.Verb.DASH && verb != AncestorRules.Verb.METEOR
                && verb != AncestorRules.Verb.LEAP_REVEAL) {
            c.castEvent(ab.ult(), false);
        }

        class_243 selfPos = self.method_19538();
        // With no target, the aim point is 6 blocks ahead along the caster's look direction.
        class_243 targetPos = target != null ? target.method_19538()
                : self.method_19538().method_1019(self.method_5720().method_1021(6.0));
        switch (verb) {
            case BOLT -> bolt(c, level, target, ab, b, dmg, color, false, 1);
            // A volley always fires at least two bolts; a "count" of 1 still gives 2.
            case VOLLEY -> bolt(c, level, target, ab, b, dmg, color, false, Math.max(2, (int) ab.param("count", 3.0)));
            case LOB -> bolt(c, level, target, ab, b, dmg, color, true, 1);
            case BEAM -> beam(c, level, target, ab, b, dmg, color);
            case NOVA -> nova(c, level, radius, dmg, ab.param("slow", 0.3), color, ab.ult());
            case RING -> {
                // The blast lands in `tickPending` once the delay ticks run out; only the cue
                // sound plays now.
                c.pending().add(new Pending("RING", targetPos, AncestorRules.seconds(ab, "delay", 0.7), 0, radius, dmg, color, 0));
                sound(level, self, class_3417.field_14858, 1.0f);
            }
            case STORM -> {
                // Pulses for half damage whenever the remaining ticks are a multiple of 10, until
                // the duration runs out.
                c.pending().add(new Pending("STORM", targetPos, AncestorRules.seconds(ab, "duration", 5.0), 10,
                        radius, dmg * 0.5f, color, 0));
                sound(level, self, class_3417.field_14865, 0.6f);
            }
            case DASH -> dash(c, level, targetPos, ab, b, dmg, color);
            case BLINK -> blink(c, level, target, ab, b, dmg, color);
            case SHIELD -> {
                float amount = (float) (AncestorRules.amount(b, ab, "amount") * damageScale);
                // The shield stacks on the current value but is capped at half of max HP; for
                // example, max 200, current 90 and amount 30 gives 100, not 120.
                self.method_6073(Math.min(self.method_6063() * 0.5f, self.method_6067() + amount));
                burst(level, selfPos.method_1031(0, self.method_17682() * 0.5, 0), color, 30, self.method_17681());
                sound(level, self, class_3417.field_14891, 1.2f);
            }
            case BUFF -> {
                // Duration comes from "duration", or "secs" if that key is absent, with a default
                // of 6 seconds.
                int ticks = AncestorRules.seconds(ab, ab.params().containsKey("duration") ? "duration" : "secs", 6.0);
                // The amplifier rises to 1 only above the thresholds; the defaults of 0.2 and 0.3
                // both stay at level 0.
                self.method_6092(new class_1293(class_1294.field_5904, ticks,
                        ab.param("move_speed", 0.2) > 0.25 ? 1 : 0, false, true));
                self.method_6092(new class_1293(class_1294.field_5910, ticks,
                        ab.param("atk_speed", 0.3) > 0.35 ? 1 : 0, false, true));
                burst(level, selfPos.method_1031(0, self.method_17682() * 0.5, 0), color, 20, self.method_17681());
                sound(level, self, class_3417.field_14545, 1.0f);
            }
            case HEAL -> {
                float amount = (float) (AncestorRules.amount(b, ab,
                        ab.params().containsKey("amount") ? "amount" : "heal") * damageScale);
                // "remold" heals a fraction of max HP instead.
                if (ab.archetype().equals("remold"))
                    amount = self.method_6063() * (float) ab.param("heal", 0.20);
                // The caster always heals at least 2, but minions get half of the unfloored
                // amount; for example, an amount of 1 heals the caster 2 and each minion 0.5.
                self.method_6025(Math.max(2f, amount));
                // Also mends nearby minions. Range = ability radius, floor 3.
                if (self instanceof AncestorEntity) {
                    for (AncestorEntity minion : level.method_8390(
                            AncestorEntity.class, self.method_5829().method_1014(Math.max(3.0, radius)),
                            AncestorEntity::isMinion)) {
                        minion.method_6025(amount * 0.5f);
                    }
                }
                level.method_14199(class_2398.field_11201, self.method_23317(), self.method_23318() + self.method_17682(),
                        self.method_23321(), 8, 0.8, 0.5, 0.8, 0.02);
                burst(level, selfPos.method_1031(0, 0.2, 0), color, 20, Math.max(2, radius));
                sound(level, self, class_3417.field_26980, 1.0f);
            }
            case PULL -> {
                // Pulls every enemy toward the caster with a speed of min(1.2, d × 0.35): 0.7 at 2
                // blocks, 1.2 from about 3.4 blocks on. The 0.5 floor on d keeps the division
                // finite when an enemy stands on the caster.
                for (class_1309 e : enemies(c, level, selfPos, radius)) {
                    class_243 toSelf = selfPos.method_1020(e.method_19538());
                    double d = Math.max(0.5, toSelf.method_1033());
                    e.method_18799(e.method_18798().method_1019(toSelf.method_1021(Math.min(1.2, d * 0.35) / d))
                            .method_1031(0, 0.25, 0));
                    e.field_6037 = true;
                    e.method_5643(c.abilitySource(), dmg);
                }
                ring(level, selfPos, radius, color);
                sound(level, self, class_3417.field_14671, 0.6f);
            }
            case METEOR -> {
                c.castEvent(false, true); // the vault is mobility
                // Launches the caster upward; the landing teleport and the blast happen in
                // `tickPending` after the vault delay.
                self.method_18799(self.method_18798().method_1031(0, 1.1, 0));
                self.field_6037 = true;
                c.pending().add(new Pending("METEOR", targetPos, AncestorRules.seconds(ab, "vault", 1.0), 0,
                        radius, dmg, color, 0));
                sound(level, self, class_3417.field_14610, 1.0f);
            }
            case SUMMON -> {
                if (c.canSummon() && self instanceof AncestorEntity boss) {
                    summon(boss, level, target, ab, color);
                } else {
                    // The substitute volley deals at least 2 damage per bolt even when the
                    // ability's own damage is lower.
                    bolt(c, level, target, ab, b, Math.max(dmg, 2f), color, false, 3); // cannot summon: bolt instead
                }
            }
            case DISARM -> {
                // Reads "secs" first and "duration" second, the reverse of BUFF.
                int ticks = AncestorRules.seconds(ab, ab.params().containsKey("secs") ? "secs" : "duration", 2.0);
                for (class_1309 e : enemies(c, level, selfPos, radius)) {
                    e.method_6092(new class_1293(class_1294.field_5911, ticks, 1));
                    // This second effect lasts 40 ticks longer than the other two.
                    e.method_6092(new class_1293(class_1294.field_5916, ticks + 40, 0));
                    e.method_6092(new class_1293(class_1294.field_5909, ticks, 1));
                    // Debuff-only disarms skip the hit, so a damage of zero causes no hurt event.
                    if (dmg > 0) e.method_5643(c.abilitySource(), dmg);
                    level.method_14199(class_2398.field_11224, e.method_23317(), e.method_23320() + 0.5, e.method_23321(),
                            4, 0.4, 0.3, 0.4, 1.0);
                }
                ring(level, selfPos, radius, color);
                sound(level, self, class_3417.field_14589, 1.3f);
            }
            case FEAR -> {
                // The push has magnitude 1.4 for anyone at least 0.5 blocks away; closer targets
                // get proportionally less, because d is floored at 0.5.
                int reveal = AncestorRules.seconds(ab, "reveal", 4.0);
                for (class_1309 e : enemies(c, level, selfPos, radius)) {
                    class_243 away = e.method_19538().method_1020(selfPos);
                    double d = Math.max(0.5, away.method_1033());
                    e.method_18799(e.method_18798().method_1019(away.method_1021(1.4 / d)).method_1031(0, 0.35, 0));
                    e.field_6037 = true;
                    e.method_6092(new class_1293(class_1294.field_5912, reveal, 0));
                    e.method_5643(c.abilitySource(), dmg);
                }
                ring(level, selfPos, radius, color);
                sound(level, self, class_3417.field_14733, 1.0f);
            }
            case FIELD -> {
                // A "secs" of 0 (the default) becomes a ticksLeft of -1, which `tickPending` never
                // counts down, so the field stays until it is replaced.
                int secs = AncestorRules.seconds(ab, "secs", 0.0);
                c.setField(new Field(ab.stringParams().getOrDefault("material", "granite"),
                        radius, ab.param("amount", 0.2) * damageScale, secs > 0 ? secs : -1));
                burst(level, selfPos.method_1031(0, self.method_17682() * 0.5, 0), color, 40, self.method_17681());
                sound(level, self, class_3417.field_14703, 1.0f);
            }
            case REWIND -> {
                var history = c.history();
                // Clamping to size − 1 keeps the index at 0 or above; a history with fewer than
                // two entries gives back ≤ 0, so only the sound plays. For example, 40 entries and
                // a request of 60 ticks gives back = 39, which is index 0, the oldest position.
                int back = Math.min(history.size() - 1, AncestorRules.seconds(ab, "secs", 3.0));
                if (back > 0) {
                    // A Deque has no indexed access, so it is copied into a list to reach the
                    // position `back` ticks before the newest.
                    class_243 then = new ArrayList<>(history).get(history.size() - 1 - back);
                    burst(level, selfPos.method_1031(0, 1.0, 0), color, 20, 1.0);
                    self.method_5859(then.field_1352, then.field_1351, then.field_1350);
                    // For example, rewinding 40 ticks heals 0.06 × 2 = 12% of max HP.
                    self.method_6025(self.method_6063() * 0.06f * (back / 20f)); // mends a little per second rewound
                    burst(level, then.method_1031(0, 1.0, 0), color, 20, 1.0);
                }
                sound(level, self, class_3417.field_23116, 1.4f);
            }
            case SEND_BACK -> {
                // Without a target this only leaves the switch, so no sound plays.
                if (target == null) break;
                class_243 motion = target.method_18798();
                // A moving target is sent 4 blocks against its motion; if its squared speed is at
                // most 1e-4 it is pushed 4 blocks directly away from the caster instead.
                class_243 backward = motion.method_1027() > 1e-4
                        ? motion.method_1029().method_1021(-4.0)
                        : target.method_19538().method_1020(selfPos).method_1029().method_1021(4.0); // standing still: away from the caster
                // Only shift horizontally; the height stays.
                class_243 to = target.method_19538().method_1031(backward.field_1352, 0, backward.field_1350);
                class_2338 tp = class_2338.method_49638(to);
                // Teleports only when the destination block and the one above it both pass
                // `method_26215`; the damage and particles apply either way.
                if (level.method_8320(tp).method_26215() && level.method_8320(tp.method_10084()).method_26215()) {
                    target.method_5859(to.field_1352, to.field_1351, to.field_1350);
                }
                target.method_5643(c.abilitySource(), dmg);
                burst(level, target.method_19538().method_1031(0, 1.0, 0), color, 24, 1.0);
                sound(level, self, class_3417.field_23116, 0.8f);
            }
            case RESET_COOLDOWNS -> {
                c.resetCooldowns();
                burst(level, selfPos.method_1031(0, self.method_17682() * 0.5, 0), color, 30, self.method_17681());
                sound(level, self, class_3417.field_26980, 0.7f);
            }
            case LEAP_REVEAL -> {
                // Counts as a mobility cast; this is why LEAP_REVEAL was excluded from the generic
                // cast event above.
                c.castEvent(false, true);
                class_243 dir = targetPos.method_1020(selfPos);
                double range = AncestorRules.distance(b, ab, "range", 10.0);
                // The leap offset is clamped to "range" blocks, so with the default of 10 the
                // horizontal speed is at most 10 × 0.12 = 1.2.
                if (dir.method_1033() > range) dir = dir.method_1029().method_1021(range);
                self.method_18799(new class_243(dir.field_1352 * 0.12, 1.0, dir.field_1350 * 0.12));
                self.field_6037 = true;
                int reveal = AncestorRules.seconds(ab, "reveal", 5.0);
                // The reveal uses a fixed 32-block radius around the take-off point, regardless of
                // the ability's radius.
                for (class_1309 e : enemies(c, level, selfPos, 32)) {
                    e.method_6092(new class_1293(class_1294.field_5912, reveal, 0));
                }
                sound(level, self, class_3417.field_14610, 1.2f);
            }
            case WAVE -> {
                class_243 dir = targetPos.method_1020(selfPos);
                // The wave travels flat: height is dropped before normalising.
                dir = new class_243(dir.field_1352, 0, dir.field_1350);
                // A target straight above or below leaves no horizontal direction, so the caster's
                // flattened look direction is used instead.
                dir = dir.method_1027() < 1e-6
                        ? new class_243(self.method_5720().field_1352, 0, self.method_5720().field_1350).method_1029()
                        : dir.method_1029();
                double len = AncestorRules.distance(b, ab, "len", 10.0);
                double width = AncestorRules.distance(b, ab, "width", 4.0);
                // The sphere of len + 2 only gathers candidates; the rectangle test below decides
                // who is actually hit.
                for (class_1309 e : enemies(c, level, selfPos, len + 2)) {
                    class_243 rel = e.method_19538().method_1020(selfPos);
                    double along = rel.method_1026(dir);
                    double across = rel.method_1020(dir.method_1021(along)).method_1033();
                    // Keeps enemies in front of the caster, no farther than len, and within half
                    // the width of the centre line; for example, a width of 4 means within 2
                    // blocks sideways.
                    if (along < 0 || along > len || across > width * 0.5) continue;
                    e.method_18799(e.method_18798().method_1019(dir.method_1021(1.0)).method_1031(0, 0.4, 0));
                    e.field_6037 = true;
                    e.method_5643(c.abilitySource(), dmg);
                    e.method_6092(new class_1293(class_1294.field_5909, 80, 1));
                }
                // One particle cluster per block along the wave's length.
                for (double s = 1; s <= len; s += 1) {
                    class_243 p = selfPos.method_1019(dir.method_1021(s));
                    level.method_14199(dust(color, 1.8f), p.field_1352, p.field_1351 + 0.5, p.field_1350, 6,
                            width * 0.25, 0.3, width * 0.25, 0.02);
                }
                sound(level, self, class_3417.field_14737, 1.0f);
            }
            default -> {}
        }
    }

    /**
     * Spawns `count` projectiles from the caster toward the target (or 8 blocks ahead); `lob`
     * gives them an arcing launch.
     */
    private static void bolt(Caster c, class_3218 level, class_1309 target, AncestorsSpec.Ability ab,
                             AncestorsSpec.Boss b, float dmg, int color, boolean lob, int count) {
        class_1309 self = c.self();
        double speed = AncestorRules.projectileSpeed(b, ab);
        // The bolt's size is never below 0.8, whatever radius the ability asks for.
        double radius = Math.max(0.8, AncestorRules.distance(b, ab, "radius", 1.0)); // hitbox IS size
        class_243 from = new class_243(self.method_23317(), self.method_23320() - 0.2, self.method_23321());
        // Aims at the target's mid-height so bolts do not strike its feet.
        class_243 to = target != null ? target.method_19538().method_1031(0, target.method_17682() * 0.5, 0)
                : from.method_1019(self.method_5720().method_1021(8));
        class_243 dir = to.method_1020(from).method_1029();
        double spread = Math.toRadians(ab.param("spread_deg", 30.0));
        for (int i = 0; i < count; i++) {
            // Spreads bolts evenly across the fan; for example, 3 bolts over 30° fly at −15°, 0°
            // and +15° around the aim direction.
            double yaw = count == 1 ? 0 : -spread * 0.5 + spread * i / (count - 1);
            class_243 d = count == 1 ? dir : dir.method_1024((float) yaw);
            AncestorBoltEntity bolt = AncestorBoltEntity.create(level, self, color, dmg, radius, lob);
            // Lobbed bolts keep 90% of their horizontal speed and get at least 0.35 upward speed
            // plus 0.45 extra, which makes them arc.
            class_243 v = lob ? new class_243(d.field_1352 * speed * 0.9, Math.max(0.35, d.field_1351 * speed + 0.45),
                    d.field_1350 * speed * 0.9)
                    : d.method_1021(speed);
            bolt.method_18799(v);
            level.method_8649(bolt);
        }
        sound(level, self, lob ? class_3417.field_14858 : class_3417.field_14970, 1.0f);
    }

    /**
     * Instant line attack: hits every enemy inside a cylinder from the caster toward the target,
     * then draws it with particles.
     */
    private static void beam(Caster c, class_3218 level, class_1309 target, AncestorsSpec.Ability ab,
                             AncestorsSpec.Boss b, float dmg, int color) {
        class_1309 self = c.self();
        double length = AncestorRules.distance(b, ab, "length", 12.0);
        double width = AncestorRules.distance(b, ab, "width", 2.0);
        class_243 from = new class_243(self.method_23317(), self.method_23320(), self.method_23321());
        class_243 dir = target != null
                ? target.method_19538().method_1031(0, target.method_17682() * 0.5, 0).method_1020(from).method_1029()
                : self.method_5720();
        // Candidates are gathered from the caster's feet within length + 1; the two checks below
        // trim them to the cylinder.
        for (class_1309 e : enemies(c, level, self.method_19538(), length + 1)) {
            class_243 rel = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1020(from);
            double along = rel.method_1026(dir);
            if (along < 0 || along > length) continue;
            // The side limit widens by half each target's width, so wide bodies are hit when their
            // edge touches the beam.
            if (rel.method_1020(dir.method_1021(along)).method_1033() > width * 0.5 + e.method_17681() * 0.5) continue;
            e.method_5643(c.abilitySource(), dmg);
            e.method_5639(0.0f);
        }
        // One particle puff every half block along the beam.
        for (double s = 0.5; s <= length; s += 0.5) {
            class_243 p = from.method_1019(dir.method_1021(s));
            level.method_14199(dust(color, 1.6f), p.field_1352, p.field_1351, p.field_1350, 2,
                    width * 0.15, width * 0.15, width * 0.15, 0);
        }
        sound(level, self, class_3417.field_38830, 0.6f);
    }

    /**
     * Damages, slows and pushes every enemy within radius of the caster, then draws a ring.
     */
    private static void nova(Caster c, class_3218 level, double radius, float dmg, double slow, int color, boolean ult) {
        class_1309 self = c.self();
        for (class_1309 e : enemies(c, level, self.method_19538(), radius)) {
            e.method_5643(c.abilitySource(), dmg);
            // Slow amplifier: 2 above 0.45, 1 above 0.25, otherwise 0; the default of 0.3 gives 1,
            // lasting 60 ticks.
            e.method_6092(new class_1293(class_1294.field_5909, 60, slow > 0.45 ? 2 : (slow > 0.25 ? 1 : 0)));
            class_243 away = e.method_19538().method_1020(self.method_19538());
            double d = Math.max(0.5, away.method_1033());
            // The outward push has magnitude 0.8 for targets beyond 0.5 blocks, plus 0.3 lift.
            e.method_18799(e.method_18798().method_1019(away.method_1021(0.8 / d)).method_1031(0, 0.3, 0));
            e.field_6037 = true;
        }
        ring(level, self.method_19538(), radius, color);
        // Ultimate novas add one extra particle at chest height and use a different sound.
        if (ult) level.method_14199(class_2398.field_11221, self.method_23317(), self.method_23318() + 1,
                self.method_23321(), 1, 0, 0, 0, 0);
        sound(level, self, ult ? class_3417.field_14733 : class_3417.field_15152.comp_349(), 1.0f);
    }

    /**
     * Launches the caster toward the target point, capped at "dist" blocks, and hits enemies along
     * the straight path at cast time.
     */
    private static void dash(Caster c, class_3218 level, class_243 targetPos, AncestorsSpec.Ability ab,
                             AncestorsSpec.Boss b, float dmg, int color) {
        class_1309 self = c.self();
        double dist = AncestorRules.distance(b, ab, "dist", 8.0);
        class_243 from = self.method_19538();
        class_243 dir = targetPos.method_1020(from);
        double d = dir.method_1033();
        // Clamps the dash to "dist"; a target 20 blocks away with the default of 8 gives an
        // 8-block dash.
        if (d > dist) dir = dir.method_1029().method_1021(dist);
        // Launch along the path; longer dashes get a little more lift.
        c.castEvent(false, true);
        // Horizontal speed is 18% of the path and lift is 0.42 + 0.015 × length; for example, an
        // 8-block dash gets 0.54 lift.
        self.method_18799(new class_243(dir.field_1352 * 0.18, 0.42 + dir.method_1033() * 0.015, dir.field_1350 * 0.18));
        self.field_6037 = true;
        // Hit everything along the travelled path, within 1.6 blocks of it.
        class_243 unit = dir.method_1027() > 1e-6 ? dir.method_1029() : new class_243(0, 0, 1);
        for (class_1309 e : enemies(c, level, from, dir.method_1033() + 2)) {
            class_243 rel = e.method_19538().method_1020(from);
            double along = rel.method_1026(unit);
            // The hit zone reaches 1.5 blocks past the end of the path.
            if (along < 0 || along > dir.method_1033() + 1.5) continue;
            if (rel.method_1020(unit.method_1021(along)).method_1033() > 1.6) continue;
            e.method_5643(c.abilitySource(), dmg);
            // Knockback strength is 0.6, using the negated dash direction as its arguments.
            e.method_6005(0.6, -unit.field_1352, -unit.field_1350);
            // Only the "spin" archetype adds the slow, lasting "secs" with a default of 3.
            if ("spin".equals(ab.archetype())) {
                e.method_6092(new class_1293(class_1294.field_5909, AncestorRules.seconds(ab, "secs", 3.0), 1));
            }
        }
        for (double s = 0; s <= dir.method_1033(); s += 0.7) {
            class_243 p = from.method_1019(unit.method_1021(s));
            level.method_14199(dust(color, 1.3f), p.field_1352, p.field_1351 + 0.4, p.field_1350, 2, 0.3, 0.2, 0.3, 0);
        }
        sound(level, self, class_3417.field_14938, 1.1f);
    }

    private static void blink(Caster c, class_3218 level, class_1309 target, AncestorsSpec.Ability ab,
                              AncestorsSpec.Boss b, float dmg, int color) {
        class_1309 self = c.self();
        // Behind the target if there is one, else ahead along the look direction.
        class_243 behind = target != null
                ? target.method_19538().method_1020(target.method_5720().method_1021(1.8))
                : self.method_19538().method_1019(self.method_5720().method_1021(6.0));
        class_2338 tp = class_2338.method_49638(behind);
        // This burst marks the departure point, so it must come before the teleport.
        burst(level, self.method_19538().method_1031(0, 1.0, 0), color, 24, 1.0);
        // Teleports only if both blocks at the destination pass `method_26215`; otherwise the
        // caster stays put, and the hits below land around it there.
        if (level.method_8320(tp).method_26215() && level.method_8320(tp.method_10084()).method_26215()) {
            self.method_5859(behind.field_1352, behind.field_1351, behind.field_1350);
        }
        level.method_14199(class_2398.field_11214, self.method_23317(), self.method_23318() + 1, self.method_23321(),
                30, 0.6, 0.8, 0.6, 0.5);
        // The hit radius is never below 2.
        double radius = Math.max(2, AncestorRules.distance(b, ab, "radius", 2.5));
        if (dmg > 0) {
            for (class_1309 e : enemies(c, level, self.method_19538(), radius)) {
                e.method_5643(c.abilitySource(), dmg);
                // The slow applies only when the ability defines a "slow" key; its value is
                // ignored and "secs" sets the duration.
                if (ab.params().containsKey("slow")) {
                    e.method_6092(new class_1293(class_1294.field_5909, AncestorRules.seconds(ab, "secs", 2.0), 1));
                }
            }
        }
        sound(level, self, class_3417.field_14879, 1.0f);
    }

    /**
     * Spawns minions in a circle around the boss, each tagged with the boss's ancestor id and
     * given a limited lifetime.
     */
    private static void summon(AncestorEntity boss, class_3218 level, class_1309 target,
                               AncestorsSpec.Ability ab, int color) {
        // Uses "count" if present, otherwise twice "each"; for example, each = 2 gives 4 minions.
        // The result is never below 1.
        int count = (int) Math.max(1, ab.params().containsKey("count")
                ? ab.param("count", 3.0) : ab.param("each", 2.0) * 2);
        if ("send".equals(ab.archetype())) count = 1; // "send" summons a single minion
        int life = AncestorRules.seconds(ab, "life", 6.0);
        // A non-positive lifetime falls back to 160 ticks.
        if (life <= 0) life = 160;
        for (int i = 0; i < count; i++) {
            AncestorEntity minion = KpcEntities.ANCESTOR.get().method_5883(level);
            if (minion == null) return; // creation failed
            // Minions are spaced evenly on a 1.5-block circle; 4 minions sit at 0°, 90°, 180° and
            // 270°.
            double a = Math.PI * 2 * i / count;
            minion.method_5808(boss.method_23317() + Math.cos(a) * 1.5, boss.method_23318(),
                    boss.method_23321() + Math.sin(a) * 1.5, boss.method_36454(), 0);
            minion.setAncestor(boss.ancestorId(), true);
            minion.setLifetime(life);
            minion.method_5943(level, level.method_8404(minion.method_24515()), class_3730.field_16471, null);
            minion.method_5980(target);
            level.method_8649(minion);
            burst(level, minion.method_19538().method_1031(0, 0.5, 0), color, 10, 0.6);
        }
        sound(level, boss, "litter".equals(ab.archetype()) ? class_3417.field_14589 : class_3417.field_14879, 1.0f);
    }

    /**
     * Despawn puff, coloured with the minion's ancestor crest.
     */
    public static void poof(AncestorEntity minion, class_3218 level) {
        burst(level, minion.method_19538().method_1031(0, 0.5, 0), minion.ancestor().crest(), 12, 0.6);
    }

    // -------------------------------------------------------------------------------------
    // Pending casts + ground fields (boss only)
    // -------------------------------------------------------------------------------------

    public static void tickPending(Caster c, class_3218 level) {
        // Must run once per tick: countdowns advance by exactly one per call, and the
        // every-3rd/4th-tick visuals and the once-per-second field test are keyed to the same tick
        // counter.
        class_1309 self = c.self();
        List<Pending> pending = c.pending();
        var it = pending.iterator();
        // Every entry is removed as it is read; survivors are collected here and re-added after
        // the loop. Expired or finished casts are simply not re-added.
        List<Pending> next = new ArrayList<>();
        while (it.hasNext()) {
            Pending p = it.next();
            it.remove();
            switch (p.kind()) {
                case "RING" -> {
                    if (p.ticksLeft() > 0) {
                        if (self.field_6012 % 3 == 0) {
                            // The telegraph ring grows as the countdown ends; for example, radius
                            // 4 with 14 ticks left draws at 4 × (1 − 14/40) = 2.6.
                            ring(level, p.at(), p.radius() * (1 - p.ticksLeft() / 40.0), p.color());
                        }
                        next.add(p.tick());
                    } else {
                        // When the countdown hits zero the blast damages and lifts enemies, and
                        // the entry is dropped.
                        for (class_1309 e : enemies(c, level, p.at(), p.radius())) {
                            e.method_5643(c.abilitySource(), p.damage());
                            e.method_18799(e.method_18798().method_1031(0, 0.5, 0));
                            e.field_6037 = true;
                        }
                        ring(level, p.at(), p.radius(), p.color());
                        level.method_14199(class_2398.field_11236, p.at().field_1352, p.at().field_1351 + 0.5,
                                p.at().field_1350, 3, p.radius() * 0.3, 0.2, p.radius() * 0.3, 0);
                        level.method_8396(null, class_2338.method_49638(p.at()), class_3417.field_15152.comp_349(),
                                class_3419.field_15251, 0.8f, 1.2f);
                    }
                }
                case "STORM" -> {
                    // An expired storm is dropped without a final pulse.
                    if (p.ticksLeft() <= 0) continue;
                    // Pulses only when the countdown is a multiple of the period; a 10-tick period
                    // gives one hit every half second of ticks.
                    if (p.ticksLeft() % p.period() == 0) {
                        for (class_1309 e : enemies(c, level, p.at(), p.radius())) {
                            e.method_5643(c.abilitySource(), p.damage());
                            e.method_6092(new class_1293(class_1294.field_5909, 30, 1));
                        }
                        // Roughly one pulse in three also drops a strike at a random angle and a
                        // distance up to the radius from the centre.
                        if (level.field_9229.method_43048(3) == 0) {
                            class_1538 bolt = class_1299.field_6112.method_5883(level);
                            if (bolt != null) {
                                double a = level.field_9229.method_43058() * Math.PI * 2;
                                double r = level.field_9229.method_43058() * p.radius();
                                bolt.method_24203(p.at().field_1352 + Math.cos(a) * r, p.at().field_1351,
                                        p.at().field_1350 + Math.sin(a) * r);
                                bolt.method_29498(true); // visual only; the storm deals its own damage
                                level.method_8649(bolt);
                            }
                        }
                    }
                    // Cloud particles 2.5 blocks above the centre, every other tick.
                    if (self.field_6012 % 2 == 0) {
                        level.method_14199(dust(p.color(), 1.5f), p.at().field_1352, p.at().field_1351 + 2.5,
                                p.at().field_1350, 6, p.radius() * 0.5, 1.0, p.radius() * 0.5, 0);
                    }
                    next.add(p.tick());
                }
                case "METEOR" -> {
                    if (p.ticksLeft() > 0) {
                        if (self.field_6012 % 4 == 0) ring(level, p.at(), p.radius(), p.color());
                        next.add(p.tick());
                    } else {
                        // On landing, the caster is placed at the target point and its velocity is
                        // zeroed before the blast.
                        self.method_5859(p.at().field_1352, p.at().field_1351 + 0.2, p.at().field_1350);
                        self.method_18799(class_243.field_1353);
                        for (class_1309 e : enemies(c, level, p.at(), p.radius())) {
                            e.method_5643(c.abilitySource(), p.damage());
                            class_243 away = e.method_19538().method_1020(p.at());
                            double d = Math.max(0.5, away.method_1033());
                            // The outward push has magnitude 1.0 beyond 0.5 blocks, plus 0.5 lift.
                            e.method_18799(e.method_18798().method_1019(away.method_1021(1.0 / d)).method_1031(0, 0.5, 0));
                            e.field_6037 = true;
                        }
                        level.method_14199(class_2398.field_11221, p.at().field_1352, p.at().field_1351 + 0.5,
                                p.at().field_1350, 1, 0, 0, 0, 0);
                        ring(level, p.at(), p.radius(), p.color());
                        level.method_8396(null, class_2338.method_49638(p.at()), class_3417.field_15152.comp_349(),
                                class_3419.field_15251, 1.2f, 0.7f);
                    }
                }
                default -> {}
            }
        }
        // Survivors go back only after iteration, so the iterator never sees a list changed under
        // it.
        pending.addAll(next);

        Field f = c.field();
        if (f == null) return;
        // A field whose ticks have reached 0 is cleared and does nothing this tick; negative ticks
        // never change, so such a field lasts until replaced.
        if (f.ticksLeft() == 0) { c.setField(null); return; }
        // `f` is reassigned so the rest of this call uses the counted-down field; one with 1 tick
        // left still acts now and is cleared on the next call.
        if (f.ticksLeft() > 0) c.setField(f = new Field(f.material(), f.radius(), f.amount(), f.ticksLeft() - 1));
        // Field effects apply only once per 20 ticks of the caster's counter.
        if (self.field_6012 % 20 != 0) return;
        class_243 at = self.method_19538();
        switch (f.material()) {
            // Granite, like unknown materials (the default branch), affects the caster itself
            // rather than enemies, for 40 ticks.
            case "granite" -> self.method_6092(new class_1293(class_1294.field_5907, 40, 0, false, false));
            case "frost", "rime" -> {
                for (class_1309 e : enemies(c, level, at, f.radius())) {
                    e.method_6092(new class_1293(class_1294.field_5909, 40, 0));
                }
            }
            case "lodestone" -> {
                for (class_1309 e : enemies(c, level, at, f.radius())) {
                    class_243 to = at.method_1020(e.method_19538());
                    // Pulls enemies toward the caster at a fixed 0.12 per second, whatever their
                    // distance.
                    e.method_18799(e.method_18798().method_1019(to.method_1029().method_1021(0.12)));
                    e.field_6037 = true;
                }
            }
            case "magma" -> {
                for (class_1309 e : enemies(c, level, at, f.radius())) {
                    e.method_5639(2.0f);
                    // Magma uses the field amount as flat damage each second; that amount was
                    // already multiplied by `damageScale` at cast time.
                    e.method_5643(c.abilitySource(), (float) f.amount());
                }
            }
            case "repel" -> {
                for (class_1309 e : enemies(c, level, at, f.radius())) {
                    class_243 away = e.method_19538().method_1020(at);
                    e.method_18799(e.method_18798().method_1019(away.method_1029().method_1021(0.3)));
                    e.field_6037 = true;
                }
            }
            default -> self.method_6092(new class_1293(class_1294.field_5910, 40, 0, false, false));
        }
        // The ring colour follows the material, with a stone grey for granite and anything
        // unlisted.
        int col = switch (f.material()) {
            case "frost", "rime" -> 0x9ED9FF;
            case "magma" -> 0xFF7326;
            case "lodestone" -> 0x73739E;
            default -> 0xB8B2A8;
        };
        ring(level, at, f.radius(), col);
    }

    // -------------------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------------------

    static List<class_1309> enemies(Caster c, class_3218 level, class_243 at, double radius) {
        // The box query is only a coarse filter; the squared-distance check narrows it to a true
        // sphere, and only entities passing `method_5805` and `isEnemy` are kept.
        return level.method_8390(class_1309.class, new class_238(at, at).method_1014(radius),
                e -> e.method_5805() && e.method_5707(at) <= radius * radius && c.isEnemy(e));
    }

    /**
     * Unpacks a 0xRRGGBB int into 0–1 channels; for example, 0xFF7326 becomes (1.0, 0.451, 0.149).
     */
    static class_2394 dust(int color, float size) {
        return new class_2390(new Vector3f(((color >> 16) & 0xFF) / 255f,
                ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f), size);
    }

    /**
     * Vertical spread is half the horizontal spread, giving a flattened cloud.
     */
    static void burst(class_3218 level, class_243 at, int color, int count, double spread) {
        level.method_14199(dust(color, 1.5f), at.field_1352, at.field_1351, at.field_1350, count,
                spread, spread * 0.5, spread, 0.05);
    }

    static void ring(class_3218 level, class_243 at, double radius, int color) {
        // Point count scales with size but is never below 8; radius 1 gives 8 points, radius 4
        // gives 24.
        int n = (int) Math.max(8, radius * 6);
        for (int i = 0; i < n; i++) {
            double a = Math.PI * 2 * i / n;
            level.method_14199(dust(color, 1.2f),
                    at.field_1352 + Math.cos(a) * radius, at.field_1351 + 0.3, at.field_1350 + Math.sin(a) * radius,
                    1, 0, 0.05, 0, 0);
        }
    }

    static void sound(class_3218 level, class_1309 self, class_3414 sound, float pitch) {
        // Players' casts play on the player channel, everyone else's on the hostile one.
        level.method_8396(null, self.method_24515(), sound,
                self instanceof class_1657 ? class_3419.field_15248 : class_3419.field_15251,
                1.0f, pitch);
    }

    /**
     * Looks up a status effect by id string and falls back to `class_1294.field_5910` when the id
     * is not registered.
     */
    static class_6880<class_1291> effect(String id) {
        return class_7923.field_41174
                .method_55841(class_2960.method_60654(id))
                .map(h -> (class_6880<class_1291>) h)
                .orElse(class_1294.field_5910);
    }
}
