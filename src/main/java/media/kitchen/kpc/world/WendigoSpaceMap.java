package media.kitchen.kpc.world;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.kpc.creatures.wendigo.SpaceGrid;
import media.kitchen.rules.kpc.creatures.wendigo.SpaceRules;
import media.kitchen.rules.spec.CreaturesSpec;

import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;

/**
 * One of these per level: the Stalker's spatial map over {@link SpaceRules}. Cells are
 * sampled in spiral order around a center. The grid and its cache live in {@link SpaceGrid},
 * the classification in {@link SpaceRules}; this class reads the blocks.
 */
public final class WendigoSpaceMap {
  /**
   * Weak keys let a level's map be dropped once the level is no longer referenced. The map itself
   * is not thread-safe, and its only use is inside the synchronized block in of.
   */
  private static final Map<class_3218, WendigoSpaceMap> MAPS = new WeakHashMap<>();

  /** How far down a drop is measured next to the stand block. */
  private static final int DROP_CAP = 8;
  /** Half size of the box around the head in which materials are counted. */
  private static final int BOX = 2;
  /** How far to each side a cross width is measured. */
  private static final int CROSS_CAP = 8;
  private final CreaturesSpec.Stalker spec;
  private final SpaceGrid grid;
  private final int cell;
  private final int rayCap;

  private List<int[]> spiral;

  /**
   * The spec is read only when a level's map is first created, so a later spec change does not
   * reach a map that already exists.
   */
  public static WendigoSpaceMap of(class_3218 level) {
    synchronized (MAPS) {
      return MAPS.computeIfAbsent(level, l -> new WendigoSpaceMap(KpcSpecHolder.get().creatures().wendigo().stalker()));
    }
  }

  WendigoSpaceMap(CreaturesSpec.Stalker spec) {
    this.spec = spec;
    // The clamps keep a zero or negative config value usable: cells are at least 2 blocks and rays
    // reach at least 4.
    this.cell = Math.max(2, spec.map().cellSize());
    this.rayCap = Math.max(4, spec.map().rayCap());
    this.grid = new SpaceGrid(cell, spec.map().cacheMaxCells(), spec.map().cacheTtlTicks());
  }

  public SpaceGrid grid() {
    return grid;
  }

  public int cellSize() {
    return cell;
  }

  public SpaceGrid.Cell cellAt(class_2338 p) {
    return grid.get(grid.toCell(p.method_10263()), grid.toCell(p.method_10264()), grid.toCell(p.method_10260()));
  }

  public class_2338 standOf(SpaceGrid.Point pt) {
    if (pt.cell() != null && pt.cell().standable()) {
      return new class_2338(pt.cell().sx, pt.cell().sy, pt.cell().sz);
    }
    // With no stand, this falls back to the column center, one block above the cell's bottom. For
    // example, cy 3 with cell 4 gives y 13.
    return new class_2338(grid.toWorld(pt.cx()), pt.cy() * cell + 1, grid.toWorld(pt.cz()));
  }

  public static class_2338 standOf(SpaceGrid.Cell c) {
    return new class_2338(c.sx, c.sy, c.sz);
  }

  private List<int[]> spiral() {
    if (spiral == null) {
      // The offsets are built once and kept, so later changes to the sample radius are ignored. ry
      // is 1 for r up to 3 and 2 from r 4 on. With r 4 that gives 9*9*5 = 405 offsets.
      int r = Math.max(1, spec.map().sampleRadiusCells());
      int ry = Math.max(1, Math.min(2, r / 2));
      List<int[]> out = new ArrayList<>();
      for (int dx = -r; dx <= r; dx++) {
        for (int dz = -r; dz <= r; dz++) {
          for (int dy = -ry; dy <= ry; dy++) {
            out.add(new int[] {dx, dy, dz});
          }
        }
      }
      // Closest first; vertical offsets count four times as much as horizontal ones.
      out.sort(Comparator.comparingInt(o -> o[0] * o[0] + o[1] * o[1] * 4 + o[2] * o[2]));
      spiral = out;
    }
    return spiral;
  }

