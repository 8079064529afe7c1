/*
 * Runs the Donar feature on each server tick: tick calls lightning detection, the offering scan,
 * payout drips, powered-rod checks, a cache prune and the spawn check, in that order. Rings live
 * in a per-level saved Data keyed by the rod position's packed long. ringAt, lightningTick and
 * placeRing add rings to it, while struck, offer and payoutTick update the Ring entries. A
 * Transient per level remembers entity ids already handled, so the same bolt or item is not worked
 * on every tick, and this memory is cleared every 200 enabled ticks. All yes/no choices are made
 * by DonarRules and DraupnirRules; this class passes them rolls, positions and block counts and
 * then acts on the answer.
 */
package media.kitchen.kpc.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McRng;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.entity.DonarEntity;
import media.kitchen.rules.kpc.donar.DonarRules;
import media.kitchen.rules.kpc.donar.DraupnirRules;
import media.kitchen.rules.spec.DonarSpec;

import net.minecraft.class_1309;
import net.minecraft.class_1538;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_18;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3730;
import net.minecraft.class_4284;
import net.minecraft.class_5554;
import net.minecraft.class_6862;
import net.minecraft.class_7225;
import net.minecraft.class_7924;
import net.minecraft.class_8779;

import org.jetbrains.annotations.Nullable;

/**
 * The Donar world — the Draupnir rings, the lightning, the offerings and the spawner.
 * All the decisions are the rules classes' (DonarRules / DraupnirRules); this class only
 * supplies facts (the roll, the level, the positions, the blocks around a rod) and carries
 * out the answers (spawn him, hold the payout, let it fall).
 *
 * Everything stored lives in a world saved data, so rings and payouts survive a restart.
 * A ring is recognised by its shape around a lightning rod and registered the first time
 * a bolt strikes it or an item is offered inside it.
 */
public final class DonarWorld {
    /**
     * Everything here is static; the private constructor stops instances from being made.
     */
    private DonarWorld() {
    }

    /** Biome tag marking sky islands. */
    private static final class_6862<class_1959> SKY_ISLAND =
            class_6862.method_40092(class_7924.field_41236, Constants.id("is_sky_island"));
    private static final String RING_TEMPLATE = "draupnir_ring_small";
    /**
     * Width of the template's footprint; placeRing subtracts 7 / 2 = 3 from x and z so the
     * template spans x-3 to x+3 around the chosen column.
     */
    private static final int RING_TEMPLATE_SIZE = 7;

    /** Ticking data (no need to save): seen bolts, items already refused or found outside a ring. */
    private static final class Transient {
        /**
         * Bolt entity ids already handled; lightningTick skips a bolt when add returns false, and
         * a bolt still present after a prune is handled anew.
         */
        final Set<Integer> seenBolts = new HashSet<>();
        /**
         * Items that were refused; offeringScan skips them until the next prune, so the refusal
         * smoke and message are not repeated on every scan.
         */
        final Set<Integer> refusedItems = new HashSet<>();
        /**
         * Items found outside any ring; skipping them spares ringAt's block search on later scans
         * until the prune.
         */
        final Set<Integer> outsideItems = new HashSet<>();
        /**
         * Countdown in ticks to the next clearing of the three sets; tick decrements it and resets
         * it to 200.
         */
        int pruneIn = 200;
    }

    /**
     * Weak keys mean an entry does not keep its level alive; tick creates the entry lazily.
     */
    private static final Map<class_3218, Transient> TRANSIENT =
            new WeakHashMap<>();

    /**
     * Read on every call rather than cached here, so a replaced spec takes effect on the next
     * tick.
     */
    private static DonarSpec spec() {
        return KpcSpecHolder.get().donar();
    }

    // --- the stored form --------------------------------------------------------------

    /** One accepted offering's drips to lay out. */
    static final class Payout {
        class_1799 item; // one unit of the offered item
        long[] at;       // tick of each drip
        /**
         * Parallel to at: drip i releases counts[i] copies of item at tick at[i].
         */
        int[] counts;
        int next; // the next to serve

        /**
         * Writes each field under a fixed key that load reads back, so renaming a key makes saved
         * payouts unreadable.
         */
        class_2487 save(class_7225.class_7874 regs) {
            class_2487 tag = new class_2487();
            tag.method_10566("item", item.method_57358(regs));
            tag.method_10564("at", at);
            tag.method_10539("counts", counts);
            tag.method_10569("next", next);
            return tag;
        }

