/*
 * Builds a shrine at the origin in the constructor and drives it with lightning bolts and thrown
 * item stacks, then reads the player's messages, the diamonds around the rod and DonarWorld.Data.
 * strike has to come before offer, as the bolt is what registers the ring. Prices, multipliers,
 * limits and timings come from the DonarSpec shrine, so the tests follow its tuning.
 */
package media.kitchen.kpc.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.entity.DonarEntity;
import media.kitchen.rules.spec.DonarSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;

import org.junit.jupiter.api.Test;

/** Draupnir: lightning wakes an iron ring around a rod, offerings in it come back manifold, Donar follows the storm. */
class DraupnirRingTest {

    /**
     * A new host per test instance, so rings, messages and sounds never carry over between tests.
     */
    private final StandInHost host = StandInHost.start();
    private final DonarSpec.Shrine shrine = KpcSpecHolder.get().donar().shrine();
    /** The lightning rod, on an iron block, ringed by iron bars. */
    private final class_2338 rod = new class_2338(0, 65, 0);

    DraupnirRingTest() {
        // The iron block sits directly under the rod.
        host.world.method_8652(rod.method_10074(), class_2246.field_10085.method_9564(), 3);
        host.world.method_8652(rod, class_2246.field_27171.method_9564(), 3);
        // dx and dz step through -3, 0 and 3, nine spots; the centre is skipped, so eight iron
        // bars stand three blocks out at the rod's height, on the corners and the mid-sides.
        for (int dx = -3; dx <= 3; dx += 3) {
            for (int dz = -3; dz <= 3; dz += 3) {
                if (dx != 0 || dz != 0) host.world.method_8652(rod.method_10069(dx, 0, dz), class_2246.field_10576.method_9564(), 3);
            }
        }
        // The player stands six blocks along +z, outside the ring of bars.
        host.player.method_5814(0.5, 64, 6.5);
    }

    private void strike() {
        // The bolt is put at y 66, one above the rod at y 65, and one tick lets it be handled.
        class_1538 bolt = new class_1538(class_1299.field_6112, host.world);
        bolt.method_5814(0.5, 66, 0.5);
        host.world.method_8649(bolt);
        host.tick(1);
    }

    /** Throws the stack into the ring and lets the shrine judge it. */
    private class_1542 offer(class_1799 stack) {
        // (1.5, 65, 0.5) is one block from the rod, inside the bars three blocks out.
        class_1542 item = new class_1542(host.world, 1.5, 65, 0.5, stack);
        item.method_48349(host.player);
        item.method_24830(true);
        host.world.method_8649(item);
        // Two scan intervals, 20 ticks if scanEveryTicks is 10, so at least one scan falls in the
        // wait whatever the scan counter's phase.
        host.tick(2 * shrine.scanEveryTicks());
        return item;
    }

    private boolean told(String key) {
        return host.player.messages().stream().anyMatch(m -> m.getString().startsWith(key));
    }

    private int diamondsAround() {
        // Sums stack sizes rather than counting entities, within 4 blocks of the rod, so a payout
        // split over several item entities still adds up to its total.
        return host.world.method_8390(class_1542.class, new class_238(rod).method_1014(4.0),
                e -> e.method_6983().method_7909() == class_1802.field_8477).stream()
                .mapToInt(e -> e.method_6983().method_7947()).sum();
    }

    @Test
    void lightningOnTheRodRegistersTheRingAndInAStormItRoars() {
        host.world.method_27910(0, 6000, true, true);
        strike();
        // Rings are keyed by rod.method_10063().
        assertTrue(DonarWorld.Data.get(host.world).rings.containsKey(rod.method_10063()));
        assertTrue(told("kpc.draupnir.struck"));
        assertTrue(host.world.playedSounds().stream().anyMatch(s -> s.sound() == DonarEntity.ROAR));
    }

