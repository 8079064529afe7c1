/*
 * Exercises DrakeEntity in a StandInHost world by writing save keys to set its element, age and
 * temperament, by having the player use items on it, and by damaging it. drake spawns a fresh one
 * at (0.5, 64, 0.5) with its element loaded before it joins the world. tamed builds on that with
 * six beef and four gold ingots, which the trust test shows is exactly the amount that tames it.
 */
package media.kitchen.kpc.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcSounds;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1407;
import net.minecraft.class_1409;
import net.minecraft.class_1538;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** The drake in play: growth, the bond (feeding, gifts, hits), sitting, its element's cast, breeding. */
class DrakeTest {

    private final StandInHost host = StandInHost.start();

    private DrakeEntity drake(String element) {
        DrakeEntity d = KpcEntities.DRAKE.get().method_5883(host.world);
        d.method_5814(0.5, 64, 0.5);
        class_2487 tag = new class_2487();
        tag.method_10582("DrakeElement", element);
        // The element is loaded before the drake is added, so it applies from the first tick.
        d.method_5749(tag);
        host.world.method_8649(d);
        return d;
    }

    /**
     * Writes a single key through the entity's load path; the tests use it to jump the age without
     * ticking thousands of times.
     */
    private void load(DrakeEntity d, String key, long value) {
        class_2487 tag = new class_2487();
        tag.method_10544(key, value);
        d.method_5749(tag);
    }

    /** The player clicks the drake with the item in the main hand. */
    private void give(DrakeEntity d, String item, int times) {
        for (int i = 0; i < times; i++) {
            // Puts a fresh one-item stack in the main hand for each click, so each interaction can
            // spend at most one item.
            host.player.method_6122(class_1268.field_5808,
                    new class_1799(class_7923.field_41178.method_10223(class_2960.method_60654(item))));
            d.method_5992(host.player, class_1268.field_5808);
        }
    }

    private DrakeEntity tamed() {
        DrakeEntity d = drake("fire");
        give(d, "minecraft:cooked_beef", 6);
        give(d, "minecraft:gold_ingot", 4);
        return d;
    }

    @Test
    void growsThroughItsStagesAndTakesWingAsAJuvenile() {
        DrakeEntity d = drake("fire");
        host.tick(1);
        // Records the hatchling's scale as a baseline for the juvenile check below.
        double hatchlingScale = d.method_45325(class_5134.field_47760);
        assertTrue(d.method_6063() < 40.0F);
        // A hatchling uses one navigation type; at age 48000 it must switch to the other type,
        // which the test name calls taking wing.
        assertInstanceOf(class_1409.class, d.method_5942());

        load(d, "DrakeAge", 48_000);
        host.tick(1);
        assertTrue(d.method_45325(class_5134.field_47760) > hatchlingScale);
        assertInstanceOf(class_1407.class, d.method_5942());
        assertFalse(d.isAdult());

        // A very large age makes it adult, which must give 40 health and a scale of exactly 1.4.
        load(d, "DrakeAge", 10_000_000);
        host.tick(1);
        assertTrue(d.isAdult());
        assertEquals(40.0F, d.method_6063());
        assertEquals(1.4, d.method_45325(class_5134.field_47760), 1e-9);
    }

    @Test
    void feedingAndGiftsWinItsTrustUntilItIsTamed() {
        DrakeEntity d = drake("fire");
        give(d, "minecraft:cooked_beef", 6);
        // Six beef and three gold ingots are one gift short; the fourth ingot tames it and sets
        // the player as owner.
        give(d, "minecraft:gold_ingot", 3);
        assertFalse(d.method_6181());
        give(d, "minecraft:gold_ingot", 1);
        assertTrue(d.method_6181());
        assertEquals(host.player.method_5667(), d.method_6139());
        // An empty main hand afterwards shows that the last ingot was used up.
        assertTrue(host.player.method_6047().method_7960());
    }

