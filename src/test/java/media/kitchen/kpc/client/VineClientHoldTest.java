package media.kitchen.kpc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.entity.VineEntity;
import media.kitchen.rules.core.Vec3;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/**
 * The local player's hold on a vine the server says they grip: hanging under the rope, pumping the
 * swing, climbing, and the jump that launches along the rope and lets go.
 */
class VineClientHoldTest {

    private final StandInHost host = StandInHost.start();
    private final class_310 client = StandInHost.startClient();
    private final class_746 me = client.field_1724;
    private final VineEntity vine = KpcEntities.VINE.get().method_5883(client.field_1687);

    VineClientHoldTest() {
        class_2338 anchor = new class_2338(0, 70, 0);
        host.world.method_8652(anchor, class_2246.field_10340.method_9564(), 3);
        VineEntity.hang(host.world, anchor, 6, 7L);
        VineEntity served = host.world.method_8390(VineEntity.class, new class_238(anchor).method_1014(2.0), e -> true).get(0);
        // The client's copy of the served vine, which the server reports the local player gripping.
        vine.method_5651(served.method_5647(new class_2487()));
        vine.method_5814(served.method_23317(), served.method_23318(), served.method_23321());
        client.field_1687.method_8649(vine);
        vine.setGripper(me.method_5667());
        // Beside the rope, looking straight at it (towards -x).
        me.method_5814(2.5, 64, 0.5);
        me.method_36456(90f);
    }

    /** Where the hold puts the player: handForward behind the held rope point, handHeight below it. */
    private void assertHangsUnderTheRope() {
        Vec3 cable = vine.chain().at(VineClientHold.holdPoint());
        assertEquals(cable.x() + 0.35, me.method_23317(), 1e-9);
        assertEquals(cable.y() - 1.5, me.method_23318(), 1e-9);
        assertEquals(cable.z(), me.method_23321(), 1e-9);
    }

    @Test
    void theHeldVineCarriesThePlayerAndTheKeysPumpItsSwing() {
        StandInHost.tickClient(1);
        assertEquals(vine.method_5628(), VineClientHold.heldVine());
        assertHangsUnderTheRope();
        assertTrue(me.method_5740());
        double restX = me.method_23317();
        // Forward pumps the rope (and the player on it) the way the player looks.
        me.field_3913.field_3905 = 1f;
        StandInHost.tickClient(20);
        assertHangsUnderTheRope();
        assertTrue(me.method_23317() < restX - 0.5);
        assertEquals(class_243.field_1353, me.method_18798());
    }

    @Test
    void forwardWhileLookingUpClimbsTheRope() {
        StandInHost.tickClient(1);
        double t = VineClientHold.holdPoint();
        double y = me.method_23318();
        me.method_36457(-60f);
        me.field_3913.field_3905 = 1f;
        StandInHost.tickClient(5);
        // climbSpeed 0.08 over segmentLength 1.0, five ticks.
        assertEquals(t - 0.4, VineClientHold.holdPoint(), 1e-9);
        assertHangsUnderTheRope();
        assertTrue(me.method_23318() > y + 0.3);
    }

    @Test
    void jumpLaunchesAlongTheRopeLetsGoAndTellsTheServer() {
        List<class_1297> attacked = new ArrayList<>();
        client.field_1761 = new class_636() {
            @Override
            public void method_2918(class_1657 player, class_1297 target) {
                attacked.add(target);
            }
        };
        me.field_3913.field_3905 = 1f;
        StandInHost.tickClient(10);
        me.field_3913.field_3904 = true;
        StandInHost.tickClient(1);
        client.field_1761 = null;

        assertFalse(VineClientHold.holding());
        assertFalse(me.method_5740());
        // The held node's swing times jumpImpulseAlong, plus jumpImpulseUp and jumpImpulseLook along the flat look.
        Vec3 swing = vine.chain().velocity((int) Math.round(VineClientHold.holdPoint()));
        assertTrue(Math.abs(swing.x()) > 0.01);
        class_243 v = me.method_18798();
        assertEquals(swing.x() * 1.1 - 0.12, v.field_1352, 1e-9);
        assertEquals(swing.y() * 1.1 + 0.45, v.field_1351, 1e-9);
        assertEquals(swing.z() * 1.1, v.field_1350, 1e-9);
        assertEquals(List.of(vine), attacked);
    }

    @Test
    void jumpHeldWhileGrabbingDoesNotLaunchUntilPressedAgain() {
        me.field_3913.field_3904 = true;
        StandInHost.tickClient(3);
        assertTrue(VineClientHold.holding());
        assertEquals(class_243.field_1353, me.method_18798());
        me.field_3913.field_3904 = false;
        StandInHost.tickClient(1);
        me.field_3913.field_3904 = true;
        StandInHost.tickClient(1);
        assertFalse(VineClientHold.holding());
    }
}
