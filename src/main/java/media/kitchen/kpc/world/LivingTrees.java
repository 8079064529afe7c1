package media.kitchen.kpc.world;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.block.LivingHeartwoodBlock;
import media.kitchen.kpc.block.LivingHeartwoodBlockEntity;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.entity.VineEntity;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.kpc.world.TreeShape;
import media.kitchen.rules.spec.LivingWorldSpec;

import net.minecraft.class_1936;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_2465;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_5281;
import net.minecraft.class_7923;

/**
 * Placement and growth of the Living World trees, built from {@link TreeShape} plans.
 */
public final class LivingTrees {

    private LivingTrees() {}

    /**
     * Places the stage tree of {@code species} from {@code base} into any level,
     * for worldgen and for the live {@link #grow} call alike. Vines hang through
     * {@link VineEntity}; the Heartwood block entity is set where it lands. During
     * worldgen nothing is placed when more than a quarter of the trunk positions
     * are obstructed. Returns false when the log or leaves block is missing or the
     * tree was skipped.
     */
    public static boolean place(class_1936 level, class_2338 base, LivingWorldSpec.Species species,
                                long seed, int stage, boolean fromGeneration) {
        LivingWorldSpec.Trees trees = KpcSpecHolder.get().livingWorld().trees();
        // Neighbours are gathered only when grafting is enabled, and the range is rounded up to
        // whole blocks (4.2 gives 5).
        List<Offset> neighbours = trees.graftRange() > 0 ? neighbours(level, base, (int) Math.ceil(trees.graftRange())) : List.of();
        List<TreeShape.Placement> shape = TreeShape.generate(species, seed, stage, trees.maxStage(),
                neighbours, trees.graftRange(), trees.graftChance());
        class_2248 log = class_7923.field_41175.method_10223(Constants.parse(species.log()));
        class_2248 leaves = class_7923.field_41175.method_10223(Constants.parse(species.leaves()));
        class_2248 glow = species.glow() == null ? class_2246.field_10124 : class_7923.field_41175.method_10223(Constants.parse(species.glow()));
        class_2248 heartwood = KpcBlocks.ALL.get("living_heartwood").get();
        // An id that resolves to this fallback block counts as missing. Glow uses the same
        // fallback to mean "no glow"; the heartwood lookup is not checked.
        if (log == class_2246.field_10124 || leaves == class_2246.field_10124) return false;
        if (fromGeneration) {
            // Skip the tree when too many trunk positions are already taken by something else.
            int blocked = 0, logs = 0;
            for (TreeShape.Placement p : shape) {
                if (p.kind() != TreeShape.Kind.LOG) continue;
                logs++;
                if (!canHoldWood(level, at(base, p.at()), log, heartwood)) blocked++;
            }
            // Integer form of the quarter test: with 12 logs, 3 blocked gives 12 > 12 (placed) and
            // 4 blocked gives 16 > 12 (skipped). A shape with no logs is skipped too.
            if (logs == 0 || blocked * 4 > logs) return false; // more than a quarter obstructed
        }
        for (TreeShape.Placement p : shape) {
            class_2338 pos = at(base, p.at());
            // In a worldgen region, positions it cannot write are skipped one by one rather than
            // aborting the tree.
            if (level instanceof class_5281 wg && !wg.method_37368(pos)) continue;
            switch (p.kind()) {
                case HEARTWOOD -> {
                    class_2680 hs = heartwood.method_9564().method_11657(class_2465.field_11459, class_2350.class_2351.field_11052);
                    // The wood value is capped at 9 and applied only when the block has that
                    // property.
                    if (hs.method_28498(LivingHeartwoodBlock.WOOD)) hs = hs.method_11657(LivingHeartwoodBlock.WOOD, Math.min(LivingHeartwoodBlock.WOOD_MAX, species.wood()));
                    level.method_8652(pos, hs, 3);
                    // Set right after placement so the new block entity carries species, seed and
                    // stage.
                    if (level.method_8321(pos) instanceof LivingHeartwoodBlockEntity be) be.set(species.id(), seed, stage);
                }
                case LOG, DECK -> {
                    // canHoldWood accepts this tree's own log and heartwood, so re-placing at a
                    // later stage overwrites its earlier wood.
                    if (canHoldWood(level, pos, log, heartwood)) level.method_8652(pos, logState(log, p.axis()), 3);
                }
                case GLOW -> {
                    class_2680 s = level.method_8320(pos);
                    if (glow != class_2246.field_10124 && (s.method_26215() || s.method_45474() || s.method_26164(class_3481.field_15503))) {
                        level.method_8652(pos, glow.method_9564(), 3);
                    }
                }
                case VINE -> {
                    class_2680 s = level.method_8320(pos);
                    if (s.method_27852(log) || s.method_26164(class_3481.field_15503)) {
                        // Steps down through this tree's own leaves and logs, so the vine hangs under the crown.
                        for (class_2680 below = level.method_8320(pos.method_10074()); below.method_27852(log)
                                || below.method_27852(leaves); below = level.method_8320(pos.method_10074())) pos = pos.method_10074();
                        // Seed XOR the position key gives each vine its own repeatable seed.
                        VineEntity.hang(level, pos, p.distance(), seed ^ pos.method_10063());
                    }
                }
                case ROOT -> {
                    class_2680 s = level.method_8320(pos);
                    // Roots also accept a second tag that the glow and leaf placements do not.
                    if (s.method_26215() || s.method_45474() || s.method_26164(class_3481.field_29822)
                            || s.method_26164(class_3481.field_15503)) {
                        level.method_8652(pos, logState(log, p.axis()), 3);
                    }
                }
                case LEAVES -> {
                    class_2680 s = level.method_8320(pos);
                    if (s.method_26215() || s.method_45474() || s.method_26164(class_3481.field_15503)) {
                        class_2680 ls = leaves.method_9564();
                        // Distances of 7 or more set the value to 7 plus the boolean flag. Smaller
                        // ones are clamped to 1..7, so 0 becomes 1 and 3 stays 3.
                        boolean far = p.distance() >= 7;
                        if (ls.method_28498(class_2397.field_11199)) {
                            ls = ls.method_11657(class_2397.field_11199, far ? 7 : Math.max(1, Math.min(7, p.distance())));
                        }
                        if (ls.method_28498(class_2397.field_11200)) ls = ls.method_11657(class_2397.field_11200, far);
                        level.method_8652(pos, ls, 3);
                    }
                }
                default -> { }
            }
        }
        return true;
    }

