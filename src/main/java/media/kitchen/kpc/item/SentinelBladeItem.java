/*
 * Implements a throwable sword whose stats are rolled once and stored on the stack. The first
 * server inventory tick of an unforged stack rolls seed, element and tier, then calls forge. forge
 * writes genes, forged data, attribute modifiers and full charge. Using the sword launches a
 * SentinelBladeEntity carrying a copy of the stack and leaves a BLADE_OUT marker copy in hand. The
 * static OUT map links each player UUID to that entity, and using again recalls it. Markers whose
 * blade is gone are cleared on use or after 200 counted ticks, and unflagged stacks regain charge
 * each tick.
 */
package media.kitchen.kpc.item;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.entity.SentinelBladeEntity;
import media.kitchen.rules.kpc.blades.ItemBrainRules;
import media.kitchen.rules.kpc.blades.LegendaryWeaponRules;
import media.kitchen.rules.spec.SentinelBladeSpec;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3966;
import net.minecraft.class_5134;
import net.minecraft.class_9274;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

public class SentinelBladeItem extends KpcSwordItem {
    /** player uuid -> their out-blade entity. */
    private static final Map<UUID, SentinelBladeEntity> OUT = new HashMap<>();

    public SentinelBladeItem(class_1792.class_1793 props) {
        super(spec().tier(), spec().attackBonus(), spec().attackSpeedOffset(), true, props);
    }

    private static SentinelBladeSpec spec() { return KpcSpecHolder.get().sentinelBlade(); }

    public static ItemBrainRules.Genes genes(class_1799 stack) {
        ItemBrainRules.Genes g = stack.method_57824(KpcComponents.GENES.get());
        // A stack without genes reads as BALANCED, so unforged blades still have a range and
        // tooltip bars.
        return g == null ? ItemBrainRules.Genes.BALANCED : g;
    }

    public static double charge(class_1799 stack) {
        Float c = stack.method_57824(KpcComponents.BLADE_CHARGE.get());
        // A missing charge component counts as full charge.
        return c == null ? spec().charge().max() : c;
    }

    public static void setCharge(class_1799 stack, double c) {
        // Clamps to [0, max]: with max 100, c = 130 stores 100 and c = -5 stores 0.
        stack.method_57379(KpcComponents.BLADE_CHARGE.get(),
                (float) Math.max(0, Math.min(spec().charge().max(), c)));
    }

    /** Stores genes and forged data, then derives attribute modifiers from the forged weapon. */
    public static void forge(class_1799 stack, ItemBrainRules.Genes genes, KpcComponents.ForgedBlade forged) {
        stack.method_57379(KpcComponents.GENES.get(), genes);
        stack.method_57379(KpcComponents.FORGED.get(), forged);
        // The Weapon is rebuilt from the stored seed, element and tier, and its damage and speed
        // feed the modifiers below.
        LegendaryWeaponRules.Weapon w = LegendaryWeaponRules.forge(spec().legendary(),
                forged.seed(), forged.element(), forged.tier());
        double dmg = LegendaryWeaponRules.attackDamage(spec().legendary(), w);
        double speed = LegendaryWeaponRules.attackSpeed(w);
        // Builds three main-hand modifiers. The first two reuse the ids field_8006 and field_8001:
        // one adds dmg, the other adds speed minus 4.0, so a speed of 1.6 gives -2.4. The third,
        // sentinel_reach, adds w.reach() minus 1.2.
        class_9285 mods = class_9285.method_57480()
                .method_57487(class_5134.field_23721,
                        new class_1322(field_8006, dmg, class_1322.class_1323.field_6328),
                        class_9274.field_49217)
                .method_57487(class_5134.field_23723,
                        new class_1322(field_8001, speed - 4.0, class_1322.class_1323.field_6328),
                        class_9274.field_49217)
                .method_57487(class_5134.field_47759,
                        new class_1322(class_2960.method_60655("kitchenparkour", "sentinel_reach"),
                                w.reach() - 1.2, class_1322.class_1323.field_6328),
                        class_9274.field_49217)
                .method_57486();
        stack.method_57379(class_9334.field_49636, mods);
        // Every forge refills charge to the maximum.
        setCharge(stack, spec().charge().max());
    }

    /** Attack damage of the forged weapon, or the base bonus while not yet forged. */
    public static double attackDamage(class_1799 stack) {
        KpcComponents.ForgedBlade f = stack.method_57824(KpcComponents.FORGED.get());
        // Unforged stacks give 1.0 plus the spec's attackBonus. Forged stacks rebuild the Weapon
        // from stored data rather than reading the stored modifiers.
        if (f == null) return 1.0 + spec().attackBonus();
        LegendaryWeaponRules.Weapon w = LegendaryWeaponRules.forge(spec().legendary(),
                f.seed(), f.element(), f.tier());
        return 1.0 + LegendaryWeaponRules.attackDamage(spec().legendary(), w);
    }

