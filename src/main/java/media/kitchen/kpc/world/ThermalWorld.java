package media.kitchen.kpc.world;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.rules.kpc.bending.ThermalRules;
import media.kitchen.rules.spec.StaffsSpec;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

/**
 * Thermal simulation over real blocks: heated blocks cycle solid → softened → liquid → gas with
 * block swaps at the phase edges, and cool back towards their resting temperature.
 *
 * <p>The per-level cells are a cache over the world: a cell is dropped once its block no longer
 * matches its material, once it has cooled to rest, or once it has gone untouched for long enough.
 */
public final class ThermalWorld {

    private ThermalWorld() {
    }

    private static final class Cell {
        double tempC;
        String material; // material name the cell's temperature belongs to
        boolean wasLiquid;
        long touched;
    }

    /**
     * Plain maps with no locking; a level's cells stay until forget() is called for it.
     */
    private static final Map<class_3218, Map<Long, Cell>> CELLS = new HashMap<>();

    /** Drive heat into a cell; performs phase swaps + effects. */
    public static void heat(class_3218 level, class_2338 pos, StaffsSpec.Material m, String blockId, double deltaC) {
        Map<Long, Cell> cells = CELLS.computeIfAbsent(level, l -> new HashMap<>());
        long key = pos.method_10063();
        Cell c = cells.get(key);
        // A new cell starts when none exists or the material changed, at the block's start
        // temperature or else the material's ambient.
        if (c == null || !m.name().equals(c.material)) {
            c = new Cell();
            c.material = m.name();
            c.tempC = m.startTemps().getOrDefault(blockId, m.ambientC());
            c.wasLiquid = ThermalRules.phaseOf(m, c.tempC) == ThermalRules.Phase.LIQUID;
        }
        ThermalRules.Phase before = ThermalRules.phaseOf(m, c.tempC);
        c.tempC = ThermalRules.applyHeat(c.tempC, deltaC);
        c.touched = level.method_8510();
        ThermalRules.Phase after = ThermalRules.phaseOf(m, c.tempC);

        if (after != before) {
            // Counts as coming from liquid when the cell was ever liquid or the phase just left is
            // liquid.
            String id = ThermalRules.blockFor(m, after, c.wasLiquid || before == ThermalRules.Phase.LIQUID);
            class_2248 block = class_7923.field_41175
                    .method_10223(class_2960.method_60654(id));
            class_2680 state = (block == class_2246.field_10124
                            && !"minecraft:air".equals(id))
                    ? class_2246.field_10124.method_9564()
                    : block.method_9564();
            level.method_8652(pos, state, 3);
            if (after == ThermalRules.Phase.LIQUID) {
                c.wasLiquid = true;
            }
            // Back at solid or softened, the liquid history is cleared.
            if (after == ThermalRules.Phase.SOLID || after == ThermalRules.Phase.SOFTENED) {
                c.wasLiquid = false;
            }
            level.method_14199(after == ThermalRules.Phase.GAS || deltaC < 0
                            ? class_2398.field_11204
                            : class_2398.field_11239,
                    pos.method_10263() + 0.5, pos.method_10264() + 0.9, pos.method_10260() + 0.5,
                    8, 0.3, 0.2, 0.3, 0.02);
        } else if (level.field_9229.method_43048(3) == 0) {
            level.method_14199(deltaC > 0 ? class_2398.field_11251 : class_2398.field_28013,
                    pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5,
                    2, 0.25, 0.1, 0.25, 0.01);
        }
        // Needed for new cells; existing cells are already in the map.
        cells.put(key, c);
    }

    public static void tick(class_3218 level) {
        Map<Long, Cell> cells = CELLS.get(level);
        if (cells == null || cells.isEmpty()) {
            return;
        }
        // Runs on every fifth game tick, so the relax step below is scaled by 5 to keep the same
        // rate.
        if (level.method_8510() % 5 != 0) {
            return; // cooling is slow; no need every tick
        }
        StaffsSpec.LavaStaff s = KpcSpecHolder.get().staffs().lavaStaff();
        Iterator<Map.Entry<Long, Cell>> it = cells.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Cell> e = it.next();
            Cell c = e.getValue();
            class_2338 pos = class_2338.method_10092(e.getKey());
            String id = class_7923.field_41175
                    .method_10221(level.method_8320(pos).method_26204()).toString();
            StaffsSpec.Material m = s.materialOf(id);
            if (m == null || !m.name().equals(c.material)) {
                it.remove(); // block changed underneath us — the world won
                continue;
            }
            // Same resting point a new cell starts from in heat().
            double rest = m.startTemps().getOrDefault(id, m.ambientC());
            c.tempC = ThermalRules.relax(c.tempC, rest, s.relaxPerTick() * 5);
            // Dropped at rest, or after 1200 game ticks without heat; checks fall on every fifth
            // tick, so removal can lag by up to four ticks.
            if (Math.abs(c.tempC - rest) < 1e-6 || level.method_8510() - c.touched > 1200) {
                it.remove();
            }
        }
    }

    public static void forget(class_3218 level) {
        CELLS.remove(level);
    }
}
