/*
 * Implements a held staff whose per-tick handler ray-casts along the player's look up to the
 * spec's reach, draws a particle beam on the client, and on the server damages living entities
 * near the beam and heats or cools the struck block's material through ThermalWorld. Sneaking
 * selects cooling, which extinguishes, slows and deals half damage instead of igniting. The ticks
 * held so far are derived as maxHoldTicks minus the remaining ticks, and that count times the
 * periodic wear, sound and entity hits. Releasing or running out the hold sets a cooldown scaled
 * by the same count.
 */
package media.kitchen.kpc.item;

import java.util.List;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.world.ThermalWorld;
import media.kitchen.rules.spec.StaffsSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_7923;

/**
 * Lava staff — <b>hold</b> to project a narrow beam of lava; sneaking projects a cooling beam
 * instead. Reads every {@code staffs.lava_staff} knob off the spec each tick. Heats (or cools)
 * the material of the struck block through {@link ThermalWorld#heat}.
 */
public class LavaStaffItem extends KpcSwordItem {

    public LavaStaffItem(class_1792.class_1793 props) {
        // Tier and attack stats come from the spec loaded when the item is constructed, unlike the
        // per-tick knobs read in the beam handler.
        super(spec().tier(), spec().attackBonus(), spec().attackSpeedOffset(), true, props);
    }

    private static StaffsSpec.LavaStaff spec() {
        return KpcSpecHolder.get().staffs().lavaStaff();
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // While the item is on cooldown the use fails and no hold starts; otherwise the hand
        // starts using the item and the use is consumed.
        if (player.method_7357().method_7904(this)) return class_1271.method_22430(stack);
        player.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        // KpcPrefs.load() runs before castPose is read on every call, and any pose not listed
        // falls to the default use action.
        KpcPrefs.load();
        return switch (KpcPrefs.castPose) {
            case BOW -> class_1839.field_8953;
            case CROSSBOW -> class_1839.field_8947;
            case BLOCK -> class_1839.field_8949;
            case NONE -> class_1839.field_8952;
            default -> class_1839.field_8951;
        };
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 entity) {
        // This length also fixes the held-tick arithmetic below, since held = maxHoldTicks -
        // remainingTicks.
        return spec().maxHoldTicks();
    }

    @Override
    public void method_7852(class_1937 level, class_1309 user, class_1799 stack, int remainingTicks) {
        // Only players cast; the beam end is eye + look * reach, so a reach of 8 puts it 8 blocks
        // along the unit look vector.
        if (!(user instanceof class_1657 player)) return;
        StaffsSpec.LavaStaff s = spec();
        boolean cool = player.method_5715();
        class_243 eye = player.method_33571();
        class_243 look = player.method_5720();
        class_243 end = eye.method_1019(look.method_1021(s.reach()));
        class_3965 hit = level.method_17742(new class_3959(
                eye, end,
                class_3959.class_3960.field_17559,
                cool ? class_3959.class_242.field_1345 : class_3959.class_242.field_1345,
                player));
        // A miss uses the full-reach end point, so the beam and the entity sweep still run when
        // nothing is struck.
        class_243 impact = hit.method_17783() == class_239.class_240.field_1333 ? end : hit.method_17784();

        if (level.field_9236) {
            // The client only draws particles, starting 0.8 along the look and 0.25 below the eye,
            // then returns before any gameplay effect.
            clientBeam(level, eye.method_1019(look.method_1021(0.8)).method_1031(0, -0.25, 0), impact, cool);
            return;
        }
        // Example: maxHoldTicks 200 and remainingTicks 180 give held 20, which triggers wear and
        // sound; held 0 on the first tick is excluded.
        int held = s.maxHoldTicks() - remainingTicks;
        // Each active second wears the staff (when the preference allows it) and plays the beam sound.
        if (held > 0 && held % 20 == 0) {
            KpcPrefs.load();
            if (KpcPrefs.castDurabilityCost) {
                stack.method_7970(s.durabilityPerSecond(), player, slotOf(player.method_6058()));
            }
            level.method_8396(null, player.method_24515(),
                    KpcSounds.byId(cool ? s.coolSound() : s.heatSound()),
                    class_3419.field_15248, 0.6f, cool ? 1.4f : 0.9f);
        }
        class_3218 server = (class_3218) level;
        // Entity hits run every 10 held ticks, including held 0, over entities in the
        // eye-to-impact box grown by 1 block.
        if (held % 10 == 0) {
            double len = impact.method_1022(eye);
            for (class_1309 e : server.method_8390(
                    class_1309.class, new class_238(eye, impact).method_1014(1.0),
                    e -> e != player && e.method_5805())) {
                class_243 rel = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0).method_1020(eye);
                double along = rel.method_1026(look);
                // along is the offset's projection onto the unit look vector; targets behind the
                // eye or more than 0.5 past the impact are skipped.
                if (along < 0 || along > len + 0.5) continue;
                // Perpendicular distance test: a target 1.0 wide is hit only when its mid-height
                // point lies within 1.2 of the beam line.
                if (rel.method_1020(look.method_1021(along)).method_1033() > 0.7 + e.method_17681() * 0.5) continue;
                if (cool) {
                    e.method_5646();
                    e.method_6092(new class_1293(class_1294.field_5909, s.coolSlownessTicks(), 1));
                    e.method_5643(server.method_48963().method_48836(), s.entityDamage() * 0.5f);
                } else {
                    e.method_5639(s.entityFireSeconds());
                    e.method_5643(server.method_48963().method_48815(player, player), s.entityDamage());
                }
            }
        }

