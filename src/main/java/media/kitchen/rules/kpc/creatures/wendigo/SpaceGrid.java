package media.kitchen.rules.kpc.creatures.wendigo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

/**
 * Grid of sampled cells, keyed by cell coordinate and bounded by LRU eviction.
 *
 * <p>The injected {@link Sampler} is the only thing that touches the world. A visit whose
 * sample hash is unchanged and whose sample is younger than the TTL returns the cached cell
 * without re-sampling; otherwise the cell is re-sampled and rewritten. On top of the cached
 * cells the grid offers spot queries, A* planning and region floods.
 */
public final class SpaceGrid {

  // 4 horizontal faces, 4 horizontal diagonals, up and down.
  private static final int[][] STEPS = {
    {1,0,0},{-1,0,0},{0,0,1},{0,0,-1},{1,0,1},{1,0,-1},{-1,0,1},{-1,0,-1},{0,1,0},{0,-1,0}
  };
  /**
   * Floods and corridor checks use only these six face neighbours. Planning uses STEPS, which adds
   * the four flat diagonals but no vertical diagonals.
   */
  private static final int[][] FACES = {{1,0,0},{-1,0,0},{0,0,1},{0,0,-1},{0,1,0},{0,-1,0}};

  /** A sampled cell: the geometry that gets cached. */
  public record Sampled(SpaceRules.Archetype type, long hash, int sx, int sy, int sz, boolean lit) {}

  /**
   * Geometry sampler: {@code (cx,cy,cz)} → {@link Sampled}. May return {@code null} if the cell
   * cannot be read.
   */
  public interface Sampler {
    Sampled sample(int cx, int cy, int cz);

    /** Invalidation hash; a visit is served from cache only while this stays equal to the stored hash. */
    long hash(int cx, int cy, int cz, int sx, int sy, int sz);
  }

  /** One remembered cell. Mutable; refreshed in place on re-sampling. */
  public static final class Cell {
    /** Packed {@code key(cx,cy,cz)}. */
    public final long key;

    public final int cx, cy, cz;
    public SpaceRules.Archetype type = SpaceRules.Archetype.NONE;
    public long hash;
    public long sampledTick = Long.MIN_VALUE;
    public long preyTick = Long.MIN_VALUE;
    public int sx, sy, sz;
    public boolean lit;

    Cell(int cx, int cy, int cz) {
      this.key = SpaceGrid.key(cx, cy, cz);
      this.cx = cx;
      this.cy = cy;
      this.cz = cz;
    }

    public boolean standable() {
      return type != SpaceRules.Archetype.NONE;
    }

    public double distTo(int ox, int oy, int oz) {
      double dx = cx - ox, dy = cy - oy, dz = cz - oz;
      return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override
    public String toString() {
      return type + "@" + cx + "," + cy + "," + cz;
    }
  }

  /** Cache counters. */
  public record Stats(long hits, long misses, long stale, long evictions, long samples, int size) {
    public double hitRate() {
      var n = hits + misses + stale;
      return n == 0 ? 0.0 : (double) hits / n;
    }

    @Override
    public String toString() {
      return String.format(
          "cells=%d samples=%d hits=%d misses=%d stale=%d evictions=%d hit_rate=%.3f",
          size, samples, hits, misses, stale, evictions, hitRate());
    }
  }

  /** A point returned by {@link #plan}. */
  public record Point(int cx, int cy, int cz, Cell cell) {
    public SpaceRules.Archetype type() {
      return cell == null ? SpaceRules.Archetype.NONE : cell.type;
    }
  }

  private final int cellSize;
  private final int maxCells;
  private final int ttlTicks;
  // LinkedHashMap access-order == LRU.
  private final LinkedHashMap<Long, Cell> cells;

  private long hits;
  private long misses;
  private long stale;
  private long evictions;
  private long samples;

  /** Most recently prey-marked cell. */
  private Cell lastPrey;

