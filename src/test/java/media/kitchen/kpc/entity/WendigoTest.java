/*
 * Drives a Wendigo entity through a test host world and checks its state machine, traps, block
 * breaking and strike against what the world and player report afterwards. Each test builds the
 * scene the same way. coldNight sets the biome and the time. wendigo lays a floor, spawns the
 * entity at the origin and sets its variant through a save-and-load round trip. prey places the
 * player on the z axis with a chosen food level. host.tick then advances time, and the asserts
 * read the entity's state, its brain's transition log and focus, world blocks, player health and
 * the sounds the world recorded.
 */
package media.kitchen.kpc.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.content.KpcBlocks;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.rules.kpc.creatures.WendigoRules;
import media.kitchen.rules.kpc.creatures.wendigo.StalkerRules;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1294;
import net.minecraft.class_1928;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3730;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

/** The Wendigo in play: its cold-dark-night gate, its stalker states, traps, sabotage and strike. */
class WendigoTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own host, world and
     * player, and nothing carries over between tests.
     */
    private final StandInHost host = StandInHost.start();

    /** A snowy biome at night over a stone floor: the Wendigo's gate stands open. */
    private void coldNight() {
        // The holder gets a below-zero temperature as well as the key. The first test sets only
        // the time and stays dormant, so this biome is what opens the gate there.
        host.world.setBiome(new class_6880.class_6883<>(class_5321.method_29179(class_7924.field_41236,
                class_2960.method_60656("snowy_taiga")), new class_1959(-0.5F)));
        // The dormant test sets this same time, so the biome is the only difference between it and
        // the cold-night tests.
        host.world.setTimeOfDay(18000);
    }

    /** A Wendigo of the variant at the origin, facing south (+z), spawned naturally. */
    private WendigoEntity wendigo(WendigoRules.Variant variant) {
        // The floor is 25 by 25 at y 63, from -12 to 12 on x and z. The entity stands at y 64, and
        // the player, at most 8.5 blocks away, stands on the same floor.
        fill(-12, 63, -12, 12, 63, 12, class_2246.field_10340);
        WendigoEntity w = KpcEntities.WENDIGO.get().method_5883(host.world);
        w.method_5814(0.5, 64, 0.5);
        w.method_5943(host.world, host.world.method_8404(w.method_24515()), class_3730.field_16459, null);
        // The variant is set by writing the entity's data to a tag, replacing the wendigoVariant
        // string with the enum's name and reading the tag back. The entity therefore takes its
        // variant through its own load path.
        class_2487 tag = new class_2487();
        w.method_5652(tag);
        tag.method_10582("wendigoVariant", variant.name());
        w.method_5749(tag);
        // The entity is added to the world only after the variant is loaded, so its first tick
        // already runs as that variant.
        host.world.method_8649(w);
        return w;
    }

    private void fill(int x0, int y0, int z0, int x1, int y1, int z1, class_2248 block) {
        for (class_2338 p : class_2338.method_10097(new class_2338(x0, y0, z0), new class_2338(x1, y1, z1))) {
            host.world.method_8652(p, block.method_9564(), 3);
        }
    }

    /** The player in front of it at the distance, hungry (little food) or fed. */
    private void prey(double z, boolean hungry) {
        host.player.method_5814(0.5, 64, z);
        // Food 4 counts as hungry and 20 as fed. A hungry player at 3 blocks is hunted within 20
        // ticks, while a fed player at 7.5 blocks is stalked.
        host.player.method_7344().method_7580(hungry ? 4 : 20);
    }

    private boolean played(class_3414 sound) {
        // Sounds are matched by reference against everything the world has recorded since the host
        // started.
        return host.world.playedSounds().stream().anyMatch(s -> s.sound() == sound);
    }

    @Test
    void aNaturalWendigoOutsideTheColdStaysDormantAndFadesAway() {
        host.world.setTimeOfDay(18000);
        WendigoEntity w = wendigo(WendigoRules.Variant.VINE);
        prey(5.5, true);
        // The Wendigo is still present and dormant after 600 ticks but removed after 1300, so its
        // fade time falls between those two marks.
        host.tick(600);
        assertEquals(StalkerRules.State.DORMANT, w.state());
        assertFalse(w.method_31481());
        host.tick(700);
        assertTrue(w.method_31481());
    }

    @Test
    void stalksAFedPlayerItSees() {
        coldNight();
        WendigoEntity w = wendigo(WendigoRules.Variant.VINE);
        prey(7.5, false);
        host.tick(30);
        assertEquals(StalkerRules.State.STALK, w.state());
        // The log must hold a DORMANT to PROWL transition, so within 30 ticks the entity passed
        // through PROWL on its way to STALK.
        assertTrue(w.brain().log.stream().anyMatch(t -> t.from() == StalkerRules.State.DORMANT && t.to() == StalkerRules.State.PROWL));
        assertEquals(host.player.method_5667(), w.brain().focus);
    }

    @Test
    void aLampBesideItKeepsItDormantOnAColdNightAndItWakesWithout() {
        coldNight();
        WendigoEntity w = wendigo(WendigoRules.Variant.VINE);
        class_2338 lamp = w.method_24515().method_10078();
        host.world.method_8652(lamp, KpcBlocks.ALL.get("solar_furnace").get().method_9564(), 3);
        prey(7.5, false);
        host.tick(30);
        assertEquals(StalkerRules.State.DORMANT, w.state());
        // Removing the lamp and ticking 30 more is enough to wake it, so the lamp is checked while
        // the entity runs and not only at spawn.
        host.world.method_8652(lamp, class_2246.field_10124.method_9564(), 3);
        host.tick(30);
        assertNotEquals(StalkerRules.State.DORMANT, w.state());
    }

    @Test
    void aNoiseBehindItSendsItToInvestigate() {
        coldNight();
        WendigoEntity w = wendigo(WendigoRules.Variant.VINE);
        // At z -8.5 the player is behind the Wendigo, which faces +z.
        prey(-8.5, false);
        host.player.method_5728(true);
        // The player moves every tick, x running from 0.5 to 2.4 and round again, so it keeps
        // making noise while staying behind.
        for (int i = 0; i < 40; i++) {
            host.player.method_5814(0.5 + (i % 20) * 0.1, 64, -8.5);
            host.tick(1);
        }
        assertEquals(StalkerRules.State.INVESTIGATE, w.state());
    }

    @Test
    void springsItsVineTrapOnAHuntedPlayerThenStrikesFromReach() {
        coldNight();
        WendigoEntity w = wendigo(WendigoRules.Variant.VINE);
        prey(3, true);
        host.tick(20);
        assertEquals(StalkerRules.State.HUNT, w.state());
        assertEquals(host.player, w.method_5968());
        assertTrue(host.player.method_6059(class_1294.field_5909));
        class_2338 feet = host.player.method_24515();
        // The trap places the same block beside and above the player's feet and applies an effect
        // but deals no damage, so health stays at 20.
        assertTrue(host.world.method_8320(feet.method_10078()).method_27852(class_2246.field_10597));
        assertTrue(host.world.method_8320(feet.method_10084()).method_27852(class_2246.field_10597));
        assertEquals(20.0F, host.player.method_6032());

        // Ten more ticks reach REACH, where the scrape sound plays and the first damage lands.
        host.tick(10);
        assertEquals(StalkerRules.State.REACH, w.state());
        assertTrue(played(KpcSounds.WENDIGO_SCRAPE.comp_349()));
        assertTrue(host.player.method_6032() < 20.0F);
    }

    @Test
    void stonefallDropsRockOnAPlayerUnderALowCeiling() {
        coldNight();
        wendigo(WendigoRules.Variant.STONEFALL);
        // The ceiling at y 67 leaves y 64 to 66 open and spans x -4 to 4 and z -4 to 8, covering
        // both the entity and the player at z 3.
        fill(-4, 67, -4, 4, 67, 8, class_2246.field_10340);
        prey(3, true);
        host.tick(20);
        assertTrue(host.player.method_6032() < 20.0F);
        assertTrue(host.player.method_6059(class_1294.field_5909));
    }

    @Test
    void breaksTheWoodBetweenItAndItsPreyUnderTheMobGriefingRule() {
        coldNight();
        wendigo(WendigoRules.Variant.VINE);
        // The wall is three wide and three high at z 2, between the entity at z 0.5 and the player
        // at z 7.5. The check below looks at its middle block.
        fill(-1, 64, 2, 1, 66, 2, class_2246.field_10431);
        prey(7.5, false);
        host.tick(100);
        assertTrue(host.world.method_8320(new class_2338(0, 65, 2)).method_26215());
        assertTrue(played(KpcSounds.WENDIGO_SPLINTER.comp_349()));
    }

    @Test
    void leavesTheWoodAloneWithoutMobGriefing() {
        coldNight();
        // The rule is turned off before the entity spawns.
        host.world.method_8450().method_20746(class_1928.field_19388).method_20758(false, null);
        wendigo(WendigoRules.Variant.VINE);
        fill(-1, 64, 2, 1, 66, 2, class_2246.field_10431);
        prey(7.5, false);
        // The test ticks 200, twice the breaking test's 100, so the wood surviving is not just a
        // matter of too little time.
        host.tick(200);
        assertTrue(host.world.method_8320(new class_2338(0, 65, 2)).method_27852(class_2246.field_10431));
    }
}
