/*
 * Builds one tree as a list of block placements relative to its trunk base, from a species, a seed
 * and a growth stage. generate first draws every random decision through roll, then scales those
 * draws by the growth fraction. It then walks the trunk and grows branches and graft arms with
 * growBranch, adds roots by root style, then decks with headroom, then a canopy by shape from a
 * separate leaf stream, then vines. All wood goes into one shared logs map, which roots, decks and
 * leaves check so they never overwrite it. connect adds bridge cells so diagonal unit steps stay
 * face-joined.
 */
package media.kitchen.rules.kpc.world;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import media.kitchen.rules.core.Lcg;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.spec.LivingWorldSpec;

/**
 * Procedural tree shapes: a deterministic list of block placements, local to the trunk base, built
 * from a species and a seed for a given growth stage.
 */
public final class TreeShape {

    private TreeShape() {
        // static only
    }

    public enum Kind {HEARTWOOD, LOG, ROOT, DECK, LEAVES, GLOW, VINE}

    public enum Axis {X, Y, Z}

    /**
     * For LEAVES, distance is the step count to the nearest wood (1 to 6, or PERSISTENT). For VINE
     * it is a rolled length value. Every other kind uses 0.
     */
    public record Placement(Offset at, Kind kind, Axis axis, int distance) {
    }

    /** One branch draw, rolled once per tree so every growth stage reads the same crown. */
    private record Branch(boolean exists, double yaw, double pitch, int length,
                          double wobble, boolean sub, double subYaw, boolean twin, double twist,
                          boolean deck, double vine) {
    }

    /** Every decision of one tree, consumed in a fixed order so no stage perturbs another. */
    private record Rolls(int fullHeight, double leanX, double leanZ,
                         double[] stepX, double[] stepZ, double[] stepY,
                         Branch[] branches, double[] rootYaw,
                         double crownNoise, long leafSeed,
                         double[] graft, double canopy) {
    }

    /** Golden angle: mushroom branch azimuths land on a non-repeating spiral. */
    public static final double GOLDEN = Math.PI * (3.0 - Math.sqrt(5.0));

    /** Leaf distance for leaves more than six steps away from any wood. */
    public static final int PERSISTENT = 7;

    public static List<Placement> generate(LivingWorldSpec.Species sp, long treeSeed, int stage, int maxStage) {
        // Uses no graft targets and a zero range, so the graft loop skips every target.
        return generate(sp, treeSeed, stage, maxStage, List.of(), 0, 0);
    }

