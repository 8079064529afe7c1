package media.kitchen.rules.kpc.creatures.wendigo;

import media.kitchen.rules.spec.CreaturesSpec;

/**
 * Spatial classification and costs for the stalker, as pure static functions over numbers and
 * enums. No Minecraft types: the server reads the blocks around a spot and hands a
 * {@link Sample} to this class, which decides the {@link Archetype} of the space and its
 * lurk/prowl cost.
 */
public final class SpaceRules {
  /** Indices into {@link Sample#open()}. */
  public static final int WEST = 0;
  public static final int EAST = 1;
  public static final int NORTH = 2;
  public static final int SOUTH = 3;
  /** Path cost of a cell that was never sampled. */
  public static final double UNKNOWN_COST = 6.0;

  private SpaceRules() {}

  /** Shape of a patch of world space. */
  public enum Archetype {
    /** Not standable / unsampled. */
    NONE,
    /** Low, enclosed crawl space. */
    VENT,
    /** Long, narrow, enclosed corridor. */
    HALLWAY,
    /** Enclosed standable cell with walls around. */
    ROOM,
    /** Sky-exposed, no cover. */
    OPEN,
    /** Standable under leaves or among logs. */
    COVER,
    /** Narrow, low, enclosed passage that opens out ahead or behind. */
    CHOKE,
    /** A ledge with a drop of at least {@code perchMinDrop}. */
    PERCH;

    /**
     * True for vents, cover and hallways.
     */
    public boolean hides() {
      return this == VENT || this == COVER || this == HALLWAY;
    }
  }

  /**
   * The server's measurement of a spot — everything {@link #classify} needs.
   *
   * <ul>
   *   <li>{@code open} — {@code [west, east, north, south]} clear blocks before the first wall,
   *       each scan capped.</li>
   *   <li>{@code up} — headroom above the feet (capped).</li>
   *   <li>{@code ceilingLeaves} — the block directly overhead is foliage.</li>
   *   <li>{@code drop} — air drops below the spot.</li>
   *   <li>{@code crossAhead} / {@code crossBehind} — open width across the passage ahead of and
   *       behind the spot.</li>
   *   <li>{@code skyLight} / {@code blockLight} — engine light levels at the spot.</li>
   *   <li>{@code leaves} / {@code logs} / {@code planks} / {@code solids} — block counts around
   *       the spot.</li>
   *   <li>{@code rayCap} — the cap each scan was limited to, so a scan that ended at the cap can be
   *       told apart from one that hit a block.</li>
   * </ul>
   */
  public record Sample(
      boolean standable,
      int[] open,
      int up, boolean ceilingLeaves,
      int[] drop,
      int crossAhead, int crossBehind,
      int skyLight, int blockLight,
      int leaves, int logs, int planks, int solids,
      int rayCap) {
    /** Width along X (west + east + the spot itself). */
    public int widthX() { return open[WEST] + open[EAST] + 1; }
    /** Width along Z (north + south + the spot itself). */
    public int widthZ() { return open[NORTH] + open[SOUTH] + 1; }
    /** The narrower of the two widths. */
    public int narrow() { return Math.min(widthX(), widthZ()); }
    /** The wider of the two widths — corridor length. */
    public int longSpan() { return Math.max(widthX(), widthZ()); }
    /** Standing height: headroom plus two. */
    public int height() { return up + 2; }
    /** True when the headroom scan hit a ceiling rather than its cap. */
    public boolean enclosed() { return up < rayCap; }
    /** Largest of the measured drops. */
    public int maxDrop() {
      var m = 0;
      for (var d : drop) m = Math.max(m, d);
      return m;
    }
    /** Number of directions with a wall closer than {@code within} blocks. */
    public int walls(int within) {
      var n = 0;
      for (var o : open) if (o < within) n++;
      return n;
    }
    /** Lit when block light reaches the spec's threshold. */
    public boolean lit(CreaturesSpec.StalkerSpace s) {
      return blockLight >= s.litBlockLight();
    }
  }

  /**
   * Shape from measurement. Pure.
   *
   * <p>Order matters: the first matching rule wins.
   */

