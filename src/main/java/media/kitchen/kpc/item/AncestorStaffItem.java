/*
 * A staff stack is bound to one ancestor through a data component, with two more components
 * holding the selected ability index and an ult charge kept between 0 and 1. A sneaking
 * right-click advances the mode on the server. Any other right-click goes to BendingCastItem,
 * whose canCast and cast hooks are overridden here. canCast requires a valid selected ability, a
 * full charge for an ult, and an expired per-ancestor, per-mode cooldown from StaffCasters. cast
 * runs AncestorAbilities on the server, wears the stack, records that cooldown and updates the
 * charge. Melee hits add charge, and an unbound stack binds itself to a random ancestor in
 * method_7888.
 */
package media.kitchen.kpc.item;

import java.util.List;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.entity.AncestorAbilities;
import media.kitchen.rules.kpc.ancestors.AncestorRules;
import media.kitchen.rules.spec.AncestorsSpec;
import media.kitchen.rules.spec.StaffsSpec;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2390;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3966;

import org.joml.Vector3f;

/**
 * A staff bound to one ancestor. Its abilities come from the ancestor's kit and its casting
 * values (range, windup, durability, sounds, ult charge gain) from the staff spec.
 *
 * <p>Shift+right-click cycles the selected ability; a plain right-click casts it. The ult only
 * casts with a full charge, which casting it empties.</p>
 */
public class AncestorStaffItem extends BendingCastItem {

    public AncestorStaffItem(class_1792.class_1793 props) {
        // The staff spec must already be available when the item is constructed, because tier,
        // attack values and windup are read from it here.
        super(spec().tier(), spec().attackBonus(), spec().attackSpeedOffset(),
                spec().castWindupTicks(), chargeParticle(), 1.3f, props);
    }

    private static class_2394 chargeParticle() {
        return new class_2390(
                new Vector3f(1.0f, 0.85f, 0.4f), 1.2f);
    }

    private static StaffsSpec.AncestorStaff spec() {
        return KpcSpecHolder.get().staffs().ancestorStaff();
    }

    public static class_1799 of(class_1792 item, String ancestorId) {
        class_1799 stack = new class_1799(item);
        stack.method_57379(KpcComponents.ANCESTOR.get(), ancestorId);
        return stack;
    }

    public static AncestorsSpec.Ancestor ancestor(class_1799 stack) {
        String id = stack.method_57824(KpcComponents.ANCESTOR.get());
        // Unlike AncestorRelicItem.ancestorId, a missing component yields null directly instead of
        // looking up the empty string.
        return id == null ? null : KpcSpecHolder.get().ancestors().get(id);
    }

    public static int mode(class_1799 stack) {
        Integer m = stack.method_57824(KpcComponents.STAFF_MODE.get());
        // A stack that has never been cycled uses mode 0, the first ability in the kit.
        return m == null ? 0 : m;
    }

    public static double ultCharge(class_1799 stack) {
        Float c = stack.method_57824(KpcComponents.ULT_CHARGE.get());
        return c == null ? 0 : c;
    }

    private static AncestorsSpec.Ability ability(AncestorsSpec.Ancestor a, int mode) {
        List<AncestorsSpec.Ability> kit = a.kit();
        // Out-of-range indices return null. For example, a stored mode 3 with a three-ability kit
        // returns null, which canCast and cast both treat as nothing to cast.
        if (mode < 0 || mode >= kit.size()) return null;
        return kit.get(mode);
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        AncestorsSpec.Ancestor a = ancestor(stack);
        if (a == null) return super.method_7864(stack);
        return class_2561.method_43469("item.kitchenparkour.ancestor_staff.named",
                class_2561.method_43471("entity.kitchenparkour.ancestor." + a.id()));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        AncestorsSpec.Ancestor a = ancestor(stack);
        if (a == null) return class_1271.method_22430(stack);
        if (player.method_5715()) {
            // One slot, one override: the ring is how a staff holds a whole kit.
            if (!level.field_9236) {
                // The index wraps around: with a three-ability kit, mode 2 becomes (2 + 1) % 3 =
                // 0.
                int next = (mode(stack) + 1) % a.kit().size();
                stack.method_57379(KpcComponents.STAFF_MODE.get(), next);
                AncestorsSpec.Ability ab = ability(a, next);
                player.method_7353(class_2561.method_43469("kpc.staff.mode",
                        ab.ult() ? class_2561.method_43469("kpc.staff.ult", ab.name())
                                : class_2561.method_43470(ab.name())), true);
                // Pitch rises by 0.1 per index, so mode 2 plays at 1.2 and each slot sounds
                // distinct.
                level.method_8396(null, player.method_24515(), KpcSounds.byId(spec().modeSound()),
                        class_3419.field_15248, 0.6f, 1.0f + next * 0.1f);
            }
            // The client flag is passed as the second argument, so the two sides get different
            // results, while the mode itself changes only on the server.
            return class_1271.method_29237(stack, level.field_9236);
        }
        return super.method_7836(level, player, hand);
    }

