/*
 * Implements a sword that summons and commands mobs, keeping all stack state in a BLADE_STATE
 * component. Each server-side hit by a player passes that state to SummonRules.onHit. onHit
 * chooses to heal one of the blade's units, spawn a batch of the blade's entity type, or only
 * update state. The resulting unit UUIDs are stored, and retarget aims the units at the struck
 * entity. Inventory ticks discard all units once SummonRules says they expired, and every 20 game
 * ticks re-point live units at the stored target.
 */
package media.kitchen.kpc.item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McEffects;
import media.kitchen.kpc.adapter.McEnchants;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.kpc.summons.SummonRules;
import media.kitchen.rules.spec.SummonsSpec;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_7923;

public class SpawnBladeItem extends KpcSwordItem {
    private final SummonsSpec.Blade blade;

    public SpawnBladeItem(SummonsSpec.Blade blade, class_1792.class_1793 props) {
        // Durability comes from the blade spec, and the stack size is fixed at 1.
        super(blade.tier(), blade.attackBonus(), blade.attackSpeedOffset(), false,
                props.method_7895(blade.durability()).method_7889(1));
        this.blade = blade;
    }

    private static SummonsSpec spec() {
        return KpcSpecHolder.get().summons();
    }

    private static SummonRules.BladeState state(class_1799 stack) {
        SummonRules.BladeState s = stack.method_57824(KpcComponents.BLADE_STATE.get());
        // A stack with no component starts from EMPTY.
        return s == null ? SummonRules.BladeState.EMPTY : s;
    }

    private static void setState(class_1799 stack, SummonRules.BladeState s) {
        stack.method_57379(KpcComponents.BLADE_STATE.get(), s);
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        if (attacker.method_37908() instanceof class_3218 level && attacker instanceof class_1657 player) {
            SummonRules.BladeState st = state(stack);
            // Units are stored as UUID strings, so membership is a string comparison against the
            // target's UUID.
            boolean isUnit = st.units().contains(target.method_5667().toString());
            SummonRules.HitDecision d = SummonRules.onHit(spec(), blade, st,
                    level.method_8510(), target.method_5667().toString(), isUnit,
                    McEnchants.sharpness(stack));

            switch (d.action()) {
                // Healing a unit returns at once, skipping both the state write and the super hit
                // handling.
                case HEAL_UNIT -> {
                    target.method_6025(d.heal());
                    return false; // a caress, not a blow
                }
                case SUMMON -> {
                    level.method_8396(null, player.method_24515(),
                            KpcSounds.byId(spec().callSound()), class_3419.field_15248,
                            spec().callSoundVolume(), 1f);
                    List<String> ids = new ArrayList<>();
                    class_1299<?> type = class_7923.field_41177.method_10223(class_2960.method_60654(blade.entity()));
                    // Spawning stops at the first created entity that isn't a class_1314, so ids
                    // may hold fewer than d.count entries.
                    for (int k = 0; k < d.count(); k++) {
                        class_1297 e = type.method_5883(level);
                        if (!(e instanceof class_1314 mob)) break;
                        int spread = spec().spawnSpread();
                        // Each horizontal axis gets nextInt(2*spread+1) minus spread, so spread 3
                        // gives an offset from -3 to 3. Height and yaw match the player.
                        mob.method_5808(player.method_23317() + level.field_9229.method_43048(2 * spread + 1) - spread,
                                player.method_23318(),
                                player.method_23321() + level.field_9229.method_43048(2 * spread + 1) - spread,
                                player.method_36454(), 0f);
                        mob.method_5943(level, level.method_8404(mob.method_24515()),
                                class_3730.field_16471, null);
                        mob.method_6033(mob.method_6063()); // start at full health
                        mob.method_6012();
                        mob.method_5971();
                        // The decision's buffs go onto each mob before it is added to the world.
                        for (EffectSpec fx : d.buffs()) McEffects.apply(mob, fx);
                        level.method_8649(mob);
                        ids.add(mob.method_5667().toString());
                    }
                    // The saved state combines d.state() with only the ids that actually spawned.
                    SummonRules.BladeState next = SummonRules.withUnits(d.state(), ids);
                    setState(stack, next);
                    retarget(level, player, next, target);
                }
                case NONE -> {
                    // The state is written even when no summon or heal happens.
                    setState(stack, d.state());
                    if (d.state().hasUnits()) retarget(level, player, d.state(), target);
                }
            }
            return super.method_7873(stack, target, attacker);
        }
        return super.method_7873(stack, target, attacker);
    }

    /** Points the summoned units at the target; the caster and the units themselves are never targeted. */
    private void retarget(class_3218 level, class_1657 caster, SummonRules.BladeState st,
                          class_1309 target) {
        // Caster and units share one ally set, used both by the new goal's filter and by the
        // direct-target check.
        Set<UUID> allies = new HashSet<>();
        allies.add(caster.method_5667());
        for (String u : st.units()) allies.add(UUID.fromString(u));
        for (String u : st.units()) {
            if (level.method_14190(UUID.fromString(u)) instanceof class_1308 mob) {
                // Existing class_1400 and class_1399 goals are removed first, so repeated hits
                // replace the priority 0 target goal rather than pile up copies.
                mob.field_6185.method_35113(g -> g instanceof class_1400 || g instanceof class_1399);
                mob.field_6185.method_6277(0, new class_1400<>(mob, class_1309.class,
                        spec().targetChanceDenominator(), true, false,
                        e -> e != null && !allies.contains(e.method_5667())));
                // The direct target is set only when it is alive and not an ally; otherwise the
                // units rely on what the new goal finds.
                if (target != null && target.method_5805() && !allies.contains(target.method_5667())) {
                    mob.method_5980(target);
                    mob.method_6015(target);
                }
            }
        }
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slot, boolean selected) {
        if (!(level instanceof class_3218 server) || !(entity instanceof class_1657 player)) return;
        SummonRules.BladeState st = state(stack);
        if (!st.hasUnits()) return;
        // Once expired, units that can still be found are discarded, missing ones are skipped, and
        // the stored state is cleared.
        if (SummonRules.unitsExpired(st, server.method_8510())) {
            for (String u : st.units()) {
                class_1297 e = server.method_14190(UUID.fromString(u));
                if (e != null) e.method_31472();
            }
            setState(stack, SummonRules.cleared(st));
            return;
        }
        // re-assert the marked target every second
        if (st.target() != null && server.method_8510() % 20 == 0) {
            class_1297 t = server.method_14190(UUID.fromString(st.target()));
            // The marked target counts only if it is a living entity that is alive and isn't the
            // holder; otherwise nothing is re-asserted.
            class_1309 living = t instanceof class_1309 l && l.method_5805()
                    && !l.method_5667().equals(player.method_5667()) ? l : null;
            for (String u : st.units()) {
                // Only mobs whose current target differs are updated, so a unit already on it
                // isn't reset.
                if (server.method_14190(UUID.fromString(u)) instanceof class_1308 mob
                        && living != null && mob.method_5968() != living) {
                    mob.method_5980(living);
                    mob.method_6015(living);
                }
            }
        }
    }
}
