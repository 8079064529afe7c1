package media.kitchen.rules.kpc.creatures.wendigo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.spec.CreaturesSpec;

/**
 * Pure rules for the Stalker. This class owns three things:
 *
 * <ul>
 *   <li>the <b>menace ledger</b> ({@link Prey}, {@link #menaceStep}) and the
 *       <b>leash</b>: pressure held too close for too long forces a fixed
 *       breathing-room window;</li>
 *   <li>the <b>behaviour cycle</b> ({@link #step}) across the states
 *       <b>dormant</b>, <b>prowl</b>, <b>lurk</b>, <b>investigate</b>,
 *       <b>stalk</b>, <b>hunt</b>, <b>ambush</b>, <b>sabotage</b>,
 *       <b>reach</b>, <b>retreat</b> and <b>rest</b>;</li>
 *   <li>the bounded <b>transition log</b>: every transition carries a
 *       reason, and the last {@link #LOG_DEPTH} transitions can be dumped.</li>
 * </ul>
 *
 * <h3>Decision order</h3>
 * <ol>
 *   <li><b>dormancy</b> -- a closed gate sends any state to DORMANT;</li>
 *   <li><b>retreat</b> -- low health while hurt, or a tripped leash;</li>
 *   <li><b>pounce</b> -- an armed pounce turns LURK, STALK, AMBUSH, PROWL
 *       or INVESTIGATE into HUNT;</li>
 *   <li><b>state rules</b> -- each state's exits, in priority order.</li>
 * </ol>
 *
 * No block reads, no entities, no clocks.
 */
public final class StalkerRules {

    private StalkerRules() {}

    /** Number of transitions kept in a {@link Brain}'s log. */
    public static final int LOG_DEPTH = 32;

    public enum State {
        DORMANT, PROWL, LURK, INVESTIGATE, STALK, HUNT, AMBUSH, SABOTAGE, REACH, RETREAT, REST;

        public boolean aggressive() {
            return this == STALK || this == HUNT || this == REACH || this == SABOTAGE;
        }

        public boolean crouched() {
            return this == LURK || this == AMBUSH;
        }
    }

    /** How hard the Stalker is pressing its focus prey, graded from the menace ledger. */
    public enum Intensity { IDLE, SEARCH, PRESS }

    /** One logged transition. */
    public record Transition(long tick, State from, State to, String reason) {
        @Override public String toString() {
            return "t=" + tick + " " + from + " -> " + to + " (" + reason + ")";
        }
    }

    /**
     * Mutable per-prey ledger: menace level, leash pressure, remaining
     * breathing room, and the last known position and contact ticks.
     */
    public static final class Prey {
        public double menace;
        public int pressure;
        public int breathing;
        public Vec3 lastKnown;
        public long lastSeenTick = Long.MIN_VALUE;
        public long lastHeardTick = Long.MIN_VALUE;
        /** Last sampled warmth, 0..255. */
        public int warmth = 255;
    }

    /** What was sampled about the prey this step. */
    public record Stimulus(int noise, int blockLight, int warmth, double distance, boolean seen, boolean hiding) {}

