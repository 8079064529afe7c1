/*
 * Tests the wolf-summoning blade, the area pick and the tool tiers used by these and the grippers.
 * mobAt spawns a target mob along z, and wolves() finds wolves near the player by registry id.
 * mineRubyCube builds a 3 × 3 × 3 ore cube with one coal ore and one dirt block, clears the origin
 * and calls the pick's mined hook directly, then collects the dropped items; orbs counts
 * class_1303 entities around the origin. enchanted writes a one-entry enchantment component taken
 * from the world's registry, so the area tests can compare fortune with silk touch.
 */
package media.kitchen.kpc.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.content.KpcTiers;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1303;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1834;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** The summoning blade, the area pick and the tool tiers they and the grippers are made of. */
class SummonsAndToolsTest {

    private final StandInHost host = StandInHost.start();

    private class_1309 mobAt(double z) {
        // Every call spawns a new mob at x 0, y 0 and the given z, already added to the world.
        class_1309 mob = KpcEntities.LAUSCHER.get().method_5883(host.world);
        mob.method_5808(0, 0, z, 0, 0);
        host.world.method_8649(mob);
        return mob;
    }

    private List<class_1308> wolves() {
        // The entity type is looked up by id, so the filter compares types by identity and needs
        // no wolf class.
        class_1299<?> wolf = class_7923.field_41177.method_10223(class_2960.method_60654("minecraft:wolf"));
        return host.world.method_8390(class_1308.class, host.player.method_5829().method_1014(32),
                e -> e.method_5864() == wolf);
    }

    @Test
    void aSpawnBladeHitSummonsUnitsOnTheTargetHealsAnOwnUnitAndTheUnitsExpire() {
        SpawnBladeItem item = (SpawnBladeItem) KpcItems.get("wolf_blade");
        class_1799 blade = new class_1799(item);
        // The blade sits in hotbar slot 0 because the later tick calls pass slot 0.
        host.player.method_31548().field_7547.set(0, blade);
        class_1309 target = mobAt(3);

        // One hit summons exactly two wolves, each aimed at the target and given effect
        // field_5910.
        item.method_7873(blade, target, host.player);
        List<class_1308> units = wolves();
        assertEquals(2, units.size());
        for (class_1308 unit : units) {
            assertSame(target, unit.method_5968());
            assertNotNull(unit.method_6112(class_1294.field_5910));
        }
        // The blade records each unit's UUID string, in the same order that wolves() returns them.
        assertEquals(units.stream().map(u -> u.method_5667().toString()).toList(),
                blade.method_57824(KpcComponents.BLADE_STATE.get()).units());

        class_1308 unit = units.get(0);
        // Worked numbers: the unit is set to 5 health, and hitting an own unit heals it to 9
        // without summoning more.
        unit.method_6033(5);
        // Hitting an own unit returns false.
        assertFalse(item.method_7873(blade, unit, host.player));
        assertEquals(9, unit.method_6032());
        assertEquals(2, wolves().size());

        // Expiry is checked on the item's tick. After 599 host ticks the units remain, and one
        // more tick, reaching 600, removes both and clears the blade's unit list.
        host.tick(599);
        item.method_7888(blade, host.world, host.player, 0, true);
        assertEquals(2, wolves().size());
        host.tick(1);
        item.method_7888(blade, host.world, host.player, 0, true);
        assertTrue(wolves().isEmpty());
        assertFalse(blade.method_57824(KpcComponents.BLADE_STATE.get()).hasUnits());
    }

    @Test
    void toolTiersFromTheSpecServeThePickAndVanillaNamesServeSwordsAndGrippers() {
        AreaPickItem pick = (AreaPickItem) KpcItems.get("area_pick");
        class_1799 stack = new class_1799(pick);
        // The pick's tier is the ruby entry built from the spec, with a durability of 2400.
        assertSame(KpcTiers.ALL.get("ruby"), pick.method_8022());
        assertEquals(KpcTiers.INCORRECT_FOR_RUBY_TOOL, pick.method_8022().method_58419());
        assertEquals(2400, stack.method_7936());
        // The pick repairs with ruby but not with class_1802.field_8695, while the solar tier
        // accepts that item.
        assertTrue(pick.method_7878(stack, new class_1799(KpcItems.get("ruby"))));
        assertFalse(pick.method_7878(stack, new class_1799(class_1802.field_8695)));
        assertEquals(KpcTiers.INCORRECT_FOR_SOLAR_TOOL, KpcTiers.of("solar").method_58419());
        assertTrue(KpcTiers.of("solar").method_8023().method_8093(new class_1799(class_1802.field_8695)));
        // The blade and the gripper use class_1834.field_8923 rather than a spec tier.
        assertSame(class_1834.field_8923, ((KpcSwordItem) KpcItems.get("wolf_blade")).tier());
        assertSame(class_1834.field_8923, ((GripperItem) KpcItems.get("parkour_gripper")).method_8022());
        // An unknown tier name throws IllegalArgumentException instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> KpcTiers.of("mithril"));
    }