        static Payout load(class_2487 tag, class_7225.class_7874 regs) {
            Payout payout = new Payout();
            // A stack that fails to decode becomes field_8037, and payoutTick then drops this
            // payout when it finds method_7960 true on the item.
            payout.item = class_1799.method_57360(regs, tag.method_10562("item")).orElse(class_1799.field_8037);
            payout.at = tag.method_10565("at");
            payout.counts = tag.method_10561("counts");
            payout.next = tag.method_10550("next");
            return payout;
        }
    }

    /** The ring's memory. */
    static final class Ring {
        /**
         * Long.MIN_VALUE stands for "never": the ring is not dormant and has not been struck. Load
         * and save keep this sentinel unchanged.
         */
        long dormantUntil = Long.MIN_VALUE;
        long struckAt = Long.MIN_VALUE;
        /**
         * Accepted offerings still being paid out; payoutTick serves them and removes each one
         * once it is exhausted.
         */
        final List<Payout> payouts = new ArrayList<>();
    }

    /** The world saved data. */
    public static final class Data extends class_18 {
        private static final String NAME = "kpc_donar";
        /**
         * Keyed by the rod's packed position (method_10063); method_10092 turns a key back into
         * the rod position.
         */
        final Map<Long, Ring> rings = new HashMap<>();
        /**
         * Tick at which each player was favoured, read and written only through favouredAt and
         * setFavoured.
         */
        final Map<UUID, Long> favouredAt = new HashMap<>();

        /**
         * Returns the stored instance, building one with Data::new when nothing is saved or with
         * Data::load from the saved tag. tick fetches it once and passes it down.
         */
        static Data get(class_3218 level) {
            return level.method_17983().method_17924(
                    new class_18.class_8645<>(Data::new, Data::load, class_4284.field_45082),
                    NAME);
        }

        /**
         * Tag type 10 selects compound list entries. A ring missing dormantUntil or struckAt gets
         * the MIN_VALUE "never" sentinel.
         */
        static Data load(class_2487 tag, class_7225.class_7874 regs) {
            Data data = new Data();
            for (class_2520 entry : tag.method_10554("rings", 10)) {
                class_2487 ringTag = (class_2487) entry;
                Ring ring = new Ring();
                ring.dormantUntil = ringTag.method_10545("dormantUntil")
                        ? ringTag.method_10537("dormantUntil") : Long.MIN_VALUE;
                ring.struckAt = ringTag.method_10545("struckAt")
                        ? ringTag.method_10537("struckAt") : Long.MIN_VALUE;
                for (class_2520 p : ringTag.method_10554("payouts", 10)) {
                    ring.payouts.add(Payout.load((class_2487) p, regs));
                }
                data.rings.put(ringTag.method_10537("rod"), ring);
            }
            for (class_2520 entry : tag.method_10554("favoured", 10)) {
                class_2487 favTag = (class_2487) entry;
                // Entries without a player UUID are skipped instead of failing the load.
                if (favTag.method_25928("player")) {
                    data.favouredAt.put(favTag.method_25926("player"), favTag.method_10537("at"));
                }
            }
            return data;
        }

        @Override
        public class_2487 method_75(class_2487 tag, class_7225.class_7874 regs) {
            class_2499 rings = new class_2499();
            for (Map.Entry<Long, Ring> e : this.rings.entrySet()) {
                class_2487 r = new class_2487();
                r.method_10544("rod", e.getKey());
                r.method_10544("dormantUntil", e.getValue().dormantUntil);
                r.method_10544("struckAt", e.getValue().struckAt);
                class_2499 payouts = new class_2499();
                for (Payout p : e.getValue().payouts) {
                    payouts.add(p.save(regs));
                }
                r.method_10566("payouts", payouts);
                rings.add(r);
            }
            tag.method_10566("rings", rings);
            class_2499 fav = new class_2499();
            for (Map.Entry<UUID, Long> e : this.favouredAt.entrySet()) {
                class_2487 f = new class_2487();
                f.method_25927("player", e.getKey());
                f.method_10544("at", e.getValue());
                fav.add(f);
            }
            tag.method_10566("favoured", fav);
            return tag;
        }
    }