  /**
   * @param cellSize blocks per cell edge (at least 1).
   * @param maxCells upper bound before LRU eviction (at least 16).
   * @param ttlTicks how long a cached sample is trusted before forcing a re-sample (at least 1).
   */
  public SpaceGrid(int cellSize, int maxCells, int ttlTicks) {
    this.cellSize = Math.max(1, cellSize);
    this.maxCells = Math.max(16, maxCells);
    this.ttlTicks = Math.max(1, ttlTicks);
    // Access order (true) makes every get() move its entry to the youngest end, so lookups keep
    // cells alive just as writes do.
    this.cells =
        new LinkedHashMap<Long, Cell>(256, 0.75f, true) {
          @Override
          protected boolean removeEldestEntry(Map.Entry<Long, Cell> eldest) {
            // This runs after each put and removes at most one entry, so the map never holds more
            // than maxCells cells.
            var evict = size() > SpaceGrid.this.maxCells;
            if (evict) {
              evictions++;
              // Drop the prey reference so lastPreyCell() never returns a cell that is no longer
              // in the map.
              if (eldest.getValue() == lastPrey) lastPrey = null;
            }
            return evict;
          }
        };
  }

  public int cellSize() {
    return cellSize;
  }

  /**
   * Pack a cell coord into the key. Each axis gets 21 bits.
   */
  public static long key(int cx, int cy, int cz) {
    // Each axis is masked to 21 bits, so indices differing by 2^21 share a key. Negative indices
    // stay distinct from 0..2^20-1. The packing order is x, z, y.
    return ((long) (cx & 0x1FFFFF) << 42) | ((long) (cz & 0x1FFFFF) << 21) | (cy & 0x1FFFFF);
  }

  /**
   * World coord → cell index (floor division).
   */
  public int toCell(int world) {
    // This floors rather than truncates: with cellSize 4, world -1 falls in cell -1 and world 3 in
    // cell 0.
    return Math.floorDiv(world, cellSize);
  }

  public int toCell(double world) {
    // Flooring first keeps negatives right: -0.5 lands in cell -1, not 0.
    return Math.floorDiv((int) Math.floor(world), cellSize);
  }

  /**
   * Cell index → world coord (cell center).
   */
  public int toWorld(int cell) {
    // Cell 3 with cellSize 4 covers blocks 12..15 and maps to 14. For even sizes this is the upper
    // of the two middle blocks.
    return cell * cellSize + cellSize / 2;
  }

  /**
   * Visit a cell. If {@code sampler.hash(...)} matches the stored hash and the stored sample is
   * fresh, this returns the cached cell immediately. Otherwise it samples, writes, and — if
   * supplied — records a hash change for the caller.
   *
   * @param changed optional caller-owned boolean[1]; set true iff the hash of a known cell changed
   *                this visit.
   */
  public Cell visit(int cx, int cy, int cz, long tick, Sampler sampler, boolean[] changed) {
    long k = key(cx, cy, cz);
    var c = cells.get(k);
    if (c != null) {
      // The hash is asked with the stored sx/sy/sz, so it is measured against the geometry
      // recorded at the last sample.
      long h = sampler.hash(cx, cy, cz, c.sx, c.sy, c.sz);
      // The comparison is strict: with a TTL of 20, a cell sampled at tick 100 is served until
      // tick 119 and re-sampled at 120.
      var fresh = (tick - c.sampledTick) < ttlTicks;
      if (fresh && h == c.hash) {
        hits++;
        return c; // geometry unchanged, sample fresh
      }
      stale++;
      // This is set only when the hash differs, not on TTL expiry alone. It is never reset here,
      // so the caller clears it between visits.
      if (h != c.hash && changed != null && changed.length > 0) changed[0] = true;
      // cell already exists; refresh in place below
    } else {
      misses++;
      // A new cell enters the map only after a successful sample below.
      c = new Cell(cx, cy, cz);
    }
    var s = sampler.sample(cx, cy, cz);
    samples++;
    // A failed sample leaves a known cell as it was, sampledTick included, so the next visit tries
    // again. An unknown cell yields null. The failed sample still counts in samples.
    if (s == null) return cells.get(k); // unreadable; hand back whatever exists (maybe null)
    c.type = s.type();
    c.hash = s.hash();
    c.sx = s.sx();
    c.sy = s.sy();
    c.sz = s.sz();
    c.lit = s.lit();
    c.sampledTick = tick;
    // For an existing key this only moves the entry to the youngest end. The eviction inside put
    // removes the eldest entry, never c, because maxCells is at least 16.
    cells.put(k, c); // (re)insert, touches LRU
    return c;
  }

