package media.kitchen.kpc.client;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.item.AncestorRelicItem;
import media.kitchen.kpc.item.AncestorStaffItem;
import media.kitchen.kpc.item.AreaPickItem;
import media.kitchen.kpc.item.BendingCastItem;
import media.kitchen.kpc.item.FireStaffItem;
import media.kitchen.kpc.item.LavaStaffItem;
import media.kitchen.kpc.item.LightningStaffItem;
import media.kitchen.kpc.item.SentinelBladeItem;
import media.kitchen.rules.spec.AncestorsSpec;
import media.kitchen.rules.spec.ArmorSpec;
import media.kitchen.rules.spec.ContentSpec;

import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_5272;

/**
 * Client-only wiring: item model predicates, item colour tints and the player-hiding check.
 */
public final class KpcClient {
    private KpcClient() {}

    /** Continuous use-progress predicate for every spell-cast item (the "charge" property). */
    public static final class_2960 CHARGE = Constants.id("charge");

    /**
     * Runs once at client start. Item lookups go through KpcItems by spec id, so the spec must
     * already be loaded. The preferences are loaded first.
     */
    public static void init() {
        KpcPrefs.load();
        // area_pick: the mode property follows the stack's area-mode flag.
        for (ContentSpec.Item it : KpcSpecHolder.get().content().itemsOfKind("area_pick")) {
            class_5272.method_27879(KpcItems.get(it.id()),
                    AreaPickItem.modelProperty(),
                    (stack, level, entity, seed) -> AreaPickItem.areaMode(stack) ? 1f : 0f);
        }
        // Spell-cast model property for every cast item: "charge" is use progress (0 idle -> 1
        // at the end of the use duration).
        for (ContentSpec.Item it : KpcSpecHolder.get().content().itemsOfKind("bending")) {
            class_1792 item = KpcItems.get(it.id());
            // Items of kind "bending" that are none of these four classes get no charge property.
            if (!(item instanceof BendingCastItem) && !(item instanceof FireStaffItem)
                    && !(item instanceof LavaStaffItem) && !(item instanceof LightningStaffItem)) {
                continue;
            }
            class_5272.method_27879(item, CHARGE,
                    (stack, level, entity, seed) -> {
                        // Reads 0 unless this exact stack is the one being used. A null entity
                        // also gives 0.
                        if (entity == null || !entity.method_6115() || entity.method_6030() != stack) return 0f;
                        int total = stack.method_7935(entity);
                        // The total <= 0 check avoids dividing by zero. With 10 of 40 ticks left:
                        // 1 - 10/40 = 0.75.
                        return total <= 0 ? 0f : 1f - entity.method_6014() / (float) total;
                    });
        }
        // Armour "solar" property: 0..1 charge tracked client-side by SolarCharge. One shared
        // predicate on the four solar pieces.
        for (String id : new String[] {"solar_helm", "solar_chest", "solar_legs", "solar_boots"}) {
            // SolarCharge.charge returns 0 for a null entity, so this predicate needs no null
            // check of its own.
            class_5272.method_27879(KpcItems.get(id),
                    Constants.id("solar"),
                    (stack, level, entity, seed) -> SolarCharge.charge(entity));
        }
        // Bow-style pull/pulling properties for the fire bow.
        class_1792 fireBow = KpcItems.get("fire_bow");
        class_5272.method_27879(fireBow,
                class_2960.method_60656("pull"),
                (stack, level, entity, seed) -> entity == null || entity.method_6030() != stack
                        ? 0f : (stack.method_7935(entity) - entity.method_6014()) / 20f);
        class_5272.method_27879(fireBow,
                class_2960.method_60656("pulling"),
                (stack, level, entity, seed) -> entity != null && entity.method_6115()
                        && entity.method_6030() == stack ? 1f : 0f);
    }

    /**
     * Staff colour tint: layer 1 follows the ancestor's crest colour, brightened by the
     * staff's ult charge.
     */
    public static int staffColor(class_1799 stack, int layer) {
        // -1 is opaque white, which leaves every layer except 1 untinted.
        if (layer != 1) return -1;
        AncestorsSpec.Ancestor a = AncestorStaffItem.ancestor(stack);
        int crest = a == null ? 0xFFFFFF : a.crest();
        double ult = AncestorStaffItem.ultCharge(stack);
        // Each channel is scaled by 0.7..1.0 and lifted by up to 60, then capped at 255. A channel
        // of 200 gives 140 at ult 0, 200 at ult 0.5, and 255 at ult 1 (260 capped).
        int r = (int) Math.min(255, ((crest >> 16) & 0xFF) * (0.7 + 0.3 * ult) + 60 * ult);
        int g = (int) Math.min(255, ((crest >> 8) & 0xFF) * (0.7 + 0.3 * ult) + 60 * ult);
        int b = (int) Math.min(255, (crest & 0xFF) * (0.7 + 0.3 * ult) + 60 * ult);
        // Alpha is forced to full whatever the crest value holds.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Blade tint: the forged element's colour on layer 1. */
    public static int bladeColor(class_1799 stack, int layer) {
        if (layer != 1) return -1;
        // A stack without the FORGED component is coloured as for an empty element name.
        KpcComponents.ForgedBlade fb = stack.method_57824(KpcComponents.FORGED.get());
        return 0xFF000000 | SentinelBladeItem
                .elementColor(fb == null ? "" : fb.element());
    }

    /** Relic tint: layer 1 follows the ancestor's crest colour. */
    public static int relicColor(class_1799 stack, int layer) {
        if (layer != 1) return -1;
        AncestorsSpec.Ancestor a = AncestorRelicItem.ancestor(stack);
        // Without an ancestor the tint falls back to white.
        return 0xFF000000 | (a == null ? 0xFFFFFF : a.crest());
    }

    /**
     * Whether an invisible player should be hidden entirely, per the taydon boots-stealth rule.
     */
    public static boolean shouldHidePlayer(class_1657 player) {
        // If the taydon behaviour has no boots-stealth rule, players are never hidden. Otherwise
        // the rule's flag and the status effect tested below must both hold.
        ArmorSpec.BootsStealth bs = KpcSpecHolder.get().armor().behavior("taydon").bootsStealth();
        return bs != null && bs.hideInvisiblePlayers()
                && player.method_6059(class_1294.field_5905);
    }
}