    public static int elementColor(String element) {
        // Null becomes the empty string so the switch can't throw, and it falls to the default
        // color along with any unknown element.
        return switch (element == null ? "" : element) {
            case "fire" -> 0xff7a1a;
            case "water" -> 0x4fb3ff;
            case "air" -> 0xddf3ff;
            case "dust" -> 0xc2a36b;
            case "wood" -> 0x7fbf5a;
            case "storm" -> 0xb7e3ff;
            default -> 0xbfd8ff;
        };
    }

    /**
     * Drops the owner's OUT entry, so the next use launches a new blade.
     */
    public static void returned(class_1657 owner) { OUT.remove(owner.method_5667()); }

    public static void register(class_1657 owner, media.kitchen.kpc.entity.SentinelBladeEntity blade) {
        OUT.put(owner.method_5667(), blade);
    }

    /** Whether the stack is the marker left in hand while the blade is out. */
    public static boolean isOut(class_1799 stack) {
        return Boolean.TRUE.equals(stack.method_57824(KpcComponents.BLADE_OUT.get()));
    }

    /** Orphan-marker tick counters, server side. */
    private static final Map<UUID, Integer> MARKER_ORPHAN = new HashMap<>();

    /**
     * Looks up the owner's entry in the OUT map, which is filled on launch or by register. An
     * entry whose entity reports removed is deleted and treated as no blade.
     */
    private static SentinelBladeEntity out(class_1657 owner) {
        SentinelBladeEntity b = OUT.get(owner.method_5667());
        if (b != null && b.method_31481()) {
            OUT.remove(owner.method_5667());
            return null;
        }
        return b;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);