    /**
     * Stage-parameterised assembly. Rolls are consumed in a fixed order, so every stage draws on
     * the same decisions. {@code graftTargets} are neighbour offsets a grafted branch may reach
     * toward.
     */
    public static List<Placement> generate(LivingWorldSpec.Species sp, long treeSeed, int stage, int maxStage,
                                           List<Offset> graftTargets, double graftRange, double graftChance) {
        // The growth fraction maps stage 0 of maxStage 3 to 0.25 and stage 3 to 1.0, so the last
        // stage uses the full rolled sizes.
        Lcg rng = new Lcg(treeSeed);
        Rolls r = roll(sp, rng);
        double frac = (stage + 1.0) / (maxStage + 1.0);

        // Example: fullHeight 10 at frac 0.25 gives round(10 * 0.475) = 5 trunk cells; the result
        // is never below 3.
        int height = Math.max(3, (int) Math.round(r.fullHeight * (0.30 + 0.70 * frac)));
        String shape = sp.shape();
        boolean conical = "conical".equals(shape);
        boolean flat = "flat".equals(shape);
        boolean mushroom = "mushroom".equals(shape);
        boolean fungal = "fungal".equals(shape);
        // the trunk is one column thinner before stage 2
        int width = stage >= 2 ? sp.trunk() : Math.max(1, sp.trunk() - 1);
        // canopy scales with growth as well as trunk
        double canopyR = (sp.canopyMin() + (sp.canopyMax() - sp.canopyMin()) * r.canopy) * (0.35 + 0.65 * frac);

        // The insertion order is kept so the logs come out in a repeatable order. Cells are added
        // with putIfAbsent, so the first axis written for a cell wins.
        Map<Offset, Axis> logs = new LinkedHashMap<>();
        List<Offset> tips = new ArrayList<>();        // branch ends that carry a crown ball
        List<Offset> strongTips = new ArrayList<>();  // length >= 4 and graft tips: these may carry vines
        List<Offset> roots = new ArrayList<>();
        List<Offset> decks = new ArrayList<>();       // platform positions (top + branch ends)
        Set<Offset> clear = new HashSet<>();          // headroom over decks, kept free of leaves
        List<Placement> vines = new ArrayList<>();

        // trunk: start vertical, carry the rolled lean, wander a little per step
        double x = 0, y = 0, z = 0;
        double dx = r.leanX * 0.3, dy = 1.0, dz = r.leanZ * 0.3;
        Offset prev = Offset.ZERO;
        List<Offset> trunk = new ArrayList<>();
        trunk.add(prev);
        // Damps the per-step drift on tall trunks: height 12 gives 0.5, and any height of 6 or
        // less gives 1.0.
        double steer = Math.min(1.0, 6.0 / height);
        for (int i = 1; i < height; i++) {
            dx += (r.stepX[i] * sp.lean() * 0.8 + r.leanX * 0.15) * steer;
            dz += (r.stepZ[i] * sp.lean() * 0.8 + r.leanZ * 0.15) * steer;
            // The floor is applied before normalising, so the vertical part of the heading cannot
            // collapse toward zero in one step.
            dy = Math.max(0.6, dy + r.stepY[i] * 0.10);
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx /= len;
            dy /= len;
            dz /= len;
            x += dx;
            y += dy;
            z += dz;
            Offset cell = new Offset(round(x), round(y), round(z));
            // When a step rounds back into the previous cell, y is raised half a block to push it
            // toward a new cell. This keeps trunk indices close to the rolled per-cell draws.
            if (cell.equals(prev)) {
                y += 0.5;
                cell = new Offset(round(x), round(y), round(z));
            }
            // Diagonal gaps are bridged now. The trunk cells themselves are written in the next
            // loop.
            connect(logs, prev, cell);
            trunk.add(cell);
            prev = cell;
        }
        for (int i = 0; i < trunk.size(); i++) {
            Offset c = trunk.get(i);
            Axis axis = i == 0 ? Axis.Y : axisOf(trunk.get(i - 1), c);
            // putIfAbsent leaves any bridge cell already at this spot with its own axis. The base
            // always takes Y.
            logs.putIfAbsent(c, axis);
        }
        if (width >= 2) {
            // trunk.size() equals height here. Example: height 10 keeps full width on cells 0 to 5
            // and one column less from cell 6 up.
            int taperFrom = (int) (height * 0.6);
            for (int i = 0; i < trunk.size(); i++) {
                int w = i < taperFrom ? width : Math.max(1, width - 1);
                Offset c = trunk.get(i);
                for (Offset col : columns(w)) {
                    // Extra columns are placed level with each trunk cell, shifted only in x and
                    // z, and always stand on the Y axis.
                    logs.putIfAbsent(c.plus(col.dx(), 0, col.dz()), Axis.Y);
                }
            }
        }

        // branches: one roll per trunk cell from firstBranch upward
        double trunkRadius = width <= 1 ? 0 : (width == 2 ? 0.5 : 1.0);
        // Example for height 10: the default start is ceil(3.5) = 4, flat 6, mushroom 5, fungal
        // ceil(8.5) = 9.
        int firstBranch = (int) Math.ceil(height * (flat ? 0.6 : (mushroom ? 0.5 : (fungal ? 0.85 : 0.35))));
        int fanIndex = 0;
        // Each trunk cell reads its own pre-rolled branch, so a branch at a given cell keeps its
        // direction and flags at every stage.
        for (int i = firstBranch; i < trunk.size(); i++) {
            Branch b = r.branches[i];
            if (!b.exists) {
                continue;
            }
            // This divides by the full rolled height, not the current height, so the conical taper
            // depends on how high the cell is on the grown tree.
            double hFrac = i / (double) Math.max(1, r.fullHeight);
            // Example: rolled length 6 at frac 0.25 gives round(6 * 0.625) = 4.
            int len = (int) Math.round(b.length * (0.5 + 0.5 * frac));
            double pitch = b.pitch;
            double curl = 0;
            double yaw = b.yaw;
            if (conical) {
                // Near the base, with hFrac 0.2, the length is unchanged. At hFrac 0.8 it shrinks
                // to 40 percent, with a floor of 1.
                len = Math.max(1, (int) Math.round(len * (1.2 - hFrac)));
            }
            if (mushroom) {
                // fanIndex counts only the branches that exist, so successive mushroom arms step
                // by the golden angle from a rolled start. The length follows the cap radius:
                // wobble is within plus or minus 0.3, so the factor runs from 0.75 to 0.93.
                yaw = r.crownNoise * Math.PI * 2 + fanIndex++ * GOLDEN;
                len = Math.max(2, (int) Math.round(canopyR * (0.75 + 0.30 * (b.wobble + 0.3))));
                // shallow pitch that curls upward along the branch
                pitch = 0.05 + 0.15 * (1 - hFrac);
                curl = 0.07;
            }
            if (len <= 0) {
                continue;
            }
            Offset from = trunk.get(i);
            if (trunkRadius > 0) {
                // On thick trunks the branch starts at the bark, 1.2 times the trunk radius out
                // along its yaw, instead of at the centre.
                from = from.plus(round(Math.cos(yaw) * trunkRadius * 1.2), 0, round(Math.sin(yaw) * trunkRadius * 1.2));
            }
            double twist = b.twin ? b.twist : 0;
            Offset tip = growBranch(logs, from, yaw, pitch, len, b.wobble, curl, twist, 0);
            // The second arm reuses the same path with phase pi, so its helix offset is mirrored
            // to the other side of the first arm.
            if (b.twin && len >= 4 && stage >= 2) {
                // twin-stem wrap: the second arm trails half a turn behind the twist phase
                growBranch(logs, from, yaw, pitch, len, b.wobble, curl, twist, Math.PI);
            }
            tips.add(tip);
            if (len >= 4) {
                strongTips.add(tip);
            }
            if (b.sub && len >= 3 && stage >= 2) {
                // A mushroom sub-branch turns back roughly opposite its parent, shifted by half
                // the rolled yaw difference.
                double subYaw = mushroom ? yaw + Math.PI + (b.subYaw - yaw) * 0.5 : b.subYaw;
                double subPitch = mushroom ? 0.45 : (pitch * 0.7 + 0.15);
                // The sub-branch grows from the parent tip with half its length, or a third on
                // mushrooms, and never less than 1. Its wobble is negated so it bends the other
                // way.
                Offset mid = growBranch(logs, tip, subYaw, subPitch, Math.max(1, len / (mushroom ? 3 : 2)),
                        -b.wobble, curl * 0.5, 0, 0);
                tips.add(mid);
            }
            if (sp.platforms() && b.deck && len >= 5 && stage >= 3) {
                decks.add(tip);
            }
            if (sp.vines() > 0 && b.vine < 0.5 && stage >= 3) {
                // Only draws below 0.5 give a vine here, so the value 3 + (int) (vine * 8) runs
                // from 3 to 6.
                vines.add(new Placement(tip, Kind.VINE, Axis.Y, 3 + (int) (b.vine * 8)));
            }
        }

        // grafting: from stage 3, toward neighbours within graftRange but at least 3 away
        for (int n = 0; n < graftTargets.size() && n < r.graft.length; n++) {
            Offset nb = graftTargets.get(n);
            double hd = Math.sqrt((double) nb.dx() * nb.dx() + (double) nb.dz() * nb.dz());
            // A target is skipped when grafting is off, when it lies out of horizontal range or
            // closer than 3, when its roll misses the chance, or before stage 3. At most eight
            // targets are read, one per rolled graft value.
            if (graftRange <= 0 || hd > graftRange || hd < 3 || r.graft[n] >= graftChance || stage < 3) {
                continue;
            }
            // Example: height 10 with a roll of 0.5 starts at trunk cell (int) 5.25 = 5. The index
            // is clamped into 1 up to the last trunk cell.
            int at = Math.min(trunk.size() - 1, Math.max(1, (int) (height * (0.45 + 0.15 * r.graft[n]))));
            Offset from = trunk.get(at);
            double yaw = Math.atan2(nb.dz() - from.dz(), nb.dx() - from.dx());
            // The arm aims at the neighbour's base raised by 0.9 per trunk level of the start
            // cell. The slope is turned into a pitch clamped to plus or minus 0.5 radians, and the
            // arm is grown as long as the horizontal distance with a fixed twist.
            double rise = (nb.dy() + at * 0.9 - from.dy()) / Math.max(1.0, hd);
            double pitch = Math.max(-0.5, Math.min(0.5, Math.atan(rise)));
            Offset tip = growBranch(logs, from, yaw, pitch, (int) Math.round(hd), 0, 0, 0.55, r.graft[n] * Math.PI * 2);
            tips.add(tip);
            strongTips.add(tip);
        }

        // roots: shape follows the species' root style
        switch (sp.roots()) {
            // Each fin reaches 2 + (int) (frac * 3) cells out, which is 5 when grown. Step s spans
            // from one below the base up to reach - s, so with reach 5 the first step covers y -1
            // to 4 and the last covers y -1 to 0.
            case "buttress" -> {
                // fins stepping down away from the trunk base
                if (stage >= 2) {
                    for (double yaw : r.rootYaw) {
                        double cx = Math.cos(yaw), cz = Math.sin(yaw);
                        int reach = 2 + (int) (frac * 3);
                        for (int s = 1; s <= reach; s++) {
                            int h = Math.max(0, reach - s);
                            for (int k = -1; k <= h; k++) {
                                Offset q = new Offset(round(cx * (trunkRadius + s)), k, round(cz * (trunkRadius + s)));
                                if (!logs.containsKey(q)) {
                                    roots.add(q);
                                }
                            }
                        }
                    }
                }
            }
            // Each stilt starts `top` cells up, just past the bark. It then drops one cell per
            // step while moving 0.7 further out, ending at y -2. Bridge cells from connect go into
            // logs, not roots.
            case "stilt" -> {
                if (stage >= 1) {
                    for (double yaw : r.rootYaw) {
                        double cx = Math.cos(yaw), cz = Math.sin(yaw);
                        int top = 2 + (int) (frac * 2);
                        Offset p = new Offset(round(cx * (trunkRadius + 0.6)), top, round(cz * (trunkRadius + 0.6)));
                        for (int s = 1; s <= top + 2; s++) {
                            Offset q = new Offset(round(cx * (trunkRadius + 0.6 + s * 0.7)), top - s,
                                    round(cz * (trunkRadius + 0.6 + s * 0.7)));
                            connect(logs, p, q);
                            if (!logs.containsKey(q)) {
                                roots.add(q);
                            }
                            p = q;
                        }
                    }
                }
            }
            default -> {
                if (stage >= 2) {
                    for (double yaw : r.rootYaw) {
                        // Each spoke gives two cells: one at ground level about 1.3 past the trunk
                        // radius, and one a block further out and one lower.
                        int rx = round(Math.cos(yaw) * (1.3 + trunkRadius));
                        int rz = round(Math.sin(yaw) * (1.3 + trunkRadius));
                        if (rx == 0 && rz == 0) {
                            rx = 1;
                        }
                        Offset a = new Offset(rx, 0, rz);
                        Offset b = new Offset(round(Math.cos(yaw) * (2.3 + trunkRadius)), -1, round(Math.sin(yaw) * (2.3 + trunkRadius)));
                        if (!logs.containsKey(a)) {
                            roots.add(a);
                        }
                        if (!logs.containsKey(b)) {
                            roots.add(b);
                        }
                    }
                }
            }
        }

        // decks: the top carries one on wide platform trunks, long branch tips may carry more;
        // the three cells above every deck cell are kept clear
        Offset top = trunk.get(trunk.size() - 1);
        // The trunk-top deck is inserted at index 0 so that the d == 0 check below gives it the
        // wider radius.
        if (sp.platforms() && stage >= 3 && width >= 2) {
            decks.add(0, top);
        }
        Set<Offset> deckCells = new LinkedHashSet<>();
        for (int d = 0; d < decks.size(); d++) {
            Offset c = decks.get(d);
            // The top deck has radius width + 1, so 3 for a width-2 trunk. Branch decks have
            // radius 2.
            int rad = d == 0 && c.equals(top) ? (width + 1) : 2;
            for (int ddx = -rad; ddx <= rad; ddx++) {
                for (int ddz = -rad; ddz <= rad; ddz++) {
                    // With radius 2 the limit is 5, so the deck is the 5 by 5 square minus its
                    // four corners, 21 cells. Wood cells in that shape are left out.
                    if (ddx * ddx + ddz * ddz > rad * rad + rad * 0.5) {
                        continue;
                    }
                    Offset o = c.plus(ddx, 0, ddz);
                    if (!logs.containsKey(o)) {
                        deckCells.add(o);
                    }
                    // Headroom is marked for every cell of the deck shape, including cells skipped
                    // because they are wood.
                    for (int k = 1; k <= 3; k++) {
                        clear.add(o.plus(0, k, 0));
                    }
                }
            }
        }

        // canopy: discs and ellipsoids along the wood, same rng stream on every stage
        Lcg leafRng = new Lcg(r.leafSeed);
        Set<Offset> leaves = new LinkedHashSet<>();
        Set<Offset> glows = new LinkedHashSet<>();
        // This radius sizes the blobs at branch tips. It grows linearly with frac from
        // leafRadiusMin to leafRadiusMax.
        double radius = sp.leafRadiusMin() + (sp.leafRadiusMax() - sp.leafRadiusMin()) * frac;
        if (conical) {
            // From 30 percent of the height upward, each trunk cell gets a disc that shrinks
            // linearly from canopyR + 0.4 toward 0.4, with a floor of 0.8, giving a cone.
            int from = (int) Math.ceil(height * 0.3);
            for (int i = from; i < trunk.size(); i++) {
                double disc = Math.max(0.8, canopyR * (1.0 - (i - from) / (double) Math.max(1, trunk.size() - from)) + 0.4);
                disc(leaves, logs, trunk.get(i), disc, leafRng);
            }
            blob(leaves, logs, top.up(), 1.1, 1.6, leafRng);
            blob(leaves, logs, top.up().up(), 0.7, 1.2, leafRng);
        } else if (mushroom) {
            // The cap sits one above the trunk top and rises 0.45 of its radius. It may also add
            // rim vines directly into the vines list.
            cap(leaves, logs, top.up(), canopyR, canopyR * 0.45, sp.capThickness(), leafRng, vines, sp.vines(), stage);
            for (Offset tip : tips) {
                blob(leaves, logs, tip, radius * 0.7, radius * 0.5, leafRng);
            }
        } else if (fungal) {
            // stacked discs with a narrower top layer, glow spots on the underside
            Offset c = top.up();
            // At least two layers are stacked; the top one uses 0.6 of the radius. A further disc
            // at 0.9 of the radius is hung one cell below.
            int thick = Math.max(2, sp.capThickness());
            for (int k = 0; k < thick; k++) {
                double rr = canopyR * (k == thick - 1 ? 0.6 : 1.0);
                disc(leaves, logs, c.plus(0, k, 0), rr, leafRng);
            }
            disc(leaves, logs, c.down(), canopyR * 0.9, leafRng);
            // There are 3 + (int) canopyR attempts on the underside layer. A spot only becomes a
            // glow if a leaf is already there.
            for (int g = 0; g < 3 + (int) canopyR; g++) {
                double a = leafRng.nextDouble() * Math.PI * 2;
                double d = canopyR * (0.3 + 0.6 * leafRng.nextDouble());
                Offset o = c.plus(round(Math.cos(a) * d), -1, round(Math.sin(a) * d));
                if (leaves.contains(o)) {
                    glows.add(o);
                }
            }
        } else {
            // Flat crowns centre their blob on the top cell itself and squash it to 0.55 of its
            // width; other crowns use 0.85.
            double ry = flat ? 0.55 : 0.85;
            blob(leaves, logs, flat ? top : top.up(), canopyR, canopyR * ry, leafRng);
            for (Offset tip : tips) {
                blob(leaves, logs, tip, radius * 0.75, radius * ry * 0.8, leafRng);
            }
        }
        // This drops leaves at or below the base level, leaves in deck headroom, and leaves on
        // deck cells.
        leaves.removeIf(o -> o.dy() < 1 || clear.contains(o) || deckCells.contains(o));
        // Glows must survive the same filter as leaves. They are then taken out of leaves so each
        // cell gets a single kind.
        glows.removeIf(o -> !leaves.contains(o));
        leaves.removeAll(glows);

        // vines hang from strong branch tips once the tree is grown
        if (sp.vines() > 0 && stage >= 3) {
            int n = 0;
            for (Offset tip : strongTips) {
                if (n >= sp.vines()) {
                    break;
                }
                // The value alternates 4, 7, 4, 7 along the strong tips, because (n * 3) % 6
                // cycles through 0 and 3.
                vines.add(new Placement(tip, Kind.VINE, Axis.Y, 4 + (n * 3) % 6));
                n++;
            }
        }

        // assemble: leaves carry their distance to the nearest wood, capped at 7
        List<Placement> out = new ArrayList<>(logs.size() + leaves.size() + roots.size() + deckCells.size() + 1);
        // The origin is always trunk cell 0 and so is in logs. It is emitted once as HEARTWOOD,
        // and the logs loop skips it.
        out.add(new Placement(Offset.ZERO, Kind.HEARTWOOD, Axis.Y, 0));
        for (Map.Entry<Offset, Axis> e : logs.entrySet()) {
            if (!e.getKey().equals(Offset.ZERO)) {
                out.add(new Placement(e.getKey(), Kind.LOG, e.getValue(), 0));
            }
        }
        for (Offset o : roots) {
            // The stilt pass can turn earlier root cells into bridge logs, so each root cell is
            // checked against logs again here.
            if (!logs.containsKey(o)) {
                out.add(new Placement(o, Kind.ROOT, Axis.Y, 0));
            }
        }
        for (Offset o : deckCells) {
            // Deck axes form a checkerboard: an even dx + dz gives X, and an odd sum of either
            // sign gives Z.
            out.add(new Placement(o, Kind.DECK, ((o.dx() + o.dz()) % 2 == 0) ? Axis.X : Axis.Z, 0));
        }
        // Decks count as wood, so leaves touching a platform get short distances.
        Set<Offset> wood = new HashSet<>(logs.keySet());
        wood.addAll(deckCells);
        Map<Offset, Integer> distance = leafDistances(wood, leaves);
        for (Offset o : leaves) {
            Integer d = distance.get(o);
            // A leaf that was not reached within six steps gets PERSISTENT.
            out.add(new Placement(o, Kind.LEAVES, Axis.Y, (d != null && d <= 6) ? d : PERSISTENT));
        }
        for (Offset o : glows) {
            out.add(new Placement(o, Kind.GLOW, Axis.Y, 0));
        }
        int maxVines = sp.vines();
        // Only the first sp.vines() entries are kept, in insertion order: branch-loop vines, then
        // cap rim vines, then strong-tip vines.
        for (int i = 0; i < vines.size() && i < maxVines; i++) {
            out.add(vines.get(i));
        }
        return out;
    }

