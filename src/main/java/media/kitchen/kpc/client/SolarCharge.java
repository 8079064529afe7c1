package media.kitchen.kpc.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McLight;
import media.kitchen.kpc.item.KpcArmorItem;
import media.kitchen.rules.spec.ArmorSpec;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Client-side exposure tracker for the solar suit's {@code solar} property. Sun-lit ticks
 * while any solar piece is worn charge toward 1.0; shade, no sky light, or taking the suit
 * off bleeds it off.
 */
public final class SolarCharge {
    private SolarCharge() {}

    /**
     * Both maps are keyed by player UUID, written together each tick and pruned together.
     */
    private static final Map<UUID, Float> CHARGE = new HashMap<>();
    private static final Map<UUID, Long> SEEN = new HashMap<>();

    public static void tick(class_310 mc) {
        if (mc.field_1687 == null) return;
        long now = mc.field_1687.method_8510();
        ArmorSpec.Behavior solar = KpcSpecHolder.get().armor().behavior("solar");
        // The per-tick rates below assume exactly one call per client tick, covering every player
        // in the level.
        for (class_1657 p : mc.field_1687.method_18456()) {
            boolean wearing = false;
            for (class_1304 slot : new class_1304[] {
                class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166}) {
                if (p.method_6118(slot).method_7909() instanceof KpcArmorItem armor
                        && armor.material().id().equals("solar")) {
                    wearing = true;
                    break;
                }
            }
            float charge = CHARGE.getOrDefault(p.method_5667(), 0f);
            if (!wearing) {
                // Rates per tick: -0.02 without the suit, +0.012 in the band, -0.006 out of it.
                // From 0, full takes 84 ticks; full drains in 50 ticks with the suit off, or about
                // 167 in shade.
                charge = Math.max(0f, charge - 0.02f);
            } else {
                // Charges while the sun light level at the player is inside the spec's band.
                boolean sky = mc.field_1687.method_8597().comp_642();
                // In a level without sky light the light is 0 and never in the band. A missing
                // "solar" behaviour also never charges.
                int light = sky
                    ? McLight.sunLight(mc.field_1687, p.method_24515()) : 0;
                boolean inBand = sky && solar != null && solar.inBand(light);
                charge = inBand ? Math.min(1f, charge + 0.012f) : Math.max(0f, charge - 0.006f);
            }
            CHARGE.put(p.method_5667(), charge);
            SEEN.put(p.method_5667(), now);
        }
        // Periodically drop players not seen for a while.
        if (now % 200 == 0) SEEN.entrySet().removeIf(e -> {
            boolean stale = now - e.getValue() > 400;
            if (stale) CHARGE.remove(e.getKey());
            return stale;
        });
    }

    public static float charge(class_1309 e) {
        // A null or untracked entity reads 0.
        return e == null ? 0f : CHARGE.getOrDefault(e.method_5667(), 0f);
    }
}