        if (level instanceof class_3218 server) {
            // A throw needs both no live blade and a non-marker stack. Any other case falls
            // through to recall or reclaim.
            if (out(player) == null && !isOut(stack)) {
                class_1309 quarry = null;
                // Sneaking raycasts along the look vector for the genes' range, inside the
                // player's box stretched that far and grown by 1. The ray looks for a living
                // entity other than the player with a 0.3 margin, and a hit becomes the quarry
                // given to launch.
                if (player.method_5715()) { // sneak-throw at an enemy -> quarry
                    double range = ItemBrainRules.params(spec().genes(), genes(stack)).range();
                    class_243 from = player.method_33571();
                    class_243 to = from.method_1019(player.method_5720().method_1021(range));
                    class_238 box = player.method_5829()
                            .method_18804(player.method_5720().method_1021(range)).method_1014(1.0D);
                    class_3966 hit = class_1675.method_37226(level, player, from, to, box,
                            e -> e instanceof class_1309 l && l.method_5805() && e != player, 0.3F);
                    if (hit != null && hit.method_17782() instanceof class_1309 l) quarry = l;
                }
                // The main hand records the selected hotbar slot, and the off hand records slot
                // index 40.
                int slot = hand == class_1268.field_5808 ? player.method_31548().field_7545 : 40;
                // the real weapon flies; the hand shows a lightweight marker instead
                class_1799 flying = stack.method_7972();
                // Clearing the flag on the thrown copy keeps it from ever counting as a marker.
                flying.method_57381(KpcComponents.BLADE_OUT.get());
                SentinelBladeEntity b = media.kitchen.kpc.entity.SentinelBladeEntity
                        .launch(server, player, flying, slot, quarry);
                OUT.put(player.method_5667(), b);
                // The marker is another full copy, so it keeps forged data, genes and modifiers
                // and differs only by the out flag.
                class_1799 marker = stack.method_7972();
                marker.method_57379(KpcComponents.BLADE_OUT.get(), true);
                player.method_6122(hand, marker);
                return class_1271.method_22428(marker);
            }
            // Reached when a blade is live or the held stack is a marker. A live blade is recalled
            // with an overlay message; otherwise the marker flag is dropped from the held stack.
            SentinelBladeEntity b = out(player);
            if (b != null) {
                b.recall();
                player.method_7353(class_2561.method_43471("kpc.sentinel_blade.recalled"), true);
            } else {
                stack.method_57381(KpcComponents.BLADE_OUT.get()); // reclaim orphaned marker
            }
            return class_1271.method_22428(stack);
        }
        // On the client side the stack is returned with no action taken.
        return class_1271.method_29237(stack, true);
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
        if (level.field_9236) return;
        // Marker stacks only track orphan time. A live blade resets the owner's counter; otherwise
        // the counter grows by 1 per call, and past 200 the flag is removed.
        if (isOut(stack)) {
            if (entity instanceof class_1657 owner) {
                if (out(owner) != null) { MARKER_ORPHAN.remove(owner.method_5667()); return; }
                int t = MARKER_ORPHAN.merge(owner.method_5667(), 1, Integer::sum);
                if (t > 200) { // ~10s without a blade: reclaim
                    stack.method_57381(KpcComponents.BLADE_OUT.get());
                    MARKER_ORPHAN.remove(owner.method_5667());
                }
            }
            return;
        }
        if (stack.method_57824(KpcComponents.FORGED.get()) == null) {
            // roll a weapon: random seed, element and tier
            long seed = level.field_9229.method_43055();
            String[] elements = {"fire", "water", "air", "dust", "wood", "storm"};
            String element = elements[level.field_9229.method_43048(elements.length)];
            // Tier 2 comes from a 1-in-10 roll, otherwise tier 1 from a 1-in-3 roll, otherwise
            // tier 0: about 10%, 30% and 60%.
            int tier = level.field_9229.method_43048(10) == 0 ? 2
                    : level.field_9229.method_43048(3) == 0 ? 1 : 0;
            // Material is fixed at iron, and genes are rolled from the same seed. Returning right
            // away skips this tick's recharge.
            forge(stack, ItemBrainRules.rollMaterial(spec().genes(), "iron", seed),
                    new KpcComponents.ForgedBlade(seed, element, tier, "iron"));
            return;
        }
        double c = charge(stack);
        // Recharge runs only below max, and the selected slot doubles the rate: a rate of 0.5 adds
        // 1.0 per tick, and setCharge caps the sum.
        if (c < spec().charge().max())
            setCharge(stack, c + spec().charge().rechargePerTickHeld() * (selected ? 2 : 1));
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        KpcComponents.ForgedBlade f = stack.method_57824(KpcComponents.FORGED.get());
        return f != null && f.tier() >= 2; // glint from tier 2 up
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 flag) {
        SentinelBladeSpec s = spec();
        KpcComponents.ForgedBlade f = stack.method_57824(KpcComponents.FORGED.get());
        ItemBrainRules.Genes g = genes(stack);
        if (isOut(stack)) tooltip.add(class_2561.method_43471("kpc.sentinel_blade.out"));
        if (f != null) {
            LegendaryWeaponRules.Weapon w = LegendaryWeaponRules.forge(s.legendary(),
                    f.seed(), f.element(), f.tier());
            // The shown tier is 1-based, so a stored tier 0 reads as tier 1.
            tooltip.add(class_2561.method_43470(cap(f.material()) + " stock, "
                            + ItemBrainRules.epithet(f.material()) + " \u00b7 " + cap(f.element())
                            + " \u00b7 tier " + (f.tier() + 1))
                    .method_27692(class_124.field_1065));
            // Crit chance and proc power are fractions shown as percents, so 0.125 crit prints
            // 13%. Underscores in the proc name become spaces.
            tooltip.add(class_2561.method_43470(String.format(Locale.ROOT, "crit %d%% \u00d7%.1f \u00b7 proc %s %.0f%%",
                            Math.round(w.critChance() * 100), w.critMult(),
                            w.proc().replace('_', ' '), w.procPower() * 100))
                    .method_27692(class_124.field_1062));
        }
        // Adds one bar line for each trait in ItemBrainRules.TRAITS.
        for (String t : ItemBrainRules.TRAITS)
            tooltip.add(bar(t, g.trait(t)));
        tooltip.add(class_2561.method_43470("temper: " + g.temper().name().toLowerCase(Locale.ROOT))
                .method_27692(class_124.field_1076));
        tooltip.add(class_2561.method_43470(String.format(Locale.ROOT, "charge %d / %d",
                Math.round(charge(stack)), Math.round(s.charge().max())))
                .method_27692(class_124.field_1075));
        tooltip.add(class_2561.method_43471("item.kitchenparkour.sentinel_blade.hint")
                .method_27692(class_124.field_1063));
        // Unforged stacks show the first lore line. Forged ones pick a line by seed, and floorMod
        // keeps negative seeds in range: seed -7 with 3 lines gives index 2.
        if (!s.lore().isEmpty()) {
            int idx = f == null ? 0 : Math.floorMod(f.seed(), s.lore().size());
            tooltip.add(class_2561.method_43470(s.lore().get(idx))
                    .method_27695(class_124.field_1056, class_124.field_1080));
        }
    }

    private static class_2561 bar(String trait, double v) {
        // v is read as a 0..1 fraction, so 0.73 rounds to 7 filled and 3 light cells. With the
        // loop fixed at 10, values above 1 fill every cell and values below 0 fill none.
        int n = (int) Math.round(v * 10);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 10; i++) b.append(i < n ? '\u2588' : '\u2591');
        // %-10s pads the trait name to 10 columns so the bars line up.
        return class_2561.method_43470(String.format(Locale.ROOT, "%-10s %s", trait, b))
                .method_27692(class_124.field_1080);
    }

    private static String cap(String s) {
        // Null or empty shows as "?"; otherwise only the first character is uppercased.
        return s == null || s.isEmpty() ? "?" : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
