/*
 * Spawns ancestor bosses in a started host world and drives them with host.tick. It checks casting
 * at a target, phase changes from health fraction, summoned minions with limited lives, the altar
 * leash and healing, regeneration when idle, the boss bar and the health preference. Minions and
 * bolts are found by querying the fixed box around the spawn.
 */
package media.kitchen.kpc.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.rules.kpc.ancestors.AncestorRules;
import media.kitchen.rules.spec.AncestorsSpec;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_3213;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;

/** The ancestor boss in play: its kit by phase, summoned minions, the altar's leash, idle regeneration, the bar. */
class AncestorTest {

    /**
     * A new host per test instance, so bosses and minions from one test do not appear in another.
     */
    private final StandInHost host = StandInHost.start();
    /**
     * An 80 × 128 × 80 box centred on the spawn column, used for every entity query.
     */
    private final class_238 around = new class_238(-40, 0, -40, 40, 128, 40);

    private AncestorEntity ancestor(String id) {
        AncestorEntity a = KpcEntities.ANCESTOR.get().method_5883(host.world);
        a.method_5814(0.5, 64, 0.5);
        a.setAncestor(id, false);
        // The boss is initialised with the local difficulty at its block, passing
        // class_3730.field_16471 and null, before it is added to the world.
        a.method_5943(host.world, host.world.method_8404(a.method_24515()), class_3730.field_16471, null);
        host.world.method_8649(a);
        return a;
    }

    private List<AncestorEntity> minions() {
        // The isMinion filter keeps the boss itself out of the result.
        return host.world.method_8390(AncestorEntity.class, around, AncestorEntity::isMinion);
    }

    @Test
    void castsItsKitAtItsTarget() {
        AncestorEntity wolf = ancestor("frostfang");
        host.player.method_5814(10.5, 64, 0.5);
        wolf.method_5980(host.player);
        host.tick(40);
        assertFalse(host.world.method_8390(AncestorBoltEntity.class, around, b -> true).isEmpty());
    }

    @Test
    void eachPhaseReadiesItsUltimate() {
        AncestorEntity wolf = ancestor("frostfang");
        host.player.method_5814(10.5, 64, 0.5);
        wolf.method_5980(host.player);
        // At half health one tick sets phase 1; at 0.3 it moves to phase 2.
        wolf.method_6033(wolf.method_6063() * 0.5F);
        host.tick(1);
        assertEquals(1, wolf.phase());
        host.tick(7);
        assertTrue(wolf.pending.stream().anyMatch(p -> p.kind().equals("STORM")));
        wolf.method_6033(wolf.method_6063() * 0.3F);
        host.tick(1);
        assertEquals(2, wolf.phase());
    }

    @Test
    void summonsMinionsFromItsKitThatHuntItsTargetAndVanishWhenTheirTimeIsUp() {
        AncestorEntity tortoise = ancestor("stonehide");
        AncestorsSpec.Ability litter = KpcSpecHolder.get().ancestors().get("stonehide").abilities().stream()
                .filter(ab -> ab.archetype().equals("litter")).findFirst().orElseThrow();
        host.player.method_5814(10.5, 64, 0.5);
        tortoise.method_5980(host.player);
        // This ticks one at a time for up to 200 ticks and stops as soon as any minion exists, so
        // the count is read right after the summon.
        for (int t = 0; t < 200 && minions().isEmpty(); t++) host.tick(1);
        // The "count" parameter of the litter ability, with 0 as its fallback, sets how many
        // appear.
        assertEquals((int) litter.param("count", 0), minions().size());
        for (AncestorEntity m : minions()) {
            assertEquals("stonehide", m.ancestorId());
            assertEquals(host.player, m.method_5968());
            assertTrue(m.method_6063() < tortoise.method_6063());
        }
        // The "life" parameter is converted to ticks; one tick more must see every minion removed
        // while the boss stays.
        host.tick(AncestorRules.seconds(litter, "life", 0) + 1);
        assertTrue(minions().isEmpty());
        assertFalse(tortoise.method_31481());
    }

    @Test
    void theAltarsLeashPullsItBackAndHealsIt() {
        AncestorEntity lion = ancestor("goldenmane");
        class_2338 altar = new class_2338(0, 63, 0);
        lion.setAltar(altar);
        lion.method_5980(host.player);
        lion.method_6033(100.0F);
        // Moved 60 blocks off, one tick returns it to (0.5, 64), restores full health and drops
        // its target.
        lion.method_5814(60.5, 64, 0.5);
        host.tick(1);
        assertEquals(0.5, lion.method_23317());
        assertEquals(64.0, lion.method_23318());
        assertEquals(lion.method_6063(), lion.method_6032());
        assertNull(lion.method_5968());
    }

    @Test
    void regeneratesOnlyAfterALongWhileWithoutATarget() {
        AncestorEntity lion = ancestor("goldenmane");
        lion.method_6033(100.0F);
        // With no target, 160 ticks bring no healing but 200 do, so regeneration starts somewhere
        // in between.
        host.tick(160);
        assertEquals(100.0F, lion.method_6032());
        host.tick(40);
        assertTrue(lion.method_6032() > 100.0F);
    }

    @Test
    void showsABossBarThatFollowsItsHealth() {
        AncestorEntity lion = ancestor("goldenmane");
        // Tracking the player shows one bar; stopping tracking removes it.
        lion.method_5837(host.player);
        class_3213 bar = host.player.bossBars().iterator().next();
        lion.method_6033(lion.method_6063() * 0.5F);
        host.tick(1);
        assertEquals(0.5F, bar.method_5412(), 1e-4);
        assertTrue(bar.method_14093());
        lion.method_5742(host.player);
        assertTrue(host.player.bossBars().isEmpty());
    }

    @Test
    void itsHealthFollowsTheBossHealthPreference() {
        int percent = KpcPrefs.bossHealthPercent;
        try {
            // The preference is set before the spawn, and at 200 the maximum and current health
            // both read 600; it is restored in finally.
            KpcPrefs.bossHealthPercent = 200;
            AncestorEntity lion = ancestor("goldenmane");
            assertEquals(600.0F, lion.method_6063());
            assertEquals(600.0F, lion.method_6032());
        } finally {
            KpcPrefs.bossHealthPercent = percent;
        }
    }
}
