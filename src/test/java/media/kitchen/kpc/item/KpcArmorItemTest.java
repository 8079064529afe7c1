/*
 * Tests worn armour pieces, which act each tick from their slot. Solar pieces buff and heal in
 * daylight, and taydon pieces put out fire, mend themselves and add exhaustion. The stealth
 * enchantment targets the last attacker, and taydon boots cut falls and spread fire. A charged
 * full solar suit changes gravity and lights the dark, sun-walker boots ring the wearer with fire
 * depending on a game rule, and tooltips name the material. The constructor lays a 7 × 7 stone
 * floor at y 79 and stands the player on it; wear() equips through the item's own slot, and
 * enchant() writes the enchantment component directly.
 */
package media.kitchen.kpc.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.adapter.McEnchants;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.rules.spec.ArmorSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1304;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_9279;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

/** Armour while worn: the per-piece behaviours, the solar suit's charge, light and fire ring, the tooltip. */
class KpcArmorItemTest {

    private final StandInHost host = StandInHost.start();
    private final class_3222 player = host.player;
    private final ArmorSpec spec = KpcSpecHolder.get().armor();
    /**
     * The block the player stands in: the boots test puts soul fire here, and the suit test checks
     * the block above it.
     */
    private final class_2338 feet = new class_2338(0, 80, 0);

    KpcArmorItemTest() {
        // On a stone floor at y 79, in the open.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                host.world.method_8652(new class_2338(x, 79, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        player.method_5808(0.5, 80, 0.5, 0f, 0f);
    }

    private class_1799 wear(String id) {
        KpcArmorItem item = (KpcArmorItem) KpcItems.get(id);
        class_1799 stack = new class_1799(item);
        // Equips into the slot the item reports, so each piece lands where it is worn.
        player.method_5673(item.method_7685(), stack);
        return stack;
    }

    /** The stack with the mod's enchantment at the level, as an enchanting table would leave it. */
    static class_1799 enchant(class_1799 stack, class_5321<class_1887> key, int level) {
        // Sets the component to a one-entry map of this key at the level, in place of whatever the
        // stack held before.
        stack.method_57379(class_9334.field_49633, new class_9304(Map.of(new class_6880.class_6883<>(key, new class_1887()), level)));
        return stack;
    }

    private boolean has(String effectId) {
        // Treats a remaining time of 0 or more as present.
        return McEffects.remaining(player, effectId) >= 0;
    }

    private int blocksAround(class_2248 block) {
        int n = 0;
        for (int x = -3; x <= 3; x++) {
            for (int y = 79; y <= 81; y++) {
                for (int z = -3; z <= 3; z++) {
                    // Scans x and z from -3 to 3 and y from 79 to 81, floor to head height, which
                    // is 147 positions.
                    if (host.world.method_8320(new class_2338(x, y, z)).method_27852(block)) n++;
                }
            }
        }
        return n;
    }

    @Test
    void solarPieceInTheSunQuickensAndHealsAWoundedWearer() {
        ArmorSpec.Behavior solar = spec.behavior("solar");
        wear("solar_helm");
        // Health 5 makes the wearer wounded, and time 6000 puts the sun up.
        player.method_6033(5f);
        host.world.setTimeOfDay(6000);
        host.tick(solar.slowPeriod());
        assertTrue(has("minecraft:haste"));
        assertTrue(has("minecraft:speed"));
        // After one slow period health is 5 plus healAmount plus healPerPeriod, so 5 + 2 + 1 gives
        // 8.
        assertEquals(5f + solar.healAmount() + solar.healPerPeriod(), player.method_6032(), 1e-6);
        // Worn in the sun, the piece refreshes its effects before they wear off.
        host.tick(solar.slowPeriod() * 30);
        assertTrue(has("minecraft:haste"));

        // At night the light band is left and the piece does nothing: its effects wear off.
        player.method_6033(5f);
        // Time 18000 is night; 30 more periods give the effects time to run out, and health stays
        // at 5.
        host.world.setTimeOfDay(18000);
        host.tick(solar.slowPeriod() * 30);
        assertFalse(has("minecraft:haste"));
        assertEquals(5f, player.method_6032());
    }

    @Test
    void taydonPiecePutsOutFireMendsItselfAndTires() {
        ArmorSpec.Behavior taydon = spec.behavior("taydon");
        class_1799 chest = wear("taydon_chest");
        // Ten points of damage and five seconds of fire set up both the mending check and the fire
        // check.
        chest.method_7974(10);
        player.method_5639(5f);
        host.tick(1);
        assertFalse(player.method_5809());
        host.tick(taydon.slowPeriod() - 1);
        // By the end of the first slow period, damage has dropped by repairSelfPerPeriod, so 10 -
        // 2 gives 8, and exhaustion equals one period's worth.
        assertEquals(10 - taydon.repairSelfPerPeriod(), chest.method_7919());
        assertEquals(taydon.exhaustionPerPeriod(), player.method_7344().method_35219(), 1e-6);
    }

    @Test
    void stealthEnchantBlindsTheLastAttackerAndStrengthensTheWearer() {
        wear("taydon_legs");
        enchant(player.method_6118(class_1304.field_6172), McEnchants.STEALTH, 1);
        class_3222 attacker = host.join();
        // Recorded as the wearer's attacker, which gives the enchantment its target.
        player.method_6015(attacker);
        host.tick(spec.behavior("taydon").slowPeriod());
        assertTrue(McEffects.remaining(attacker, "minecraft:blindness") >= 0);
        assertTrue(has("minecraft:strength"));
    }