  /**
   * Sample up to budget cells around center, skipping cells that are unloaded or outside the
   * height range. cursor[0] persists across calls, so an area larger than one call's budget still
   * gets covered over several. Returns the stand positions of standable cells that changed.
   */
  public List<class_2338> sampleAround(class_3218 level, class_2338 center, int budget, long tick, int[] cursor) {
    List<int[]> sp = spiral();
    int ccx = grid.toCell(center.method_10263());
    int ccy = grid.toCell(center.method_10264());
    int ccz = grid.toCell(center.method_10260());
    SpaceGrid.Sampler s = sampler(level);
    List<class_2338> changed = new ArrayList<>();
    boolean[] flag = new boolean[1];
    for (int i = 0; i < budget; i++) {
      // floorMod keeps the index in range even after the cursor overflows to negative. The cursor
      // advances before the load check, so unloaded cells still use up budget.
      int[] o = sp.get(Math.floorMod(cursor[0]++, sp.size()));
      int cx = ccx + o[0];
      int cy = ccy + o[1];
      int cz = ccz + o[2];
      if (!loaded(level, cx, cy, cz)) continue;
      // The flag is reset before each visit so that a true left by an earlier cell is not reported
      // twice.
      flag[0] = false;
      SpaceGrid.Cell c = grid.visit(cx, cy, cz, tick, s, flag);
      if (flag[0] && c != null && c.standable()) {
        changed.add(new class_2338(c.sx, c.sy, c.sz));
      }
    }
    return changed;
  }

  /**
   * Visit the cell at this point through the grid, sampling it if needed. Returns null if the
   * cell is unloaded or outside the height range.
   */
  public SpaceGrid.Cell visitAt(class_3218 level, class_2338 p, long tick) {
    int cx = grid.toCell(p.method_10263());
    int cy = grid.toCell(p.method_10264());
    int cz = grid.toCell(p.method_10260());
    if (!loaded(level, cx, cy, cz)) return null;
    return grid.visit(cx, cy, cz, tick, sampler(level));
  }

  private boolean loaded(class_3218 level, int cx, int cy, int cz) {
    // Only the cell's bottom corner block is tested, both for the height range and for being
    // loaded.
    int y = cy * cell;
    if (y < level.method_31607() || y >= level.method_31600()) return false;
    return level.method_8477(new class_2338(cx * cell, y, cz * cell));
  }

  private SpaceGrid.Sampler sampler(class_3218 level) {
    return new SpaceGrid.Sampler() {
      public SpaceGrid.Sampled sample(int cx, int cy, int cz) {
        return sampleCell(level, cx, cy, cz);
      }

      public long hash(int cx, int cy, int cz, int sx, int sy, int sz) {
        return columnHash(level, new class_2338(sx, sy, sz));
      }
    };
  }

  /** Air, or a block without a collision shape. */
  static boolean free(class_3218 level, class_2338 p) {
    class_2680 s = level.method_8320(p);
    return s.method_26215() || s.method_26220(level, p).method_1110();
  }

  /** How many free blocks follow 'from' when stepping d, at most cap. */
  private static int ray(class_3218 level, class_2338 from, class_2350 d, int cap) {
    class_2338.class_2339 p = from.method_25503();
    int n = 0;
    while (n < cap) {
      p.method_10098(d);
      if (!free(level, p)) break;
      n++;
    }
    return n;
  }

  /** Free width at 'at', measured along a and b. -1 means 'at' itself is blocked. */
  private static int crossWidth(class_3218 level, class_2338 at, class_2350 a, class_2350 b) {
    if (!free(level, at)) return -1;
    return 1 + ray(level, at, a, CROSS_CAP) + ray(level, at, b, CROSS_CAP);
  }