    @Test
    void hitsFromItsOwnerBreakTheTame() {
        DrakeEntity d = tamed();
        // The first hit from the owner keeps the tame; the second breaks it and clears the owner.
        d.method_5643(host.world.method_48963().method_48802(host.player), 1.0F);
        assertTrue(d.method_6181());
        d.method_5643(host.world.method_48963().method_48802(host.player), 1.0F);
        assertFalse(d.method_6181());
        assertNull(d.method_6139());
    }

    @Test
    void itsOwnerSitsItDownAndStandsItUpWithAnEmptyHand() {
        DrakeEntity d = tamed();
        // The same empty-hand click from the owner toggles sitting on and then off again.
        host.player.method_6122(class_1268.field_5808, class_1799.field_8037);
        d.method_5992(host.player, class_1268.field_5808);
        assertTrue(d.method_24345());
        d.method_5992(host.player, class_1268.field_5808);
        assertFalse(d.method_24345());
    }

    @Test
    void aCautiousWildDrakeHurtByAPlayerFleesAwayFromThem() {
        // Two drakes spawned together: their goals tick in full on ages of either parity.
        DrakeEntity[] drakes = {drake("fire"), drake("fire")};
        host.player.method_5814(4.5, 64, 0.5);
        for (DrakeEntity d : drakes) {
            class_2487 timid = new class_2487();
            // Aggression 0 and caution 1 are the most timid settings the test writes.
            timid.method_10549("DrakeAggression", 0.0);
            timid.method_10549("DrakeCaution", 1.0);
            d.method_5749(timid);
            // Each drake takes half its maximum health in damage from the player.
            d.method_5643(host.world.method_48963().method_48802(host.player), d.method_6063() * 0.5F);
        }
        host.tick(12);
        for (DrakeEntity d : drakes) {
            assertNull(d.method_5968());
            // Its navigation must aim at an x below 0.5, the side away from the player at 4.5, and
            // it must hold no target.
            assertTrue(d.method_5942().requested().field_1352 < 0.5);
        }
    }

    @Test
    void castsItsElementAtItsTarget() {
        DrakeEntity d = drake("earth");
        host.player.method_5814(4.5, 64, 0.5);
        // The player is set directly as the target, so one tick is enough for the cast to land.
        d.method_5980(host.player);
        host.tick(1);
        assertTrue(host.player.method_6032() < 20.0F);
        assertTrue(host.player.method_6059(class_1294.field_5909));
        assertTrue(host.world.playedSounds().stream().anyMatch(s -> s.sound() == KpcSounds.DRAKE_BREATH.comp_349()));
    }

    @Test
    void aLightningDrakeCallsABoltDownOnItsTarget() {
        DrakeEntity d = drake("lightning");
        host.player.method_5814(4.5, 64, 0.5);
        d.method_5980(host.player);
        host.tick(1);
        // Exactly one entity of that type must be within one block of the player's box.
        assertTrue(host.world.method_18467(class_1538.class, host.player.method_5829().method_1014(1.0)).size() == 1);
    }

    @Test
    void aTamedDrakeNeverCastsAtItsOwner() {
        DrakeEntity d = tamed();
        host.player.method_5814(4.5, 64, 0.5);
        // The owner is forced in as target; after one tick the target must be cleared and the
        // owner's health still full.
        d.method_5980(host.player);
        host.tick(1);
        assertNull(d.method_5968());
        assertEquals(20.0F, host.player.method_6032());
    }

    @Test
    void aChildOfTwoDrakesIsAHatchlingWithABredGenomeAndTheParentsOwner() {
        DrakeEntity mother = tamed();
        DrakeEntity father = drake("water");
        // Breeds a tamed fire drake with a wild water drake, so the child's element and owner can
        // each be traced to one parent.
        DrakeEntity child = (DrakeEntity) mother.method_5613(host.world, father);
        assertTrue(Set.of("fire", "water").contains(child.getElementId()));
        assertTrue(Set.of("fire", "water").contains(child.genome().element()));
        assertTrue(child.method_6181());
        assertEquals(host.player.method_5667(), child.method_6139());
        host.world.method_8649(child);
        host.tick(1);
        // After one tick in the world, the child must be below adult health and not adult.
        assertFalse(child.isAdult());
        assertTrue(child.method_6063() < 40.0F);
    }
}