    @Override
    protected boolean canCast(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        AncestorsSpec.Ancestor a = ancestor(stack);
        if (a == null) return false;
        AncestorsSpec.Ability ab = ability(a, mode(stack));
        if (ab == null) return false;
        // Both sides refuse a partly charged ult. Only the client shows the percentage, for
        // example 75 for a charge of 0.75.
        if (ab.ult() && ultCharge(stack) < 1.0) {
            if (level.field_9236) {
                player.method_7353(class_2561.method_43469("kpc.staff.ult_not_ready",
                        (int) (ultCharge(stack) * 100)), true);
            }
            return false;
        }
        // The cooldown is checked only for server players. The key joins the ancestor id and mode,
        // so each ability of each ancestor keeps its own timer, matching the key written in cast.
        if (player instanceof class_3222 sp) {
            StaffCasters.PlayerCaster c = StaffCasters.of(sp);
            long left = c.left(a.id() + "/" + mode(stack), level.method_8510());
            if (left > 0) {
                sp.method_7353(class_2561.method_43469("kpc.staff.cooldown", ab.name(),
                        String.format("%.1f", left / 20.0)), true);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void cast(class_1937 level, class_1657 player, class_1268 hand, class_1799 stack) {
        // On the client this does nothing; every effect of a cast is applied on the server.
        if (!(level instanceof class_3218 server) || !(player instanceof class_3222 sp)) return;
        AncestorsSpec.Ancestor a = ancestor(stack);
        if (a == null) return;
        StaffsSpec.AncestorStaff s = spec();
        AncestorsSpec.Ability ab = ability(a, mode(stack));
        if (ab == null) return;

        StaffCasters.PlayerCaster c = StaffCasters.of(sp);
        // The caster records the ancestor used for this cast before the ability runs.
        c.ancestorId = a.id();
        class_1309 target = lookTarget(server, player, s.targetRange());
        AncestorsSpec.Boss boss = KpcSpecHolder.get().ancestors().boss();
        AncestorAbilities.cast(c, server, target, ab, boss, s.damageScale());

        wear(stack, s.durabilityCost(), player, hand);

        // The ability's cooldown from AncestorRules, scaled by the staff and floored at 10 ticks.
        int ticks = (int) Math.round(AncestorRules.cooldownTicks(boss, ab, 0) * s.cooldownScale());
        // Example: a base of 40 ticks with cooldownScale 0.5 gives 20, while a result of 6 is
        // raised to 10 before KpcPrefs.cooldown adjusts it. The expiry is stored as an absolute
        // game time that left() compares against.
        c.cooldown(a.id() + "/" + mode(stack), level.method_8510()
                + KpcPrefs.cooldown(Math.max(10, ticks)));

        // Casting the ult resets the charge to 0. Any other cast adds ultChargePerCast capped at
        // 1, so 0.9 plus 0.25 stores 1.0.
        if (ab.ult()) stack.method_57379(KpcComponents.ULT_CHARGE.get(), 0.0f);
        else stack.method_57379(KpcComponents.ULT_CHARGE.get(),
                (float) Math.min(1, ultCharge(stack) + s.ultChargePerCast()));

        // The random term gives a pitch anywhere from 0.9 up to just under 1.1.
        level.method_8396(null, player.method_24515(), KpcSounds.byId(s.castSound()),
                class_3419.field_15248, 0.9f, 0.9f + level.field_9229.method_43057() * 0.2f);
    }

    /** The living entity under the crosshair within range, or null. */
    private static class_1309 lookTarget(class_3218 level,
            class_1657 player, double range) {
        class_243 from = player.method_33571();
        // The ray spans range blocks along the look vector. The candidate box is the player's box
        // stretched along that vector and grown by 1, and only living entities that are alive and
        // not the player can be hit.
        class_243 to = from.method_1019(player.method_5720().method_1021(range));
        class_238 box = player.method_5829()
                .method_18804(player.method_5720().method_1021(range)).method_1014(1.0);
        class_3966 hit = class_1675
                .method_37226(level, player, from, to, box,
                        e -> e instanceof class_1309 l
                                && l.method_5805() && e != player, 0.3f);
        // A hit on anything that is not a living entity counts as no target.
        return hit != null && hit.method_17782()
                instanceof class_1309 l ? l : null;
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // Melee hits charge the ult too.
        if (!attacker.method_37908().field_9236) {
            // Only the server adds ultChargePerHit, capped at 1, just as casts are capped.
            stack.method_57379(KpcComponents.ULT_CHARGE.get(), (float) Math.min(1,
                    ultCharge(stack) + spec().ultChargePerHit()));
        }
        return super.method_7873(stack, target, attacker);
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        // The glint shows only once the charge reaches 1, the same threshold canCast uses for
        // ults.
        return ultCharge(stack) >= 1.0; // glint when the ult is ready
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 ctx,
                                List<class_2561> tooltip, class_1836 flag) {
        AncestorsSpec.Ancestor a = ancestor(stack);
        if (a == null) {
            tooltip.add(class_2561.method_43471("item.kitchenparkour.ancestor_staff.unbound")
                    .method_27692(class_124.field_1080));
            return;
        }
        tooltip.add(class_2561.method_43470(a.kindText() + " · " + a.land())
                .method_27692(class_124.field_1065));
        int m = mode(stack);
        List<AncestorsSpec.Ability> kit = a.kit();
        for (int i = 0; i < kit.size(); i++) {
            AncestorsSpec.Ability ab = kit.get(i);
            // The selected ability gets an arrow, a highlight colour and its description on the
            // next line; ults get a trailing star.
            class_124 fmt = i == m ? class_124.field_1075 : class_124.field_1063;
            String line = (i == m ? "▶ " : "   ") + ab.name() + (ab.ult() ? " ★" : "");
            tooltip.add(class_2561.method_43470(line).method_27692(fmt));
            if (i == m) tooltip.add(class_2561.method_43470("     " + ab.desc())
                    .method_27695(class_124.field_1080, class_124.field_1056));
        }
        tooltip.add(class_2561.method_43469("kpc.staff.ult_charge",
                (int) (ultCharge(stack) * 100)).method_27692(class_124.field_1076));
        tooltip.add(class_2561.method_43471("kpc.staff.hint")
                .method_27692(class_124.field_1063));
        if (!a.philosophy().isEmpty()) {
            tooltip.add(class_2561.method_43470("\"" + a.philosophy() + "\"")
                    .method_27695(class_124.field_1056, class_124.field_1080));
        }
    }

    /**
     * An unbound staff binds itself, server-side, to an ancestor picked at random from the
     * spec's ancestor ids.
     */
    @Override
    public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
        // This returns on the client and once the component exists, so a stack is bound at most
        // once.
        if (level.field_9236 || stack.method_57824(KpcComponents.ANCESTOR.get()) != null) return;
        List<String> ids = KpcSpecHolder.get().ancestors().ancestors().keySet()
                .stream().sorted().toList();
        // With no ancestors in the spec the staff stays unbound, and the check repeats on later
        // calls.
        if (ids.isEmpty()) return;
        stack.method_57379(KpcComponents.ANCESTOR.get(), ids.get(level.field_9229.method_43048(ids.size())));
    }
}
