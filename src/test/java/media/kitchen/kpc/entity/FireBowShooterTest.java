/*
 * Tests the fire-bow shooter in a StandInHost world. shooter spawns one at y 64 and runs its spawn
 * initialisation as a natural spawn would, which sets up its equipment. all lists entities of a
 * type in a fixed box around the origin. Each test then checks its gear, attack rolls, company
 * rivalry, arson under a shared preference, or drops collected over many kills.
 */
package media.kitchen.kpc.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcItems;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1538;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;

/** The fire-bow shooter in play: its rolled attacks, its companies, idle arson and its drops. */
class FireBowShooterTest {

    private final StandInHost host = StandInHost.start();
    /**
     * An 80 by 80 box from y 0 to 128 around the origin, large enough to catch projectiles, bolts
     * and pools aimed at the player 8 blocks away.
     */
    private final class_238 around = new class_238(-40, 0, -40, 40, 128, 40);

    private FireBowShooterEntity shooter(double x) {
        FireBowShooterEntity s = KpcEntities.FIRE_BOW_SHOOTER.get().method_5883(host.world);
        s.method_5814(x, 64, 0.5);
        // Initialises it as a natural spawn; the gear test depends on this call having equipped
        // it.
        s.method_5943(host.world, host.world.method_8404(s.method_24515()), class_3730.field_16459, null);
        host.world.method_8649(s);
        return s;
    }

    private <T extends class_1297> List<T> all(Class<T> type) {
        return host.world.method_8390(type, around, e -> true);
    }

    @Test
    void spawnsWieldingTheFireBowAndStaff() {
        FireBowShooterEntity s = shooter(0.5);
        // Two equipment slots must hold the fire_bow and the fire_staff.
        assertEquals(KpcItems.get("fire_bow"), s.method_6118(class_1304.field_6173).method_7909());
        assertEquals(KpcItems.get("fire_staff"), s.method_6118(class_1304.field_6171).method_7909());
    }

    @Test
    void rollsFireballsLightningAndLavaAtItsTarget() {
        FireBowShooterEntity s = shooter(0.5);
        host.player.method_5814(8.5, 64, 0.5);
        s.method_5980(host.player);
        Set<Class<?>> attacks = new HashSet<>();
        // Runs up to 2400 ticks and stops early once all three attack kinds have each been seen at
        // least once.
        for (int t = 0; t < 2400 && attacks.size() < 3; t++) {
            host.tick(1);
            if (!all(FireBowShooterFireballEntity.class).isEmpty()) attacks.add(FireBowShooterFireballEntity.class);
            if (!all(class_1538.class).isEmpty()) attacks.add(class_1538.class);
            if (!all(LavaPoolEntity.class).isEmpty()) attacks.add(LavaPoolEntity.class);
        }
        assertEquals(3, attacks.size(), "attacks seen: " + attacks);
    }

    @Test
    void takesAimAtARivalCompanyButNeverAtItsOwn() {
        FireBowShooterEntity a = shooter(0.5);
        FireBowShooterEntity b = shooter(6.5);
        // Giving both shooters the same company must stop a from targeting b; moving b to a
        // different company must allow it, and rivalOf must hold both ways.
        b.setCompany(a.company());
        assertFalse(a.method_18395(b));
        b.setCompany(a.company() + 1);
        assertTrue(a.method_18395(b));
        assertTrue(a.rivalOf(b) && b.rivalOf(a));
    }

    @Test
    void setsGrassAblazeWhenIdleOnlyWhileArsonIsAllowed() {
        // Grass every other layer, so most spots it picks are grass with air above.
        for (class_2338 p : class_2338.method_10097(new class_2338(-6, 61, -6), new class_2338(6, 65, 6))) {
            // Layers 61, 63 and 65 become grass, and 62 and 64 stay air, so the shooter placed at
            // y 64 stands on grass.
            if (p.method_10264() % 2 != 0) host.world.method_8652(p, class_2246.field_10219.method_9564(), 3);
        }
        // mercenaryArson is a static preference, so it is saved and restored in finally.
        boolean arson = KpcPrefs.mercenaryArson;
        try {
            KpcPrefs.mercenaryArson = false;
            // Two thousand idle ticks with arson off must light nothing; two thousand more with it
            // on must light at least one block.
            shooter(0.5);
            host.tick(2000);
            assertFalse(anyFire());
            KpcPrefs.mercenaryArson = true;
            host.tick(2000);
            assertTrue(anyFire());
        } finally {
            KpcPrefs.mercenaryArson = arson;
        }
    }

    private boolean anyFire() {
        // Checks one layer higher than the grass box (62 to 66), where fire would sit on top of
        // grass.
        for (class_2338 p : class_2338.method_10097(new class_2338(-6, 62, -6), new class_2338(6, 66, 6))) {
            if (host.world.method_8320(p).method_27852(class_2246.field_10036)) return true;
        }
        return false;
    }

    @Test
    void dropsBooksRandomTreasureAndTheAlmightyToken() {
        Set<class_1792> drops = new HashSet<>();
        // Kills 300 shooters to gather their random drops into one set, so rare treasure is very
        // likely to appear at least once.
        for (int i = 0; i < 300; i++) {
            FireBowShooterEntity s = shooter(0.5);
            s.method_5643(host.world.method_48963().method_48802(host.player), 1000.0F);
            for (class_1542 item : all(class_1542.class)) {
                drops.add(item.method_6983().method_7909());
                item.method_31472();
            }
        }
        // Requires the fixed drop, the token_almighty item, and at least one of the four treasure
        // items; the fire_bow it wields must never drop.
        assertTrue(drops.contains(class_1802.field_8598), "drops: " + drops);
        assertTrue(drops.contains(KpcItems.get("token_almighty")), "drops: " + drops);
        assertTrue(drops.stream().anyMatch(d -> Set.of(class_1802.field_8477, class_1802.field_8687,
                class_1802.field_8695, class_1802.field_8620).contains(d)), "drops: " + drops);
        assertFalse(drops.contains(KpcItems.get("fire_bow")));
    }
}