    /**
     * Extra column offsets for a trunk of the given width: none for 1, an L of three for 2, and
     * the eight cells around the centre for 3 and more.
     */
    static List<Offset> columns(int width) {
        List<Offset> out = new ArrayList<>();
        // Together with the centre cell, width 2 fills a 2 by 2 square on the +x, +z side, so that
        // trunk is not centred on the origin.
        if (width == 2) {
            out.add(new Offset(1, 0, 0));
            out.add(new Offset(0, 0, 1));
            out.add(new Offset(1, 0, 1));
        } else if (width >= 3) {
            for (int a = -1; a <= 1; a++) {
                for (int b = -1; b <= 1; b++) {
                    if (a == 0 && b == 0) {
                        continue;
                    }
                    out.add(new Offset(a, 0, b));
                }
            }
        }
        return out;
    }

    /**
     * Every value is drawn in a fixed order. Each per-cell iteration takes 15 draws whether or not
     * the branch exists, so later values never shift when a flag changes.
     */
    private static Rolls roll(LivingWorldSpec.Species sp, Lcg rng) {
        int fullHeight = sp.heightMin() + rng.nextInt(sp.heightMax() - sp.heightMin() + 1);
        double leanX = (rng.nextDouble() - 0.5) * 2 * sp.lean();
        double leanZ = (rng.nextDouble() - 0.5) * 2 * sp.lean();
        // Two spare cells of draws are rolled beyond the full height.
        int n = fullHeight + 2;
        double[] sx = new double[n];
        double[] sz = new double[n];
        double[] sy = new double[n];
        Branch[] branches = new Branch[n];
        for (int i = 0; i < n; i++) {
            sx[i] = rng.nextDouble() - 0.5;
            sz[i] = rng.nextDouble() - 0.5;
            sy[i] = rng.nextDouble() - 0.5;
            // A branch exists with probability branchiness * 0.55.
            boolean exists = rng.nextDouble() < sp.branchiness() * 0.55;
            double yaw = rng.nextDouble() * Math.PI * 2;
            double pitch;
            switch (sp.shape()) {
                case "conical" -> pitch = -0.15 + rng.nextDouble() * 0.25;
                case "flat", "mushroom" -> pitch = 0.10 + rng.nextDouble() * 0.25;
                default -> pitch = 0.25 + rng.nextDouble() * 0.40;
            }
            // The bound is clamped to at least 1 so nextInt is never given zero or a negative
            // bound.
            int len = sp.branchMin() + rng.nextInt(Math.max(1, sp.branchMax() - sp.branchMin() + 1));
            double wobble = (rng.nextDouble() - 0.5) * 0.6;
            boolean sub = rng.nextDouble() < 0.45;
            double subYaw = yaw + (rng.nextDouble() - 0.5) * 1.6;
            boolean twin = rng.nextDouble() < sp.wrapChance();
            // The twist magnitude is 0.35 to 0.70 radians per step, with a rolled sign.
            double twist = (rng.nextDouble() < 0.5 ? -1 : 1) * (0.35 + rng.nextDouble() * 0.35);
            boolean deck = rng.nextDouble() < 0.5;
            double vine = rng.nextDouble();
            branches[i] = new Branch(exists, yaw, pitch, len, wobble, sub, subYaw, twin, twist, deck, vine);
        }
        // Stilt and buttress styles get 5 or 6 roots; other styles get 3 or 4.
        int rootCount = ("stilt".equals(sp.roots()) ? 5 : ("buttress".equals(sp.roots()) ? 5 : 3)) + rng.nextInt(2);
        double[] rootYaw = new double[rootCount];
        double base = rng.nextDouble() * Math.PI * 2;
        for (int i = 0; i < rootCount; i++) {
            // Roots are spaced evenly from a rolled base angle, each jittered by up to plus or
            // minus 0.25 radians.
            rootYaw[i] = base + (i * (Math.PI * 2 / rootCount)) + (rng.nextDouble() - 0.5) * 0.5;
        }
        double crown = rng.nextDouble();
        // The canopy gets its own seed from one draw, so the many draws made by leaf shapes never
        // touch the main stream.
        long leafSeed = (long) (rng.nextDouble() * Long.MAX_VALUE) ^ 0x5DEECE66DL;
        // One value per possible graft target, which caps grafting at eight neighbours.
        double[] graft = new double[8];
        for (int i = 0; i < graft.length; i++) {
            graft[i] = rng.nextDouble();
        }
        double canopy = rng.nextDouble();
        return new Rolls(fullHeight, leanX, leanZ, sx, sz, sy, branches, rootYaw, crown, leafSeed, graft, canopy);
    }

