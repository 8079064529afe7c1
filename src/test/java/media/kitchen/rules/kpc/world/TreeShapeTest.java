/*
 * Grows trees from the species in the shipped living_world.json with TreeShape.generate and
 * inspects the flat list of placements it returns. The same seed and stage must give an equal
 * list, and a later stage must give more logs and a higher top. Leaves must lie off the wood with
 * a bounded distance value, and species traits must appear only from their stage. The helpers
 * grow, of and top wrap generate and filter or measure the list by kind, so each assertion reads
 * the tree as a set of offsets.
 */
package media.kitchen.rules.kpc.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.core.Offset;
import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.world.TreeShape.Kind;
import media.kitchen.rules.kpc.world.TreeShape.Placement;
import media.kitchen.rules.spec.LivingWorldSpec;
import media.kitchen.rules.spec.SpecSource;

/** Living-tree shapes grown from the shipped living_world.json species. */
class TreeShapeTest {

    /**
     * Parsed once and shared by all tests. The trees section supplies both the per-species
     * parameters and maxStage.
     */
    private static final LivingWorldSpec.Trees TREES = LivingWorldSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(TreeShapeTest.class.getClassLoader(), "kitchen_spec").read("kpc/living_world.json")))
            .trees();

    /**
     * The species is looked up by name in the spec's map, and the seed and stage are passed on
     * with the spec's maxStage.
     */
    private static List<Placement> grow(String species, long seed, int stage) {
        return TreeShape.generate(TREES.species().get(species), seed, stage, TREES.maxStage());
    }

    private static List<Placement> of(List<Placement> tree, Kind kind) {
        return tree.stream().filter(p -> p.kind() == kind).toList();
    }

    /**
     * Only LOG placements count, so the HEARTWOOD at the origin never raises the top. A list with
     * no logs gives 0.
     */
    private static int top(List<Placement> tree) {
        return tree.stream().filter(p -> p.kind() == Kind.LOG).mapToInt(p -> p.at().dy()).max().orElse(0);
    }

    @Test
    void aTreeIsTheSameForItsSeedAndGrowsStageByStage() {
        List<Placement> grown = grow("oak", 42L, 4);
        assertEquals(grown, grow("oak", 42L, 4));
        // The list starts with the heartwood at offset zero, on the Y axis, with distance 0, so
        // the trunk base comes first.
        assertEquals(new Placement(Offset.ZERO, Kind.HEARTWOOD, TreeShape.Axis.Y, 0), grown.get(0));
        List<Placement> sapling = grow("oak", 42L, 0);
        // Growth is strict between stage 0 and stage 4 for seed 42: there are more logs and the
        // top is higher.
        assertTrue(of(grown, Kind.LOG).size() > of(sapling, Kind.LOG).size());
        assertTrue(top(grown) > top(sapling));
    }

    @Test
    void leavesSitAboveTheBaseOffTheWoodWithTheirDistance() {
        List<Placement> tree = grow("cherry", 7L, 4);
        // The wood set holds both logs and heartwood, so a leaf on either one fails the check
        // below.
        Set<Offset> wood = tree.stream().filter(p -> p.kind() == Kind.LOG || p.kind() == Kind.HEARTWOOD)
                .map(Placement::at).collect(Collectors.toSet());
        List<Placement> leaves = of(tree, Kind.LEAVES);
        assertFalse(leaves.isEmpty());
        for (Placement l : leaves) {
            // No leaf sits at or below the base level dy 0.
            assertTrue(l.at().dy() >= 1);
            assertFalse(wood.contains(l.at()));
            // Each leaf's distance lies in 1..TreeShape.PERSISTENT.
            assertTrue(l.distance() >= 1 && l.distance() <= TreeShape.PERSISTENT);
        }
        // At least one leaf has distance 1.
        assertTrue(leaves.stream().anyMatch(l -> l.distance() == 1));
    }

    @Test
    void speciesTraitsShowInTheShape() {
        // kapok: a two-wide trunk from stage 2, buttress roots from stage 2, at most four vines
        List<Placement> kapok = grow("kapok", 3L, 4);
        Set<Offset> logs = of(kapok, Kind.LOG).stream().map(Placement::at).collect(Collectors.toSet());
        // Together with the heartwood at the origin, these three logs at dy 0 make a 2×2 trunk
        // footprint.
        assertTrue(logs.containsAll(List.of(new Offset(1, 0, 0), new Offset(0, 0, 1), new Offset(1, 0, 1))));
        // Corner (1,0,1) is a log at stage 2 but not at stage 1, which pins the two-wide trunk to
        // exactly stage 2.
        assertTrue(of(grow("kapok", 3L, 2), Kind.LOG).stream().anyMatch(p -> p.at().equals(new Offset(1, 0, 1))));
        assertFalse(of(grow("kapok", 3L, 1), Kind.LOG).stream().anyMatch(p -> p.at().equals(new Offset(1, 0, 1))));
        assertFalse(of(kapok, Kind.ROOT).isEmpty());
        assertTrue(of(kapok, Kind.VINE).size() <= 4);
        // Buttress roots likewise do not appear before stage 2.
        assertTrue(of(grow("kapok", 3L, 1), Kind.ROOT).isEmpty());
        // Vines are a species trait: oak gets none even at stage 4.
        assertTrue(of(grow("oak", 3L, 4), Kind.VINE).isEmpty());
        // the fungal crimson cap carries shroomlight glow spots; leafy species never do
        assertFalse(of(grow("crimson", 11L, 4), Kind.GLOW).isEmpty());
        assertTrue(of(grow("pine", 11L, 4), Kind.GLOW).isEmpty());
    }
}