    /**
     * Advances one prey's ledger by {@code ticks} ticks: noise, light,
     * hunger (low warmth) and proximity raise menace, being seen adds a
     * flat step, and decay is slowed by hiding multiplier and grows with
     * distance. Returns whether the leash just tripped: pressure held at
     * or above {@code pressAbove} within the proximity radius for
     * {@code leashPressureTicks} starts a breathing-room window during
     * which menace is capped at {@code searchAbove}.
     */
    public static boolean menaceStep(CreaturesSpec.StalkerMenace m, Prey p, Stimulus s, int ticks) {
        // Closeness falls linearly from 1 at contact to 0 at the proximity radius. With radius 16,
        // distance 4 gives 0.75 and distance 20 clamps to 0. Math.max guards against a zero
        // radius.
        double closeness = s.distance() <= 0 ? 1.0
                : clamp01(1.0 - s.distance() / Math.max(1e-6, m.proximityRadius()));
        // Hunger is inverted warmth: 255 gives 0, 0 gives 1, and 51 gives 0.8. It reads the
        // sampled stimulus, not the ledger's stored warmth.
        double hunger = clamp01((255 - s.warmth()) / 255.0);
        // The continuous gains scale with ticks, but seenGain is added once per step whatever the
        // step length.
        double gain = (s.noise() * m.noiseGain()
                + s.blockLight() * m.lightGain()
                + hunger * m.warmthGain()
                + closeness * m.proximityGain()) * ticks
                + (s.seen() ? m.seenGain() : 0.0);
        // Decay rises linearly with distance. At exactly distanceDecayRadius it is doubled, and at
        // twice that radius it is tripled.
        double decay = m.decayPerTick() * ticks
                * (s.hiding() ? m.hidingDecayMult() : 1.0)
                * (1.0 + s.distance() / Math.max(1e-6, m.distanceDecayRadius()));
        // clamp01 keeps menace in 0..1 and turns a NaN or infinite result into 0.
        p.menace = clamp01(p.menace + gain - decay);
        boolean tripped = false;
        // Breathing room is checked before pressure and zeroes it. Pressure therefore cannot build
        // during the window, and menace stays capped even on the step the countdown reaches 0.
        if (p.breathing > 0) {
            // Breathing room: count it down and keep menace capped.
            p.breathing = Math.max(0, p.breathing - ticks);
            p.menace = Math.min(p.menace, m.searchAbove());
            p.pressure = 0;
        } else if (p.menace >= m.pressAbove() && s.distance() <= m.proximityRadius()) {
            p.pressure += ticks;
            // With leashPressureTicks 200 and 20-tick steps, this trips on the tenth consecutive
            // qualifying step. The trip resets pressure and drops menace to searchAbove in the
            // same step.
            if (p.pressure >= m.leashPressureTicks()) {
                p.pressure = 0;
                p.breathing = m.breathingRoomTicks();
                p.menace = m.searchAbove();
                tripped = true;
            }
        } else {
            // Pressure drains by one per tick instead of resetting, so a short lapse keeps most of
            // the progress.
            p.pressure = Math.max(0, p.pressure - ticks);
        }
        return tripped;
    }

    /** The intensity for a prey ledger; IDLE for none. */
    public static Intensity intensity(CreaturesSpec.StalkerMenace m, Prey p) {
        if (p == null) return Intensity.IDLE;
        // PRESS is withheld during breathing room even when menace is still at or above
        // pressAbove.
        if (p.breathing <= 0 && p.menace >= m.pressAbove()) return Intensity.PRESS;
        if (p.menace >= m.searchAbove()) return Intensity.SEARCH;
        return Intensity.IDLE;
    }

    /** Everything {@link #step} reads, supplied by the runner. */
    public record Inputs(
        long tick,
        int ticks,
        boolean gateOpen,
        boolean wantsRest,
        boolean hurt,
        double healthFrac,
        boolean leashTripped,
        boolean hasPrey,
        double preyDistance,
        boolean seesPrey,
        boolean preySeesMe,
        boolean preyLit,
        boolean preyHungry,
        boolean preyReachable,
        boolean reachGap,
        boolean preyInCorridor,
        int contactAge,
        boolean cue,
        boolean atCue,
        boolean searchDone,
        boolean lurkSpot,
        boolean ambushSpot,
        boolean sabotageTarget,
        boolean sabotageAllowed,
        boolean actDone,
        boolean canPounce,
        double roll
    ) {}

    /** The result of one step. */
    public record Orders(State state, Intensity intensity, boolean changed, String reason) {}

    /**
     * The mutable cycle of one Stalker: its state, when it entered it, the
     * last {@value #LOG_DEPTH} transitions, and its per-prey ledgers.
     */
    // Starts DORMANT so the first step with an open gate logs DORMANT -> PROWL.
    public static final class Brain {
        public State state = State.DORMANT;
        public long stateSince;
        public final ArrayDeque<Transition> log = new ArrayDeque<>(LOG_DEPTH);
        public final Map<UUID, Prey> prey = new HashMap<>();
        public UUID focus;
        /** Where SABOTAGE hands back to when the prey is not in sight. */
        public State resume = State.PROWL;

