/*
 * Checks that each of six mod creature types, spawned into the client world, adds to that world's
 * particle list as client ticks run, and adds none while KpcPrefs.mobAmbientParticles is false.
 * The static block starts the host before the instance field starts a client, and both tests draw
 * their types from the shared ambient() list.
 */
package media.kitchen.kpc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.content.KpcEntities;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

/** Creatures seen on the client give off their ambient particles while the pref allows it. */
class MobAmbienceTest {

    static {
        StandInHost.start();
    }

    private final class_638 world = StandInHost.startClient().field_1687;

    private static List<class_1299<? extends class_1297>> ambient() {
        return List.of(KpcEntities.DRAKE.get(), KpcEntities.WENDIGO.get(), KpcEntities.ANCESTOR.get(),
                KpcEntities.DONAR.get(), KpcEntities.FIRE_BOW_SHOOTER.get(), KpcEntities.SENTINEL_BLADE.get());
    }

    @Test
    void eachCreatureGivesOffParticles() {
        for (class_1299<? extends class_1297> type : ambient()) {
            class_1297 e = type.method_5883(world);
            e.method_5814(0.5, 64, 0.5);
            world.method_8649(e);
            // The count is taken just before ticking, so particles left by an earlier type in the
            // loop can't satisfy this type's check; the list must grow during the 60 ticks.
            int before = world.particles().size();
            StandInHost.tickClient(60);
            assertTrue(world.particles().size() > before, type.toString());
            e.method_31472();
        }
    }

    @Test
    void thePrefTurnsTheAmbienceOff() {
        // The pref is saved here and restored in the finally block, so a failing spawn or tick
        // can't leave ambience off for later tests.
        boolean pref = KpcPrefs.mobAmbientParticles;
        KpcPrefs.mobAmbientParticles = false;
        try {
            for (class_1299<? extends class_1297> type : ambient()) {
                class_1297 e = type.method_5883(world);
                e.method_5814(0.5, 64, 0.5);
                // All six creatures are in the world together before one shared 60-tick run.
                world.method_8649(e);
            }
            StandInHost.tickClient(60);
        } finally {
            KpcPrefs.mobAmbientParticles = pref;
        }
        // The list must be exactly empty, not just unchanged, so this passes only if the world
        // holds no particles before these ticks.
        assertEquals(List.of(), world.particles());
    }
}
