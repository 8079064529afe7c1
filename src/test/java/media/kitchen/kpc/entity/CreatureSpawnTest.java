/*
 * Checks where the mod's creatures can appear, with each test working in its own StandInHost
 * world. The biome spawn entries registered through BiomeModifications are compared field by field
 * with the creatures spec. The placement check is probed at chosen positions after stone, time of
 * day or biome is set around them. A spawn preference is flipped and then restored. Every
 * spawn-egg item listed in the content spec is used on a stone block, and the test counts what
 * hatches.
 */
package media.kitchen.kpc.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.rules.spec.ContentSpec;
import media.kitchen.rules.spec.CreaturesSpec;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

/** Where the creatures come from: the biomes the spec gives them, the spawn rules, the toggles, the eggs. */
class CreatureSpawnTest {

    /**
     * These are field initialisers, and JUnit creates a new instance for each test method by
     * default, so every test gets a fresh host and no blocks or time carry over.
     */
    private final StandInHost host = StandInHost.start();
    /**
     * Expected weights, group sizes, tags and height caps are read from this spec rather than
     * written as constants, so retuning the spec does not break the tests.
     */
    private final CreaturesSpec creatures = KpcSpecHolder.get().creatures();

    /** Whether a natural spawn of the type may happen at the position. */
    private boolean canSpawn(class_1299<?> type, class_2338 pos) {
        // The doc comment calls this default reason a natural spawn; the toggle test passes a
        // different reason through the three-argument overload.
        return canSpawn(type, pos, class_3730.field_16459);
    }

    private boolean canSpawn(class_1299<?> type, class_2338 pos, class_3730 reason) {
        // Every probe goes through this single static check, using the host world and its own
        // random source, so tests differ only in the world they prepare beforehand.
        return class_1317.method_20638(type, host.world, reason, pos, host.world.method_8409());
    }

    private void stone(class_2338 pos) {
        // Places one stone block; the tests use it to build a floor under a position or a roof
        // above it.
        host.world.method_8652(pos, class_2246.field_10340.method_9564(), 3);
    }

    @Test
    void eachSpawningCreatureJoinsTheBiomesOfItsSpecTag() {
        // Maps each spawning entity type to its spec entry; a registered spawn for any other type
        // would give null here and fail the loop below.
        Map<class_1299<?>, CreaturesSpec.Spawn> bySpec = Map.of(
                KpcEntities.LAUSCHER.get(), creatures.lauscher().spawn(),
                KpcEntities.WENDIGO.get(), creatures.wendigo().spawn(),
                KpcEntities.DRAKE.get(), creatures.drake().spawn(),
                KpcEntities.FIRE_BOW_SHOOTER.get(), KpcSpecHolder.get().fireBowShooter().spawn());
        for (BiomeModifications.AddedSpawn added : BiomeModifications.spawns()) {
            CreaturesSpec.Spawn s = bySpec.get(added.entityType());
            assertEquals(s.weight(), added.weight());
            assertEquals(s.min(), added.minGroupSize());
            assertEquals(s.max(), added.maxGroupSize());
            // A category of "creature" must map to one spawn group and any other category to the
            // other.
            assertEquals("creature".equals(s.category()) ? class_1311.field_6294 : class_1311.field_6302, added.spawnGroup());
            // The selector must accept a biome context whose tag test matches exactly the spec's
            // tag id, and must reject a context that matches no tag; this shows it selects by tag
            // and not for every biome.
            assertTrue(added.selector().test(t -> t.comp_327().equals(class_2960.method_60654(s.biomesTag()))));
            assertFalse(added.selector().test(t -> false));
        }
        // Set equality means each of the four types has at least one entry and no other type has
        // any; duplicate entries for a type would collapse in the set.
        assertEquals(bySpec.keySet(), BiomeModifications.spawns().stream().map(a -> a.entityType())
                .collect(java.util.stream.Collectors.toSet()));
    }

    @Test
    void lauschersSpawnOnlyUnderARoofDeepDown() {
        class_1299<?> type = KpcEntities.LAUSCHER.get();
        // At y 30, stone only below the feet is not enough; adding stone four blocks above as a
        // roof makes the same spot pass.
        class_2338 deep = new class_2338(0, 30, 0);
        stone(deep.method_10074());
        assertFalse(canSpawn(type, deep));
        stone(deep.method_10086(4));
        assertTrue(canSpawn(type, deep));
        // One block above the spec's maxY, the same floor and roof fail, so the height cap decides
        // this case.
        class_2338 high = new class_2338(5, creatures.lauscher().spawn().maxY() + 1, 0);
        stone(high.method_10074());
        stone(high.method_10086(4));
        assertFalse(canSpawn(type, high));
    }