  public Cell visit(int cx, int cy, int cz, long tick, Sampler sampler) {
    return visit(cx, cy, cz, tick, sampler, null);
  }

  /** Look up without sampling (null if never touched); touches LRU order. */
  public Cell get(int cx, int cy, int cz) {
    // Because of access order, every query that calls this also reshuffles eviction order.
    return cells.get(key(cx, cy, cz));
  }

  public Cell atWorld(double x, double y, double z) {
    return get(toCell(x), toCell(y), toCell(z));
  }

  public SpaceRules.Archetype typeAt(int cx, int cy, int cz) {
    var c = get(cx, cy, cz);
    return c == null ? SpaceRules.Archetype.NONE : c.type;
  }

  /** Stamp a cell as where the prey was observed. */
  public void markPrey(Cell c, long tick) {
    if (c == null) return;
    c.preyTick = tick;
    lastPrey = c;
  }

  public Cell lastPreyCell() {
    return lastPrey;
  }

  public Stats stats() {
    return new Stats(hits, misses, stale, evictions, samples, cells.size());
  }

  public int size() {
    return cells.size();
  }

  public void clear() {
    cells.clear();
    lastPrey = null;
  }

  /** Snapshot the cells (stable iteration for the queries below). */
  private List<Cell> snapshot() {
    // Iterate a copy. Score and filter callbacks such as touchesCorridor call get(), which
    // reorders the access-ordered map; during live iteration that would throw
    // ConcurrentModificationException.
    return new ArrayList<>(cells.values());
  }

  // -- queries --

  /**
   * Nearest cell of a given archetype within {@code radius} cells of {@code (cx,cy,cz)}, subject
   * to an optional caller predicate. Returns null if none.
   */
  public Cell nearest(SpaceRules.Archetype type, int cx, int cy, int cz, int radius, Predicate<Cell> ok) {
    Cell best = null;
    var bestD = Double.MAX_VALUE;
    for (var c : snapshot()) {
      if (c.type != type) continue;
      // The radius is a per-axis cube filter, but ranking is by straight-line distance.
      if (Math.abs(c.cx - cx) > radius
          || Math.abs(c.cy - cy) > radius
          || Math.abs(c.cz - cz) > radius) continue;
      if (ok != null && !ok.test(c)) continue;
      var d = c.distTo(cx, cy, cz);
      // The comparison is strict, so on equal distance the cell met first (the least recently
      // used) wins.
      if (d < bestD) {
        bestD = d;
        best = c;
      }
    }
    return best;
  }

  /**
   * Argmax score over standable cells within {@code radius} — the engine behind {@link
   * #lurkSpot}/{@link #ambushSpot}. Only scores above 0 count; {@code ok} optionally filters
   * further. Returns null if none.
   */
  public Cell best(int cx, int cy, int cz, int radius, ToDoubleFunction<Cell> score) {
    return best(cx, cy, cz, radius, score, null);
  }

  public Cell best(
      int cx, int cy, int cz, int radius, ToDoubleFunction<Cell> score, Predicate<Cell> ok) {
    Cell best = null;
    // Starting at 0 means only strictly positive scores win. If every candidate scores 0, as all
    // lit cells do in lurk and ambush queries, the result is null.
    var bestS = 0.0;
    for (var c : snapshot()) {
      if (!c.standable()) continue;
      if (Math.abs(c.cx - cx) > radius
          || Math.abs(c.cy - cy) > radius
          || Math.abs(c.cz - cz) > radius) continue;
      var s = score.applyAsDouble(c);
      // The filter runs only for a cell that would beat the current best.
      if (s > bestS && (ok == null || ok.test(c))) {
        bestS = s;
        best = c;
      }
    }
    return best;
  }

  /**
   * Does this cell abut a corridor-like cell on any face?
   */
  public boolean touchesCorridor(Cell c) {
    for (var d : FACES) {
      if (SpaceRules.corridorLike(typeAt(c.cx + d[0], c.cy + d[1], c.cz + d[2]))) return true;
    }
    return false;
  }