    @Test
    void anOfferingInTheRingComesBackManifold() {
        strike();
        // Without the storm the first test sets, the strike sends no kpc.draupnir.struck message.
        assertFalse(told("kpc.draupnir.struck"));
        class_1542 item = offer(new class_1799(class_1802.field_8477, shrine.priceTokens()));
        assertTrue(item.method_31481());
        assertTrue(told("kpc.draupnir.accepted"));
        host.tick(shrine.payoutTicks());
        // The payout equals the offering times the multiplier; a price of 4 and a multiplier of 3
        // would give 12 diamonds.
        assertEquals(shrine.priceTokens() * shrine.offeringMultiplier(), diamondsAround());
    }

    @Test
    void offeringsTheRingRefusesAreToldWhy() {
        strike();
        // One below the price is left lying and answered too_small; it is removed before the next
        // offer.
        class_1542 small = offer(new class_1799(class_1802.field_8477, shrine.priceTokens() - 1));
        assertFalse(small.method_31481());
        assertTrue(told("kpc.draupnir.too_small"));
        small.method_31472();
        // One above maxOfferCount is answered too_many.
        offer(new class_1799(class_1802.field_8477, shrine.maxOfferCount() + 1)).method_31472();
        assertTrue(told("kpc.draupnir.too_many"));
        // Two price-sized offers in a row: the first is taken, and the second meets the ring
        // dormant.
        offer(new class_1799(class_1802.field_8477, shrine.priceTokens()));
        offer(new class_1799(class_1802.field_8477, shrine.priceTokens()));
        assertTrue(told("kpc.draupnir.dormant"));
    }

    @Test
    void anItemOutsideAnyRingIsNoOffering() {
        strike();
        // x 20.5 is far past the bars three blocks out, and no thrower is set, so the player may
        // get no message at all.
        class_1542 item = new class_1542(host.world, 20.5, 65, 0.5, new class_1799(class_1802.field_8477, 5));
        item.method_24830(true);
        host.world.method_8649(item);
        host.tick(2 * shrine.scanEveryTicks());
        assertFalse(item.method_31481());
        assertTrue(host.player.messages().isEmpty());
    }

    @Test
    void donarComesToAStruckRingInAThunderstorm() {
        host.world.method_27910(0, 6000, true, true);
        strike();
        // Up to 40 rounds of 100 ticks, 4000 at most, stopping once a DonarEntity is within 200
        // blocks of the rod.
        for (int i = 0; i < 40 && donars() == 0; i++) host.tick(100);
        assertEquals(1, donars());
        DonarEntity donar = host.world.method_8390(DonarEntity.class, new class_238(rod).method_1014(200), e -> true).get(0);
        double dx = donar.method_23317() - 0.5, dz = donar.method_23321() - 0.5;
        // Donar must land within rodSpawnRadius + 7 of the rod's centre column; with a radius of
        // 10 that is 17 blocks.
        assertTrue(Math.sqrt(dx * dx + dz * dz) <= 6 + KpcSpecHolder.get().donar().spawn().rodSpawnRadius() + 1);
        assertTrue(told("kpc.donar.appears"));
    }

    private int donars() {
        return host.world.method_8390(DonarEntity.class, new class_238(rod).method_1014(200), e -> true).size();
    }

    @Test
    void theRingsAndTheirPayoutsSurviveAReload() {
        strike();
        offer(new class_1799(class_1802.field_8477, shrine.priceTokens()));
        DonarWorld.Data data = DonarWorld.Data.get(host.world);
        // The data goes through method_75 into a tag and back through load with the same registry
        // argument; the copy must keep the ring's struckAt and dormantUntil and the one diamond
        // payout from the offer.
        class_2487 saved = data.method_75(new class_2487(), host.world.method_30349());
        DonarWorld.Data loaded = DonarWorld.Data.load(saved, host.world.method_30349());
        DonarWorld.Ring ring = loaded.rings.get(rod.method_10063());
        assertEquals(data.rings.get(rod.method_10063()).struckAt, ring.struckAt);
        assertEquals(data.rings.get(rod.method_10063()).dormantUntil, ring.dormantUntil);
        assertEquals(1, ring.payouts.size());
        assertEquals(class_1802.field_8477, ring.payouts.get(0).item.method_7909());
    }
}
