/*
 * Tests the sentinel blade item on a test host. heldBlade puts a fresh blade in hotbar slot 0 and
 * ticks it once, which forges it, and blades() collects thrown blade entities near the player. The
 * tests cover forging and charge refill, throwing and recalling, clearing a stale out-marker,
 * sneak throws, and blades left without an owner. JUnit builds a new instance for each test
 * method, so the field initializers call StandInHost.start() again for every test.
 */
package media.kitchen.kpc.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.entity.SentinelBladeEntity;
import media.kitchen.rules.kpc.blades.SentinelRules;
import media.kitchen.rules.spec.SentinelBladeSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_5134;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** The sentinel blade: forged on its first tick in an inventory, thrown, hunting, returning and recalled. */
class SentinelBladeTest {

    private final StandInHost host = StandInHost.start();
    /**
     * Expected charge, recharge and orphan-drop numbers come from this spec rather than from
     * literals.
     */
    private final SentinelBladeSpec spec = KpcSpecHolder.get().sentinelBlade();

    /** A blade in the player's selected hotbar slot, ticked once there as the game ticks an inventory. */
    private class_1799 heldBlade() {
        class_1799 blade = new class_1799(KpcItems.get("sentinel_blade"));
        // The stack must be in slot 0 before the tick, because the tick call passes slot 0 and the
        // selected flag, and later steps read the slot back.
        host.player.method_31548().field_7547.set(0, blade);
        blade.method_7909().method_7888(blade, host.world, host.player, 0, true);
        return blade;
    }

    private List<SentinelBladeEntity> blades() {
        // The search box is the player's box grown by 64 on every side, and the predicate accepts
        // every entity of the class.
        return host.world.method_8390(SentinelBladeEntity.class, host.player.method_5829().method_1014(64), e -> true);
    }

    @Test
    void firstTickForgesTheBladeAndTheChargeRefills() {
        class_1799 blade = heldBlade();
        KpcComponents.ForgedBlade forged = blade.method_57824(KpcComponents.FORGED.get());
        assertNotNull(forged);
        // A forged blade rolls one of exactly these six element names and a tier from 0 to 2
        // inclusive.
        assertTrue(List.of("fire", "water", "air", "dust", "wood", "storm").contains(forged.element()));
        assertTrue(forged.tier() >= 0 && forged.tier() <= 2);
        assertNotNull(blade.method_57824(KpcComponents.GENES.get()));
        class_9285 mods = blade.method_57824(class_9334.field_49636);
        // The modifier for class_5134.field_23721 must carry attackDamage(blade) less 1.0;
        // orElseThrow fails the test if no such modifier exists.
        assertEquals(SentinelBladeItem.attackDamage(blade) - 1.0, mods.comp_2393().stream()
                .filter(m -> m.comp_2395() == class_5134.field_23721).findFirst().orElseThrow().comp_2396().comp_2449(), 1e-9);
        // A freshly forged blade starts at full charge.
        assertEquals(spec.charge().max(), SentinelBladeItem.charge(blade));

        // Spent charge refills while held, twice as fast in the selected slot.
        SentinelBladeItem.setCharge(blade, 10);
        // Worked numbers: charge 10, then one tick with the selected flag set adds 2 ×
        // rechargePerTickHeld.
        blade.method_7909().method_7888(blade, host.world, host.player, 0, true);
        assertEquals(10 + 2 * spec.charge().rechargePerTickHeld(), SentinelBladeItem.charge(blade), 1e-6);
        // A tick with the flag cleared adds one rate, so the total reaches 10 + 3 ×
        // rechargePerTickHeld.
        blade.method_7909().method_7888(blade, host.world, host.player, 0, false);
        assertEquals(10 + 3 * spec.charge().rechargePerTickHeld(), SentinelBladeItem.charge(blade), 1e-6);

        List<class_2561> tooltip = new ArrayList<>();
        // Both null arguments are accepted here, so the tooltip needs only the stack and the
        // output list.
        blade.method_7909().method_7851(blade, null, tooltip, null);
        // The tooltip shows the tier counted from one, so a stored tier 0 reads "tier 1".
        assertTrue(tooltip.stream().anyMatch(t -> t.getString().contains("tier " + (forged.tier() + 1))));
    }