        public int ticksInState(long tick) {
            // A tick earlier than stateSince reads as 0, and very long stays saturate at
            // Integer.MAX_VALUE instead of wrapping.
            return (int) Math.max(0, Math.min(Integer.MAX_VALUE, tick - stateSince));
        }

        /** The focus prey's ledger, or null. */
        public Prey focusPrey() {
            return focus == null ? null : prey.get(focus);
        }

        /** The prey's ledger, created if absent. */
        public Prey preyFor(UUID id) {
            return prey.computeIfAbsent(id, k -> new Prey());
        }

        /** Record a transition (bounded drop-oldest log). No-op on self. */
        public void go(State to, long tick, String reason) {
            // A self-transition neither logs nor restarts the timer. Use renew for that.
            if (to == state) return;
            // Dropping the oldest entry first keeps the log at LOG_DEPTH entries at most.
            if (log.size() >= LOG_DEPTH) log.pollFirst();
            log.addLast(new Transition(tick, state, to, reason));
            state = to;
            stateSince = tick;
        }

        /** Restart the current state's timer. */
        public void renew(long tick) {
            stateSince = tick;
        }

        /** The transition log, oldest first, as debug lines. */
        public List<String> dump() {
            List<String> out = new ArrayList<>(log.size());
            for (Transition t : log) out.add(t.toString());
            return out;
        }
    }

