/*
 * Places a gravity core or gravity ore at (0, 64, 0) on a fresh host and measures one tick of its
 * effect on the player and a dropped item. pullOnPlayer puts the player at (5.5, 64, 0.5) with
 * zero velocity and field_6017 at 5, ticks once and returns the negated first velocity component,
 * so a positive result is motion toward the core along -x.
 */
package media.kitchen.kpc.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcBlocks;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.junit.jupiter.api.Test;

/** Gravity cores bend gravity around them, redstone strengthens them; gravity ore lifts what stands near it. */
class GravityTest {

    private final StandInHost host = StandInHost.start();
    private final class_2338 core = new class_2338(0, 64, 0);

    private double pullOnPlayer() {
        host.player.method_5814(5.5, 64, 0.5);
        host.player.method_18799(class_243.field_1353);
        host.player.field_6017 = 5f;
        host.tick(1);
        return -host.player.method_18798().field_1352;
    }

    @Test
    void aCorePullsLivingThingsAndItemsTowardIt() {
        host.world.method_8652(core, KpcBlocks.ALL.get("gravity_core").get().method_9564(), 3);
        class_1542 item = new class_1542(host.world, 0.5, 64, 5.5, new class_1799(class_2246.field_10340));
        host.world.method_8649(item);
        assertTrue(pullOnPlayer() > 0);
        // The item starts at z 5.5, so a pull toward the core shows as a negative third velocity
        // component.
        assertTrue(item.method_18798().field_1350 < 0);
    }

    @Test
    void redstonePowerRampsTheCoreUntilFallsStopHurting() {
        host.world.method_8652(core, KpcBlocks.ALL.get("gravity_core").get().method_9564(), 3);
        double unpowered = pullOnPlayer();
        // Unpowered, field_6017 keeps the 5 that pullOnPlayer set.
        assertEquals(5f, host.player.field_6017);

        // Power 15 and 10 ticks to ramp; the next pull must beat the unpowered one, and field_6017
        // must be cleared to 0.
        host.world.setReceivedPower(core, 15);
        host.tick(10);
        assertTrue(pullOnPlayer() > unpowered);
        assertEquals(0f, host.player.field_6017);
    }

    @Test
    void aBrokenCorePullsNoMore() {
        host.world.method_8652(core, KpcBlocks.ALL.get("gravity_core").get().method_9564(), 3);
        host.tick(1);
        // The core is removed one tick after it was placed, and the pull after that must be
        // exactly 0.
        host.world.method_8650(core, false);
        assertEquals(0.0, pullOnPlayer(), 0.0);
    }

    @Test
    void gravityOreLiftsWhoStandsNearAndBreaksTheirFall() {
        host.world.method_8652(core, KpcBlocks.ALL.get("gravity_ore").get().method_9564(), 3);
        // The player starts two blocks above the ore with field_6017 at 4; one tick must set the
        // vertical velocity to the spec's upwardPushPerTick and clear field_6017.
        host.player.method_5814(0.5, 66, 0.5);
        host.player.field_6017 = 4f;
        host.tick(1);
        assertEquals(KpcSpecHolder.get().gravity().field().upwardPushPerTick(), host.player.method_18798().field_1351, 1e-9);
        assertEquals(0f, host.player.field_6017);
    }
}