    @Test
    void taydonBootsWalkFireCutFallsAndTrailFlames() {
        ArmorSpec.Behavior taydon = spec.behavior("taydon");
        wear("taydon_boots");
        host.world.method_8652(feet, class_2246.field_22089.method_9564(), 3);
        player.field_6017 = 5f;
        host.tick(1);
        // Standing in soul fire, one tick cuts the fall distance by bootsFallReduction and grants
        // fire resistance.
        assertEquals(5 - taydon.bootsFallReduction(), player.field_6017, 1e-6);
        assertTrue(has("minecraft:fire_resistance"));

        // On the walker's pulse the soul fire underfoot turns to plain fire.
        host.tick(taydon.lavaWalker().everyTicks() - 1);
        assertTrue(host.world.method_8320(feet).method_27852(class_2246.field_10036));
        // The loop polls for up to 60 pulses until at least two fire blocks lie in the scan area,
        // so the test does not depend on which pulse spreads the fire.
        for (int pulse = 0; pulse < 60 && blocksAround(class_2246.field_10036) < 2; pulse++) {
            host.tick(taydon.lavaWalker().everyTicks());
        }
        assertTrue(blocksAround(class_2246.field_10036) >= 2);
    }

    @Test
    void armourCarriedOutsideItsSlotDoesNothing() {
        // Held in the hotbar instead of worn, the piece leaves the fire burning.
        player.method_31548().field_7547.set(0, new class_1799(KpcItems.get("taydon_chest")));
        player.method_5639(5f);
        host.tick(1);
        assertTrue(player.method_5809());
    }

    @Test
    void chargedSolarSuitLightensGravityInTheSunAndLightsTheDark() {
        List<class_1799> suit = List.of(wear("solar_helm"), wear("solar_chest"), wear("solar_legs"), wear("solar_boots"));
        ArmorSpec.SolarSuit s = spec.behavior("solar").suit();
        host.world.setTimeOfDay(6000);
        int ticks = 50;
        host.tick(ticks);
        // Fifty ticks of sun store 50 × upPerTick, so 50 × 0.01 gives 0.5.
        double charge = ticks * s.charge().upPerTick();
        assertEquals(charge, KpcArmorItem.solarCharge(player), 1e-9);
        class_1322 gravity = player.method_5996(class_5134.field_49078).method_6199(Constants.id("solar_low_gravity"));
        // Strength rises linearly from minCharge to a full charge: with minCharge 0.2 and charge
        // 0.5, (0.5 - 0.2) / (1 - 0.2) gives 0.375, and the modifier is -(1 - gravityScale) ×
        // 0.375.
        double strength = (charge - s.lowGravity().minCharge()) / (1 - s.lowGravity().minCharge());
        assertEquals(-(1 - s.lowGravity().gravityScale()) * strength, gravity.comp_2449(), 1e-9);
        assertNotNull(player.method_5996(class_5134.field_23728).method_6199(Constants.id("solar_low_gravity_jump")));
        // No light block is placed while the sun is up.
        assertEquals(0, blocksAround(class_2246.field_31037));

        // Out of the sun the stored charge glows: a light above the head, the pieces marked charged.
        host.world.setTimeOfDay(18000);
        // One tick at night places a light above the feet block, marks each of the four pieces
        // with CHARGED_TAG in its custom data and removes the gravity modifier.
        host.tick(1);
        assertTrue(host.world.method_8320(feet.method_10084()).method_27852(class_2246.field_31037));
        for (class_1799 piece : suit) {
            class_9279 data = piece.method_57824(class_9334.field_49628);
            assertTrue(data.method_57450(KpcArmorItem.CHARGED_TAG));
        }
        assertNull(player.method_5996(class_5134.field_49078).method_6199(Constants.id("solar_low_gravity")));
    }

    @Test
    void sunWalkerBootsRingTheWearerWithFireOnlyWhereMobsMayGrief() {
        enchant(wear("solar_boots"), McEnchants.SUN_WALKER, 1);
        host.world.setTimeOfDay(6000);
        // With this game rule off, no fire forms in 100 ticks; once it is switched on, some does.
        host.world.method_8450().method_20746(class_1928.field_19388).method_20758(false, host.server);
        host.tick(100);
        assertEquals(0, blocksAround(class_2246.field_10036));
        host.world.method_8450().method_20746(class_1928.field_19388).method_20758(true, host.server);
        host.tick(100);
        assertTrue(blocksAround(class_2246.field_10036) > 0);
    }

    @Test
    void tooltipNamesTheMaterial() {
        for (String material : List.of("solar", "taydon")) {
            KpcArmorItem item = (KpcArmorItem) KpcItems.get(material + "_boots");
            List<class_2561> tooltip = new ArrayList<>();
            // All pieces of a material share one tooltip key, built from the material name.
            item.method_7851(new class_1799(item), null, tooltip, null);
            assertEquals(List.of("item.kitchenparkour." + material + "_armor.desc"),
                    tooltip.stream().map(class_2561::getString).toList());
        }
    }
}
