/*
 * Checks area mining against tools.json: the offset cube for the area_pick tool, which
 * neighbouring blocks are broken along with the target, and the durability each use costs in each
 * mode. The cube must hold 27 distinct offsets running from -1 to 1 on every axis, the origin
 * included.
 */
package media.kitchen.rules.kpc.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.spec.SpecSource;
import media.kitchen.rules.spec.ToolsSpec;

class AreaMiningTest {

    /**
     * An instance field, so under JUnit's default per-method lifecycle the spec is read again for
     * each test.
     */
    private final ToolsSpec spec = ToolsSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(getClass().getClassLoader(), "kitchen_spec").read("kpc/tools.json")));

    @Test
    void cubeHoldsEveryOffsetOfTheAreaWithTheOrigin() {
        List<Offset> cube = AreaMining.cube(spec.areaPick("area_pick").area());
        assertEquals(27, cube.size());
        // Putting the list into a set and counting again shows it holds no duplicates.
        assertEquals(27, new HashSet<>(cube).size());
        assertTrue(cube.contains(Offset.ZERO));
        assertTrue(cube.contains(new Offset(-1, -1, -1)));
        assertTrue(cube.contains(new Offset(1, 1, 1)));
    }

    @Test
    void minesAlongTheSameBlockAndItsGroupButNeverAir() {
        ToolsSpec.AreaMining am = spec.areaMining();
        // Air is never mined along, either as the neighbour with the flag set or when both blocks
        // are air.
        assertFalse(AreaMining.minesAlong(am, "minecraft:stone", "minecraft:air", true));
        assertFalse(AreaMining.minesAlong(am, "minecraft:air", "minecraft:air", true));
        // With the flag false, only the same block or a block of its group qualifies; stone takes
        // iron ore but neither dirt nor netherrack.
        assertTrue(AreaMining.minesAlong(am, "minecraft:dirt", "minecraft:dirt", false));
        assertTrue(AreaMining.minesAlong(am, "minecraft:stone", "minecraft:iron_ore", false));
        assertFalse(AreaMining.minesAlong(am, "minecraft:stone", "minecraft:dirt", false));
        assertFalse(AreaMining.minesAlong(am, "minecraft:stone", "minecraft:netherrack", false));
    }

    @Test
    void durabilityCostDependsOnTheMode() {
        ToolsSpec.AreaMining am = spec.areaMining();
        // With the flag false the cost is 1 whatever the count. With the flag true, 27 offsets
        // cost ceil(27 * 0.25) = ceil(6.75) = 7, and a single offset still costs 1.
        assertEquals(1, AreaMining.durabilityCost(am, false, 27));
        // 27 offsets at 0.25 each, rounded up.
        assertEquals(7, AreaMining.durabilityCost(am, true, 27));
        assertEquals(1, AreaMining.durabilityCost(am, true, 1));
    }
}
