/*
 * Checks the summon-blade rules against the shipped summons.json. onHit decides between SUMMON,
 * NONE and HEAL_UNIT for a blade, and returns a HitDecision that carries the next BladeState. The
 * tests feed each returned state into the next call, as a caller would. withUnits, unitsExpired
 * and cleared are checked as the helpers that edit that state between hits.
 */
package media.kitchen.rules.kpc.summons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import media.kitchen.rules.json.Json;
import media.kitchen.rules.kpc.summons.SummonRules.Action;
import media.kitchen.rules.kpc.summons.SummonRules.BladeState;
import media.kitchen.rules.kpc.summons.SummonRules.HitDecision;
import media.kitchen.rules.spec.SpecSource;
import media.kitchen.rules.spec.SummonsSpec;

class SummonRulesTest {

    /**
     * Instance fields, so under JUnit's default per-method lifecycle each test parses summons.json
     * again and gets a fresh spec and blade.
     */
    private final SummonsSpec spec = SummonsSpec.fromJson(Json.parse(
            SpecSource.ofClasspath(getClass().getClassLoader(), "kitchen_spec").read("kpc/summons.json")));
    private final SummonsSpec.Blade blade = spec.blade("wolf_blade");

    @Test
    void aReadyBladeSummonsOnAMobAndThenCoolsDown() {
        // The arguments are the current tick 1000, the hit entity id, a flag that marks the target
        // as one of the blade's own units, and the Sharpness level. An EMPTY state is ready, so
        // this first hit summons.
        HitDecision d = SummonRules.onHit(spec, blade, BladeState.EMPTY, 1000, "mob", false, 0);
        assertEquals(Action.SUMMON, d.action());
        assertEquals(blade.units(), d.count());
        assertEquals(blade.buffs(), d.buffs());
        // readyAt and unitsExpireAt are absolute ticks: the hit tick plus the blade's cooldown or
        // lifetime.
        assertEquals(1000 + blade.cooldownTicks(), d.state().readyAt());
        assertEquals(1000 + blade.lifetimeTicks(), d.state().unitsExpireAt());
        assertEquals("mob", d.state().target());
        // Sharpness IV adds 4 × 0.5 units.
        assertEquals(blade.units() + 2, SummonRules.onHit(spec, blade, BladeState.EMPTY, 1000, "mob", false, 4).count());

        // The decision only carries a count, so the spawned entity ids are written into the state
        // afterwards through withUnits.
        BladeState out = SummonRules.withUnits(d.state(), List.of("u1", "u2"));
        // At tick 1001 the blade is still before readyAt (1000 + cooldown), so nothing is
        // summoned.
        HitDecision again = SummonRules.onHit(spec, blade, out, 1001, "other", false, 0);
        assertEquals(Action.NONE, again.action());
        // A hit during cooldown still moves the target to the new entity, but keeps the existing
        // units and the cooldown end.
        assertEquals("other", again.state().target());
        assertEquals(out.units(), again.state().units());
        assertEquals(out.readyAt(), again.state().readyAt());
    }

    @Test
    void hittingAnOwnUnitHealsIt() {
        // The arguments are units, unitsExpireAt, readyAt and target. readyAt 0 means the blade is
        // ready at tick 1000, so this shows that the own-unit flag takes precedence over
        // summoning.
        BladeState st = new BladeState(List.of("u1"), 5000, 0, null);
        HitDecision d = SummonRules.onHit(spec, blade, st, 1000, "u1", true, 0);
        assertEquals(Action.HEAL_UNIT, d.action());
        assertEquals(blade.heal(), d.heal());
        // Healing leaves the state equal to the input, so no cooldown is started and no target is
        // set.
        assertEquals(st, d.state());
    }

    @Test
    void unitsExpireAtTheirTimeAndClearingKeepsReadiness() {
        // withUnits appends to the units already held: u1 plus u2 gives [u1, u2].
        BladeState st = SummonRules.withUnits(new BladeState(List.of("u1"), 1600, 1400, "mob"), List.of("u2"));
        assertEquals(List.of("u1", "u2"), st.units());
        // The expiry is inclusive. At 1599 the units live, and at tick 1600 (== unitsExpireAt)
        // they count as expired.
        assertFalse(SummonRules.unitsExpired(st, 1599));
        assertTrue(SummonRules.unitsExpired(st, 1600));
        // cleared drops the units and the target but keeps readyAt 1400, so clearing units never
        // shortens a running cooldown.
        BladeState cleared = SummonRules.cleared(st);
        assertFalse(cleared.hasUnits());
        assertNull(cleared.target());
        assertEquals(1400, cleared.readyAt());
    }
}