  private SpaceGrid.Sampled sampleCell(class_3218 level, int cx, int cy, int cz) {
    int bx = grid.toWorld(cx);
    int bz = grid.toWorld(cz);
    int y0 = cy * cell;
    class_2338 feet = null;
    // Scanning downward picks the highest stand. At y0 the supporting block lies in the cell
    // below.
    for (int y = y0 + cell - 1; y >= y0; y--) { // Topmost spot with room for feet and head over a non-free block.
      class_2338 f = new class_2338(bx, y, bz);
      if (free(level, f) && free(level, f.method_10084()) && !free(level, f.method_10074())) {
        feet = f;
        break;
      }
    }

    if (feet == null) { // No stand in this cell.
      class_2338 mid = new class_2338(bx, y0 + cell / 2, bz);
      // A cell without a stand is still hashed at its middle, so changes in that column can be
      // noticed.
      return new SpaceGrid.Sampled(SpaceRules.Archetype.NONE, columnHash(level, mid),
          mid.method_10263(), mid.method_10264(), mid.method_10260(), false);
    }

    class_2338 head = feet.method_10084();

    // Entries 0,1 and 2,3 are opposite pairs; alongX compares the pair sums.
    class_2350[] dirs = {class_2350.field_11039, class_2350.field_11034, class_2350.field_11043, class_2350.field_11035};
    int[] open = new int[4];
    int[] drop = new int[4];
    for (int i = 0; i < 4; i++) {
      // Taking the lesser of the feet and head rays means a gap only one block tall does not count
      // as open.
      open[i] = Math.min(ray(level, feet, dirs[i], rayCap), ray(level, head, dirs[i], rayCap));
      class_2338 step = feet.method_10093(dirs[i]);
      if (!free(level, step)) { // The step itself is blocked: wall.
        drop[i] = -1;
      } else {
        // A drop of 0 means the floor continues level. DROP_CAP means 8 or more blocks down, and
        // -1 means a wall.
        class_2338.class_2339 p = step.method_10074().method_25503();
        int n = 0;
        while (n < DROP_CAP && free(level, p)) {
          n++;
          p.method_10098(class_2350.field_11033);
        }
        drop[i] = n;
      }
    }
    int up = ray(level, head, class_2350.field_11036, rayCap);
    // Whether the block that ends the headroom is leaves.
    boolean ceilingLeaves = up < rayCap && level.method_8320(head.method_10086(up + 1)).method_26164(class_3481.field_15503);

    // Cross widths are taken two blocks ahead and behind along the more open axis.
    boolean alongX = open[0] + open[1] >= open[2] + open[3];
    class_2350 along = alongX ? class_2350.field_11034 : class_2350.field_11035;
    class_2350 crossA = alongX ? class_2350.field_11043 : class_2350.field_11039;
    class_2350 crossB = alongX ? class_2350.field_11035 : class_2350.field_11034;
    // The result is -1 when the spot is blocked, otherwise between 1 and 1+2*CROSS_CAP = 17.
    int crossAhead = crossWidth(level, feet.method_10079(along, 2), crossA, crossB);
    int crossBehind = crossWidth(level, feet.method_10079(along, -2), crossA, crossB);

    // The box is 5x5x5 = 125 blocks. solids counts every block with a collision shape, including
    // leaves, logs and planks, which are also counted by type.
    int leaves = 0, logs = 0, planks = 0, solids = 0;

    // Count materials in the box around the head.
    for (class_2338 p : class_2338.method_10097(head.method_10069(-BOX, -BOX, -BOX), head.method_10069(BOX, BOX, BOX))) {
      class_2680 s = level.method_8320(p);
      if (s.method_26215()) continue;
      if (s.method_26164(class_3481.field_15503)) leaves++;
      else if (s.method_26164(class_3481.field_15475)) logs++;
      else if (s.method_26164(class_3481.field_15471)) planks++;
      if (!s.method_26220(level, p).method_1110()) solids++;
    }

    int sky = level.method_8314(class_1944.field_9284, head);
    int block = level.method_8314(class_1944.field_9282, head);

    SpaceRules.Sample sample = new SpaceRules.Sample(true, open, up, ceilingLeaves, drop,
        crossAhead, crossBehind, sky, block, leaves, logs, planks, solids, rayCap);
    SpaceRules.Archetype type = SpaceRules.classify(spec.space(), sample);

    return new SpaceGrid.Sampled(type, columnHash(level, feet), feet.method_10263(), feet.method_10264(), feet.method_10260(),
        sample.lit(spec.space()));
  }

  /**
   * A fingerprint of the blocks at and around a stand, built from the identity hashes of their
   * states, so it is only comparable within one run.
   */
  static long columnHash(class_3218 level, class_2338 feet) {
    // mix is order dependent, so the order of these nine reads is part of the fingerprint.
    long h = 0x9E3779B97F4A7C15L;
    h = mix(h, level.method_8320(feet));
    h = mix(h, level.method_8320(feet.method_10084()));
    h = mix(h, level.method_8320(feet.method_10074()));
    h = mix(h, level.method_8320(feet.method_10086(2)));
    h = mix(h, level.method_8320(feet.method_10086(3)));
    h = mix(h, level.method_8320(feet.method_10067()));
    h = mix(h, level.method_8320(feet.method_10078()));
    h = mix(h, level.method_8320(feet.method_10095()));
    h = mix(h, level.method_8320(feet.method_10072()));
    return h;
  }

  private static long mix(long h, class_2680 s) {
    long z = h ^ (System.identityHashCode(s) * 0xBF58476D1CE4E5B9L);
    z = (z ^ (z >>> 30)) * 0x94D049BB133111EBL;
    return z ^ (z >>> 31);
  }
}
