/*
 * Covers right-clicking a gripper. This includes the air leap once the ready chime has played,
 * refusals before the chime and during cooldown, the charged wall leap and its float afterwards,
 * and the aqua gripper's water leap with its air top-up and dash. It also covers the ground leap
 * that only the elytra gripper allows, plus the crafting chime, tooltip and repair ingredient.
 * hold() puts a fresh stack in slot 0 and points the player south, so each leap's forward push
 * lands on z, and use() calls the item's use on the main hand directly. Expected velocities
 * multiply the item's own Gripper factors by the shared spec.
 */
package media.kitchen.kpc.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.rules.kpc.parkour.ParkourRules;
import media.kitchen.rules.spec.ParkourSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Right-clicking a gripper: the leaps from the air, off a wall, out of water and off the ground; craft, tooltip, repair. */
class GripperItemTest {

    private final StandInHost host = StandInHost.start();
    private final class_3222 player = host.player;
    private final ParkourSpec.Shared shared = KpcSpecHolder.get().parkour().shared();

    /** The gripper in the selected hotbar slot, the player in open air at y 80 looking south (+z). */
    private class_1799 hold(String id) {
        class_1799 stack = new class_1799(KpcItems.get(id));
        player.method_31548().field_7547.set(0, stack);
        player.method_5808(0.5, 80, 0.5, 0f, 0f);
        return stack;
    }

    private GripperItem gripper(String id) {
        return (GripperItem) KpcItems.get(id);
    }

    private long played(String soundId) {
        // Counts by string id, so every sound with that id played earlier in the test is included.
        return host.world.playedSounds().stream().filter(s -> s.sound().toString().equals(soundId)).count();
    }

    private void use(String id) {
        gripper(id).method_7836(host.world, player, class_1268.field_5808);
    }

    @Test
    void airLeapAfterTheReadyChimeCostsCooldownAndDurability() {
        class_1799 stack = hold("parkour_gripper");
        ParkourSpec.Gripper g = gripper("parkour_gripper").gripper();
        // One tick short of readyTicks there is no chime; the last tick plays exactly one.
        host.tick(shared.readyTicks() - 1);
        assertEquals(0, played(ParkourRules.SOUND_READY));
        host.tick(1);
        assertEquals(1, played(ParkourRules.SOUND_READY));

        use("parkour_gripper");
        // A level look south: the leap's base lift and its forward push along +z.
        class_243 v = player.method_18798();
        assertEquals(g.y() * shared.leap().yBase(), v.field_1351, 1e-9);
        assertEquals(g.xz() * shared.leap().xzFactor(), v.field_1350, 1e-9);
        // The leap also starts the item cooldown, costs durabilityPerLeap and plays one jump
        // sound.
        assertTrue(player.method_7357().method_7904(gripper("parkour_gripper")));
        assertEquals(shared.durabilityPerLeap(), stack.method_7919());
        assertEquals(1, played(ParkourRules.SOUND_JUMP));
    }

    @Test
    void clicksBeforeTheChimeOrWhileCoolingDownDoNothing() {
        class_1799 stack = hold("parkour_gripper");
        // Before the countdown ends, the click changes nothing and velocity stays zero.
        use("parkour_gripper");
        assertEquals(class_243.field_1353, player.method_18798());
        host.tick(shared.readyTicks());
        use("parkour_gripper");
        class_243 afterLeap = player.method_18798();
        // Straight after a leap the cooldown refuses the next click: velocity, damage and the jump
        // sound count all stay as they were after the first leap.
        use("parkour_gripper");
        assertEquals(afterLeap, player.method_18798());
        assertEquals(shared.durabilityPerLeap(), stack.method_7919());
        assertEquals(1, played(ParkourRules.SOUND_JUMP));
    }