  /** Best lurk spot: dark, hiding shape, next to a corridor, close. */
  public Cell lurkSpot(int cx, int cy, int cz, int radius, Predicate<Cell> ok) {
    // Distance damps the score: a vent touching a corridor scores 6.0, which 10 cells away is
    // divided by 2.5 to give 2.4.
    return best(
        cx,
        cy,
        cz,
        radius,
        c ->
            SpaceRules.lurkSpotScore(c.type, touchesCorridor(c), c.lit)
                / (1.0 + 0.15 * c.distTo(cx, cy, cz)),
        ok);
  }

  /** Best ambush spot: dark, enclosing, close. */
  public Cell ambushSpot(int cx, int cy, int cz, int radius, Predicate<Cell> ok) {
    // At 10 cells away a choke's 3.0 drops to 1.5, the same as a hallway at distance 0.
    return best(
        cx,
        cy,
        cz,
        radius,
        c -> SpaceRules.ambushSpotScore(c.type, c.lit) / (1.0 + 0.10 * c.distTo(cx, cy, cz)),
        ok);
  }

  // -- A* path planning --

  /** A* frontier entry, ordered by lowest f. */
  private record Open(int cx, int cy, int cz, double g, double f) {}

  /**
   * A* over the grid cells. Unseen cells cost {@link SpaceRules#UNKNOWN_COST}, non-standable known
   * cells are impassable.
   *
   * @param cost per-cell pass cost (bigger = worse to traverse), e.g. {@link SpaceRules#prowlCost}.
   *             Negative, NaN or infinite costs make the cell impassable.
   * @return the path as an ordered list of {@link Point}s (NOT including the start cell, but
   *     INCLUDING the goal), or an empty list if no progress toward the goal was made. If the
   *     expansion budget runs out before the goal is reached, the list leads to the expanded cell
   *     closest to the goal (by h()).
   */
  public List<Point> plan(
      int fx, int fy, int fz, int tx, int ty, int tz, ToDoubleFunction<Cell> cost, int maxExpand) {
    var startKey = key(fx, fy, fz);
    var goalKey = key(tx, ty, tz);
    // A start equal to the goal gives an empty path. This includes coordinates that share a key
    // through the 21-bit wrap.
    if (startKey == goalKey) return List.of();

    var gScore = new HashMap<Long, Double>();
    var cameFrom = new HashMap<Long, Long>();
    var coords = new HashMap<Long, int[]>();
    var closed = new HashSet<Long>();
    // A cell may sit in the queue several times with different f. The closed check below discards
    // the older entries.
    var open = new PriorityQueue<Open>(Comparator.comparingDouble(Open::f));

    coords.put(startKey, new int[] {fx, fy, fz});
    gScore.put(startKey, 0.0);
    open.add(new Open(fx, fy, fz, 0.0, h(fx, fy, fz, tx, ty, tz)));

    long bestKey = startKey;
    var bestH = h(fx, fy, fz, tx, ty, tz);
    var expanded = 0;

    // A maxExpand of 0 or less expands nothing and yields an empty list.
    while (!open.isEmpty() && expanded < maxExpand) {
      var cur = open.poll();
      var ck = key(cur.cx, cur.cy, cur.cz);
      if (closed.contains(ck)) continue; // stale frontier entry
      closed.add(ck);
      expanded++;
      // A goal that is known and not standable is never entered. The search then ends at the
      // closest expanded cell.
      if (ck == goalKey) {
        bestKey = ck;
        break;
      }
      var ch = h(cur.cx, cur.cy, cur.cz, tx, ty, tz);
      // The comparison is strict, so among cells equally close to the goal the first one expanded
      // is kept.
      if (ch < bestH) {
        bestH = ch;
        bestKey = ck;
      }

      for (var d : STEPS) {
        int nx = cur.cx + d[0], ny = cur.cy + d[1], nz = cur.cz + d[2];
        var nk = key(nx, ny, nz);
        if (closed.contains(nk)) continue;
        var nc = cells.get(nk);
        double step;
        if (nc == null) step = SpaceRules.UNKNOWN_COST; // unseen cell — discouraged but passable
        else if (!nc.standable()) continue; // wall — impassable
        else step = cost.applyAsDouble(nc);
        // !(step >= 0) rejects NaN as well as negatives.
        if (!(step >= 0) || Double.isInfinite(step)) continue;

        // Step cost scales with the move length, so diagonals cost sqrt(2) times as much.
        var len = Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
        // For example, a diagonal into a dark hallway under prowlCost adds 1.0 × √2 ≈ 1.414.
        var g = cur.g + step * len;
        var old = gScore.get(nk);
        if (old != null && old <= g) continue;
        gScore.put(nk, g);
        cameFrom.put(nk, ck);
        coords.put(nk, new int[] {nx, ny, nz});
        open.add(new Open(nx, ny, nz, g, g + h(nx, ny, nz, tx, ty, tz)));
      }
    }

    // If bestKey is the start cell, no progress — empty, caller stays/holds.
    if (bestKey == startKey) return List.of();

    // Walk back from best to start, prepending; the start cell is excluded.
    var path = new ArrayDeque<Point>();
    var k = bestKey;
    while (k != startKey) {
      var c = coords.get(k);
      // cell is null for never-sampled cells on the path; Point.type() then reports NONE.
      path.addFirst(new Point(c[0], c[1], c[2], cells.get(k)));
      var prev = cameFrom.get(k);
      if (prev == null) break;
      k = prev;
    }
    return new ArrayList<>(path);
  }

