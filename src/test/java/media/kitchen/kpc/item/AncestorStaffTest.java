/*
 * Exercises the ancestor staff against a host world with one player, covering binding an unbound
 * stack while it is carried, cycling the selected ability by sneak-use, casting, the ult's charge
 * gate and melee charging. Most tests start from goldenmane(), which places the player and puts a
 * Goldenmane-bound stack in hand. They then drive use through Use.start, adding finish() when the
 * cast must complete. Results are read back from the stack through AncestorStaffItem's static
 * accessors and from the player's message history through told.
 */
package media.kitchen.kpc.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.entity.DrakeEntity;
import media.kitchen.rules.spec.StaffsSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The ancestor staff: it binds when carried, cycles its kit on sneak-use and casts the selected ability. */
class AncestorStaffTest {

    /**
     * JUnit creates a fresh instance for each test method by default, so each test gets the host
     * from its own start() call.
     */
    private final StandInHost host = StandInHost.start();
    private final class_3222 player = host.player;
    private final class_1792 item = KpcItems.get("ancestor_staff");
    /**
     * Expected costs and charges come from the loaded spec rather than literals, so the tests
     * follow spec changes.
     */
    private final StaffsSpec.AncestorStaff spec = KpcSpecHolder.get().staffs().ancestorStaff();

    /** A staff bound to Goldenmane (kit: Sunroar, Pounce, Mane of Dawn, then the ult Solar Crown). */
    private class_1799 goldenmane() {
        // The player is positioned before the stack is made and equipped; the cast test spawns its
        // target two blocks east of this spot, at x 2.5.
        player.method_5808(0.5, 64, 0.5, 0, 0);
        class_1799 stack = AncestorStaffItem.of(item, "goldenmane");
        player.method_6122(class_1268.field_5808, stack);
        return stack;
    }

    private boolean told(String key) {
        // Matches by prefix, so any message whose text starts with the key counts, including ones
        // sent earlier in the same test.
        return player.messages().stream().anyMatch(m -> m.getString().startsWith(key));
    }

    @Test
    void carriedStaffBindsToAnAncestor() {
        class_1799 stack = new class_1799(item);
        player.method_6122(class_1268.field_5808, stack);
        // An inventory tick on a fresh, unbound stack assigns the ancestor; the assertion only
        // requires the stored name to be a key of the loaded ancestors map, not a particular one.
        item.method_7888(stack, host.world, player, 0, true);
        assertTrue(KpcSpecHolder.get().ancestors().ancestors().containsKey(stack.method_57824(KpcComponents.ANCESTOR.get())));
    }

    @Test
    void sneakUseCyclesThroughTheKit() {
        class_1799 stack = goldenmane();
        // Sneaking turns use into cycling the mode instead of casting.
        player.method_5660(true);
        Use.start(host, player);
        assertEquals(1, AncestorStaffItem.mode(stack));
        assertTrue(told("kpc.staff.mode"));
        // The kit has four slots, three abilities and the ult, so after the first step to 1, three
        // more uses move the index 1 → 2 → 3 → 0.
        for (int i = 0; i < 3; i++) Use.start(host, player);
        assertEquals(0, AncestorStaffItem.mode(stack));
        // Cycling must not leave a use in progress.
        assertFalse(player.method_6115());
    }

    @Test
    void castRunsTheSelectedAbilityThenThatSlotCoolsDown() {
        class_1799 stack = goldenmane();
        DrakeEntity drake = KpcEntities.DRAKE.get().method_5883(host.world);
        // Two blocks east of the player at the same height, as the target for the mode 0 ability.
        drake.method_5814(2.5, 64, 0.5);
        host.world.method_8649(drake);
        float before = drake.method_6032();
        Use.start(host, player).finish();

        assertTrue(drake.method_6032() < before);
        // The cast must both lower the drake's health and leave a status effect on it.
        assertNotNull(drake.method_6112(class_1294.field_5909));
        assertEquals(spec.ultChargePerCast(), AncestorStaffItem.ultCharge(stack), 1e-6);
        assertEquals(spec.durabilityCost(), stack.method_7919());

        // A second use straight away hits that slot's cooldown: the use is refused with the same
        // result the ult test gets below, and the player is told kpc.staff.cooldown.
        Use again = Use.start(host, player);
        assertEquals(class_1269.field_5811, again.result);
        assertTrue(told("kpc.staff.cooldown"));
    }

    @Test
    void theUltWaitsForAFullChargeAndSpendsIt() {
        class_1799 stack = goldenmane();
        // Selects slot 3, the ult, while the stack still has its default charge, so this use is
        // refused.
        stack.method_57379(KpcComponents.STAFF_MODE.get(), 3);
        assertEquals(class_1269.field_5811, Use.start(host, player).result);

        stack.method_57379(KpcComponents.ULT_CHARGE.get(), 1.0f);
        // At 1.0 the item reports its bar as shown, while after the single melee hit below it does
        // not.
        assertTrue(item.method_7886(stack));
        Use.start(host, player).finish();
        assertEquals(0, AncestorStaffItem.ultCharge(stack));
        // The ult launches the caster, so the vertical velocity afterwards is above 1.
        assertTrue(player.method_18798().field_1351 > 1);
    }

    @Test
    void aLeavingPlayersCasterGoesWithThem() {
        goldenmane();
        Use.start(host, player).finish();
        // Five ticks give the caster time to record history before the player leaves.
        host.tick(5);
        assertFalse(StaffCasters.of(player).history().isEmpty());
        // Leaving must drop the player's caster record, so StaffCasters.of afterwards yields an
        // empty history.
        host.leave(player);
        assertTrue(StaffCasters.of(player).history().isEmpty());
    }

    @Test
    void meleeHitsChargeTheUlt() {
        class_1799 stack = goldenmane();
        class_3222 other = host.join();
        // The joined player is the target and the holder is the attacker; one hit adds
        // ultChargePerHit, which falls short of a full charge, so the bar stays hidden.
        item.method_7873(stack, other, player);
        assertEquals(spec.ultChargePerHit(), AncestorStaffItem.ultCharge(stack), 1e-6);
        assertFalse(item.method_7886(stack));
    }
}