    /** Branch toward (yaw, pitch) with wobble, curl and an optional twist; returns the tip cell. */
    private static Offset growBranch(Map<Offset, Axis> logs, Offset from, double yaw, double pitch,
                                     int length, double wobble, double curl, double twist, double phase) {
        double x = from.dx(), y = from.dy(), z = from.dz();
        Offset prev = from;
        // This is the horizontal unit vector at right angles to the yaw. The twist offset moves
        // around the path in the vertical plane through it, with radius 1.
        double px = -Math.sin(yaw), pz = Math.cos(yaw); // steer perpendicular for the twin wrap
        for (int s = 1; s <= length; s++) {
            // Wobble drifts the yaw linearly with each step, and curl raises the pitch by a fixed
            // amount per step.
            double yw = yaw + wobble * s * 0.35;
            double p = pitch + curl * s;
            double cp = Math.cos(p);
            double sp = Math.sin(p);
            x += Math.cos(yw) * cp;
            z += Math.sin(yw) * cp;
            y += sp;
            double hx = 0, hy = 0, hz = 0;
            if (twist != 0) {
                double a = phase + s * twist;
                hx = px * Math.cos(a);
                hz = pz * Math.cos(a);
                hy = Math.sin(a);
            }
            Offset cell = new Offset(round(x + hx), round(y + hy), round(z + hz));
            // A step that rounds into the current cell is skipped. The tip is therefore the last
            // new cell, or `from` if no step leaves it.
            if (!cell.equals(prev)) {
                connect(logs, prev, cell);
                logs.putIfAbsent(cell, axisOf(prev, cell));
                prev = cell;
            }
        }
        return prev;
    }