    @Test
    void slowWallContactChargesAWallLeapThatFloatsAfterwards() {
        hold("parkour_gripper");
        ParkourSpec.Gripper g = gripper("parkour_gripper").gripper();
        host.tick(shared.readyTicks());
        // A wall on the east at body and head height.
        host.world.method_8652(new class_2338(1, 80, 0), class_2246.field_10340.method_9564(), 3);
        host.world.method_8652(new class_2338(1, 81, 0), class_2246.field_10340.method_9564(), 3);
        // Velocity is zeroed before each tick so the contact counts as slow; charge() ticks of it
        // arm the wall leap.
        for (int t = 0; t < g.charge(); t++) {
            player.method_18799(class_243.field_1353);
            host.tick(1);
        }
        player.method_18799(class_243.field_1353);
        use("parkour_gripper");
        // The charged leap uses the wallLeap factors in place of the plain leap ones.
        assertEquals(g.y() * shared.wallLeap().yBase(), player.method_18798().field_1351, 1e-9);
        assertEquals(g.xz() * shared.wallLeap().xzFactor(), player.method_18798().field_1350, 1e-9);
        assertEquals(1, played(ParkourRules.SOUND_JUMP));

        // Away from the wall the leap floats upward for a while.
        host.world.method_8650(new class_2338(1, 80, 0), false);
        host.world.method_8650(new class_2338(1, 81, 0), false);
        player.method_18799(class_243.field_1353);
        host.tick(1);
        // With the wall gone and velocity zeroed, one tick sets the vertical velocity to
        // floatPerTick.
        assertEquals(shared.wallLeap().floatPerTick(), player.method_18798().field_1351, 1e-9);
    }

    @Test
    void aquaGripperLeapsOutOfTheWaterTopsUpAirAndDashes() {
        class_1799 stack = hold("blue_fins");
        ParkourSpec.Gripper g = gripper("blue_fins").gripper();
        // Water in the player's block makes this an aqua leap; air is set to 100 after the
        // countdown so the top-up can be measured.
        host.world.method_8652(player.method_24515(), class_2246.field_10382.method_9564(), 3);
        host.tick(shared.readyTicks());
        player.method_5855(100);

        use("blue_fins");
        double leap = g.xz() * shared.aqua().leapXzFactor();
        assertEquals(leap, player.method_18798().field_1350, 1e-9);
        // Air rises by airRefillSteps × airRefillPerStep in one go, so 100 + 3 × 20 gives 160.
        assertEquals(100 + shared.aqua().airRefillSteps() * shared.aqua().airRefillPerStep(), player.method_5669());
        assertTrue(player.method_7357().method_7904(gripper("blue_fins")));
        assertEquals(shared.durabilityPerLeap(), stack.method_7919());
        assertEquals(1, played(ParkourRules.SOUND_AQUA));
        assertTrue(host.world.particles().stream().anyMatch(p -> p.particle() == class_2398.field_11247));

        // Still in the water, the dash keeps pushing along the look.
        host.tick(1);
        // The next tick in water adds g.xz() × dashXzFactor on top of the leap's z velocity.
        assertEquals(leap + g.xz() * shared.aqua().dashXzFactor(), player.method_18798().field_1350, 1e-9);
    }

    @Test
    void onlyTheElytraGripperLeapsFromTheGround() {
        hold("parkour_gripper");
        // On the ground the plain gripper refuses the click entirely.
        player.method_24830(true);
        host.tick(shared.readyTicks());
        use("parkour_gripper");
        assertEquals(class_243.field_1353, player.method_18798());

        // hold() replaces slot 0, so the countdown is waited out again for the new item.
        hold("gods_wings");
        ParkourSpec.Gripper g = gripper("gods_wings").gripper();
        host.tick(shared.readyTicks());
        use("gods_wings");
        // The elytra gripper's ground leap uses elytraGroundYBase for lift but keeps the plain
        // forward factor.
        assertEquals(g.y() * shared.leap().elytraGroundYBase(), player.method_18798().field_1351, 1e-9);
        assertEquals(g.xz() * shared.leap().xzFactor(), player.method_18798().field_1350, 1e-9);
    }

    @Test
    void craftingChimesTooltipNamesTheTypeAndIronRepairs() {
        class_1799 stack = hold("parkour_gripper");
        // Crafting the stack plays the ready chime once.
        gripper("parkour_gripper").method_54465(stack, host.world, player);
        assertEquals(1, played(ParkourRules.SOUND_READY));

        for (String id : List.of("parkour_gripper", "blue_fins", "gods_wings")) {
            List<class_2561> tooltip = new ArrayList<>();
            // Each tooltip is a single line, the per-item desc key, compared as its raw string.
            gripper(id).method_7851(new class_1799(gripper(id)), null, tooltip, null);
            assertEquals(List.of("item.kitchenparkour." + id + ".desc"), tooltip.stream().map(class_2561::getString).toList());
        }
        // One ingredient repairs the gripper and a different one is refused.
        assertTrue(gripper("parkour_gripper").method_7878(stack, new class_1799(class_1802.field_8620)));
        assertFalse(gripper("parkour_gripper").method_7878(stack, new class_1799(class_1802.field_8695)));
    }
}