    @Test
    void thrownBladeStrikesAQuarryAndASecondUseRecallsItToItsSlot() {
        class_1799 blade = heldBlade();
        KpcComponents.ForgedBlade forged = blade.method_57824(KpcComponents.FORGED.get());
        class_1309 quarry = KpcEntities.LAUSCHER.get().method_5883(host.world);
        // The quarry stands four blocks along +z from the player's origin and is added to the
        // world before the throw.
        quarry.method_5808(0, 0, 4, 0, 0);
        host.world.method_8649(quarry);
        // Full health is recorded so the loop below can stop at the first tick on which it drops.
        float full = quarry.method_6032();

        // Using the blade from the main hand throws it; the stack left in hand only marks that the
        // blade is out.
        blade.method_7909().method_7836(host.world, host.player, class_1268.field_5808);
        assertTrue(SentinelBladeItem.isOut(host.player.method_6047()));
        assertEquals(1, blades().size());
        // The loop ticks until the quarry is hurt, capped at 200 ticks so a miss fails the
        // assertion instead of hanging.
        for (int i = 0; i < 200 && quarry.method_6032() == full; i++) host.tick(1);
        assertTrue(quarry.method_6032() < full);
        assertEquals(host.player, quarry.method_6065());

        // A second use of the marker stack in hand starts the recall.
        host.player.method_6047().method_7909().method_7836(host.world, host.player, class_1268.field_5808);
        for (int i = 0; i < 200 && !blades().isEmpty(); i++) host.tick(1);
        assertTrue(blades().isEmpty());
        // The recalled stack must be back in slot 0, with the out flag cleared and an identical
        // forged component, so element and tier survive the round trip.
        class_1799 back = host.player.method_31548().field_7547.get(0);
        assertFalse(SentinelBladeItem.isOut(back));
        assertEquals(forged, back.method_57824(KpcComponents.FORGED.get()));
    }

    @Test
    void aMarkerLeftWithoutABladeIsReclaimed() {
        class_1799 marker = heldBlade();
        // The out flag is set by hand, so no blade entity stands behind this marker.
        marker.method_57379(KpcComponents.BLADE_OUT.get(), true);
        // Across 200 ticks in the selected slot, the marker keeps its flag.
        for (int i = 0; i < 200; i++) marker.method_7909().method_7888(marker, host.world, host.player, 0, true);
        assertTrue(SentinelBladeItem.isOut(marker));
        // The 201st tick clears it, which pins the grace period at exactly that count.
        marker.method_7909().method_7888(marker, host.world, host.player, 0, true);
        assertFalse(SentinelBladeItem.isOut(marker));
    }

    @Test
    void aSneakThrowFliesStraightAtTheQuarryLookedAt() {
        class_1799 blade = heldBlade();
        class_1309 quarry = KpcEntities.LAUSCHER.get().method_5883(host.world);
        // The quarry sits six blocks ahead; with the sneak flag set, the throw goes straight to
        // FLYING instead of the hover seen in the next test.
        quarry.method_5808(0, 0, 6, 0, 0);
        host.world.method_8649(quarry);
        host.player.method_5660(true);
        blade.method_7909().method_7836(host.world, host.player, class_1268.field_5808);
        assertEquals(SentinelRules.Mode.FLYING, blades().get(0).clientMode());
    }

    @Test
    void aBladeWhoseOwnerIsGoneDropsItsStack() {
        class_1799 blade = heldBlade();
        blade.method_7909().method_7836(host.world, host.player, class_1268.field_5808);
        assertEquals(SentinelRules.Mode.HOVER, blades().get(0).clientMode());
        // method_31472 takes the owner away, which the test name calls the owner being gone.
        host.player.method_31472();
        // One tick past orphanDropTicks is enough for the blade entity to end.
        host.tick(spec.flight().orphanDropTicks() + 1);
        assertTrue(blades().isEmpty());
        // Only item entities within 8 blocks that hold a sentinel blade are counted; exactly one
        // must exist, with the out flag cleared.
        List<class_1542> dropped = host.world.method_8390(class_1542.class,
                host.player.method_5829().method_1014(8), e -> e.method_6983().method_7909() instanceof SentinelBladeItem);
        assertEquals(1, dropped.size());
        assertFalse(SentinelBladeItem.isOut(dropped.get(0).method_6983()));
    }
}
