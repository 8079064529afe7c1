package media.kitchen.kpc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.content.KpcItems;

import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5272;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** The item model properties the client reads while the local player holds and uses items. */
class ItemModelPredicatesTest {

    static {
        StandInHost.start();
    }

    private final class_310 client = StandInHost.startClient();
    private final class_746 player = client.field_1724;

    private float property(class_1799 stack, class_2960 id) {
        return class_5272.get(stack.method_7909(), id).unclampedCall(stack, client.field_1687, player, 0);
    }

    /** The local player right-clicks with the item in the main hand. */
    private class_1799 use(String id) {
        class_1792 item = KpcItems.get(id);
        class_1799 stack = new class_1799(item);
        player.method_6122(class_1268.field_5808, stack);
        item.method_7836(client.field_1687, player, class_1268.field_5808);
        return stack;
    }

    @Test
    void modelsFollowAreaModeCastChargeAndBowDraw() {
        // The area pick shows "charged" once a right-click switches it to area mode.
        class_1799 pick = new class_1799(KpcItems.get("area_pick"));
        assertEquals(0f, property(pick, Constants.id("charged")));
        player.method_6122(class_1268.field_5808, pick);
        pick.method_7909().method_7836(client.field_1687, player, class_1268.field_5808);
        assertEquals(1f, property(pick, Constants.id("charged")));

        // A bending item's "charge" is the share of its windup held so far.
        class_1799 staff = use("fire_staff");
        int windup = staff.method_7935(player);
        assertEquals(0f, property(staff, KpcClient.CHARGE));
        StandInHost.tickClient(10);
        assertEquals(10f / windup, property(staff, KpcClient.CHARGE), 1e-6);
        player.method_6021();

        // The fire bow is "pulling" while drawn, and its "pull" grows a whole unit per second held.
        class_1799 bow = use("fire_bow");
        StandInHost.tickClient(10);
        assertEquals(1f, property(bow, class_2960.method_60656("pulling")));
        assertEquals(0.5f, property(bow, class_2960.method_60656("pull")), 1e-6);
        player.method_6021();
        assertEquals(0f, property(bow, class_2960.method_60656("pulling")));
    }

    @Test
    void chargeReadsZeroUnlessThisStackIsInUse() {
        class_1799 staff = use("fire_staff");
        StandInHost.tickClient(10);
        class_1799 other = new class_1799(KpcItems.get("fire_staff"));
        assertEquals(0f, property(other, KpcClient.CHARGE));
        assertEquals(0f, class_5272.get(staff.method_7909(), KpcClient.CHARGE).unclampedCall(staff, null, null, 0));
    }
}
