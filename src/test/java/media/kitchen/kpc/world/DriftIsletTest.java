/*
 * Spawns one DriftIsletEntity 100 blocks up at the origin per test instance, with the player 8
 * blocks above it, then checks its motion, the carrying of a dropped item, and building on and
 * breaking its columns. Column heights are read through topAt at an x and z, so each building test
 * compares topAt before and after. column finds the IsletColumnEntity at a given offset within the
 * islet's box grown by 1, 20 and 1.
 */
package media.kitchen.kpc.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.entity.DriftIsletEntity;
import media.kitchen.kpc.entity.IsletColumnEntity;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** Drift islets: floating islands that orbit and bob, carry what stands on them, and can be built up and mined. */
class DriftIsletTest {

    private final StandInHost host = StandInHost.start();
    private final DriftIsletEntity islet = DriftIsletEntity.create(host.world, new class_243(0, 100, 0), 20, 0, 4, 1L);
    /**
     * Four ruby blocks, so one placement must leave 3 in the stack.
     */
    private final class_1799 block = new class_1799(class_7923.field_41178.method_10223(Constants.id("ruby_block")), 4);

    DriftIsletTest() {
        host.world.method_8649(islet);
        host.player.method_5814(islet.method_23317(), islet.method_23318() + 8, islet.method_23321());
        // One tick runs before any test body.
        host.tick(1);
    }

    private IsletColumnEntity column(int dx, int dz) {
        // get(0) throws if no column at that offset is in the grown box.
        return host.world.method_8390(IsletColumnEntity.class, islet.method_5829().method_1009(1, 20, 1),
                c -> c.dx() == dx && c.dz() == dz).get(0);
    }

    @Test
    void itOrbitsAndBobsCarryingWhatStandsOnIt() {
        double top = islet.topAt(islet.method_23317(), islet.method_23321());
        // The rider starts at the islet's centre at topAt height, on the surface.
        class_1542 rider = new class_1542(host.world, islet.method_23317(), top, islet.method_23321(),
                new class_1799(class_1802.field_8477));
        host.world.method_8649(rider);
        class_243 start = islet.method_19538();
        double startY = islet.method_23318();
        // Over 40 ticks both z and y must change, the orbit and the bob, while the rider keeps the
        // islet's x and z within 1e-6 and stays within 0.05 of the surface.
        host.tick(40);
        assertNotEquals(start.field_1350, islet.method_23321());
        assertNotEquals(startY, islet.method_23318());
        assertEquals(islet.method_23317(), rider.method_23317(), 1e-6);
        assertEquals(islet.method_23321(), rider.method_23321(), 1e-6);
        assertEquals(islet.topAt(rider.method_23317(), rider.method_23321()), rider.method_23318(), 0.05);
    }

    @Test
    void aBlockPlacedOnAColumnAddsToItAndAnAttackTakesItOff() {
        host.player.method_6122(class_1268.field_5808, block);
        double top = islet.topAt(islet.method_23317(), islet.method_23321());
        // Interacting with a zero hit vector must give class_1269.field_21466 and raise the centre
        // column by exactly one block.
        assertSame(class_1269.field_21466, islet.method_5664(host.player, class_243.field_1353, class_1268.field_5808));
        assertEquals(top + 1, islet.topAt(islet.method_23317(), islet.method_23321()), 1e-9);
        assertEquals(3, block.method_7947());

        // A 1-point hit from the player's damage source on column (0, 0) takes that block back
        // off: the height returns to top and one dropped ruby block lies within 8 blocks.
        column(0, 0).method_5643(host.world.method_48963().method_48802(host.player), 1f);
        assertEquals(top, islet.topAt(islet.method_23317(), islet.method_23321()), 1e-9);
        assertEquals(1, host.world.method_8390(class_1542.class, new class_238(islet.method_24515()).method_1014(8),
                e -> e.method_6983().method_7909() == block.method_7909()).size());
    }

    @Test
    void anAttackOnTheIsletTakesTheBlockThatAPlayerStandingOnItLooksAt() {
        host.player.method_6122(class_1268.field_5808, block);
        double top = islet.topAt(islet.method_23317(), islet.method_23321());
        // placeOnColumn raises the column at offset (1, 0) directly, with no interaction.
        islet.placeOnColumn(host.player, class_1268.field_5808, 1, 0);
        // Two columns back on the islet, looking down at the middle of the new block.
        host.player.method_5814(islet.method_23317() - 2, top, islet.method_23321());
        host.player.method_36456(-90f);
        // The pitch is atan2 of the eye's height above top + 0.5, the middle of the new block,
        // over the 3 blocks from x - 2 to x + 1; with an eye 1.5 above top that is atan2(1.0, 3),
        // about 18.4 degrees.
        host.player.method_36457((float) Math.toDegrees(Math.atan2(host.player.method_33571().field_1351 - (top + 0.5), 3)));
        // The hit goes to the islet itself, not a column, and must lower the column at x + 1, the
        // one being looked at.
        assertTrue(islet.method_5643(host.world.method_48963().method_48802(host.player), 1f));
        assertEquals(top, islet.topAt(islet.method_23317() + 1, islet.method_23321()), 1e-9);
    }

    @Test
    void somethingThatIsNoBlockBuildsNothing() {
        host.player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8477));
        double top = islet.topAt(islet.method_23317(), islet.method_23321());
        // A diamond stack is no block: the interaction gives class_1269.field_5811 and the height
        // is unchanged.
        assertSame(class_1269.field_5811, islet.method_5664(host.player, class_243.field_1353, class_1268.field_5808));
        assertEquals(top, islet.topAt(islet.method_23317(), islet.method_23321()), 1e-9);
    }
}