  public static Archetype classify(CreaturesSpec.StalkerSpace s, Sample a) {
    if (!a.standable()) return Archetype.NONE;
    // With open = {2, 3, 0, 1}, widthX is 6 and widthZ is 2, so narrow is 2 and span is 6.
    var narrow = a.narrow();
    var span = a.longSpan();
    // height counts two body blocks, so headroom 0 gives 2. The vent rule uses height; the choke,
    // hallway and room rules use the raw headroom a.up().
    var up = a.height(); // feet + overhead band
    var enclosed = a.enclosed();
    // Either side opening wide enough is sufficient. The choke rule runs first, so a low, narrow
    // passage that opens out is a CHOKE, never a VENT.
    var opensOut = a.crossAhead() >= s.chokeOpenWidth() || a.crossBehind() >= s.chokeOpenWidth();
    // 0. Narrow, low, enclosed passage that opens out.
    if (narrow <= s.chokeMaxWidth() && a.up() <= s.chokeMaxHeadroom() && enclosed && opensOut)
      return Archetype.CHOKE;
    // 1. Cramped AND bounded overhead.
    if (enclosed && (up <= s.ventMaxHeight()
        || (narrow <= s.ventMaxWidth() && up <= s.ventMaxHeight() + 1))) return Archetype.VENT;
    // 2. A real ledge outranks hallway.
    if (a.maxDrop() >= s.perchMinDrop()) return Archetype.PERCH;
    // 3. Narrow and long.
    if (narrow <= s.hallwayMaxWidth() && span >= s.hallwayMinLength() && enclosed
        && a.up() <= s.hallwayMaxCeiling()) return Archetype.HALLWAY;
    // 4. Bounded room cell.
    if (enclosed && a.up() <= s.roomMaxCeiling() && narrow >= s.roomMinSpan()
        && a.walls(s.roomWallWithin()) >= s.roomMinWalls() && a.skyLight() <= s.roomMaxSkyLight())
      return Archetype.ROOM;
    // 5. Open space with no protective cover.
    var leafy = a.ceilingLeaves() || a.leaves() >= s.coverMinLeaves();
    // Leaves overhead, or enough leaves around, keep a sky-lit cell from being OPEN and send it on
    // to COVER.
    if (a.skyLight() >= s.openMinSkyLight() && !leafy) return Archetype.OPEN;
    // 6. Leafy, or dark with logs around.
    if (leafy || (a.skyLight() <= s.coverMaxSkyLight() && a.logs() > 0)) return Archetype.COVER;
    // 7. Anything else: enclosed under a low enough ceiling → ROOM, else OPEN.
    if (enclosed && a.up() <= s.roomMaxCeiling()) return Archetype.ROOM;
    // This is reached by unenclosed cells and by enclosed ones whose ceiling is higher than
    // roomMaxCeiling.
    return Archetype.OPEN;
  }

  // -- costs and scores --

  /**
   * Lurk cost — prefer vents and cover, then hallways, chokes and perches; rooms and open space
   * are expensive. Lit cells add 12.
   */
  public static double lurkCost(Archetype a, boolean lit) {
    double base = switch (a) {
      case VENT, COVER -> 1.0;
      case HALLWAY -> 1.6;
      case CHOKE, PERCH -> 2.0;
      case ROOM -> 4.0;
      case OPEN -> 9.0;
      case NONE -> 50.0;
    };
    // A lit vent costs 13, more than a dark OPEN cell at 9, so light outweighs shape.
    return lit ? base + 12.0 : base;
  }

  /**
   * Prowl cost — vents, hallways and cover are cheapest, open space costs the most of the
   * standable shapes. Lit cells add 6.
   */
  public static double prowlCost(Archetype a, boolean lit) {
    double base = switch (a) {
      case VENT, HALLWAY, COVER -> 1.0;
      case CHOKE, PERCH -> 1.5;
      case OPEN -> 3.0;
      case ROOM -> 1.5;
      case NONE -> 50.0;
    };
    // Every lit standable cell costs at least 7, above UNKNOWN_COST 6, so plan prefers unseen
    // cells to lit ones. The NONE case is never reached from SpaceGrid.plan, which skips
    // non-standable cells before calling cost.
    return lit ? base + 6.0 : base;
  }

  /**
   * Score for a lurk spot: vent &gt; cover &gt; perch &gt; hallway &gt; choke &gt; room; doubled
   * when the cell abuts a corridor.
   *
   * @param touchesCorridor cell abuts a hallway/choke.
   * @param lit             lit cells score 0.
   */
  public static double lurkSpotScore(Archetype a, boolean touchesCorridor, boolean lit) {
    if (lit) return 0.0; // hard prefer dark
    double base = switch (a) {
      case VENT -> 3.0;
      case HALLWAY -> 1.5;
      case CHOKE -> 1.0;
      case PERCH -> 1.6;
      case COVER -> 2.5;
      case ROOM -> 0.4;
      case OPEN -> 0.0;
      case NONE -> 0.0;
    };
    // With the doubling, a hallway beside a corridor (3.0) ties a lone vent, and cover beside one
    // (5.0) beats it.
    return touchesCorridor ? base * 2.0 : base;
  }

  /**
   * Score for an ambush spot: chokes and perches first; lit cells score 0.
   */
  public static double ambushSpotScore(Archetype a, boolean lit) {
    if (lit) return 0.0;
    return switch (a) {
      case VENT, HALLWAY -> 1.5;
      case CHOKE -> 3.0;
      case PERCH -> 2.2;
      case COVER -> 1.0;
      case ROOM -> 0.3;
      case OPEN -> 0.0;
      case NONE -> 0.0;
    };
  }

  /** Shapes a region flood extends through: room, open, cover, perch. */
  public static boolean regionLike(Archetype a) {
    // This set is disjoint from approachLike, and NONE is in neither. A cell is therefore never
    // both region and way in, and floods stop at NONE.
    return a == Archetype.ROOM || a == Archetype.OPEN || a == Archetype.COVER || a == Archetype.PERCH;
  }

  /** Shapes that bound a region as ways in: hallway, choke, vent. */
  public static boolean approachLike(Archetype a) {
    return a == Archetype.HALLWAY || a == Archetype.CHOKE || a == Archetype.VENT;
  }

  /** Hallway or choke. */
  public static boolean corridorLike(Archetype a) {
    return a == Archetype.HALLWAY || a == Archetype.CHOKE;
  }
}
