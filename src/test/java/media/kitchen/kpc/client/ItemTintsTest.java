package media.kitchen.kpc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.item.AncestorRelicItem;
import media.kitchen.kpc.item.AncestorStaffItem;

import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.loader.launch.StandInHost;
import net.minecraft.class_1799;

import org.junit.jupiter.api.Test;

/** The tints the client lays on the staff, blade and relic from the data each stack carries. */
class ItemTintsTest {

    static {
        StandInHost.start();
        StandInHost.startClient();
    }

    private static int tint(class_1799 stack, int layer) {
        return ColorProviderRegistry.ITEM.get(stack.method_7909()).getColor(stack, layer);
    }

    @Test
    void staffBladeAndRelicTintTheirSecondLayer() {
        // Goldenmane's crest is #f2b33d: the staff shows it at 70% until the ult charges.
        class_1799 staff = AncestorStaffItem.of(KpcItems.get("ancestor_staff"), "goldenmane");
        assertEquals(0xFFA97D2A, tint(staff, 1));
        assertEquals(-1, tint(staff, 0));

        class_1799 blade = new class_1799(KpcItems.get("sentinel_blade"));
        blade.method_57379(KpcComponents.FORGED.get(), new KpcComponents.ForgedBlade(1L, "water", 0, "iron"));
        assertEquals(0xFF4FB3FF, tint(blade, 1));
        assertEquals(-1, tint(blade, 0));

        // Stonehide's crest is #8fa3a8.
        class_1799 relic = AncestorRelicItem.of(KpcItems.get("ancestor_relic"), "stonehide");
        assertEquals(0xFF8FA3A8, tint(relic, 1));
        assertEquals(-1, tint(relic, 0));
    }

    @Test
    void theStaffBrightensAsItsUltCharges() {
        class_1799 staff = AncestorStaffItem.of(KpcItems.get("ancestor_staff"), "goldenmane");
        staff.method_57379(KpcComponents.ULT_CHARGE.get(), 0.5f);
        // Each channel: crest * (0.7 + 0.3 * ult) + 60 * ult, capped at 255.
        assertEquals(0xFFEBB651, tint(staff, 1));
        staff.method_57379(KpcComponents.ULT_CHARGE.get(), 1.0f);
        assertEquals(0xFFFFEF79, tint(staff, 1));
    }

    @Test
    void stacksWithoutTheirDataTintPlainly() {
        // No ancestor: the staff dims white, the relic stays white, even for an id the spec lacks.
        assertEquals(0xFFB2B2B2, tint(new class_1799(KpcItems.get("ancestor_staff")), 1));
        assertEquals(0xFFFFFFFF, tint(new class_1799(KpcItems.get("ancestor_relic")), 1));
        assertEquals(0xFFFFFFFF, tint(AncestorRelicItem.of(KpcItems.get("ancestor_relic"), "nobody"), 1));
        // An unforged blade takes the default element colour.
        assertEquals(0xFFBFD8FF, tint(new class_1799(KpcItems.get("sentinel_blade")), 1));
    }
}
