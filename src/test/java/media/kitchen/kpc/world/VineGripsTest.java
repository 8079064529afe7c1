package media.kitchen.kpc.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.block.LivingHeartwoodBlock;
import media.kitchen.kpc.entity.VineEntity;
import media.kitchen.rules.core.Vec3;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

/**
 * Hanging vines: a kapok grown by bone meal hangs them under its crown; attacking one near its rope grabs it,
 * the rope holds the player, a second attack or a hit lets go.
 */
class VineGripsTest {

    private final StandInHost host = StandInHost.start();
    private final class_2338 base = new class_2338(0, 64, 0);
    private final VineEntity vine;

    VineGripsTest() {
        LivingTrees.place(host.world, base, KpcSpecHolder.get().livingWorld().trees().species().get("kapok"), 2L, 0, false);
        LivingHeartwoodBlock block = (LivingHeartwoodBlock) host.world.method_8320(base).method_26204();
        // As bone meal does, until the tree is at its last stage: a fertilizable block that takes it this time grows.
        for (int i = 0; i < 50 && block.method_9651(host.world, base, host.world.method_8320(base)); i++) {
            if (block.method_9650(host.world, host.world.field_9229, base, host.world.method_8320(base))) {
                block.method_9652(host.world, host.world.field_9229, base, host.world.method_8320(base));
            }
        }
        vine = host.world.method_8390(VineEntity.class, new class_238(base).method_1009(16, 40, 16), e -> true).get(0);
        // Beside the rope, eyes level with its middle, looking straight at it.
        class_2338 a = vine.anchor();
        host.player.method_5814(a.method_10263() + 2.5, a.method_10264() - vine.length() / 2.0 - 1.6, a.method_10260() + 0.5);
        host.player.method_36456(90f);
    }

    private void attack() {
        AttackEntityCallback.EVENT.invoker().interact(host.player, host.world, class_1268.field_5808, vine, null);
    }

    private double handToAnchor() {
        Vec3 hand = vine.handOf(host.player), a = vine.anchorVec();
        return Math.sqrt(Math.pow(hand.x() - a.x(), 2) + Math.pow(hand.y() - a.y(), 2) + Math.pow(hand.z() - a.z(), 2));
    }

    @Test
    void aGrownTreesVineIsGrabbedAndHoldsThePlayer() {
        var spec = KpcSpecHolder.get().vines();
        assertTrue(vine.length() >= spec.lengthMin() && vine.length() <= spec.lengthMax());
        attack();
        assertEquals(host.player.method_5667(), vine.gripper());
        // Swung out past the rope's length, the player is held on it.
        host.player.method_5814(vine.anchor().method_10263() + 9.5, host.player.method_23318(), vine.anchor().method_10260() + 0.5);
        host.player.field_6017 = 3f;
        host.tick(1);
        assertTrue(handToAnchor() <= vine.length() + 0.01);
        assertEquals(0f, host.player.field_6017);
    }

    @Test
    void aSecondAttackLetsGoAndTheNextComesOnlyAfterAGrace() {
        attack();
        attack();
        assertNull(vine.gripper());
        attack();
        assertNull(vine.gripper());
        host.tick(10);
        attack();
        assertEquals(host.player.method_5667(), vine.gripper());
    }

    @Test
    void aHitShakesThePlayerOff() {
        attack();
        host.tick(1);
        host.player.method_5643(host.world.method_48963().method_48831(), 1f);
        host.tick(1);
        assertNull(vine.gripper());
    }

    @Test
    void anAttackThatMissesTheRopeGrabsNothing() {
        host.player.method_36456(-90f);
        attack();
        assertNull(vine.gripper());
    }
}
