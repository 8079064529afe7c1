/*
 * Exercises the prehistoric plant blocks on a 9 by 9 pad of ground laid just below the plant
 * position. Growth and spreading are watched by ticking until a condition holds or a tick cap runs
 * out, because random ticks make their timing vary. Bending and trampling are driven directly
 * through the block's collision hook, with the player standing on the plant and given a velocity.
 */
package media.kitchen.kpc.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.content.KpcBlocks;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3417;

import org.junit.jupiter.api.Test;

/** Prehistoric plants: they mature and spread in the light, bend away from movers and spring back, and get trampled young. */
class PrehistoricPlantTest {

    private final StandInHost host = StandInHost.start();
    private final PrehistoricPlantBlock cycad = (PrehistoricPlantBlock) KpcBlocks.ALL.get("cycad").get();
    private final PrehistoricPlantBlock horsetail = (PrehistoricPlantBlock) KpcBlocks.ALL.get("horsetail").get();
    private final class_2338 pos = new class_2338(0, 64, 0);

    PrehistoricPlantTest() {
        // The pad covers x and z from -4 to 4, the same columns the spread count scans.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                host.world.method_8652(new class_2338(x, 63, z), class_2246.field_10219.method_9564(), 3);
            }
        }
    }

    private void tickUntil(java.util.function.BooleanSupplier done, int maxTicks) {
        // Checks the condition before each tick, so a condition that already holds costs no ticks.
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) host.tick(1);
    }

    private class_2680 at(class_2338 p) {
        return host.world.method_8320(p);
    }

    @Test
    void aYoungTwoTallPlantMaturesInTheLightAndShootsUpItsTop() {
        host.world.method_8652(pos, cycad.young(), 3);
        tickUntil(() -> at(pos).method_11654(PrehistoricPlantBlock.AGE) == 1, 600);
        assertEquals(1, at(pos).method_11654(PrehistoricPlantBlock.AGE));
        // Maturing a two-tall plant adds its upper half in the block above.
        assertSame(cycad, at(pos.method_10084()).method_26204());
        assertEquals(class_2756.field_12609, at(pos.method_10084()).method_11654(PrehistoricPlantBlock.HALF));
    }

    @Test
    void inTheDarkAYoungPlantStaysYoung() {
        // A roof above it keeps the sky out.
        host.world.method_8652(pos.method_10086(3), class_2246.field_10340.method_9564(), 3);
        host.world.method_8652(pos, horsetail.young(), 3);
        // A fixed 600 ticks, the same cap the lit test waits, must still leave the plant at age 0.
        host.tick(600);
        assertEquals(0, at(pos).method_11654(PrehistoricPlantBlock.AGE));
    }

    @Test
    void aGrownPlantSpreadsYoungCopiesOntoSoil() {
        host.world.method_8652(pos, horsetail.grown(), 3);
        // More than one horsetail in the scanned area means at least one young copy has appeared.
        tickUntil(() -> count(horsetail) > 1, 3000);
        assertTrue(count(horsetail) > 1);
    }

    private long count(PrehistoricPlantBlock block) {
        long n = 0;
        // Scans both y 64 and y 65, so the upper halves of two-tall plants are counted too.
        for (class_2338 p : class_2338.method_10097(pos.method_10069(-4, 0, -4), pos.method_10069(4, 1, 4))) {
            if (at(p).method_27852(block)) n++;
        }
        return n;
    }

    @Test
    void aMoverBendsThePlantAwayWithARustleAndItSpringsBack() {
        host.world.method_8652(pos, horsetail.grown(), 3);
        host.player.method_5814(0.5, 64, 0.5);
        host.player.method_18800(0.2, 0, 0);
        // The collision is called once by hand rather than through movement; any nonzero bend
        // passes, so its direction is not pinned.
        horsetail.method_9548(at(pos), host.world, pos, host.player);
        assertNotEquals(0, at(pos).method_11654(PrehistoricPlantBlock.BEND));
        assertTrue(host.world.playedSounds().stream().anyMatch(s -> s.sound() == class_3417.field_14720));
        // The wind may sway it again once it stands straight, so the spring back is watched for.
        tickUntil(() -> at(pos).method_11654(PrehistoricPlantBlock.BEND) == 0, 30);
        // The bend must return to 0 within 30 ticks.
        assertEquals(0, at(pos).method_11654(PrehistoricPlantBlock.BEND));
    }

    @Test
    void aSprinterTramplesAYoungPlant() {
        host.world.method_8652(pos, horsetail.young(), 3);
        host.player.method_5814(0.5, 64, 0.5);
        host.player.method_18800(0.3, 0, 0);
        // Sprinting, with the faster 0.3 velocity, is the condition that allows trampling.
        host.player.method_5728(true);
        // Trampling may take repeated collisions, so they are repeated up to 1000 times until the
        // plant block is gone.
        for (int i = 0; i < 1000 && at(pos).method_27852(horsetail); i++) {
            horsetail.method_9548(at(pos), host.world, pos, host.player);
        }
        // The spot must end as air, not as some other block.
        assertTrue(at(pos).method_26215());
    }
}
