/*
 * Checks the per-tick effects of a gripper carried in the selected hotbar slot, with no use
 * involved. These are wall-running, the titan run along a wall, fall-distance reduction, the
 * elytra gripper's gust and the aqua gripper's air refill, plus the ready countdown restarting
 * after switching slots. ready() puts the gripper in slot 0, places the player in open air and
 * ticks out readyTicks so the carry effects are live. eastWall() adds the two-block wall the wall
 * tests need, and expected values come straight from ParkourSpec.Shared.
 */
package media.kitchen.kpc.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.rules.spec.ParkourSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** What a carried gripper does each tick: wall-run, titan run, fall cut, the elytra gust, aqua breath. */
class GripperCarryTest {

    private final StandInHost host = StandInHost.start();
    private final class_3222 player = host.player;
    private final ParkourSpec.Shared shared = KpcSpecHolder.get().parkour().shared();

    /** Selects the gripper in open air at y 80 facing the yaw, and waits out its ready countdown. */
    private void ready(String id, float yaw) {
        player.method_31548().field_7547.set(0, new class_1799(KpcItems.get(id)));
        player.method_5808(0.5, 80, 0.5, yaw, 0f);
        // Carry effects only begin once this countdown has passed.
        host.tick(shared.readyTicks());
    }

    /** A wall on the east at body and head height. */
    private void eastWall() {
        host.world.method_8652(new class_2338(1, 80, 0), class_2246.field_10340.method_9564(), 3);
        host.world.method_8652(new class_2338(1, 81, 0), class_2246.field_10340.method_9564(), 3);
    }

    @Test
    void facingAWallInTheAirRunsUpIt() {
        // Yaw 270 faces east (+x), into the wall, which gives a facing wall run; after one tick
        // the vertical velocity equals the slow lift.
        ready("parkour_gripper", 270f);
        eastWall();
        host.tick(1);
        assertEquals(shared.wallRun().facing().liftSlow(), player.method_18798().field_1351, 1e-9);
    }

    @Test
    void runningAlongAWallIsATitanRunThatTakesTheFall() {
        ParkourSpec.TitanRun tr = shared.titanRun();
        // Yaw 0 faces south, so the east wall is beside the player, and moving along it counts as
        // a titan run rather than a facing run.
        ready("parkour_gripper", 0f);
        eastWall();
        // Sinking at -0.2 while moving 0.3 south with a fall distance of 4 sets up the lift, boost
        // and fall-clearing checks.
        player.method_18800(0, -0.2, 0.3);
        player.field_6017 = 4f;
        host.tick(1);
        class_243 v = player.method_18798();
        // The run lifts from a floor of 0, speeds up along the wall and leans into it.
        assertEquals(tr.entryLift(), v.field_1351, 1e-9);
        // Forward speed is multiplied by speedBoost, so 0.3 × 1.5 gives 0.45.
        assertEquals(0.3 * tr.speedBoost(), v.field_1350, 1e-9);
        assertEquals(tr.stick(), v.field_1352, 1e-9);
        assertEquals(0f, player.field_6017);
    }

    @Test
    void heldGripperCutsALongFallOnlyAboveTheMinimum() {
        ready("parkour_gripper", 0f);
        player.field_6017 = 10f;
        host.tick(1);
        // From 10, one tick removes fallReductionPerTick; at exactly fallReductionMin nothing is
        // removed, so the cut only applies above the minimum.
        assertEquals(10 - shared.fallReductionPerTick(), player.field_6017, 1e-6);
        player.field_6017 = (float) shared.fallReductionMin();
        host.tick(1);
        assertEquals(shared.fallReductionMin(), player.field_6017, 1e-6);
    }

    @Test
    void elytraGripperGustsAGlidingPlayerOnwards() {
        ParkourSpec.ElytraGust gust = shared.elytraGust();
        ready("gods_wings", 0f);
        // Puts the player into the glide that the gust acts on.
        player.method_23669();
        host.tick(1);
        assertTrue(host.world.playedSounds().stream().anyMatch(s -> s.sound().toString().equals(gust.sound())
                && s.volume() == (float) gust.soundVolume()));
        // The first gliding tick plays the gust sound at its configured volume but leaves velocity
        // at zero; the lift and forward push arrive on the next tick.
        assertEquals(class_243.field_1353, player.method_18798());
        host.tick(1);
        assertEquals(gust.liftPerTick(), player.method_18798().field_1351, 1e-9);
        assertEquals(gust.forwardPerTick(), player.method_18798().field_1350, 1e-9);
    }

    @Test
    void aquaGripperRefillsAirUnderwaterOnItsCadence() {
        // There is no ready() here: the count starts at placement, with water placed in the
        // player's own block.
        player.method_31548().field_7547.set(0, new class_1799(KpcItems.get("blue_fins")));
        player.method_5808(0.5, 80, 0.5, 0f, 0f);
        host.world.method_8652(player.method_24515(), class_2246.field_10382.method_9564(), 3);
        player.method_5855(50);
        int period = shared.aqua().airRefillPeriod();
        // Air stays at 50 for period - 1 ticks, then on the period-th tick it jumps straight to
        // the player's maximum rather than rising step by step.
        host.tick(period - 1);
        assertEquals(50, player.method_5669());
        host.tick(1);
        assertEquals(player.method_5748(), player.method_5669());

        // Out of the water the gripper leaves the air alone.
        host.world.method_8650(player.method_24515(), false);
        player.method_5855(50);
        host.tick(period);
        assertEquals(50, player.method_5669());
    }

    @Test
    void switchingAwayReloadsTheReadyCountdown() {
        ready("parkour_gripper", 0f);
        // Selecting slot 1 for a tick and then returning to slot 0 restarts the countdown, so an
        // immediate right-click leaves velocity at zero.
        player.method_31548().field_7545 = 1;
        host.tick(1);
        player.method_31548().field_7545 = 0;
        KpcItems.get("parkour_gripper").method_7836(host.world, player, class_1268.field_5808);
        assertEquals(class_243.field_1353, player.method_18798());
    }
}