    /**
     * One Stalker step: dormancy, retreat and pounce checks first, then the
     * current state's own exits. The only random input is {@code roll}.
     */
    public static Orders step(CreaturesSpec.Stalker s, Brain b, Inputs in) {
        State cur = b.state;
        Prey focus = b.focusPrey();
        // Without prey, intensity is IDLE even if a focus ledger still holds menace.
        Intensity it = in.hasPrey() ? intensity(s.menace(), focus) : Intensity.IDLE;
        // Breathing comes from the focus ledger regardless of hasPrey, so a stale focus can still
        // hold the leash.
        boolean breathing = focus != null && focus.breathing > 0;
        int age = b.ticksInState(in.tick());
        CreaturesSpec.StalkerStates st = s.states();

        // Hunting needs an unlit prey and either hunger or full PRESS, and is never allowed during
        // breathing room.
        boolean mayHunt = in.hasPrey() && !breathing
                && !in.preyLit() && (in.preyHungry() || it == Intensity.PRESS);
        boolean closeEnough = in.preyDistance() <= st.huntDistance();

        State next = cur;
        String why = null;

        // A closed gate outranks everything. An already-dormant Stalker gets no transition and a
        // null reason.
        if (!in.gateOpen()) {
            if (cur != State.DORMANT) { next = State.DORMANT; why = "gate closed"; }
        } else if (cur == State.DORMANT) {
            next = State.PROWL; why = "gate open";
        } else if (in.hurt() && in.healthFrac() < st.hurtRetreatHealthFrac() && cur != State.RETREAT) {
            next = State.RETREAT; why = "hurt: break line of sight";
        } else if (in.leashTripped() && cur != State.RETREAT) {
            next = State.RETREAT; why = "leash: breathing room";
        } else if (in.canPounce() && !breathing
            && (cur == State.LURK || cur == State.STALK || cur == State.AMBUSH || cur == State.PROWL || cur == State.INVESTIGATE)) {
            next = State.HUNT; why = "pounce from the perch";
        } else {
            switch (cur) {
                case PROWL -> {
                    if (in.seesPrey() && mayStalk(in, breathing)) {
                        next = mayHunt && closeEnough ? State.HUNT : State.STALK;
                        why = "prey sighted";
                    } else if (in.cue()) {
                        next = State.INVESTIGATE; why = "heard something";
                    } else if (in.hasPrey() && it != Intensity.IDLE && in.lurkSpot()) {
                        next = State.LURK; why = "menace: wait by the corridor";
                    } else if (in.wantsRest() && !in.hasPrey()) {
                        next = State.REST; why = "worn out";
                    }
                }
                case LURK -> {
                    if (in.seesPrey() && mayStalk(in, breathing)) {
                        next = mayHunt && closeEnough ? State.HUNT : State.STALK;
                        why = "prey in sight from cover";
                    } else if (in.cue() && !in.atCue()) {
                        next = State.INVESTIGATE; why = "cue away from the lurk";
                    } else if (in.sabotageTarget() && in.sabotageAllowed() && it != Intensity.IDLE) {
                        // resume only matters on a SABOTAGE exit, where LURK is kept and every
                        // other value becomes STALK.
                        b.resume = State.LURK;
                        next = State.SABOTAGE; why = "wooden shelter in reach";
                    } else if (age > st.lurkPatienceTicks()) {
                        next = State.PROWL; why = "patience spent";
                    }
                }
                case INVESTIGATE -> {
                    if (in.seesPrey() && mayStalk(in, breathing)) {
                        next = mayHunt && closeEnough ? State.HUNT : State.STALK;
                        why = "found the prey";
                    } else if (in.searchDone() || age > st.investigateTicks()) {
                        next = in.hasPrey() && it != Intensity.IDLE && in.lurkSpot()
                            ? State.LURK : State.PROWL;
                        why = "search done";
                    }
                }
                // The ambush roll threshold is ambushChance times ticks over 20. With ambushChance
                // 0.1 and a 10-tick step, roll must be below 0.05.
                case STALK -> {
                    if (breathing) {
                        next = State.RETREAT; why = "leash";
                    } else if (!in.hasPrey()) {
                        next = State.PROWL; why = "prey gone";
                    } else if (in.reachGap()) {
                        b.resume = State.STALK;
                        next = State.REACH; why = "prey behind a gap";
                    } else if (in.preySeesMe() && !closeEnough) {
                        if (mayHunt && it == Intensity.PRESS) {
                            next = State.HUNT; why = "spotted: press the attack";
                        } else if (in.ambushSpot()) {
                            next = State.AMBUSH; why = "spotted: vanish and wait ahead";
                        } else {
                            b.resume = State.STALK;
                            next = State.RETREAT; why = "spotted: vanish";
                        }
                    } else if (in.seesPrey() && closeEnough && mayHunt) {
                        next = State.HUNT; why = "close enough";
                    } else if (in.contactAge() > st.stalkLoseTicks()) {
                        next = in.ambushSpot() && it != Intensity.IDLE
                            ? State.AMBUSH : State.INVESTIGATE;
                        why = "lost contact";
                    } else if (!in.preyReachable()
                        && in.sabotageTarget() && in.sabotageAllowed() && focus != null
                        && focus.menace >= s.sabotage().minMenace()) {
                        b.resume = State.STALK;
                        next = State.SABOTAGE; why = "wood in the way";
                    } else if (in.preyInCorridor() && in.ambushSpot() && it != Intensity.PRESS
                        && in.roll() < st.ambushChance() * in.ticks() / 20.0) {
                        // ambushChance is a rate per 20 ticks, scaled to this step's length.
                        next = State.AMBUSH; why = "prey takes the corridor: wait ahead";
                    }
                }
                case HUNT -> {
                    if (breathing) {
                        next = State.RETREAT; why = "leash";
                    } else if (!in.hasPrey()) {
                        next = State.PROWL; why = "prey gone";
                    } else if (in.preyLit() && in.preyDistance() <= s.eye().dazzleDistance()) {
                        b.resume = State.STALK;
                        next = State.RETREAT; why = "dazzled: the light keeps it back";
                    } else if (in.reachGap()) {
                        b.resume = State.HUNT;
                        next = State.REACH; why = "prey behind a gap";
                    } else if (!in.seesPrey() && in.contactAge() > st.huntLoseSightTicks()) {
                        next = State.INVESTIGATE; why = "lost sight";
                    } else if (!in.preyReachable() && in.sabotageTarget() && in.sabotageAllowed()) {
                        b.resume = State.HUNT;
                        next = State.SABOTAGE; why = "break through";
                    } else if (!in.preyReachable() && in.contactAge() > st.huntLoseSightTicks() / 2) {
                        next = in.ambushSpot() ? State.AMBUSH : State.STALK;
                        why = "cannot reach";
                    }
                }
                case AMBUSH -> {
                    if (breathing) {
                        next = State.RETREAT; why = "leash";
                    } else if (!in.hasPrey()) {
                        next = State.PROWL; why = "prey gone";
                    } else if (in.seesPrey() && closeEnough && !in.preyLit()) {
                        next = State.HUNT; why = "ambush sprung";
                    } else if (in.preySeesMe()) {
                        if (mayHunt) {
                            next = State.HUNT;
                            why = "spotted in ambush: press";
                        } else {
                            b.resume = State.STALK;
                            next = State.RETREAT; why = "spotted in ambush: vanish";
                        }
                    } else if (age > st.ambushWaitTicks()) {
                        next = in.lurkSpot() ? State.LURK : State.PROWL;
                        why = "ambush timed out";
                    } else if (in.cue() && !in.atCue() && in.preyDistance() > st.stalkMaxDistance()) {
                        next = State.INVESTIGATE; why = "cue far from the ambush";
                    }
                }
                case SABOTAGE -> {
                    if (breathing) {
                        next = State.RETREAT; why = "leash";
                    } else if (in.actDone() || age > st.sabotageTicks() || !in.sabotageAllowed()) {
                        // A sighted prey leads to HUNT only when it is reachable and huntable,
                        // otherwise STALK. Without sight, resume picks LURK or STALK.
                        next = in.hasPrey() && in.seesPrey() && !breathing
                            ? (in.preyReachable() && mayHunt ? State.HUNT : State.STALK)
                            : (in.hasPrey() ? (b.resume == State.LURK ? State.LURK : State.STALK) : State.PROWL);
                        why = in.actDone() ? "sabotage done" : "sabotage abandoned";
                    }
                }
                case REACH -> {
                    // Unlike the other aggressive states, REACH checks for lost prey before the
                    // leash.
                    if (!in.hasPrey()) {
                        next = State.PROWL; why = "prey gone";
                    } else if (breathing) {
                        next = State.RETREAT; why = "leash";
                    } else if (!in.reachGap()) {
                        next = in.preyReachable() && in.seesPrey() && mayHunt
                            ? State.HUNT
                            : State.STALK;
                        why = "gap gone";
                    } else if (age > s.reach().holdTicks()) {
                        if (in.sabotageTarget() && in.sabotageAllowed()) {
                            b.resume = State.STALK;
                            next = State.SABOTAGE; why = "arm withdrawn: tear the gap open";
                        } else {
                            next = in.ambushSpot() ? State.AMBUSH : State.STALK;
                            why = "arm withdrawn";
                        }
                    }
                }
                case RETREAT -> {
                    boolean hurtStill = in.hurt() && in.healthFrac() < st.hurtRetreatHealthFrac();
                    // Re-emerging needs the timer spent, no breathing room and health no longer
                    // below the hurt threshold. Any one of these keeps it in RETREAT.
                    if (age > st.retreatTicks() && !breathing && !hurtStill) {
                        next = in.hasPrey() && it != Intensity.IDLE && in.lurkSpot()
                            ? State.LURK : State.PROWL;
                        why = "re-emerge";
                    }
                }
                case REST -> {
                    // A cue wakes it before a sighting does. Waking on prey always goes to STALK,
                    // never straight to HUNT.
                    if (in.cue()) {
                        next = State.INVESTIGATE; why = "woken by a sound";
                    } else if (in.seesPrey() && mayStalk(in, breathing)) {
                        next = State.STALK; why = "woken by prey";
                    } else if (!in.wantsRest()) {
                        next = State.PROWL; why = "rested";
                    }
                }
                default -> {}
            }
        }

        boolean changed = next != cur;
        // The log never stores null; Orders still carries the raw reason, which is null when
        // nothing changed.
        if (changed) b.go(next, in.tick(), why == null ? "" : why);
        // The state is read back from the brain, so it reflects the transition just made.
        return new Orders(b.state, it, changed, why);
    }

    private static boolean mayStalk(Inputs in, boolean breathing) {
        return in.hasPrey() && !breathing;
    }

    private static double clamp01(double v) {
        // Non-finite input maps to 0, not to a bound.
        return Double.isFinite(v) ? Math.max(0, Math.min(1, v)) : 0;
    }
}