    public static long favouredAt(class_3218 level, UUID player) {
        // Long.MIN_VALUE for a player never favoured, the same "never" sentinel that Ring uses.
        return Data.get(level).favouredAt.getOrDefault(player, Long.MIN_VALUE);
    }

    /** Sets the tick at which a player was favoured. */
    public static void setFavoured(class_3218 level, UUID player, long at) {
        Data d = Data.get(level);
        d.favouredAt.put(player, at);
        // Flags the data as changed so the new tick is written with the world.
        d.method_80();
    }

    // --- the tick ---------------------------------------------------------------------

    /** The per-tick driver: lightning and payouts every tick, offerings every {@code scanEveryTicks}, powered rods every 10 ticks, the spawn every {@code checkEveryTicks}. */
    public static void tick(class_3218 level) {
        DonarSpec s = spec();
        if (!s.enabled()) {
            return;
        }
        // The level's tick counter; every schedule here (scans, drips, dormancy, strikes) is
        // measured against it.
        long now = level.method_8510();
        // First tick for a level creates its short-lived memory.
        Transient t = TRANSIENT.computeIfAbsent(level, l -> new Transient());
        Data data = Data.get(level);

        // Runs before the offering scan, so a ring registered by a bolt this tick is already in
        // data when items are checked.
        lightningTick(level, data, t, now, s.shrine());
        // Math.max(1, …) prevents a modulo by zero or a negative interval; with scanEveryTicks 20,
        // scans run at ticks 0, 20, 40 and so on.
        if (now % Math.max(1, s.shrine().scanEveryTicks()) == 0) {
            offeringScan(level, data, t, now, s.shrine());
        }
        // Runs every tick so each drip lands on the tick it was scheduled for.
        payoutTick(level, data, now);
        if (now % 10 == 0) {
            poweredRods(level, data, now);
        }
        // Counts only ticks where the feature is enabled, since the disabled branch returns first.
        if (--t.pruneIn <= 0) { // clear the short-lived memory every 200 ticks
            t.pruneIn = 200;
            t.seenBolts.clear();
            t.refusedItems.clear();
            t.outsideItems.clear();
        }
        if (now % Math.max(1, s.spawn().checkEveryTicks()) == 0) {
            spawnCheck(level, data, now, s);
        }
    }

    // --- the spawn --------------------------------------------------------------------