    /** Offsets of other loaded Heartwoods within {@code range} of the base, at most eight. */
    private static List<Offset> neighbours(class_1936 level, class_2338 base, int range) {
        List<Offset> out = new ArrayList<>();
        // Chunk coordinates are block coordinates shifted right by 4 (16-block chunks): base x 100
        // with range 5 covers chunks 5 to 6.
        int c0x = (base.method_10263() - range) >> 4, c1x = (base.method_10263() + range) >> 4;
        int c0z = (base.method_10260() - range) >> 4, c1z = (base.method_10260() + range) >> 4;
        for (int cx = c0x; cx <= c1x; cx++) for (int cz = c0z; cz <= c1z; cz++) {
            // Only loaded chunks are searched, so an unloaded Heartwood is never a neighbour.
            if (!level.method_8393(cx, cz)) continue;
            class_2791 chunk = level.method_8402(cx, cz, class_2806.field_12798, false);
            if (chunk == null) continue;
            for (class_2338 p : chunk.method_12021()) {
                if (p.equals(base)) continue;
                if (!(chunk.method_8321(p) instanceof LivingHeartwoodBlockEntity)) continue;
                int ddx = p.method_10263() - base.method_10263(), ddz = p.method_10260() - base.method_10260();
                // Distance is horizontal only and ignores height. The cap keeps the first eight
                // found in chunk iteration order.
                if (ddx * ddx + ddz * ddz <= range * range && out.size() < 8) {
                    out.add(new Offset(ddx, p.method_10264() - base.method_10264(), ddz));
                }
            }
        }
        return out;
    }

    /** Whether {@code pos} may take wood: air, replaceable or tagged blocks, or this tree's own wood. */
    private static boolean canHoldWood(class_1936 level, class_2338 pos, class_2248 log, class_2248 heartwood) {
        class_2680 s = level.method_8320(pos);
        return s.method_26215() || s.method_45474() || s.method_26164(class_3481.field_15503) || s.method_27852(log)
                || s.method_27852(heartwood) || s.method_26164(class_3481.field_15462);
    }

    /**
     * Blocks without the axis property keep their default state, and any axis other than X or Z
     * becomes vertical.
     */
    private static class_2680 logState(class_2248 log, TreeShape.Axis axis) {
        class_2680 s = log.method_9564();
        if (s.method_28498(class_2465.field_11459)) {
            s = s.method_11657(class_2465.field_11459, switch (axis) {
                case X -> class_2350.class_2351.field_11048;
                case Z -> class_2350.class_2351.field_11051;
                default -> class_2350.class_2351.field_11052;
            });
        }
        return s;
    }

    private static class_2338 at(class_2338 base, Offset o) {
        return base.method_10069(o.dx(), o.dy(), o.dz());
    }

    /**
     * Grows the Heartwood's tree one stage: re-places it at the next stage and records it.
     * Returns false for an unknown species or a tree already at the last stage.
     */
    public static boolean grow(class_3218 level, class_2338 base, LivingHeartwoodBlockEntity be) {
        LivingWorldSpec.Trees trees = KpcSpecHolder.get().livingWorld().trees();
        LivingWorldSpec.Species species = trees.species().get(be.species());
        // The stage never goes past the spec's maximum.
        if (species == null || be.stage() >= trees.maxStage()) return false;
        int next = be.stage() + 1;
        // The result is ignored, so the next stage is recorded even when place() returned false.
        place(level, base, species, be.seed(), next, false);
        // Re-read the block entity after placement, since placing may have replaced it.
        if (level.method_8321(base) instanceof LivingHeartwoodBlockEntity again) again.set(species.id(), be.seed(), next);
        level.method_8396(null, base, KpcSounds.TREE_CREAK.comp_349(), class_3419.field_15245, 0.8F, 0.85F + level.field_9229.method_43057() * 0.3F);
        // The cherry species alone gets a different particle.
        class_2400 puff = "cherry".equals(species.id())
                ? class_2398.field_43379
                : class_2398.field_11211;
        // The puff rises with the stage: stage 2 appears 5 blocks above the base.
        level.method_14199(puff, base.method_10263() + 0.5, base.method_10264() + 3.0 + next, base.method_10260() + 0.5, 20, 1.5, 1.5, 1.5, 0.02);
        return true;
    }
}
