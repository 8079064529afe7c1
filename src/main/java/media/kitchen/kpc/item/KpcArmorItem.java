/*
 * Builds armor pieces from an ArmorSpec.Material and hands per-call work for a piece worn in its
 * slot to McArmor.tick. A static solar system is driven per player through solarTick. solarTick
 * counts solar pieces in four slots, reads sunlight and updates a per-player charge through
 * SolarRules. It turns the result into attribute modifiers, a charged tag on each piece, a placed
 * light block and, under sun-walker boots, a fire ring. Charge and the light block's location are
 * kept in two static maps keyed by player UUID that do not belong to any one item. solarForget
 * clears both entries and removes the placed light.
 */
package media.kitchen.kpc.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McArmor;
import media.kitchen.kpc.adapter.McEnchants;
import media.kitchen.kpc.adapter.McLight;
import media.kitchen.kpc.adapter.McRng;
import media.kitchen.kpc.content.KpcArmorMaterials;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.kpc.armor.SolarRules;
import media.kitchen.rules.spec.ArmorSpec;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4770;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6089;
import net.minecraft.class_6880;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public class KpcArmorItem extends class_1738 {
    private final ArmorSpec.Material material;
    private final ArmorSpec.Behavior behavior;

    public KpcArmorItem(ArmorSpec.Material material, class_1738.class_8051 type,
                        class_1792.class_1793 props) {
        // KpcArmorMaterials.ALL is looked up with the same material id that selects the behavior
        // below.
        super(KpcArmorMaterials.ALL.get(material.id()), type,
                props.method_7895(material.durability()));
        this.material = material;
        // Read once at construction, unlike solarTick, which reads the solar behavior again on
        // every call.
        this.behavior = KpcSpecHolder.get().armor().behavior(material.id());
    }

    public ArmorSpec.Material material() { return material; }
    public ArmorSpec.Behavior behavior() { return behavior; }

    public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
        // Nothing runs when field_9236 is true or the entity is not a class_1657.
        if (level.field_9236 || !(entity instanceof class_1657 player)) return;
        // The check is by identity, so an equal copy anywhere else does not tick.
        if (player.method_6118(method_7685()) != stack) return; // must be worn in its slot
        McArmor.tick(this, stack, level, player);
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 flag) {
        // A material without a tooltip key adds nothing.
        if (material.tooltip() != null) {
            tooltip.add(class_2561.method_43471(material.tooltip()));
        }
    }


    /**
     * These four slots are scanned for pieces and tags, so the solar piece count ranges from 0 to
     * 4.
     */
    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
    };
    /**
     * Fixed ids let modifier() find and remove what it added earlier by looking up the same id.
     */
    private static final class_2960 MOD_GRAVITY = Constants.id("solar_low_gravity");
    private static final class_2960 MOD_JUMP = Constants.id("solar_low_gravity_jump");
    private static final class_2960 MOD_FALL = Constants.id("solar_low_gravity_fall");
    private static final class_2960 MOD_SAFE_FALL = Constants.id("solar_low_gravity_safe_fall");

    /**
     * While a piece shines, this key is stored as true in its field_49628 data; it is removed when
     * the piece stops shining.
     */
    public static final String CHARGED_TAG = "kpc_solar_charged";

    /**
     * Held in memory only; a player with no entry reads as 0.0.
     */
    private static final Map<UUID, Double> CHARGE = new HashMap<>();

    /**
     * Stores the dimension together with the position, so a light can still be removed after the
     * player moves or changes dimension. Record equality drives the moved check in solarTick.
     */
    private record LightAt(class_5321<class_1937> dimension, class_2338 pos) {}
    private static final Map<UUID, LightAt> LIGHT_AT = new HashMap<>();

    /**
     * Does nothing if the level is not found or the block is no longer field_31037, so a light
     * that has since been replaced is left alone.
     */
    private static void removeLight(class_3222 player, LightAt at) {
        class_3218 level = player.field_13995.method_3847(at.dimension());
        if (level != null && level.method_8320(at.pos()).method_27852(class_2246.field_31037)) {
            level.method_8652(at.pos(), class_2246.field_10124.method_9564(), 3);
        }
    }

    public static double solarCharge(class_1657 player) {
        return CHARGE.getOrDefault(player.method_5667(), 0.0);
    }

    public static void solarTick(class_3222 player) {
        ArmorSpec spec = KpcSpecHolder.get().armor();
        ArmorSpec.Behavior behavior = spec.behaviors().get("solar");
        // When the behavior or suit is missing, the call returns before touching charge, modifiers
        // or lights, and existing ones stay in place.
        if (behavior == null || behavior.suit() == null) return;
        ArmorSpec.SolarSuit suit = behavior.suit();
        class_3218 level = player.method_51469();
        UUID id = player.method_5667();

        int pieces = 0;
        for (class_1304 slot : ARMOR_SLOTS) {
            if (isSolar(player.method_6118(slot))) pieces++;
        }

        // Where comp_642 is false, light is 0 and the player is never in band.
        boolean sky = level.method_8597().comp_642();
        int light = sky ? McLight.sunLight(level, player.method_24515()) : 0;
        boolean inBand = sky && behavior.inBand(light);

        double charge = SolarRules.charge(
                suit.charge(), CHARGE.getOrDefault(id, 0.0), pieces > 0, inBand);
        // The entry is dropped only when charge is 0 or less and no piece is worn. A player with
        // no pieces and charge 0.3 keeps an entry.
        if (charge <= 0 && pieces == 0) CHARGE.remove(id);
        else CHARGE.put(id, charge);

        // A null lowGravity result removes all four modifiers. Safe fall uses field_6328, while
        // the other three use field_6331.
        var lg = SolarRules.lowGravity(suit.lowGravity(), charge, pieces, inBand);
        modifier(player, class_5134.field_49078, MOD_GRAVITY,  lg == null ? null : lg.gravityAdd(),      class_1322.class_1323.field_6331);
        modifier(player, class_5134.field_23728, MOD_JUMP,     lg == null ? null : lg.jumpAdd(),          class_1322.class_1323.field_6331);
        modifier(player, class_5134.field_49077, MOD_FALL,     lg == null ? null : lg.fallDamageAdd(),    class_1322.class_1323.field_6331);
        modifier(player, class_5134.field_49079, MOD_SAFE_FALL, lg == null ? null : lg.safeFallAdd(),      class_1322.class_1323.field_6328);

        boolean shine = SolarRules.emitsLight(suit.light(), charge, pieces, inBand);

        // Outside this case, tags already on pieces are left as they are.
        if (suit.light().enabled() && suit.light().tagPieces()) {
            for (class_1304 slot : ARMOR_SLOTS) {
                class_1799 s = player.method_6118(slot);
                if (isSolar(s)) tagCharged(s, shine);
            }
        }

        // The target is the block directly above the player's block position. It is null when not
        // shining, or when the light or the light block is disabled.
        LightAt want = shine && suit.light().enabled() && suit.light().lightBlock()
                ? new LightAt(level.method_27983(), player.method_24515().method_10084()) : null;
        LightAt prev = LIGHT_AT.get(id);
        // Any change in dimension or position, or a null target, removes the old light first.
        if (prev != null && !prev.equals(want)) {
            removeLight(player, prev);
            LIGHT_AT.remove(id);
        }
        // A light is placed only where method_26215 holds. When the spot is occupied, LIGHT_AT
        // keeps no entry and the next call tries again.
        if (want != null && !want.equals(prev) && level.method_8320(want.pos()).method_26215()) {
            // The level is clamped to 0..15, so 20 becomes 15 and -3 becomes 0.
            int lightLevel = Math.max(0, Math.min(15, suit.light().level()));
            level.method_8652(want.pos(),
                    class_2246.field_31037.method_9564()
                            .method_11657(class_6089.field_31187, lightLevel), 3);
            LIGHT_AT.put(id, want);
        }

        class_1799 boots = player.method_6118(class_1304.field_6166);
        // The ring needs solar boots with a SUN_WALKER level above 0. The rule also gets the
        // field_19388 game rule, an RNG wrapper, field_6012 and the band flag.
        if (isSolar(boots) && McEnchants.level(boots, McEnchants.SUN_WALKER) > 0) {
            boolean griefing = level.method_8450().method_8355(class_1928.field_19388);
            List<Offset> ring =
                    SolarRules.fireRing(suit.fireRing(),
                            McRng.of(level.field_9229), player.field_6012, inBand, griefing);
            class_2338 feet = player.method_24515();
            for (Offset o : ring) {
                class_2338 base = feet.method_10069(o.dx(), o.dy(), o.dz());
                // Tries the base block, then the one above, then the one below. The first that is
                // method_26215, sits on a method_51367 block and passes method_30032 gets fire
                // with flag 11. break limits this to one placement per offset.
                for (class_2338 pos : new class_2338[]{base, base.method_10084(), base.method_10074()}) {
                    if (level.method_8320(pos).method_26215()
                            && level.method_8320(pos.method_10074()).method_51367()
                            && class_4770.method_30032(level, pos, class_2350.field_11036)) {
                        level.method_8652(pos, class_4770.method_24416(level, pos), 11);
                        break;
                    }
                }
            }
        }
    }

    private static boolean isSolar(class_1799 stack) {
        // Matches by material id, so a solar piece of any armor type counts.
        return stack.method_7909() instanceof KpcArmorItem armor && "solar".equals(armor.material().id());
    }

    private static void tagCharged(class_1799 stack, boolean charged) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        boolean has = data != null && data.method_57450(CHARGED_TAG);
        // Data is rewritten only when the key's presence differs from the wanted value.
        if (has == charged) return;
        if (charged) class_9279.method_57452(class_9334.field_49628, stack, tag -> tag.method_10556(CHARGED_TAG, true));
        else class_9279.method_57452(class_9334.field_49628, stack, tag -> tag.method_10551(CHARGED_TAG));
    }

    /**
     * When no attribute instance exists, nothing happens. A null amount removes any modifier with
     * this id.
     */
    private static void modifier(class_3222 player, class_6880<class_1320> attribute,
                                 class_2960 id, Double amount, class_1322.class_1323 op) {
        class_1324 instance = player.method_5996(attribute);
        if (instance == null) return;
        class_1322 current = instance.method_6199(id);
        if (amount == null) {
            if (current != null) instance.method_6200(id);
            return;
        }
        // Within 1.0e-4 the current modifier is kept, so 0.05 against 0.05004 is not reapplied
        // every call.
        if (current != null && Math.abs(current.comp_2449() - amount) < 1.0e-4) return;
        instance.method_55696(new class_1322(id, amount, op));
    }

    /**
     * Only the charge and light entries are dropped here; modifiers and piece tags are left
     * unchanged.
     */
    public static void solarForget(class_3222 player) {
        UUID id = player.method_5667();
        CHARGE.remove(id);
        LightAt prev = LIGHT_AT.remove(id);
        if (prev != null) removeLight(player, prev);
    }
}