    private static void spawnCheck(class_3218 level, Data data, long now, DonarSpec s) {
        // Spawns only when method_8546 holds (the same condition under which struck roars) and at
        // least one player is in the level.
        if (!level.method_8546() || level.method_18456().isEmpty()) {
            return;
        }
        // Living Donars count toward the cap and are passed to spawnWeight as present.
        int present = level.method_18198(KpcEntities.DONAR.get(), class_1309::method_5805).size();
        if (present >= s.spawn().maxPerLevel()) {
            return;
        }
        List<class_3222> candidates = new ArrayList<>();
        for (class_3222 p : level.method_18456()) {
            // Candidates are living non-spectators for whom level.method_8311 holds at their block
            // position.
            if (p.method_5805() && !p.method_7325() && level.method_8311(p.method_24515())) {
                candidates.add(p);
            }
        }
        if (candidates.isEmpty()) {
            return;
        }
        // One candidate is picked uniformly at random.
        class_3222 p = candidates.get(level.field_9229.method_43048(candidates.size()));

        // the anchor — the nearest drawing rod within 160 blocks of the player; if none: a ring around the player
        class_2338 struck = null;
        // Among rods that rodDraws allows from their last strike, keeps the one closest to the
        // player. Distances are squared, so 160 blocks becomes 25,600.
        for (Map.Entry<Long, Ring> e : data.rings.entrySet()) {
            if (!DonarRules.rodDraws(s.spawn(), e.getValue().struckAt, now)) {
                continue;
            }
            class_2338 rod = class_2338.method_10092(e.getKey());
            if (rod.method_10262(p.method_24515()) <= 160.0 * 160.0
                    && (struck == null || rod.method_10262(p.method_24515()) < struck.method_10262(p.method_24515()))) {
                struck = rod;
            }
        }
        double x;
        double z;
        if (struck != null) {
            // Random angle, radius 6 plus a uniform share of rodSpawnRadius around the rod's block
            // centre; with rodSpawnRadius 10 the spot is 6 to 16 blocks out.
            double a = level.field_9229.method_43058() * Math.PI * 2;
            double r = 6 + level.field_9229.method_43058() * s.spawn().rodSpawnRadius();
            x = struck.method_10263() + 0.5 + Math.cos(a) * r;
            z = struck.method_10260() + 0.5 + Math.sin(a) * r;
        } else {
            double a = level.field_9229.method_43058() * Math.PI * 2;
            // Radius between nearPlayerMin and nearPlayerMax, for example 24 to 48. Math.max(0, …)
            // keeps the span non-negative, so if max is below min the radius is exactly min.
            double r = s.spawn().nearPlayerMin()
                    + level.field_9229.method_43058() * Math.max(0, s.spawn().nearPlayerMax() - s.spawn().nearPlayerMin());
            x = p.method_23317() + Math.cos(a) * r;
            z = p.method_23321() + Math.sin(a) * r;
        }
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        // Only the column decides the chunk, so the fixed y of 64 does not matter here.
        if (!level.method_22340(new class_2338(bx, 64, bz))) {
            return; // the candidate lies in an unloaded chunk — don't load it
        }
        // Ground is the heightmap top of the column, and the sky-island tag is read from the biome
        // at that height.
        int ground = level.method_8624(class_2902.class_2903.field_13197, bx, bz);
        boolean sky = level.method_23753(new class_2338(bx, ground, bz)).method_40220(SKY_ISLAND);
        // Whether an anchor rod was found is passed on, so drawing rods can change the weight.
        double weight = DonarRules.spawnWeight(s.spawn(), true, present, sky, ground, struck != null);
        // The roll uses the level's random, wrapped so the rules class can use it.
        if (!DonarRules.shouldSpawn(s.spawn(), weight, McRng.of(level.field_9229))) {
            return;
        }
        // Height comes from the rules above the ground; x and z stay unfloored.
        double y = DonarRules.altitudeTarget(s.skyWalk(), ground);
        spawnAt(level, x, y, z);
    }

    /** Spawns a Donar at the given position and tells the players nearby. */
    @Nullable
    public static DonarEntity spawnAt(class_3218 level, double x, double y, double z) {
        DonarEntity d = KpcEntities.DONAR.get().method_5883(level);
        // The factory can return null, and then the caller gets null and nothing is spawned.
        if (d == null) {
            return null;
        }
        // Random yaw from 0 to 360 degrees with level pitch, then spawn initialisation with the
        // local difficulty before the entity is added.
        d.method_5808(x, y, z, level.field_9229.method_43057() * 360f, 0);
        d.method_5943(level, level.method_8404(d.method_24515()), class_3730.field_16467, null);
        level.method_8649(d);
        level.method_8396(null, d.method_24515(), class_3417.field_14865,
                class_3419.field_15252, 3.0f, 0.6f);
        for (class_3222 p : level.method_18456()) {
            // Squared distance: players within 128 blocks of the spawn point get the message.
            if (p.method_5649(x, y, z) < 128.0 * 128.0) {
                p.method_7353(class_2561.method_43471("kpc.donar.appears"), true);
            }
        }
        return d;
    }

    // --- rings: recognition and registration ------------------------------------------

