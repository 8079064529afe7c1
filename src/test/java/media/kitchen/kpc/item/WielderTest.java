/*
 * Casts the wielder items through Use, the right-click helper, on a host prepared by hold, then
 * checks the blocks, entities, sounds, cooldown and damage each cast leaves. hold lays the stone
 * floor and puts a fresh stack of the named item in the main hand; enchant writes levels onto the
 * stack from player.method_6047(), so it has to run after hold. Expected values come from the
 * BendingSpec in KpcSpecHolder and from BendingRules rather than fixed numbers, so the tests
 * follow the spec's tuning. With JUnit's default per-method instances, each test builds its own
 * host and player.
 */
package media.kitchen.kpc.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEnchants;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.entity.LavaPoolEntity;
import media.kitchen.kpc.entity.WaterAoeEntity;
import media.kitchen.rules.kpc.bending.BendingRules;
import media.kitchen.rules.spec.BendingSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_5556;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** The wielders cast as a player casts them: right-click, windup, the cast and what it leaves in the world. */
class WielderTest {

    /**
     * The player and spec fields are read once, from this host and from the spec holder, when the
     * test instance is built.
     */
    private final StandInHost host = StandInHost.start();
    private final class_3222 player = host.player;
    private final BendingSpec spec = KpcSpecHolder.get().bending();