  /**
   * This is straight-line distance in cells. It never overestimates while every step cost is at
   * least 1 per cell moved, which holds for prowlCost and UNKNOWN_COST.
   */
  private static double h(int ax, int ay, int az, int bx, int by, int bz) {
    double dx = ax - bx;
    double dy = ay - by;
    double dz = az - bz;
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  // -- lines of approach / region flood --

  /**
   * Flood out from {@code preyCell} through contiguous region-like cells and return the
   * approach-like cells (hallways, chokes, vents) that border that region. The flood never
   * extends into an approach cell. Capped by {@code maxRegion}. Sorted by distance from
   * {@code (fromCx,fromCy,fromCz)}, ascending. Empty if {@code preyCell} is null.
   */
  public List<Cell> linesOfApproach(
      Cell preyCell, int fromCx, int fromCy, int fromCz, int maxRegion) {
    if (preyCell == null) return List.of();
    var region = new HashSet<Long>();
    var approaches = new LinkedHashMap<Long, Cell>();
    var queue = new ArrayDeque<Cell>();
    queue.add(preyCell);
    region.add(preyCell.key);
    // The cap is checked once per dequeued cell, so the region can end up to six cells over
    // maxRegion.
    while (!queue.isEmpty() && region.size() <= maxRegion) {
      var c = queue.poll();
      for (var d : FACES) {
        var n = get(c.cx + d[0], c.cy + d[1], c.cz + d[2]);
        // Only cached cells are followed; an uncached neighbour stops the flood like a wall. The
        // prey cell's own type is never checked.
        if (n == null || region.contains(n.key)) continue;
        if (SpaceRules.approachLike(n.type)) {
          approaches.putIfAbsent(n.key, n); // the doorway — record it, do NOT extend the region into it
        } else if (SpaceRules.regionLike(n.type)) {
          region.add(n.key); // still inside the prey's region
          queue.add(n);
        }
        // unknown / NONE: not followed
      }
    }
    var out = new ArrayList<>(approaches.values());
    // List.sort is stable, so equidistant approaches keep their discovery order.
    out.sort(Comparator.comparingDouble(a -> a.distTo(fromCx, fromCy, fromCz)));
    return out;
  }

  /**
   * Flood the contiguous region-like cells around {@code start}, capped by {@code maxRegion}.
   * Returns the keys of the region, or an empty set if {@code start} is null.
   */
  public Set<Long> region(Cell start, int maxRegion) {
    if (start == null) return Collections.emptySet();
    var region = new HashSet<Long>();
    var queue = new ArrayDeque<Cell>();
    queue.add(start);
    region.add(start.key);
    while (!queue.isEmpty() && region.size() <= maxRegion) {
      var c = queue.poll();
      for (var d : FACES) {
        var n = get(c.cx + d[0], c.cy + d[1], c.cz + d[2]);
        if (n == null || region.contains(n.key)) continue;
        if (SpaceRules.regionLike(n.type)) {
          region.add(n.key);
          queue.add(n);
        }
      }
    }
    return region;
  }

  /** Snapshot of the mapped cells. */
  public List<Cell> cells() {
    return snapshot();
  }
}