    @Test
    void wendigosSpawnOnlyOnColdNights() {
        class_1299<?> type = KpcEntities.WENDIGO.get();
        class_2338 pos = new class_2338(0, 64, 0);
        stone(pos.method_10074());
        // 18000 is night and 6000 is midday in the game's 24000-tick day.
        host.world.setTimeOfDay(18000);
        assertFalse(canSpawn(type, pos));
        // Replaces the biome with a snowy_taiga entry built with a sub-zero value; because the
        // same night position now passes, the earlier failure came from the biome and not from the
        // floor.
        host.world.setBiome(new class_6880.class_6883<>(class_5321.method_29179(class_7924.field_41236,
                class_2960.method_60656("snowy_taiga")), new class_1959(-0.5F)));
        assertTrue(canSpawn(type, pos));
        host.world.setTimeOfDay(6000);
        assertFalse(canSpawn(type, pos));
    }

    @Test
    void drakesSpawnOnlyOnGroundUnderTheSky() {
        class_1299<?> type = KpcEntities.DRAKE.get();
        class_2338 pos = new class_2338(0, 120, 0);
        // At y 120 with nothing below, the check fails; a floor makes it pass; stone three blocks
        // overhead takes away the open sky and it fails again.
        assertFalse(canSpawn(type, pos));
        stone(pos.method_10074());
        assertTrue(canSpawn(type, pos));
        stone(pos.method_10086(3));
        assertFalse(canSpawn(type, pos));
    }

    @Test
    void fireBowShootersSpawnOnAnyGround() {
        class_1299<?> type = KpcEntities.FIRE_BOW_SHOOTER.get();
        class_2338 pos = new class_2338(0, 64, 0);
        // Only the floor matters here: it fails in mid-air and passes once stone lies below, with
        // no roof or height rule involved.
        assertFalse(canSpawn(type, pos));
        stone(pos.method_10074());
        assertTrue(canSpawn(type, pos));
    }

    @Test
    void theSpawnToggleStopsNaturalSpawnsOnly() {
        class_1299<?> type = KpcEntities.FIRE_BOW_SHOOTER.get();
        class_2338 pos = new class_2338(0, 64, 0);
        stone(pos.method_10074());
        // KpcPrefs holds a static flag shared by every test, so it is saved here and restored in
        // finally even if an assertion fails.
        boolean on = KpcPrefs.spawnFireBowShooters;
        try {
            KpcPrefs.spawnFireBowShooters = false;
            assertFalse(canSpawn(type, pos));
            // With the toggle off, the same spot still passes for the other reason, so only
            // natural spawns are stopped.
            assertTrue(canSpawn(type, pos, class_3730.field_16471));
        } finally {
            KpcPrefs.spawnFireBowShooters = on;
        }
    }

    @Test
    void eachSpawnEggHatchesItsCreatureOnTheBlockClicked() {
        // Maps each egg's ref to the class its creature must have; a ref missing from this map
        // gives null, and assertInstanceOf then fails.
        Map<String, Class<?>> mobs = Map.of("ancestor", AncestorEntity.class,
                "fire_bow_shooter", FireBowShooterEntity.class, "drake", DrakeEntity.class,
                "lauscher", LauscherEntity.class, "wendigo", WendigoEntity.class);
        int eggs = 0;
        for (ContentSpec.Item it : KpcSpecHolder.get().content().items().values()) {
            if (!it.kind().equals("spawn_egg")) continue;
            eggs++;
            // The stack holds two so that one remaining after use proves exactly one egg was
            // spent.
            class_1799 stack = new class_1799(KpcItems.get(it.id()), 2);
            host.player.method_6122(class_1268.field_5808, stack);
            // Each egg gets its own column four blocks apart along x, so earlier hatchlings stay
            // outside the next search box; for example, the second egg uses ground at x 8 and
            // searches x 8 to 9.
            class_2338 ground = new class_2338(eggs * 4, 63, 0);
            stone(ground);
            // Aims at the centre of the stone's top face, the spot a player would click.
            class_3965 hit = new class_3965(class_243.method_24953(ground), class_2350.field_11036, ground, false);
            assertEquals(class_1269.field_21466, stack.method_7909().method_7884(new class_1838(host.player, class_1268.field_5808, hit)));
            assertEquals(1, stack.method_7947());
            List<class_1308> hatched = host.world.method_8390(class_1308.class,
                    new class_238(eggs * 4, 64, 0, eggs * 4 + 1, 65, 1), e -> true);
            assertEquals(1, hatched.size(), it.id());
            assertInstanceOf(mobs.get(it.ref()), hatched.get(0), it.id());
        }
        // Exactly five eggs are expected, one for each entry in the class map.
        assertEquals(5, eggs);
        // Ticks the world with all five hatchlings in it, so an exception while any of them
        // updates fails the test.
        host.tick(100);
    }
}
