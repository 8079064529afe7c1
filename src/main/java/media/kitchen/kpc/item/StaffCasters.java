/*
 * Keeps one ability caster per server player in a static map keyed by the player's UUID, so the
 * shared ancestor ability code can run from a player. `of` creates or returns the caster. `tick`
 * records the player's position each call and hands any pending abilities or active field to
 * `AncestorAbilities.tickPending`. `forget` removes the entry. `tick` does nothing for a player
 * until `of` has been called with that same player object.
 */
package media.kitchen.kpc.item;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.entity.AncestorAbilities;
import media.kitchen.kpc.entity.AncestorEntity;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Per-player {@link AncestorAbilities.Caster}s: pending abilities, an active field, recent positions and named
 * cooldowns for each server player. A player caster never summons.
 */
public final class StaffCasters {
    private StaffCasters() {
    }

    /**
     * Fields are package-private so `tick` and same-package items can read and change them
     * directly.
     */
    public static final class PlayerCaster implements AncestorAbilities.Caster {
        private final class_3222 player;
        final List<AncestorAbilities.Pending> pending = new ArrayList<>();
        AncestorAbilities.Field field;
        /**
         * Oldest position is first; `tick` trims it to the last 100 entries.
         */
        final Deque<class_243> history = new ArrayDeque<>();
        /**
         * Maps a cooldown key to the absolute time it ends, not to a duration; a missing key means
         * ready.
         */
        final Map<String, Long> cooldowns = new HashMap<>();
        String ancestorId = "";

        PlayerCaster(class_3222 p) {
            this.player = p;
        }

        @Override
        public class_1309 self() {
            return player;
        }

        @Override
        public List<AncestorAbilities.Pending> pending() {
            return pending;
        }

        @Override
        public AncestorAbilities.Field field() {
            return field;
        }

        @Override
        public void setField(AncestorAbilities.Field f) {
            field = f;
        }

        @Override
        public Deque<class_243> history() {
            return history;
        }

        @Override
        public void resetCooldowns() {
            cooldowns.clear();
        }

        @Override
        public void castEvent(boolean ult, boolean pounce) {
            // Swing the active hand.
            player.method_23667(player.method_6058(), true);
        }

        /**
         * Checks run in order, so an earlier rule wins: self or not alive, then players (settled
         * by a spec flag unless either player check holds), then pets tamed by this player, then
         * minions, which count as enemies even if allied.
         */
        @Override
        public boolean isEnemy(class_1309 e) {
            if (e == player || !e.method_5805()) {
                return false;
            }
            if (e instanceof class_1657 p) {
                if (p.method_7337() || p.method_7325()) {
                    return false;
                }
                return KpcSpecHolder.get().sentinelBlade().combat().attackPlayers();
            }
            if (e instanceof class_1321 ta && ta.method_6181()
                    && player.method_5667().equals(ta.method_6139())) {
                return false;
            }
            if (e instanceof AncestorEntity minion && minion.isMinion()) {
                return true;
            }
            return !e.method_5722(player);
        }

        @Override
        public class_1282 abilitySource() {
            return player.method_48923().method_48815(player, player);
        }

        @Override
        public boolean canSummon() {
            return false;
        }

        @Override
        public String ancestorId() {
            return ancestorId;
        }

        /**
         * Ready at exactly the stored time: with an until of 200, `now` 200 is ready and 199 is
         * not.
         */
        public boolean ready(String key, long now) {
            Long until = cooldowns.get(key);
            return until == null || now >= until;
        }

        /**
         * Clamped at zero: until 200 and now 150 gives 50; now 260 gives 0.
         */
        public long left(String key, long now) {
            Long until = cooldowns.get(key);
            return until == null ? 0 : Math.max(0, until - now);
        }

        /**
         * Overwrites any earlier time for the key, even a later one.
         */
        public void cooldown(String key, long until) {
            cooldowns.put(key, until);
        }
    }

    private static final Map<UUID, PlayerCaster> ALL = new HashMap<>();

    /**
     * Identity check: a new player object with the same UUID gets a fresh caster, dropping the old
     * one's pending abilities, field, history and cooldowns.
     */
    public static PlayerCaster of(class_3222 p) {
        PlayerCaster c = ALL.get(p.method_5667());
        if (c == null || c.player != p) {
            c = new PlayerCaster(p);
            ALL.put(p.method_5667(), c);
        }
        return c;
    }

    /** Drops a leaving player's caster, with its pending abilities, field, history and cooldowns. */
    public static void forget(class_3222 p) {
        ALL.remove(p.method_5667());
    }

    /** Records the player's position history and runs pending abilities and the active field. */
    public static void tick(class_3222 p) {
        PlayerCaster c = ALL.get(p.method_5667());
        // A stale caster, left from an earlier player object, is skipped until `of` replaces it.
        if (c == null || c.player != p) {
            return;
        }
        // Keep the last 100 positions.
        c.history.addLast(p.method_19538());
        while (c.history.size() > 100) {
            c.history.pollFirst();
        }
        // History is recorded even when there is no ability work.
        if (c.pending.isEmpty() && c.field == null) {
            return;
        }
        // Abilities only run when the player is in a server level.
        if (!(p.method_37908() instanceof class_3218 level)) {
            return;
        }
        AncestorAbilities.tickPending(c, level);
    }
}
