package media.kitchen.kpc.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.gravity.GravityRules;
import media.kitchen.rules.kpc.gravity.SphereWalkRules;
import media.kitchen.rules.spec.GravitySpec;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Live anomalies and the gravity they cause.
 *
 * <p>An anomaly is transient: {@link #touch} records it with a server-clock
 * timestamp, and entries not touched within 100 ticks (~5s) are ignored by
 * {@link #anomalies} and pruned by {@link #tick}. So an anomaly that stops being
 * touched contributes no gravity after a few seconds. Entirely server-side.
 */
public final class GravityWorld {

    /** Minimum planetoid diameter passed to the walkability check. */
    public static final double WALKABLE_MIN_DIAMETER = 30.0;

    /** Width of the walkable band around a planetoid. */
    public static final double WALK_BAND = 3.0;

    private GravityWorld() {}

    private record Anomaly(Vec3 center, double radius, double strength, long seen, double planetRadius) {}

    /**
     * A walkable planetoid.
     *
     * @param center       world-space planetoid center (block center)
     * @param planetRadius effective planetoid radius
     */
    public record Planet(class_243 center, double planetRadius) {}

    /**
     * Per-level registry keyed by each position's long key, so a position holds at most one
     * anomaly and a later touch replaces the earlier one. The outer map holds its levels weakly, so
     * an unloaded level can be collected. Neither map has locking, so all access must stay on one
     * thread. A level's inner map stays in place even after it has been pruned empty.
     */
    private static final Map<class_1937, Map<Long, Anomaly>> ANOMALIES = new WeakHashMap<>();

    /** Unpowered-gravity parameters come from the spec's AnomalySpec.core record. */
    public static double UNPOWERED_SCALE() { return core().unpoweredScale(); }

    public static double UNPOWERED_RADIUS_SCALE() { return core().unpoweredRadiusScale(); }

    /**
     * Every accessor rereads the spec holder on each call, so a spec change takes effect at the
     * next call and nothing is cached here.
     */
    private static GravitySpec.Core core() { return KpcSpecHolder.get().gravity().anomaly().core(); }

    /** Count boosts and scan radius — same AnomalySpec.core record as the unpowered scale. */
    public static double COUNT_STRENGTH_BOOST() { return core().countStrengthBoost(); }

    public static double COUNT_RADIUS_BOOST() { return core().countRadiusBoost(); }

    public static int CORE_SCAN_RADIUS() { return core().scanRadius(); }

    /** Tunable speed clamp: the anomaly's pull can't sling entities faster than this. */
    public static double MAX_SPEED() { return core().maxSpeed(); }

    /** Convenience overload: preserves an existing planet radius for the position; a first touch falls back to 0. */
    public static void touch(class_1937 level, class_2338 pos, double radius, double strength) {
        Map<Long, Anomaly> m = ANOMALIES.computeIfAbsent(level, k -> new HashMap<>());
        // Carries over the stored planet radius so a caller without one does not reset a planetoid
        // to 0. Once the entry has been pruned, the radius is gone and the next touch starts again
        // from 0.
        Anomaly prev = m.get(pos.method_10063());
        touch(level, pos, radius, strength, prev == null ? 0.0 : prev.planetRadius());
    }

    /**
     * Records a live anomaly and stamps its clock. {@code planetRadius} is its
     * current effective planetoid radius (0 for an ordinary anomaly), which feeds
     * the walkable band.
     */
    public static void touch(class_1937 level, class_2338 pos, double radius, double strength, double planetRadius) {
        Map<Long, Anomaly> m = ANOMALIES.computeIfAbsent(level, k -> new HashMap<>());
        long key = pos.method_10063();
        // Centered on the block, e.g. block (10, 64, -3) gives (10.5, 64.5, -2.5). The stamp is
        // the level clock at this call.
        m.put(key, new Anomaly(new Vec3(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5),
                radius, strength, level.method_8510(), planetRadius));
    }

    /** The walkable planetoid of a fresh anomaly whose band contains {@code p}, or null. */
    public static Planet walkablePlanetAt(class_1937 level, class_243 p) {
        Map<Long, Anomaly> m = ANOMALIES.get(level);
        if (m == null) return null;
        long now = level.method_8510();
        Vec3 at = new Vec3(p.field_1352, p.field_1351, p.field_1350);
        for (Anomaly a : m.values()) {
            // Same 100-tick freshness window as anomalies() and tick(). The first match in
            // hash-map order wins, so with overlapping bands which planet is returned is not
            // defined.
            if (now - a.seen() <= 100L && SphereWalkRules.walkable(a.planetRadius(), WALKABLE_MIN_DIAMETER)
                    && SphereWalkRules.inBand(at, a.center(), a.planetRadius(), WALK_BAND)) {
                return new Planet(new class_243(a.center().x(), a.center().y(), a.center().z()), a.planetRadius());
            }
        }
        return null;
    }

    /** Whether an anomaly is currently registered here. */
    public static boolean has(class_1937 level, class_2338 pos) {
        Map<Long, Anomaly> m = ANOMALIES.get(level);
        // Ignores freshness: a stale entry still counts until tick() prunes it.
        return m != null && m.containsKey(pos.method_10063());
    }

    /** Refreshes the clock of an already registered anomaly without changing anything else. */
    public static void keep(class_1937 level, class_2338 pos) {
        Map<Long, Anomaly> m = ANOMALIES.get(level);
        if (m == null) return;
        Anomaly a = m.get(pos.method_10063());
        // Only refreshes an existing entry and never creates one, so an unknown position stays
        // unknown.
        if (a != null) m.put(pos.method_10063(), new Anomaly(a.center(), a.radius(), a.strength(), level.method_8510(), a.planetRadius()));
    }

    /** Removes the anomaly so it stops contributing immediately. */
    public static void forget(class_1937 level, class_2338 pos) {
        Map<Long, Anomaly> m = ANOMALIES.get(level);
        if (m != null) m.remove(pos.method_10063());
    }

    /** Fresh anomalies as rules-pure data (no {@code net.minecraft} types below this boundary). */
    public static List<GravityRules.Anomaly> anomalies(class_1937 level) {
        Map<Long, Anomaly> m = ANOMALIES.get(level);
        // The empty result is immutable while the non-empty one is a fresh ArrayList, so callers
        // must not modify it.
        if (m == null || m.isEmpty()) return List.of();
        List<GravityRules.Anomaly> out = new ArrayList<>(m.size());
        long now = level.method_8510();
        for (Anomaly a : m.values()) {
            // Inclusive test: an entry stamped exactly 100 ticks ago still counts, and one stamped
            // 101 ticks ago does not.
            if (now - a.seen() <= 100L) out.add(new GravityRules.Anomaly(a.center(), a.radius(), a.strength()));
        }
        return out;
    }

    /** Gravity scale at {@code p} (multiplier on gravity's effect). */
    public static double scaleAt(class_1937 level, class_243 p) {
        return GravityRules.gravityScaleAt(new Vec3(p.field_1352, p.field_1351, p.field_1350), anomalies(level));
    }

    /** The gravity direction at {@code p}, from the live anomalies and the anomaly spec. */
    public static class_243 downAt(class_1937 level, class_243 p) {
        Vec3 d = GravityRules.gravityDirection(new Vec3(p.field_1352, p.field_1351, p.field_1350), anomalies(level),
                KpcSpecHolder.get().gravity().anomaly());
        return new class_243(d.x(), d.y(), d.z());
    }

    /**
     * Applies the anomaly field to living and item entities within each fresh
     * anomaly's radius (spectators and no-gravity entities excluded).
     *
     * <p>Flying players are left alone. A player inside a walkable planetoid's
     * band gets no-clip and a cleared fall distance instead of a push. Everyone
     * else in a reduced field gets the rules' push, clamped to {@link #MAX_SPEED()}.
     */
    public static void tick(class_3218 level) {
        Map<Long, Anomaly> m = ANOMALIES.get(level);
        if (m == null || m.isEmpty()) return;
        long now = level.method_8510();
        // prune stale entries in place
        Iterator<Anomaly> it = m.values().iterator();
        // The prune test (> 100) is the exact complement of the freshness test (<= 100), so every
        // entry left afterwards is fresh.
        while (it.hasNext()) { if (now - it.next().seen() > 100L) it.remove(); }
        if (m.isEmpty()) return;
        GravitySpec.AnomalySpec spec = KpcSpecHolder.get().gravity().anomaly();
        // Built once after pruning. Each entity is judged against all anomalies, not only the one
        // whose box found it, and an entity inside two boxes is pushed once per box each tick.
        List<GravityRules.Anomaly> all = anomalies(level);
        for (Anomaly a : m.values()) {
            // Zero-size box at the center grown by the radius on every side, i.e. a cube twice the
            // radius wide (radius 8 gives a 16-block cube). The rules decide the actual falloff.
            class_238 box = new class_238(a.center().x(), a.center().y(), a.center().z(),
                    a.center().x(), a.center().y(), a.center().z()).method_1014(a.radius());
            for (class_1297 e : level.method_8333(null, box, ent ->
                    (ent instanceof class_1309 || ent instanceof class_1542) && !ent.method_7325() && !ent.method_5740())) {
                // Flight is a deliberate mode and wins over the field.
                if (e instanceof class_1657 p && p.method_31549().field_7479) continue;
                if (e instanceof class_1657 pl && a.planetRadius() > 0.0
                        && SphereWalkRules.walkable(a.planetRadius(), WALKABLE_MIN_DIAMETER)
                        && SphereWalkRules.inBand(new Vec3(e.method_23317(), e.method_23318(), e.method_23321()), a.center(), a.planetRadius(), WALK_BAND)) {
                    // Inside the band: no-clip and no fall distance instead of a push.
                    if (!pl.method_7325() && !pl.method_31549().field_7479) {
                        pl.field_5960 = true;
                        pl.field_6017 = 0f;
                    }
                    continue;
                }
                Vec3 at = new Vec3(e.method_23317(), e.method_23318(), e.method_23321());
                double scale = GravityRules.gravityScaleAt(at, all);
                // Outside every field (scale 1) there is nothing to change.
                if (scale >= 0.999) continue;
                GravityRules.Push push = GravityRules.push(spec, at, all, e.method_24828());
                if (push.dy() != 0.0 || push.dx() != 0.0 || push.dz() != 0.0) {
                    // the push adds to the current motion rather than replacing it
                    class_243 v = e.method_18798().method_1031(push.dx(), push.dy(), push.dz());
                    double len = v.method_1033();
                    // Example: speed 3.0 with a limit of 1.5 scales the vector by 0.5, giving
                    // length 1.5.
                    if (len > MAX_SPEED()) v = v.method_1021(MAX_SPEED() / len); // clamp, keeps direction
                    e.method_18799(v);
                    if (e instanceof class_1309) e.field_6037 = true; // send the new velocity now
                }
                // Runs even when the push was zero, so a weak field still cancels fall damage.
                if (scale < spec.fallDamageCancelBelow()) e.field_6017 = 0f;
                if (e instanceof class_1542 && scale < 0.0) {
                    // Only items in an inverted field (scale below 0). After 20 ticks about 0.36
                    // of the horizontal speed remains (0.95^20).
                    e.method_18799(e.method_18798().method_18805(0.95, 1.0, 0.95)); // damp horizontal drift
                }
                if (level.field_9229.method_43057() < spec.particleChance()) { // occasional particle cue
                    // Spawned near the entity, offset horizontally by up to half a block and
                    // vertically anywhere up to its height.
                    level.method_14199(class_2398.field_11207, e.method_23317() + (level.field_9229.method_43058() - 0.5),
                            e.method_23318() + level.field_9229.method_43058() * e.method_17682(), e.method_23321() + (level.field_9229.method_43058() - 0.5),
                            1, 0.0, 0.02, 0.0, 0.0);
                }
            }
        }
    }
}