    private static void connect(Map<Offset, Axis> logs, Offset a, Offset b) {
        int ddx = b.dx() - a.dx(), ddy = b.dy() - a.dy(), ddz = b.dz() - a.dz();
        int changed = (ddx != 0 ? 1 : 0) + (ddy != 0 ? 1 : 0) + (ddz != 0 ? 1 : 0);
        if (changed <= 1) {
            return;
        }
        // Bridging climbs in y first and otherwise in x, then adds an x cell for a three-axis
        // step. For unit steps this leaves a face-joined path from a to b.
        Offset step = ddy != 0 ? a.plus(0, ddy, 0) : a.plus(ddx, 0, 0);
        logs.putIfAbsent(step, ddy != 0 ? Axis.Y : Axis.X);
        if (changed == 3) {
            logs.putIfAbsent(step.plus(ddx, 0, 0), Axis.X);
        }
    }

    private static Axis axisOf(Offset a, Offset b) {
        int ddx = Math.abs(b.dx() - a.dx());
        int ddy = Math.abs(b.dy() - a.dy());
        int ddz = Math.abs(b.dz() - a.dz());
        // Ties favour Y, then X.
        if (ddy >= ddx && ddy >= ddz) {
            return Axis.Y;
        }
        return ddx >= ddz ? Axis.X : Axis.Z;
    }