        // Block effects apply only when the ray struck a block.
        if (hit.method_17783() != class_239.class_240.field_1332) return;
        class_2338 pos = hit.method_17777();
        class_2680 st = level.method_8320(pos);
        String id = class_7923.field_41175.method_10221(st.method_26204()).toString();
        // In cool mode a block matching this tag is removed and gets no thermal change.
        if (cool && st.method_26164(class_3481.field_21952)) { level.method_8650(pos, false); return; }
        StaffsSpec.Material m = s.materialOf(id);
        // Blocks whose registry id has no material in the spec are left alone; others gain
        // heatPerTick or lose coolPerTick on every server tick of the hold.
        if (m == null) return;
        ThermalWorld.heat(server, pos, m, id,
                cool ? -s.coolPerTick() : s.heatPerTick());
    }

    private static void clientBeam(class_1937 level, class_243 from, class_243 to, boolean cool) {
        KpcPrefs.load();
        // Density OFF draws nothing; otherwise the step sets the spark count, e.g. a 6-block beam
        // at the default 0.6 step gives 10 sparks from 0.3 to 5.7.
        if (KpcPrefs.chargeParticles == KpcPrefs.Density.OFF) return;
        double len = to.method_1022(from);
        double step = switch (KpcPrefs.chargeParticles) {
            case LOW -> 1.2;
            case HIGH -> 0.35;
            default -> 0.6;
        };
        for (double d = 0.3; d < len; d += step) {
            // Each spark sits d along the unit from-to direction with up to 0.04 of jitter per
            // axis; in heat mode about one spark in five uses the alternate particle.
            class_243 p = from.method_1019(to.method_1020(from).method_1029().method_1021(d));
            double jit = 0.08;
            level.method_8406(cool ? class_2398.field_28013
                            : (level.field_9229.method_43048(5) == 0 ? class_2398.field_11239 : class_2398.field_11240),
                    p.field_1352 + (level.field_9229.method_43058() - 0.5) * jit,
                    p.field_1351 + (level.field_9229.method_43058() - 0.5) * jit,
                    p.field_1350 + (level.field_9229.method_43058() - 0.5) * jit,
                    0, 0.01, 0);
        }
        // Once density is not OFF, one marker particle is always emitted at the impact, even when
        // the beam is shorter than 0.3 and the loop drew nothing.
        level.method_8406(cool ? class_2398.field_11204 : class_2398.field_11251,
                to.field_1352, to.field_1351, to.field_1350, 0, 0.05, 0);
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 level, class_1309 user, int remainingTicks) {
        // An early release charges cooldown only for the ticks actually held.
        end(level, user, spec().maxHoldTicks() - remainingTicks);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 level, class_1309 user) {
        // Running out the full hold counts as maxHoldTicks held.
        end(level, user, spec().maxHoldTicks());
        return stack;
    }

    private void end(class_1937 level, class_1309 user, int held) {
        if (level.field_9236 || !(user instanceof class_1657 player)) return;
        StaffsSpec.LavaStaff s = spec();
        // Cooldown is cooldownPerSecondHeld per 20 held ticks, rounded and floored at minCooldown;
        // e.g. 60 ticks at 10 per second gives 30 before KpcPrefs.cooldown adjusts it.
        int cd = (int) Math.round(held * s.cooldownPerSecondHeld() / 20.0);
        player.method_7357().method_7906(this, KpcPrefs.cooldown(Math.max(s.minCooldown(), cd)));
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        tooltip.add(class_2561.method_43471("item.kitchenparkour.lava_staff.desc1"));
        tooltip.add(class_2561.method_43471("item.kitchenparkour.lava_staff.desc2"));
    }

    /** Maps a hand to its equipment slot. */
    protected static class_1304 slotOf(class_1268 hand) {
        // The main hand maps to its slot and any other hand to the offhand slot, which the
        // durability damage call uses.
        return hand == class_1268.field_5808 ? class_1304.field_6173
                : class_1304.field_6171;
    }
}
