package media.kitchen.rules.kpc.mining;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.core.Rng;
import media.kitchen.rules.spec.ToolsSpec;

/** Pure rules of the area pick: which offsets a break covers, what goes with it, drops and wear. */
public final class AreaMining {

    private AreaMining() {}

    /**
     * Every offset of the cube of the given radius around the broken block, the origin included;
     * layers run bottom to top, each row by row. A radius of 1 gives 27 offsets, 0 the origin alone.
     */
    public static List<Offset> cube(int radius) {
        List<Offset> out = new ArrayList<>();
        for (int dy = -radius; dy <= radius; dy++)
            for (int dx = -radius; dx <= radius; dx++)
                for (int dz = -radius; dz <= radius; dz++)
                    out.add(new Offset(dx, dy, dz));
        return List.copyOf(out);
    }

    /**
     * Whether a neighbour is broken along with the block the player broke: never air; otherwise
     * the same block, or any block sharing one of the spec's groups with it.
     */
    public static boolean minesAlong(ToolsSpec.AreaMining am, String brokenId, String candidateId,
            boolean candidateIsAir) {
        if (candidateIsAir) return false;
        if (candidateId.equals(brokenId)) return true;
        for (var group : am.groups().values()) {
            if (group.contains(brokenId) && group.contains(candidateId)) return true;
        }
        return false;
    }

    /**
     * How many copies of each drop an area-broken block gives. Only the spec's fortune ores are
     * multiplied, and only with fortune: one roll adds 0 to fortuneLevel extra copies, as
     * vanilla ore fortune does. Everything else drops once.
     */
    public static int dropMultiplier(ToolsSpec.AreaMining am, String candidateId, int fortuneLevel, Rng rng) {
        if (fortuneLevel <= 0 || !am.fortuneOres().contains(candidateId)) return 1;
        // nextInt(f + 2) - 1 is -1..f; the -1 counts as no bonus, so no bonus is twice as likely.
        return 1 + Math.max(0, rng.nextInt(fortuneLevel + 2) - 1);
    }

    /**
     * Durability a break costs: durabilitySingle in single mode; in area mode
     * durabilityPerAreaBlock for each offset of the cube, the origin included, rounded up and
     * never below the single cost.
     */
    public static int durabilityCost(ToolsSpec.AreaMining am, boolean areaMode, int cubeSize) {
        if (!areaMode) return am.durabilitySingle();
        return Math.max(am.durabilitySingle(), (int) Math.ceil(cubeSize * am.durabilityPerAreaBlock()));
    }
}
