package media.kitchen.rules.kpc.summons;

import java.util.ArrayList;
import java.util.List;

import media.kitchen.rules.core.EffectSpec;
import media.kitchen.rules.spec.SummonsSpec;

/** Pure rules of a summoning blade: when a hit calls units, heals one, or only marks a target. */
public final class SummonRules {

    private SummonRules() {}

    /**
     * What a blade remembers: its units' UUIDs, when they expire, when it may call again, and the
     * UUID of the marked target (null when none).
     */
    public record BladeState(List<String> units, long unitsExpireAt, long readyAt, String target) {

        public static final BladeState EMPTY = new BladeState(List.of(), 0, 0, null);

        public boolean hasUnits() {
            return !units.isEmpty();
        }
    }

    public enum Action { HEAL_UNIT, SUMMON, NONE }

    /**
     * The outcome of a hit. heal is set only for HEAL_UNIT; count and buffs only for SUMMON;
     * state is what the blade keeps afterwards.
     */
    public record HitDecision(Action action, float heal, int count, List<EffectSpec> buffs, BladeState state) {}

    /**
     * A hit on one of the blade's own units heals it and changes nothing else. Any other hit
     * marks the target; once the blade is ready (gameTime at or past readyAt) it also calls
     * units plus unitsPerSharpnessLevel for each sharpness level, rounded down, and the blade
     * waits cooldownTicks again. The state keeps the units still out; withUnits adds the new ones,
     * and the expiry moves to lifetimeTicks from now for all of them.
     */
    public static HitDecision onHit(SummonsSpec s, SummonsSpec.Blade b, BladeState st, long gameTime,
            String targetUuid, boolean targetIsOwnUnit, int sharpnessLevel) {
        if (targetIsOwnUnit) {
            return new HitDecision(Action.HEAL_UNIT, b.heal(), 0, List.of(), st);
        }
        if (gameTime >= st.readyAt()) {
            int count = b.units() + (int) (sharpnessLevel * s.unitsPerSharpnessLevel());
            BladeState next = new BladeState(st.units(), gameTime + b.lifetimeTicks(),
                    gameTime + b.cooldownTicks(), targetUuid);
            return new HitDecision(Action.SUMMON, 0f, count, b.buffs(), next);
        }
        BladeState marked = new BladeState(st.units(), st.unitsExpireAt(), st.readyAt(), targetUuid);
        return new HitDecision(Action.NONE, 0f, 0, List.of(), marked);
    }

    /** The state with the ids actually spawned added after the units already out. */
    public static BladeState withUnits(BladeState s, List<String> ids) {
        List<String> units = new ArrayList<>(s.units());
        units.addAll(ids);
        return new BladeState(List.copyOf(units), s.unitsExpireAt(), s.readyAt(), s.target());
    }

    /** Units expire once gameTime reaches unitsExpireAt. */
    public static boolean unitsExpired(BladeState s, long gameTime) {
        return gameTime >= s.unitsExpireAt();
    }

    /** No units and no target; the blade's readiness is kept. */
    public static BladeState cleared(BladeState s) {
        return new BladeState(List.of(), 0, s.readyAt(), null);
    }
}