    /** A stone floor at y 63 under a player standing at (0.5, 64, 0.5), facing +z. */
    private class_1792 hold(String itemId) {
        // The floor covers x -8..8 and z -8..14, 17 by 23 = 391 columns, reaching further along +z
        // because the casts land there, like the pool at z 6.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 14; z++) set(x, 63, z, class_2246.field_10340);
        }
        player.method_5808(0.5, 64, 0.5, 0, 0);
        // The looked-up item is returned so tests can check its cooldown after the cast.
        class_1792 item = KpcItems.get(itemId);
        player.method_6122(class_1268.field_5808, new class_1799(item));
        return item;
    }

    private static class_2248 block(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60654(id));
    }

    private void enchant(Map<class_5321<class_1887>, Integer> levels) {
        Map<class_6880<class_1887>, Integer> entries = new HashMap<>();
        // Each key is wrapped in a class_6880.class_6883 with a new class_1887 value, and the
        // level map becomes one class_9304 set on the held stack; any enchantment set earlier on
        // that stack under this component is replaced.
        levels.forEach((key, level) -> entries.put(new class_6880.class_6883<>(key, new class_1887()), level));
        player.method_6047().method_57379(class_9334.field_49633, new class_9304(entries));
    }

    private void set(int x, int y, int z, class_2248 block) {
        host.world.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
    }

    private class_2248 at(int x, int y, int z) {
        return host.world.method_8320(new class_2338(x, y, z)).method_26204();
    }

    /**
     * Compares each recorded sound's registry id as a string, such as
     * "kitchenparkour:world.tremor"; it is true if any sound recorded so far in the test matches.
     */
    private boolean played(String soundId) {
        return host.world.playedSounds().stream()
                .anyMatch(s -> class_7923.field_41172.method_10221(s.sound()).toString().equals(soundId));
    }

    /** Another player standing on the ground at the spot. */
    private class_3222 standing(double x, double z) {
        class_3222 other = host.join();
        // Height 64 puts the other player on top of the floor that hold lays at y 63.
        other.method_5808(x, 64, z, 0, 0);
        other.method_24830(true);
        return other;
    }

    private List<LavaPoolEntity> pools() {
        // One fixed box from (-20, 40, -20) to (20, 90, 30) holds the whole floor and the pool at
        // (0, 64, 6); the list is empty once the pool is gone.
        return host.world.method_8390(LavaPoolEntity.class, new class_238(-20, 40, -20, 20, 90, 30), e -> true);
    }

    @Test
    void lavaWielderPoolSwapsTheFloorAndPutsItBack() {
        class_1792 item = hold("lava_wielder");
        player.method_5660(true);
        BendingSpec.Pool pool = spec.lavaWielder().pool();
        // finish holds until the use ends, so the cast has happened before any assertion runs.
        Use.start(host, player).finish();

        assertTrue(player.method_7357().method_7904(item));
        assertEquals(spec.lavaWielder().durabilityCost(), player.method_6047().method_7919());
        LavaPoolEntity lava = pools().get(0);
        // The pool stands at z 6 along the facing, one block above the floor cell (0, 63, 6) that
        // it swaps.
        assertEquals(new class_2338(0, 64, 6), lava.method_24515());
        // Runs only the ticks still needed to reach igniteAtTick from lava.field_6012; with
        // igniteAtTick 20 and field_6012 at 5, it runs 15.
        host.tick(pool.igniteAtTick() - lava.field_6012);
        assertEquals(block(pool.igniteToBlock()), at(0, 63, 6));
        // Lands one tick before duration, where the floor must already be stone again; the 2 ticks
        // after that pass the end, so the pool entity must be gone.
        host.tick(pool.duration() - 1 - lava.field_6012);
        assertEquals(class_2246.field_10340, at(0, 63, 6));
        host.tick(2);
        assertTrue(pools().isEmpty());
    }

    @Test
    void scorchedEarthLeavesItsBlockWhereTheLavaWas() {
        hold("lava_wielder");
        enchant(Map.of(McEnchants.SCORCHED_EARTH, 1));
        player.method_5660(true);
        BendingSpec.Pool pool = spec.lavaWielder().scorchedPool();
        Use.start(host, player).finish();
        // The same timing as the plain pool, but read from scorchedPool, so the cell at duration -
        // 1 must hold its leavesBlock instead of stone.
        host.tick(pool.duration() - 1 - pools().get(0).field_6012);
        assertEquals(block(pool.leavesBlock()), at(0, 63, 6));
    }

    @Test
    void lavaPoolBlockListSurvivesSaveAndLoad() {
        hold("lava_wielder");
        player.method_5660(true);
        BendingSpec.Pool pool = spec.lavaWielder().pool();
        Use.start(host, player).finish();
        LavaPoolEntity lava = pools().get(0);
        host.tick(pool.igniteAtTick() - lava.field_6012);
        // The pool is saved at its ignite tick, while the floor is swapped, so the tag has to
        // carry the blocks it replaced.
        class_2487 saved = lava.method_5647(new class_2487());
        lava.method_31472();

        LavaPoolEntity loaded = (LavaPoolEntity) ((class_1299<?>) lava.method_5864()).method_5883(host.world);
        loaded.method_5651(saved);
        loaded.method_5814(lava.method_23317(), lava.method_23318(), lava.method_23321());
        // A new entity of the same type reads the tag, takes the old position and is set two ticks
        // short of duration; one tick later it must put stone back from the block list it loaded,
        // having never swapped anything itself.
        loaded.field_6012 = pool.duration() - 2;
        host.world.method_8649(loaded);
        host.tick(1);
        assertEquals(class_2246.field_10340, at(0, 63, 6));
    }

    @Test
    void earthWielderLiftsTheGroundAheadThenItSettles() {
        hold("earth_wielder");
        // A dirt layer under the stone lets the lift be traced: stone rises to 65 and dirt to 64,
        // leaving air at 63 and 62.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 14; z++) set(x, 62, z, class_2246.field_10566);
        }
        player.method_5660(true);
        // The other player stands at (3.5, 1.5), three blocks off the lifted column at (0, 4),
        // where the tremor should reach them.
        class_3222 other = standing(3.5, 1.5);
        Use.start(host, player).finish();

        assertEquals(class_2246.field_10340, at(0, 65, 4));
        assertEquals(class_2246.field_10566, at(0, 64, 4));
        assertTrue(at(0, 63, 4) == class_2246.field_10124 && at(0, 62, 4) == class_2246.field_10124);
        assertTrue(played("kitchenparkour:world.tremor"));
        host.tick(1);
        assertFalse(other.method_18798().method_1027() == 0);
        // After 100 ticks the column has sunk one block, stone at 64 and air at 65; 12 more ticks
        // put stone back at 63 and dirt at 62.
        host.tick(99);
        assertEquals(class_2246.field_10340, at(0, 64, 4));
        assertEquals(class_2246.field_10124, at(0, 65, 4));
        host.tick(12);
        assertEquals(class_2246.field_10340, at(0, 63, 4));
        assertEquals(class_2246.field_10566, at(0, 62, 4));
    }

    @Test
    void raisedEarthKeepsTheLiftedGroundUp() {
        hold("earth_wielder");
        enchant(Map.of(McEnchants.RAISED_EARTH, 1));
        player.method_5660(true);
        Use.start(host, player).finish();
        // 200 ticks is well past the 112 after which the plain lift has settled, yet with raised
        // earth the stone still stands at 65.
        host.tick(200);
        assertEquals(class_2246.field_10340, at(0, 65, 4));
    }

    @Test
    void waterWhipDrawsASourceAndStrikesAlongThePath() {
        class_1792 item = hold("water_wielder");
        set(2, 64, 0, class_2246.field_10382);
        // The target stands at (0.5, 3.5), straight along +z from the caster.
        class_3222 target = standing(0.5, 3.5);
        Use.start(host, player).finish();

        // The water set at (2, 64, 0) is drawn off as the whip's source, leaving air.
        assertEquals(class_2246.field_10124, at(2, 64, 0));
        assertTrue(player.method_7357().method_7904(item));
        // The expected damage is BendingRules.whipDamage at level 0 with the caster's attribute
        // value, so health must be 20 minus it within 1e-4.
        double damage = BendingRules.whipDamage(spec.waterWielder(), 0, player.method_45325(class_5134.field_23721));
        assertEquals(20 - damage, target.method_6032(), 1e-4);
        assertNotNull(target.method_6112(class_1294.field_5916));
        assertEquals(0.1, target.method_18798().field_1351, 1e-9);
    }

    @Test
    void whipKnockbackAndFrostFollowTheEnchantments() {
        hold("water_wielder");
        enchant(Map.of(class_1893.field_9121, 2, class_1893.field_9122, 1));
        set(2, 64, 0, class_2246.field_10382);
        set(1, 64, 4, class_2246.field_10382);
        class_3222 target = standing(0.5, 3.5);
        Use.start(host, player).finish();

        // Level 2 given to class_1893.field_9121 is the level passed to whipKnockbackScale, which
        // the target's third velocity component must equal.
        assertEquals(BendingRules.whipKnockbackScale(spec.waterWielder(), 2), target.method_18798().field_1350, 1e-9);
        // The second water block, at (1, 64, 4) near the strike, must become the spec's
        // frostResultBlock.
        assertEquals(block(spec.waterWielder().frostResultBlock()), at(1, 64, 4));
    }

    @Test
    void aWaterCauldronGivesUpOneLevel() {
        hold("water_wielder");
        // A cauldron placed with its class_5556.field_27206 level at 3; one cast must leave it at
        // 2.
        host.world.method_8652(new class_2338(1, 64, 1),
                class_2246.field_27097.method_9564().method_11657(class_5556.field_27206, 3), 3);
        Use.start(host, player).finish();
        assertEquals(2, host.world.method_8320(new class_2338(1, 64, 1)).method_11654(class_5556.field_27206));
    }

    @Test
    void waterAoeNeedsWaterNearbyOrRainOnTheCaster() {
        hold("water_wielder_aoe");
        player.method_5660(true);
        // With no water placed and no rain, the first use must give class_1269.field_5811; the
        // second comes after the method_27910 weather change and must leave exactly one
        // WaterAoeEntity in the box.
        assertEquals(class_1269.field_5811, Use.start(host, player).result);
        host.world.method_27910(0, 6000, true, false);
        Use.start(host, player).finish();
        assertEquals(1, host.world.method_8390(WaterAoeEntity.class,
                new class_238(-20, 40, -20, 20, 90, 30), e -> true).size());
    }

    @Test
    void waterAoeCloudFreezesNearbyWaterThenThaws() {
        hold("water_wielder_aoe");
        player.method_5660(true);
        set(1, 64, 4, class_2246.field_10382);
        BendingSpec.Pool cloud = spec.waterWielderAoe().cloud();
        Use.start(host, player).finish();

        WaterAoeEntity aoe = host.world.method_8390(WaterAoeEntity.class,
                new class_238(-20, 40, -20, 20, 90, 30), e -> true).get(0);
        // The cloud stands at (0, 64, 4), one block from the water at (1, 64, 4).
        assertEquals(new class_2338(0, 64, 4), aoe.method_24515());
        // Same timing as the lava pool: the water must be the igniteToBlock at igniteAtTick and
        // water again one tick before duration.
        host.tick(cloud.igniteAtTick() - aoe.field_6012);
        assertEquals(block(cloud.igniteToBlock()), at(1, 64, 4));
        host.tick(cloud.duration() - 1 - aoe.field_6012);
        assertEquals(class_2246.field_10382, at(1, 64, 4));
    }
}
