package media.kitchen.kpc.entity.ai;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.kitchen.rules.spec.CreaturesSpec;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1928;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Where Wendigo cuts, and what it is
 * allowed to cut.
 *
 * <h2>What is destructible: curated by id</h2>
 * The explicit {@link CreaturesSpec.StalkerSabotage#blocks() allow-list} (block ids
 * or {@code #tag} entries) plus an independent {@code never} deny list decide what
 * may be broken.
 *
 * <h2>Targets</h2>
 * {@link #targets} is the candidate list: the block on the eye ray to the prey and
 * its neighbours, the prey's support blocks, and logs around the stalker when the
 * prey is well above it.
 *
 * <h2>Execution</h2>
 * One break = {@link class_3218#method_30093} with the mob as actor, bounded per
 * call by {@code maxBlocksPerAct}.
 */
public final class WendigoSabotage {
    private WendigoSabotage() {}

    /** Whether the stalker may sabotage on this level at all. */
    public static boolean allowed(class_3218 level, CreaturesSpec.StalkerSabotage s) {
        return s.enabled() && level.method_8450().method_8355(class_1928.field_19388);
    }

    /** Whether this block may be broken: allow-list minus deny-list, never anything air-like. */
    public static boolean breakable(CreaturesSpec.StalkerSabotage s, class_2680 st) {
        if (st.method_26215()) return false;
        class_2248 b = st.method_26204();
        String id = class_7923.field_41175.method_10221(b).toString();
        // The deny list is checked first, so an id listed there stays unbreakable even when an
        // allowed tag covers it.
        for (String never : s.never()) if (never.equals(id)) return false;
        for (String k : s.blocks()) {
            // A "#" entry is a tag id without the sign: "#minecraft:logs" is looked up as the tag
            // minecraft:logs. The tag key is rebuilt for each entry on every call.
            if (k.startsWith("#")) {
                class_6862<class_2248> tag = class_6862.method_40092(
                        class_7924.field_41254, class_2960.method_60654(k.substring(1)));
                if (st.method_26164(tag)) return true;
            } else if (k.equals(id)) return true;
        }
        return false;
    }

    /** The swung-from point; reach to a block is measured from here. */
    public static class_243 hands(class_1308 self) {
        // The reach origin is 0.6 below eye height, not the eye itself.
        return new class_243(self.method_23317(), self.method_23320() - 0.6, self.method_23321());
    }

    public static boolean inReach(class_1308 self, class_2338 p, double reach) {
        // Compares squared distances, so no square root is needed. A reach of 4 allows a squared
        // distance of up to 16.
        return hands(self).method_1025(class_243.method_24953(p)) <= reach * reach;
    }

    /**
     * Cut candidates, at most {@code maxBlocksPerAct} (at least one): the eye-ray hit
     * block and its neighbours, the prey's support blocks, and, when the prey is at
     * least two blocks higher, logs around the stalker, lowest and nearest first.
     */
    public static List<class_2338> targets(class_1308 self, class_1309 prey, CreaturesSpec.StalkerSabotage s,
                                           double searchReach) {
        class_3218 level = (class_3218) self.method_37908();
        Set<class_2338> seen = new HashSet<>();
        List<class_2338> out = new ArrayList<>();
        // Clamped to at least 1, so the hit block is always taken. act() caps with the raw
        // setting, so 0 there still breaks nothing.
        int max = Math.max(1, s.maxBlocksPerAct());

        class_3965 hit = level.method_17742(new class_3959(self.method_33571(), prey.method_33571(),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, self));
        // Neighbours are only considered when the ray stops on a block and that block is itself
        // breakable and in reach.
        if (hit.method_17783() == class_239.class_240.field_1332) {
            class_2338 p = hit.method_17777();
            if (breakable(s, level.method_8320(p)) && inReach(self, p, searchReach)) {
                add(out, seen, p);
                for (class_2338 n : new class_2338[]{p.method_10084(), p.method_10074(),
                        p.method_10095(), p.method_10072(), p.method_10078(), p.method_10067()}) {
                    // The cap is checked before each add, so the neighbours never push the list
                    // past max.
                    if (out.size() >= max) break;
                    if (breakable(s, level.method_8320(n)) && inReach(self, n, searchReach)) add(out, seen, n);
                }
            }
        }

        // Support stack: the block the prey stands on, then the block under it.
        class_2338 under = prey.method_23312();
        // Runs even when the ray step filled nothing. The seen set drops a support block that was
        // already added as the hit block or a neighbour.
        for (class_2338 p : new class_2338[]{under, under.method_10074()}) {
            if (out.size() >= max) break;
            if (breakable(s, level.method_8320(p)) && inReach(self, p, searchReach)) add(out, seen, p);
        }

        // Prey well above the stalker: logs around the stalker, lowest and nearest first.
        if (prey.method_23318() >= self.method_23318() + 2 && out.size() < max) {
            // Example: a search reach of 3.5 gives r 4. The box is then 9 by 9 across and runs
            // from one below to two above the stalker's block. inReach trims its corners.
            int r = (int) Math.ceil(searchReach);
            class_2338 c = self.method_24515();
            List<class_2338> logs = new ArrayList<>();
            for (class_2338 p : class_2338.method_10097(c.method_10069(-r, -1, -r), c.method_10069(r, 2, r))) {
                class_2680 st = level.method_8320(p);
                if (st.method_26164(class_3481.field_15475) && breakable(s, st) && inReach(self, p, searchReach))
                    logs.add(p.method_10062());
            }
            // The lowest y comes first, and ties go to the smaller squared distance from the
            // stalker's block.
            logs.sort((a, b) -> a.method_10264() != b.method_10264()
                    ? Integer.compare(a.method_10264(), b.method_10264())
                    : Double.compare(a.method_10262(c), b.method_10262(c)));
            for (class_2338 p : logs) {
                if (out.size() >= max) break;
                add(out, seen, p);
            }
        }
        return out;
    }

    /** Adds an immutable copy of the position, skipping duplicates. */
    private static void add(List<class_2338> out, Set<class_2338> seen, class_2338 p) {
        // The copy keeps positions in the set and list from changing after they are added, which
        // would break duplicate detection.
        class_2338 i = p.method_10062();
        if (seen.add(i)) out.add(i);
    }

    /**
     * Breaks up to {@code maxBlocksPerAct} of the candidates, re-checking reach and
     * breakability at execution.
     *
     * @return blocks actually broken
     */
    public static int act(class_1308 self, List<class_2338> targets, CreaturesSpec.StalkerSabotage s,
                          double reach) {
        class_3218 level = (class_3218) self.method_37908();
        int n = 0;
        for (class_2338 p : targets) {
            // Uses the unclamped setting, unlike targets().
            if (n >= s.maxBlocksPerAct()) break;
            // Re-checked here because the block or the stalker may have changed since the targets
            // were chosen.
            if (!breakable(s, level.method_8320(p))) continue;
            if (!inReach(self, p, reach)) continue;
            // Only successful breaks count toward the cap, so a failed break does not use up the
            // budget.
            if (level.method_30093(p, s.dropItems(), self, 512)) n++;
        }
        return n;
    }

    /**
     * Breaks up to {@code max} of the given leaf blocks, without drops, re-checking
     * that each is still a breakable leaf in reach.
     *
     * @return blocks actually broken
     */
    public static int tearLeaves(class_1308 self, List<class_2338> leaves, CreaturesSpec.StalkerSabotage s,
                                 double reach, int max) {
        class_3218 level = (class_3218) self.method_37908();
        int n = 0;
        for (class_2338 p : leaves) {
            if (n >= max) break;
            class_2680 st = level.method_8320(p);
            // The list comes from an earlier path snapshot, so the tile may no longer be a leaf.
            if (!st.method_26164(class_3481.field_15503)) continue;
            if (!breakable(s, st)) continue;
            if (!inReach(self, p, reach)) continue;
            // Leaves torn here never drop items, whatever dropItems says.
            if (level.method_30093(p, false, self, 512)) n++;
        }
        return n;
    }
}