    private static void blob(Set<Offset> leaves, Map<Offset, Axis> logs, Offset c, double r, double ry, Lcg rng) {
        int R = (int) Math.ceil(r);
        int RY = (int) Math.ceil(ry);
        for (int ddx = -R; ddx <= R; ddx++) {
            for (int ddy = -RY; ddy <= RY; ddy++) {
                for (int ddz = -R; ddz <= R; ddz++) {
                    // This is the normalised ellipsoid distance. The rolled threshold ranges from
                    // about 0.75 to 1.20, which ragged the edge. There is one draw per candidate
                    // cell in a fixed loop order.
                    double n = (ddx * ddx + ddz * ddz) / (r * r) + (ddy * ddy) / (ry * ry);
                    if (!(n <= 1.0 + (rng.nextDouble() - 0.55) * 0.45)) {
                        continue;
                    }
                    Offset o = c.plus(ddx, ddy, ddz);
                    if (!logs.containsKey(o)) {
                        leaves.add(o);
                    }
                }
            }
        }
    }

    private static void disc(Set<Offset> leaves, Map<Offset, Axis> logs, Offset c, double r, Lcg rng) {
        int R = (int) Math.ceil(r);
        for (int ddx = -R; ddx <= R; ddx++) {
            for (int ddz = -R; ddz <= R; ddz++) {
                double n = (ddx * ddx + ddz * ddz) / (r * r);
                // The threshold ranges from 0.76 to 1.16.
                if (!(n <= 1.0 + (rng.nextDouble() - 0.6) * 0.4)) {
                    continue;
                }
                Offset o = c.plus(ddx, 0, ddz);
                if (!logs.containsKey(o)) {
                    leaves.add(o);
                }
            }
        }
    }

