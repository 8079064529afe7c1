package media.kitchen.rules.kpc.parkour;

import media.kitchen.rules.core.Facing;
import media.kitchen.rules.spec.ParkourSpec;

/**
 * All the mutable parkour state, in one place.
 */
public final class ParkourState {
    /** Ticks until the gripper fires. 0 = fireable. */
    public int ready;

    /** Counts down the upward float after a wall leap. */
    public int wallLeap;

    /** Charge counter; a wall leap needs it at 0. */
    public int charge;

    /** Leaps left before landing or climbing refills them. */
    public int uses;

    /** Wall-running time. Spent by running, refilled one per tick. */
    public int wallTime;

    /** Aqua gripper water-dash remaining ticks. */
    public int dash;

    /**
     * Ticks into the current titan run. 0 means no run; wallRunning reads this.
     */
    public int titanTicks;
    /** Side of the wall during a titan run: -1 or +1, 0 idle. */
    public int titanSide;
    /** The held wall, so the kick knows which way to throw. */
    public Facing titanWall;
    /**
     * Ticks before a new titan run may start. It is set when a run ends or a kick is made.
     */
    public int titanCooldown;
    /** Pulses left in the current gust. */
    public int gust;
    /** Ticks until the next gust. */
    public int gustTimer;

    /**
     * Starts in the reset state, including the full ready countdown.
     */
    public ParkourState(ParkourSpec.Shared shared, ParkourSpec.Gripper g) {
        reset(shared, g);
    }

    /** Back to the start: ready countdown, full charge and uses, and full
     *  wall-run time. */
    public void reset(ParkourSpec.Shared shared, ParkourSpec.Gripper g) {
        ready = shared.readyTicks();
        wallLeap = 0;
        charge = g.charge();
        uses = g.uses();
        // Wall-run time starts full.
        wallTime = shared.wallRunTicks();
        dash = 0;
        titanTicks = 0;
        titanSide = 0;
        titanWall = null;
        titanCooldown = 0;
        gust = 0;
        gustTimer = 0;
    }

    /** Titan-running right now. */
    public boolean wallRunning() {
        return titanTicks > 0;
    }

    /** A field-by-field copy. */
    public ParkourState copy() {
        // Uses the no-arg constructor, so reset is not run and every field comes from this object.
        ParkourState c = new ParkourState();
        c.ready = ready;
        c.wallLeap = wallLeap;
        c.charge = charge;
        c.uses = uses;
        c.wallTime = wallTime;
        c.dash = dash;
        c.titanTicks = titanTicks;
        c.titanSide = titanSide;
        c.titanWall = titanWall;
        c.titanCooldown = titanCooldown;
        c.gust = gust;
        c.gustTimer = gustTimer;
        return c;
    }

    /**
     * Kept private because every public construction must go through reset with a spec.
     */
    private ParkourState() {
    }

    @Override
    public String toString() {
        return "ParkourState{ready=" + ready
                + ", wallLeap=" + wallLeap
                + ", charge=" + charge
                + ", uses=" + uses
                + ", wallTime=" + wallTime
                + ", dash=" + dash + '}';
    }
}
