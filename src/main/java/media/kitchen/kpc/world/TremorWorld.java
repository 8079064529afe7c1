/*
 * Runs timed quakes per server level: quake copies and sorts the raised positions and registers a
 * Quake, and tick, called per level tick, drives each Quake's two clocks side by side. While
 * tremorLeft runs, tremble nudges grounded, non-spectator living entities and throws dust; once
 * settleIn counts down, sink moves each raised block one cell down into air and resets the
 * countdown to settleEvery. A Quake is dropped once both its tremor and its settle steps are used
 * up.
 */
package media.kitchen.kpc.world;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import media.kitchen.kpc.content.KpcSounds;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Ground tremors: a quake over blocks that were raised around an impact point <em>jostles</em>
 * every grounded living entity nearby while the tremor lasts, and <em>settles</em> the raised
 * blocks back down one level per settle step, with a soft thud whenever something moved.
 */
public final class TremorWorld {

    private TremorWorld() {
    }

    private static final class Quake {
        final class_243 at;
        final double radius;
        /**
         * Rewritten in place by sink after each step with the positions it left the blocks at.
         */
        final List<class_2338> raised; // current positions of the lifted blocks
        /**
         * tremorLeft counts remaining jostle ticks, settleIn the ticks until the next sink, and
         * stepsLeft the sinks still to do.
         */
        int tremorLeft, settleIn, stepsLeft;
        final int settleEvery;

        Quake(class_243 at, double radius, List<class_2338> raised,
                int tremorTicks, int settleDelay, int settleEvery, int steps) {
            this.at = at;
            this.radius = radius;
            this.raised = raised;
            this.tremorLeft = tremorTicks;
            this.settleIn = settleDelay;
            this.settleEvery = settleEvery;
            this.stepsLeft = steps;
        }
    }

    /**
     * A WeakHashMap, so a level that is no longer referenced elsewhere does not keep its quakes
     * alive.
     */
    private static final Map<class_3218, List<Quake>> QUAKES = new WeakHashMap<>();

    /** Start a quake over already-raised blocks (positions as currently held in the world). */
    public static void quake(class_3218 level, class_243 at, double radius,
            List<class_2338> raised, int tremorTicks, int settleDelay, int settleEvery, int steps) {
        // Lowest first, so a block that sinks frees the cell for the one above it.
        List<class_2338> sorted = new ArrayList<>(raised);
        // Sorting a copy means the caller's list is never reordered or rewritten by sink.
        sorted.sort(Comparator.comparingInt(class_2382::method_10264));
        QUAKES.computeIfAbsent(level, l -> new ArrayList<>())
                .add(new Quake(at, radius, sorted, tremorTicks, settleDelay, settleEvery, steps));
        level.method_8396(null, class_2338.method_49638(at),
                KpcSounds.byId("kitchenparkour:world.tremor"), class_3419.field_15245, 1.2f, 0.9f);
    }

    public static void tick(class_3218 level) {
        List<Quake> quakes = QUAKES.get(level);
        if (quakes == null || quakes.isEmpty()) {
            return;
        }
        Iterator<Quake> it = quakes.iterator();
        while (it.hasNext()) {
            Quake q = it.next();
            if (q.tremorLeft > 0) {
                q.tremorLeft--;
                tremble(level, q);
            }
            // With its steps spent, a quake stays only to finish its tremor.
            if (q.stepsLeft <= 0) {
                if (q.tremorLeft <= 0) {
                    it.remove();
                }
                continue;
            }
            // Decrement before testing: a settleDelay of 3 sinks on the third tick, and a
            // settleDelay of 0 or 1 sinks on the first.
            if (--q.settleIn > 0) {
                continue;
            }
            q.settleIn = q.settleEvery;
            q.stepsLeft--;
            sink(level, q);
            if (q.stepsLeft <= 0 && q.tremorLeft <= 0) {
                it.remove();
            }
        }
    }

    private static void tremble(class_3218 level, Quake q) {
        class_238 box = new class_238(q.at, q.at).method_1014(q.radius);
        for (class_1309 e : level.method_8390(class_1309.class, box,
                e1 -> e1.method_24828() && !e1.method_7325())) {
            // Horizontal jitter lies in [-0.06, 0.06) per axis, and one entity-tick in four adds a
            // 0.12 upward kick.
            double jx = (level.field_9229.method_43058() - 0.5) * 0.12;
            double jz = (level.field_9229.method_43058() - 0.5) * 0.12;
            e.method_18799(e.method_18798().method_1031(jx,
                    level.field_9229.method_43048(4) == 0 ? 0.12 : 0, jz));
            e.field_6037 = true;
        }
        // Dust on top of the raised blocks every other tick.
        if (level.method_8510() % 2 == 0) {
            for (class_2338 p : q.raised) {
                // Each raised block gets dust with a one-in-three chance per dusty tick, and is
                // skipped once its cell is air.
                if (level.field_9229.method_43048(3) != 0) {
                    continue;
                }
                class_2680 st = level.method_8320(p);
                if (st.method_26215()) {
                    continue;
                }
                level.method_14199(new class_2388(class_2398.field_11217, st),
                        p.method_10263() + 0.5, p.method_10264() + 1.05, p.method_10260() + 0.5,
                        3, 0.3, 0.05, 0.3, 0.02);
            }
        }
    }

    private static void sink(class_3218 level, Quake q) {
        boolean any = false;
        List<class_2338> next = new ArrayList<>(q.raised.size());
        for (class_2338 p : q.raised) {
            class_2680 st = level.method_8320(p);
            class_2338 below = p.method_10074();
            // Worked example in one column with air at y=64: the block at 65 moves to 64 first,
            // which lets the block at 66 move into 65 in the same step.
            if (!st.method_26215() && level.method_8320(below).method_26215()) {
                // The block is copied down before its old cell is cleared to air.
                level.method_8652(below, st, 3);
                level.method_8652(p, class_2246.field_10124.method_9564(), 3);
                next.add(below);
                any = true;
            } else {
                next.add(p); // blocked below (or gone): it stays where it is
            }
        }
        q.raised.clear();
        q.raised.addAll(next);
        // The thud plays at the quake centre, and only when at least one block moved.
        if (any) {
            level.method_8396(null, class_2338.method_49638(q.at),
                    class_3417.field_15211, class_3419.field_15245, 0.8f, 0.7f);
        }
    }
}