    /** Domed cap: radius r, height rise, `thickness` leaf layers; rim cells may drop vines. */
    private static void cap(Set<Offset> leaves, Map<Offset, Axis> logs, Offset c, double r, double rise,
                            int thickness, Lcg rng, List<Placement> vines, int maxVines, int stage) {
        int R = (int) Math.ceil(r);
        for (int ddx = -R; ddx <= R; ddx++) {
            for (int ddz = -R; ddz <= R; ddz++) {
                double d = Math.sqrt(ddx * ddx + ddz * ddz) / r;
                // The rim limit ranges from 0.85 to 1.10 of the radius.
                if (d > 1.0 + (rng.nextDouble() - 0.6) * 0.25) {
                    continue;
                }
                // The dome height falls from `rise` at the centre to 0 at the rim. Cells past the
                // radius are clamped to 0.
                double h = Math.sqrt(Math.max(0, 1.0 - d * d)) * rise;
                int topY = (int) Math.round(h);
                // one layer thicker along the rim
                int depth = thickness + (d > 0.8 ? 1 : 0);
                for (int k = 0; k < depth; k++) {
                    Offset o = c.plus(ddx, topY - k, ddz);
                    if (!logs.containsKey(o)) {
                        leaves.add(o);
                    }
                }
                // The random draw is only taken for outer cells with d above 0.9, because && stops
                // early. Each vine hangs from the lowest layer of its column with a value of 3 to
                // 8.
                if (d > 0.9 && rng.nextDouble() < 0.12 && stage >= 3 && vines.size() < maxVines) {
                    vines.add(new Placement(c.plus(ddx, topY - depth + 1, ddz), Kind.VINE, Axis.Y, 3 + rng.nextInt(6)));
                }
            }
        }
    }

