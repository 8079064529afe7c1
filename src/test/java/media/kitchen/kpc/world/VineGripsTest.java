package media.kitchen.kpc.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import media.kitchen.kpc.entity.VineEntity;
import media.kitchen.rules.core.Vec3;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;

import org.junit.jupiter.api.Test;

/** Hanging vines: attacking one near its rope grabs it, the rope holds the player, a second attack or a hit lets go. */
class VineGripsTest {

    private final StandInHost host = StandInHost.start();
    private final class_2338 anchor = new class_2338(0, 70, 0);
    private final VineEntity vine;

    VineGripsTest() {
        host.world.method_8652(anchor, class_2246.field_10340.method_9564(), 3);
        VineEntity.hang(host.world, anchor, 6, 7L);
        vine = host.world.method_8390(VineEntity.class, new class_238(anchor).method_1014(2.0), e -> true).get(0);
        // Beside the rope, looking straight at it.
        host.player.method_5814(2.5, 64, 0.5);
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
    void attackingTheRopeGrabsItAndTheRopeHoldsThePlayer() {
        attack();
        assertEquals(host.player.method_5667(), vine.gripper());
        // Swung out past the rope's length, the player is held on it.
        host.player.method_5814(9.5, 64, 0.5);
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