    /** The ring whose rod the position lies inside of, registering a newly recognised one. */
    @Nullable
    private static class_2338 ringAt(class_3218 level, Data data, class_243 at, DonarSpec.Shrine s) {
        // Checks registered rings first. If rings overlap, HashMap iteration order decides which
        // one wins. The offset is taken from the rod's block centre in x and z but from its base
        // in y.
        for (Long key : data.rings.keySet()) {
            class_2338 rod = class_2338.method_10092(key);
            if (DraupnirRules.insideRing(s, at.field_1352 - (rod.method_10263() + 0.5),
                    at.field_1351 - rod.method_10264(), at.field_1350 - (rod.method_10260() + 0.5))) {
                return rod;
            }
        }
        // not a registered ring → look for a ring rod within the ring radius
        int r = (int) Math.ceil(s.ringRadius());
        class_2338 c = class_2338.method_49638(at);
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    pos.method_10103(c.method_10263() + dx, c.method_10264() + dy, c.method_10260() + dz);
                    if (level.method_8320(pos).method_27852(class_2246.field_27171)) {
                        class_2338 rod = pos.method_10062();
                        // Registers a rod only when its shape passes and the position lies inside
                        // it; the first such rod in dy, dx, dz order is returned.
                        if (isRing(level, rod, s)
                                && DraupnirRules.insideRing(s, at.field_1352 - (rod.method_10263() + 0.5),
                                at.field_1351 - rod.method_10264(), at.field_1350 - (rod.method_10260() + 0.5))) {
                            return register(data, rod);
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Whether the rod stands on an iron block and the blocks around it match the ring signature, per the rules class. */
    private static boolean isRing(class_3218 level, class_2338 rod, DonarSpec.Shrine s) {
        boolean onIron = level.method_8320(rod.method_10074()).method_27852(class_2246.field_10085);
        if (!onIron) {
            return false;
        }
        // Counts the two checked block kinds in a 9×9×5 box from one below to three above the rod;
        // only the count reaches ringSignature.
        int iron = 0;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int dy = -1; dy <= 3; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                for (int dz = -4; dz <= 4; dz++) {
                    pos.method_10103(rod.method_10263() + dx, rod.method_10264() + dy, rod.method_10260() + dz);
                    class_2680 state = level.method_8320(pos);
                    if (state.method_27852(class_2246.field_23985) || state.method_27852(class_2246.field_10576)) {
                        iron++;
                    }
                }
            }
        }
        return DraupnirRules.ringSignature(s, true, iron);
    }

    /**
     * Can be called again safely: an already-known rod is returned unchanged and only a new one
     * flags the data dirty.
     */
    private static class_2338 register(Data data, class_2338 rod) {
        if (!data.rings.containsKey(rod.method_10063())) {
            data.rings.put(rod.method_10063(), new Ring());
            data.method_80();
        }
        return rod;
    }

    // --- lightning --------------------------------------------------------------------

    private static void lightningTick(class_3218 level, Data data, Transient t, long now, DonarSpec.Shrine s) {
        // Searches 96 blocks around each player. A bolt near several players is found more than
        // once, and seenBolts lets only the first pass through.
        for (class_3222 p : level.method_18456()) {
            for (class_1538 bolt : level.method_18467(class_1538.class,
                    p.method_5829().method_1014(96.0))) {
                if (!t.seenBolts.add(bolt.method_5628())) {
                    continue;
                }
                // check one block above the bolt, at the height of the rod
                class_2338 rod = ringAt(level, data, bolt.method_19538().method_1031(0, 1, 0), s);
                // Falls back to a 3×4×3 block search from two below to one above the bolt, and the
                // loop guards stop at the first ring rod.
                if (rod == null) {
                    // otherwise look for a ring rod right around the bolt
                    class_2338 at = bolt.method_24515();
                    class_2338.class_2339 pos = new class_2338.class_2339();
                    for (int dy = -2; dy <= 1 && rod == null; dy++) {
                        for (int dx = -1; dx <= 1 && rod == null; dx++) {
                            for (int dz = -1; dz <= 1 && rod == null; dz++) {
                                pos.method_10103(at.method_10263() + dx, at.method_10264() + dy, at.method_10260() + dz);
                                if (level.method_8320(pos).method_27852(class_2246.field_27171) && isRing(level, pos, s)) {
                                    rod = register(data, pos.method_10062());
                                }
                            }
                        }
                    }
                }
                if (rod != null) {
                    struck(level, data, rod, now);
                }
            }
        }
    }

    /** A powered rod of a registered ring counts as struck, at most once every 40 ticks. */
    private static void poweredRods(class_3218 level, Data data, long now) {
        for (Map.Entry<Long, Ring> e : data.rings.entrySet()) {
            class_2338 rod = class_2338.method_10092(e.getKey());
            // Unloaded rods are skipped so the check never loads a chunk.
            if (!level.method_22340(rod)) {
                continue;
            }
            class_2680 st = level.method_8320(rod);
            // A powered rod block counts as a strike once more than 40 ticks have passed. This
            // runs every 10 ticks, so a rod struck at 100 is not re-struck at 140 (40 is not > 40)
            // but is at 150.
            if (st.method_27852(class_2246.field_27171) && st.method_11654(class_5554.field_27193)
                    && (e.getValue().struckAt == Long.MIN_VALUE || now - e.getValue().struckAt > 40)) {
                struck(level, data, rod, now);
            }
        }
    }

    /** The ring has been struck: sparks, and during a thunderstorm a roar and a message to the players nearby. */
    private static void struck(class_3218 level, Data data, class_2338 rod, long now) {
        // Rods that are not registered are ignored.
        Ring ring = data.rings.get(rod.method_10063());
        if (ring == null) {
            return;
        }
        // spawnCheck's rodDraws reads this stamp and poweredRods throttles on it, so it is saved
        // right away.
        ring.struckAt = now;
        data.method_80();
        level.method_14199(class_2398.field_29644,
                rod.method_10263() + 0.5, rod.method_10264() + 1.0, rod.method_10260() + 0.5, 60, 2.5, 1.0, 2.5, 0.3);
        if (level.method_8546()) {
            level.method_8396(null, rod, DonarEntity.ROAR, class_3419.field_15252,
                    2.5f, 0.55f);
            for (class_3222 p : level.method_18456()) {
                // Squared distance to the rod's corner: players within 64 blocks get the message.
                if (p.method_5649(rod.method_10263(), rod.method_10264(), rod.method_10260()) < 64.0 * 64.0) {
                    p.method_7353(class_2561.method_43471("kpc.draupnir.struck"), true);
                }
            }
        }
    }

    // --- offering ---------------------------------------------------------------------

    private static void offeringScan(class_3218 level, Data data, Transient t, long now, DonarSpec.Shrine s) {
        double radius = s.scanRadius();
        // Ids handled in this scan, so an item inside several players' search boxes is judged
        // once.
        Set<Integer> done = new HashSet<>();
        for (class_3222 p : level.method_18456()) {
            for (class_1542 item : level.method_18467(class_1542.class,
                    p.method_5829().method_1014(radius))) {
                // Skips items already handled this scan, items failing the method_24828 or
                // method_7960 checks, items whose method_6985 value lies outside 10 to 400, and
                // items remembered as refused or outside a ring.
                if (!done.add(item.method_5628()) || !item.method_24828() || item.method_6985() < 10
                        || item.method_6985() > 400 || item.method_6983().method_7960()
                        || t.refusedItems.contains(item.method_5628())
                        || t.outsideItems.contains(item.method_5628())) {
                    continue;
                }
                class_2338 rod = ringAt(level, data, item.method_19538(), s);
                if (rod == null) {
                    // Remembered until the prune so the ring search is not repeated for this item.
                    t.outsideItems.add(item.method_5628());
                    continue;
                }
                offer(level, data, t, now, s, rod, item);
            }
        }
    }

    private static void offer(class_3218 level, Data data, Transient t, long now, DonarSpec.Shrine s,
                              class_2338 rod, class_1542 item) {
        Ring ring = data.rings.get(rod.method_10063());
        if (ring == null) {
            return;
        }
        class_1799 stack = item.method_6983();
        // Value comes from the stack count and a number read through method_7932; draw also sees
        // the ring's dormancy and the count.
        int value = DraupnirRules.offeringValue(s, stack.method_7947(),
                stack.method_7932().method_15434());
        DraupnirRules.Draw draw = DraupnirRules.draw(s, ring.dormantUntil, now, value, stack.method_7947());
        // The credited player is the one returned by method_24921 if it is a player; otherwise the
        // nearest player within 16 blocks is used, else null.
        class_3222 giver = item.method_24921() instanceof class_3222 sp ? sp : nearestPlayer(level, item.method_19538(), 16.0);
        switch (draw) {
            case GRANTED -> {
                Payout payout = new Payout();
                payout.item = stack.method_46651(1);
                // Drip times are offsets from now: a drip at atTick 20 offered at tick 1000 is
                // stored as at[i] = 1020.
                List<DraupnirRules.Drip> drips = DraupnirRules.schedule(s, stack.method_7947());
                payout.at = new long[drips.size()];
                payout.counts = new int[drips.size()];
                for (int i = 0; i < drips.size(); i++) {
                    payout.at[i] = now + drips.get(i).atTick();
                    payout.counts[i] = drips.get(i).count();
                }
                ring.payouts.add(payout);
                // Dormancy starts at the acceptance tick, so later offerings at this ring get
                // DORMANT until it passes.
                ring.dormantUntil = DraupnirRules.dormantUntil(s, now);
                data.method_80();
                // The item entity is removed here; only its one-unit copy lives on in the payout.
                item.method_31472();
                level.method_14199(class_2398.field_11207,
                        rod.method_10263() + 0.5, rod.method_10264() + 0.8, rod.method_10260() + 0.5, 40, 1.2, 0.6, 1.2, 0.05);
                level.method_14199(class_2398.field_29644,
                        item.method_23317(), item.method_23318() + 0.3, item.method_23321(), 20, 0.3, 0.3, 0.3, 0.1);
                level.method_8396(null, rod, class_3417.field_26980,
                        class_3419.field_15245, 1.4f, 0.6f);
                level.method_8396(null, rod, class_3417.field_14865,
                        class_3419.field_15245, 0.5f, 1.6f);
                if (giver != null) {
                    giver.method_7353(class_2561.method_43469(
                            "kpc.draupnir.accepted", stack.method_7964(), s.offeringMultiplier()), true);
                    award(giver, "offering");
                }
            }
            case DORMANT -> refuse(level, t, item, giver, class_2561.method_43469(
                    "kpc.draupnir.dormant", DraupnirRules.dormantLeft(ring.dormantUntil, now) / 1200));
            case PRICE_UNMET -> refuse(level, t, item, giver,
                    class_2561.method_43469("kpc.draupnir.too_small", s.priceTokens()));
            case TOO_MANY -> refuse(level, t, item, giver,
                    class_2561.method_43469("kpc.draupnir.too_many", s.maxOfferCount()));
            // Any other outcome does nothing, so the item stays and is judged again on the next
            // scan.
            default -> {
            }
        }
    }

    private static void refuse(class_3218 level, Transient t, class_1542 item,
                               @Nullable class_3222 giver, class_2561 why) {
        // Remembered only until the prune; after that the item is judged again if it still
        // qualifies.
        t.refusedItems.add(item.method_5628());
        level.method_14199(class_2398.field_11251,
                item.method_23317(), item.method_23318() + 0.3, item.method_23321(), 6, 0.2, 0.2, 0.2, 0.01);
        if (giver != null) {
            giver.method_7353(why, true);
        }
    }

    @Nullable
    private static class_3222 nearestPlayer(class_3218 level, class_243 at, double range) {
        class_3222 best = null;
        // Starting from range squared means only players strictly closer than range count; with
        // none the result is null.
        double bestD = range * range;
        for (class_3222 p : level.method_18456()) {
            double d = p.method_5707(at);
            if (d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    // --- payouts ----------------------------------------------------------------------

    private static void payoutTick(class_3218 level, Data data, long now) {
        // Levels without rings skip the loop entirely.
        if (data.rings.isEmpty()) {
            return;
        }
        boolean dirty = false;
        for (Map.Entry<Long, Ring> e : data.rings.entrySet()) {
            Ring ring = e.getValue();
            if (ring.payouts.isEmpty()) {
                continue;
            }
            class_2338 rod = class_2338.method_10092(e.getKey());
            // Drips due while the ring is unloaded are not lost: the inner loop serves every entry
            // with at <= now on the first loaded tick.
            if (!level.method_22340(rod)) {
                continue; // the ring is in an unloaded chunk — wait for it
            }
            Iterator<Payout> it = ring.payouts.iterator();
            while (it.hasNext()) {
                Payout p = it.next();
                // Serves every due entry in order; with at = {100, 120} and now = 130, both drip
                // in the same tick.
                while (p.next < p.at.length && p.at[p.next] <= now) {
                    int count = p.counts[p.next++];
                    // Zero counts still move the cursor on but spawn nothing.
                    if (!p.item.method_7960() && count > 0) {
                        drip(level, rod, p.item.method_46651(count));
                    }
                    dirty = true;
                }
                // A payout is removed once all its entries are served or its item is empty.
                if (p.next >= p.at.length || p.item.method_7960()) {
                    it.remove();
                    dirty = true;
                }
            }
        }
        // One dirty flag for the whole pass, set whenever any cursor moved or any payout was
        // removed.
        if (dirty) {
            data.method_80();
        }
    }

    private static void drip(class_3218 level, class_2338 rod, class_1799 stack) {
        double x = rod.method_10263() + 0.5;
        // Spawns 1.1 blocks above the rod base with a random sideways push between -0.125 and
        // 0.125 and an upward push of 0.25.
        double y = rod.method_10264() + 1.1;
        double z = rod.method_10260() + 0.5;
        class_1542 item = new class_1542(level, x, y, z, stack,
                (level.field_9229.method_43058() - 0.5) * 0.25, 0.25, (level.field_9229.method_43058() - 0.5) * 0.25);
        item.method_6988();
        level.method_8649(item);
        level.method_14199(class_2398.field_29644,
                x, y, z, 12, 0.3, 0.3, 0.3, 0.08);
        level.method_8396(null, rod, class_3417.field_26980,
                class_3419.field_15245, 0.8f, 1.3f + level.field_9229.method_43057() * 0.3f);
    }

    // --- the structure ----------------------------------------------------------------

    /** Places the small Draupnir ring structure at the given position and registers its rod. */
    public static void placeRing(class_3218 level, class_243 at) {
        // With no template, nothing is placed and no ring is registered.
        class_3499 template = level.method_14183().method_15094(Constants.id(RING_TEMPLATE)).orElse(null);
        if (template == null) {
            return; // the template is missing
        }
        int x = (int) Math.floor(at.field_1352);
        int z = (int) Math.floor(at.field_1350);
        int top = level.method_8624(class_2902.class_2903.field_13197, x, z);
        int y = (int) Math.floor(at.field_1351);
        // The start height is clamped to the column's heightmap top, so the ring is never placed
        // above the surface.
        y = Math.min(y, top);
        // set it down on the ground — don't let it hang
        class_2338.class_2339 floor = new class_2338.class_2339(x, y, z);
        int guard = 0;
        // Steps down at most 64 blocks while the block fails method_51367, stopping one above the
        // level's minimum height.
        while (guard++ < 64 && floor.method_10264() > level.method_31607() + 1
                && !level.method_8320(floor).method_51367()) {
            floor.method_10100(0, -1, 0);
        }
        // The origin sits one block above the floor, shifted by 3 in x and z so the template is
        // centred on the column.
        class_2338 origin = new class_2338(x - RING_TEMPLATE_SIZE / 2, floor.method_10264() + 1,
                z - RING_TEMPLATE_SIZE / 2);
        class_3492 settings = new class_3492().method_15133(true);
        // Places the template with flag 2, starting at origin.
        template.method_15172(level, origin, origin, settings, level.field_9229, 2);
        // The rod is expected three blocks above the floor in the centre column; it is registered
        // only if a rod block is really there.
        class_2338 rod = new class_2338(x, floor.method_10264() + 3, z);
        if (level.method_8320(rod).method_27852(class_2246.field_27171)) {
            register(Data.get(level), rod);
        }
        level.method_14199(class_2398.field_11207,
                x + 0.5, floor.method_10264() + 2.0, z + 0.5, 80, 2.0, 1.5, 2.0, 0.05);
        level.method_8396(null, rod, class_3417.field_14703,
                class_3419.field_15245, 1.2f, 0.7f);
    }

    // --- achievements -----------------------------------------------------------------

    /** Grants the player the "code" criterion of the advancement {@code donar/<name>}. */
    public static void award(class_3222 player, String name) {
        // Looks up the advancement by id donar/name and grants its "code" criterion only if the
        // advancement exists.
        class_8779 advancement =
                player.field_13995.method_3851().method_12896(Constants.id("donar/" + name));
        if (advancement != null) {
            player.method_14236().method_12878(advancement, "code");
        }
    }

    /** A meeting: a non-spectator within {@code range} with the Donar in line of sight. */
    public static void meet(class_3218 level, DonarEntity donar, double range) {
        for (class_3222 p : level.method_18456()) {
            // Spectators are skipped, and distance is compared squared against range squared.
            if (p.method_7325() || p.method_5858(donar) > range * range) {
                continue;
            }
            if (p.method_6057(donar)) {
                award(p, "meet");
            }
        }
    }

    /** The living Donars in the level. */
    public static List<? extends DonarEntity> donars(class_3218 level) {
        // The same living-Donar query spawnCheck uses for its cap.
        return level.method_18198(KpcEntities.DONAR.get(), class_1309::method_5805);
    }
}