    /** Step distance through leaves to the nearest wood, searched up to 6. */
    private static Map<Offset, Integer> leafDistances(Set<Offset> wood, Set<Offset> leaves) {
        Map<Offset, Integer> dist = new HashMap<>();
        Deque<Offset> queue = new ArrayDeque<>();
        int[][] n6 = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
        // This is a breadth-first search starting from every leaf that touches wood, at distance
        // 1.
        for (Offset log : wood) {
            for (int[] d : n6) {
                Offset o = log.plus(d[0], d[1], d[2]);
                if (leaves.contains(o) && !dist.containsKey(o)) {
                    dist.put(o, 1);
                    queue.add(o);
                }
            }
        }
        while (!queue.isEmpty()) {
            Offset cur = queue.poll();
            int d0 = dist.get(cur);
            // Cells at distance 6 are not expanded, so no stored distance exceeds 6.
            if (d0 >= 6) {
                continue;
            }
            for (int[] d : n6) {
                Offset o = cur.plus(d[0], d[1], d[2]);
                if (leaves.contains(o) && !dist.containsKey(o)) {
                    dist.put(o, d0 + 1);
                    queue.add(o);
                }
            }
        }
        return dist;
    }

    private static int round(double v) {
        // Halves round up, so 0.5 becomes 1, -0.5 becomes 0 and -1.5 becomes -1.
        return (int) Math.floor(v + 0.5);
    }
}