    /** The stack with one enchantment at the level, from the world's enchantment registry. */
    private class_1799 enchanted(class_1799 stack, class_5321<class_1887> key, int level) {
        class_6880<class_1887> entry = host.world.method_30349().method_30530(class_7924.field_41265).method_40290(key);
        // Setting the component replaces any enchantments the stack already had with this single
        // entry.
        stack.method_57379(class_9334.field_49633, new class_9304(Map.of(entry, level)));
        return stack;
    }

    /**
     * Fills the cube around the origin with ruby ore, one coal ore and one dirt block, then breaks the
     * origin as the game does before it tells the tool; returns the item entities that fell.
     */
    private List<class_1542> mineRubyCube(class_1799 pick, class_2338 origin) {
        class_2680 ruby = KpcBlocks.RUBY_ORE.get().method_9564();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                // All 27 positions get ruby ore before two of them are swapped out below.
                for (int dz = -1; dz <= 1; dz++) host.world.method_8652(origin.method_10069(dx, dy, dz), ruby, 3);
            }
        }
        // The coal ore at +x and the dirt at −x leave 24 ruby ores around the origin.
        host.world.method_8652(origin.method_10069(1, 0, 0), block("minecraft:coal_ore"), 3);
        host.world.method_8652(origin.method_10069(-1, 0, 0), class_2246.field_10566.method_9564(), 3);
        // The origin is cleared first because the game has already removed the block before it
        // tells the tool.
        host.world.method_8652(origin, class_2246.field_10124.method_9564(), 3);
        // The ruby state is passed as the broken block, so the pick treats the origin as ruby ore.
        pick.method_7909().method_7879(pick, host.world, ruby, origin, host.player);
        // Drops are gathered from the origin's block box grown by 3.
        return host.world.method_8390(class_1542.class, new class_238(origin).method_1014(3), e -> true);
    }

    private static class_2680 block(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60654(id)).method_9564();
    }

    private int orbs(class_2338 origin) {
        return host.world.method_8390(class_1303.class, new class_238(origin).method_1014(3), e -> true).size();
    }

    @Test
    void areaModeBreaksTheMatchingCubeWithFortuneDropsOreXpAndTheAreaWear() {
        AreaPickItem item = (AreaPickItem) KpcItems.get("area_pick");
        // Fortune is applied at level 3.
        class_1799 pick = enchanted(new class_1799(item), class_1893.field_9130, 3);
        host.player.method_31548().field_7547.set(0, pick);
        // The first use switches the pick into area mode and posts the mode message.
        item.method_7836(host.world, host.player, class_1268.field_5808);
        assertTrue(AreaPickItem.areaMode(pick));
        assertEquals("kpc.pick.mode.area", host.player.messages().get(host.player.messages().size() - 1).getString());

        class_2338 origin = new class_2338(10, 40, 10);
        List<class_1542> drops = mineRubyCube(pick, origin);
        // Dirt stays after the break, while the far corner and the coal ore at +x are gone.
        assertTrue(host.world.method_8320(origin.method_10069(-1, 0, 0)).method_27852(class_2246.field_10566));
        assertTrue(host.world.method_8320(origin.method_10069(1, 1, 1)).method_26215());
        assertTrue(host.world.method_8320(origin.method_10069(1, 0, 0)).method_26215());
        // 24 ruby ores around the origin; fortune III adds copies to some of them.
        assertTrue(drops.stream().mapToInt(d -> d.method_6983().method_7947()).sum() > 24);
        // Fortune mining leaves exactly one class_1303 entity around the origin.
        assertEquals(1, orbs(origin));
        assertEquals(7, pick.method_7919()); // 27 blocks at 0.25 each, rounded up
    }

    @Test
    void silkTouchDropsEachBlockOnceWithoutXpAndSingleModeBreaksOnlyTheOrigin() {
        AreaPickItem item = (AreaPickItem) KpcItems.get("area_pick");
        // Silk touch is applied at level 1.
        class_1799 pick = enchanted(new class_1799(item), class_1893.field_9099, 1);
        host.player.method_31548().field_7547.set(0, pick);
        item.method_7836(host.world, host.player, class_1268.field_5808);
        class_2338 origin = new class_2338(10, 40, 10);
        List<class_1542> drops = mineRubyCube(pick, origin);
        // With silk touch, each of the 24 surrounding ruby ores drops itself once, and no orbs
        // appear.
        assertEquals(24, drops.stream().filter(d -> d.method_6983().method_31574(KpcItems.get("ruby_ore"))).count());
        assertEquals(0, orbs(origin));

        // A second use inside the toggle cooldown is ignored; once it has passed, single mode is back.
        item.method_7836(host.world, host.player, class_1268.field_5808);
        assertTrue(AreaPickItem.areaMode(pick));
        host.tick(KpcSpecHolder.get().tools().areaMining().toggleCooldown());
        item.method_7836(host.world, host.player, class_1268.field_5808);
        assertFalse(AreaPickItem.areaMode(pick));
        class_2338 second = new class_2338(30, 40, 30);
        // Recording wear first isolates the cost of the single-mode break.
        int before = pick.method_7919();
        mineRubyCube(pick, second);
        // In single mode the cube's corner survives, and the break costs exactly one point of
        // wear.
        assertFalse(host.world.method_8320(second.method_10069(1, 1, 1)).method_26215());
        assertEquals(before + 1, pick.method_7919());
    }
}
