package media.kitchen.rules.kpc.parkour;

import media.kitchen.rules.core.Facing;
import media.kitchen.rules.core.Offset;
import media.kitchen.rules.core.SoundCue;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.spec.ParkourSpec;

/**
 * The parkour mechanics as pure functions. No engine types — world queries come in
 * through {@link SolidQuery}, sounds and impulses go out as {@link SoundCue} /
 * {@link Impulse}. The adapter samples the world, calls in, and enacts whatever
 * comes back.
 */
public final class ParkourRules {
    public static final String SOUND_JUMP = "kitchenparkour:item.parkour_gripper_jump";
    public static final String SOUND_READY = "kitchenparkour:item.parkour_gripper_ready";
    public static final String SOUND_AQUA = "kitchenparkour:item.aqua_parkour_dash";

    private ParkourRules() {
    }

    /**
     * Is the block at (x+dx, y+dy, z+dz) relative to your feet solid?
     * Asked for nine offsets around the body, once per scan.
     */
    @FunctionalInterface
    public interface SolidQuery {
        boolean solid(int dx, int dy, int dz);
    }

    /** What the nine-block scan found around the body. */
    public record WallScan(int count, Facing wallDirection) {
        /**
         * A scan with no hits. Callers read a null scan as a count of 0, and a null wallDirection
         * means no side was found.
         */
        public static final WallScan NONE = new WallScan(0, null);
    }

    /** Which kind of leap is being taken; picks the spec block to read from. */
    public enum LeapKind {
        /** Airborne, off anything. */
        AIR,
        /** Elytra gripper used on the ground. */
        GROUND,
        /** Off a wall. */
        WALL,
        /** Out of the water. */
        AQUA
    }

    /** A velocity nudge to be added to the current velocity. */
    public record Impulse(double dx, double dy, double dz) {
        public static final Impulse ZERO = new Impulse(0, 0, 0);

        /**
         * Exact comparison, so only an impulse whose three components are all exactly 0 counts as
         * zero.
         */
        public boolean isZero() {
            return dx == 0 && dy == 0 && dz == 0;
        }

        public Impulse plus(Impulse o) {
            return new Impulse(dx + o.dx, dy + o.dy, dz + o.dz);
        }
    }

    /**
     * Everything {@link #use} needs to know about the user at the moment of the
     * click. The adapter samples these from the real entity.
     */
    public record LeapSituation(
            Vec3 look,
            boolean onGround,
            boolean inWater,
            boolean flying,
            boolean fallFlying,
            boolean hasItemCooldown,
            WallScan walls,
            int air,
            int maxAir
    ) {
    }

    /** What one use click did. */
    public record UseOutcome(
            boolean handled,
            Impulse impulse,
            LeapKind kind,
            /** Item cooldown to put on, or 0. */
            int itemCooldown,
            /** Durability to take off the stack. */
            int itemDamage,
            /** The sound to play, or null. */
            SoundCue sound,
            /** Whether the player is set swimming. */
            boolean setSwimming,
            /** Extra air added (aqua dash). */
            int airRefill
    ) {
        /**
         * FAILED reports the click as unhandled (still in the ready countdown). NOTHING reports it
         * as handled with no effect.
         */
        public static final UseOutcome FAILED =
                new UseOutcome(false, null, null, 0, 0, null, false, 0);
        public static final UseOutcome NOTHING =
                new UseOutcome(true, null, null, 0, 0, null, false, 0);

        /**
         * An empty jab carries a cooldown but a null impulse, so it does not count as a leap.
         */
        public boolean leaped() {
            return impulse != null;
        }
    }

    /**
     * Input to {@link #tick}. {@code fallFlying} defaults to {@code false} via the
     * short constructor -- pass it explicitly to drive the Elytra gust.
     */
    public record TickSituation(
            boolean selected,
            boolean onGround,
            boolean climbing,
            boolean feetSolid,
            boolean inWater,
            boolean sneaking,
            Vec3 look,
            Facing facing,
            Vec3 velocity,
            double fallDistance,
            WallScan walls,
            /** Player is currently fall-flying (Elytra). Gates the Elytra gust. */
            boolean fallFlying
    ) {
        /** Convenience: 11-arg constructor without fallFlying for callers that don't need it. */
        public TickSituation(
                boolean selected, boolean onGround, boolean climbing, boolean feetSolid,
                boolean inWater, boolean sneaking, Vec3 look, Facing facing,
                Vec3 velocity, double fallDistance, WallScan walls) {
            // Leaves fallFlying false, which keeps gustStep returning null and resets the gust
            // cadence.
            this(selected, onGround, climbing, feetSolid, inWater, sneaking,
                    look, facing, velocity, fallDistance, walls, false);
        }

        /** Return a copy with the fallFlying flag set. */
        public TickSituation withFallFlying(boolean fallFlying) {
            return new TickSituation(selected, onGround, climbing, feetSolid, inWater, sneaking,
                    look, facing, velocity, fallDistance, walls, fallFlying);
        }
    }

    /**
     * What the tick did this tick. The adapter handles the player-only things:
     * setting y-velocity when asked, absorbing the reduced fall distance, blowing
     * bubbles for the aqua dash.
     *
     * @param setY              when non-null, set velocity Y to exactly this
     * @param fallDistanceDelta negative absorbs this much of the fall distance
     * @param bubbles           aqua dash bubble stream this tick
     */
    public record TickEffects(
            Impulse add,
            Double setY,
            boolean readyChime,
            double fallDistanceDelta,
            SoundCue sound,
            int bubbles
    ) {
        /**
         * The value returned while the gripper is not selected.
         */
        public static final TickEffects NONE =
                new TickEffects(Impulse.ZERO, null, false, 0, null, 0);
    }

    /**
     * Counts solid blocks beside the body at head level, and at foot level when the
     * feet are open. The adapter asks the world.
     */
    public static WallScan scanWalls(SolidQuery q) {
        // facing is derived from the cardinal direction between feet and the found block.
        boolean feetOpen = !q.solid(0, 0, 0);
        // Ranges from 0 to 8: four directions, each checked at head level (dy 2) and, with the
        // feet cell open, at foot level (dy 1).
        int count = 0;
        Offset last = null;
        Offset feet = Offset.ZERO;
        // Checked in the order +x, -x, +z, -z. The last hit in this order decides wallDirection.
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] d : dirs) {
            if (q.solid(d[0], 2, d[1])) {
                count++;
                last = new Offset(d[0], 2, d[1]);
            }
            if (feetOpen && q.solid(d[0], 1, d[1])) {
                count++;
                last = new Offset(d[0], 2, d[1]);
            }
        }
        return new WallScan(count, last == null ? null : Facing.between(feet, last));
    }

    /**
     * The leap impulse for a gripper type, read through the shared spec.
     */
    public static Impulse leapImpulse(ParkourSpec.Shared shared, ParkourSpec.Gripper g,
                                      Vec3 look, LeapKind kind) {
        // AIR takes the default branch. GROUND differs from it only in its vertical base,
        // elytraGroundYBase.
        return switch (kind) {
            case GROUND -> new Impulse(
                    g.xz() * shared.leap().xzFactor() * look.x(),
                    g.y() * shared.leap().elytraGroundYBase()
                            + shared.leap().yPitchFactor() * look.y(),
                    g.xz() * shared.leap().xzFactor() * look.z());
            case WALL -> new Impulse(
                    g.xz() * shared.wallLeap().xzFactor() * look.x(),
                    g.y() * shared.wallLeap().yBase()
                            + shared.wallLeap().yPitchFactor() * look.y(),
                    g.xz() * shared.wallLeap().xzFactor() * look.z());
            // There is no vertical base here, so a level look gives a leap with no vertical part.
            case AQUA -> new Impulse(
                    g.xz() * shared.aqua().leapXzFactor() * look.x(),
                    g.y() * shared.aqua().leapYFactor() * look.y(),
                    g.xz() * shared.aqua().leapXzFactor() * look.z());
            default -> new Impulse(
                    g.xz() * shared.leap().xzFactor() * look.x(),
                    g.y() * shared.leap().yBase()
                            + shared.leap().yPitchFactor() * look.y(),
                    g.xz() * shared.leap().xzFactor() * look.z());
        };
    }

    /** A right-click. Mutates {@code st} (charges, cooldown). */
    public static UseOutcome use(ParkourSpec.Shared shared, ParkourSpec.Gripper g, ParkourState st, LeapSituation s) {
        // Any nonzero ready value blocks the click before any other check, including the aqua
        // path.
        if (st.ready != 0) return UseOutcome.FAILED;
        if (g.aqua()) return useAqua(shared, g, st, s);

        // A kick off a titan run spends no use and no durability, and skips the canAct checks.
        if (st.wallRunning() && shared.titanRun() != null && shared.titanRun().enabled() && !s.inWater() && !s.onGround()) {
            Impulse kick = titanKick(shared.titanRun(), st, s.look());
            st.wallLeap = g.wallLeap();
            SoundCue sound = SoundCue.jittered(SOUND_JUMP, 1.0f, 0.15f);
            // Cooldown is a third of the normal one, but never less than 2 ticks. Cooldown 10
            // gives 3; cooldown 4 gives 2.
            return new UseOutcome(true, kick, LeapKind.WALL,
                    Math.max(2, g.cooldown() / 3), 0, sound, false, 0);
        }

        // Only the Elytra gripper may leap from the ground.
        boolean canAct = !s.hasItemCooldown() && st.uses > 0 && !s.inWater()
                && !s.flying() && (!s.onGround() || g.elytraFlyer());
        if (!canAct) return UseOutcome.NOTHING;
        // The use is spent before the branches below, so the empty jab also costs one.
        st.uses--;

        int walls = (s.walls() == null) ? 0 : s.walls().count();

        // A wall leap needs the charge counter run down to 0 by tick, and at least minWalls scan
        // hits.
        if (!s.onGround() && st.charge == 0 && walls >= shared.wallLeap().minWalls()) {
            st.wallLeap = g.wallLeap();
            Impulse imp = leapImpulse(shared, g, s.look(), LeapKind.WALL);
            // the wall leap cue has no pitch jitter
            return new UseOutcome(true, imp, LeapKind.WALL, g.cooldown(), 0,
                    SoundCue.of(SOUND_JUMP, 1.0f), false, 0);
        }
        if (!g.elytraFlyer() && s.fallFlying()) {
            // non-Elytra gripper flying with a real Elytra: empty jab, just the cooldown.
            return new UseOutcome(true, null, null, g.cooldown(), 0, null, false, 0);
        }
        // On the ground only an Elytra gripper gets this far, so AIR here always means airborne.
        LeapKind kind = (g.elytraFlyer() && s.onGround()) ? LeapKind.GROUND : LeapKind.AIR;
        Impulse imp = leapImpulse(shared, g, s.look(), kind);
        SoundCue sound = SoundCue.jittered(SOUND_JUMP, 1.0f, 0.20f);
        return new UseOutcome(true, imp, kind, g.cooldown(), shared.durabilityPerLeap(), sound, false, 0);
    }

    private static UseOutcome useAqua(ParkourSpec.Shared shared, ParkourSpec.Gripper g,
                                      ParkourState st, LeapSituation s) {
        // The aqua path ignores st.uses and never spends one.
        if (s.hasItemCooldown() || !s.inWater() || s.flying()) return UseOutcome.NOTHING;
        if (!g.elytraFlyer() && s.fallFlying()) return new UseOutcome(true, null, null, g.cooldown(), 0, null, false, 0);
        Impulse imp = leapImpulse(shared, g, s.look(), LeapKind.AQUA);
        // Arms the water dash that tick applies while the player stays in water.
        st.dash = shared.aqua().dashTicks();
        SoundCue sound = SoundCue.jittered(SOUND_AQUA, 1.0f, 0.20f);
        // up to airRefillSteps of airRefillPerStep, staying below maxAir.
        int refill = 0;
        int air = s.air();
        // Each step must leave air strictly below maxAir. With air 250, maxAir 300, steps 3 and 20
        // per step, the result is 270, then 290, then stop: a refill of 40.
        for (int i = 0; i < shared.aqua().airRefillSteps()
                && air + shared.aqua().airRefillPerStep() < s.maxAir(); i++) {
            air += shared.aqua().airRefillPerStep();
            refill += shared.aqua().airRefillPerStep();
        }
        return new UseOutcome(true, imp, LeapKind.AQUA, g.cooldown(),
                shared.durabilityPerLeap(), sound, true, refill);
    }

    /**
     * One tick. Mutates {@code st} and returns what to apply.
     */
    public static TickEffects tick(ParkourSpec.Shared shared, ParkourSpec.Gripper g, ParkourState st, TickSituation s) {
        if (!s.selected()) {
            // Deselecting reloads the full ready countdown, so switching back always waits
            // readyTicks again.
            st.ready = shared.readyTicks();
            // holstering resets the gust pulse phase.
            st.gust = 0;
            st.gustTimer = 0;
            return TickEffects.NONE;
        }
        // While counting down nothing else runs: uses are not refilled and fall distance is not
        // reduced. With readyTicks 3 the chime comes on the third selected tick.
        if (st.ready > 0) {
            // the ready chime fires on the last countdown tick.
            boolean chime = st.ready == 1;
            st.ready--;
            return new TickEffects(Impulse.ZERO, null, chime, 0, null, 0);
        }

        // A flat reduction each tick, applied only above fallReductionMin.
        double fallDelta = s.fallDistance() > shared.fallReductionMin()
                ? -shared.fallReductionPerTick() : 0;
        // Landing or climbing refills every leap.
        if (s.onGround() || s.climbing()) st.uses = g.uses();

        Impulse add = Impulse.ZERO;
        Double setY = null;
        SoundCue sound = null;
        int bubbles = 0;

        int walls = (s.walls() == null) ? 0 : s.walls().count();
        // Wall contact counts only in the air with the feet block open.
        boolean gliding = walls > 0 && !s.onGround() && !s.feetSolid();

        if (!g.aqua() && shared.titanRun() != null && shared.titanRun().enabled()) {
            // The titan cooldown runs down only on ticks where titan running is enabled and the
            // gripper is not aqua.
            if (st.titanCooldown > 0) st.titanCooldown--;
            TitanStep ts = titanStep(shared.titanRun(), st, s);
            // A titan tick also absorbs the whole current fall distance.
            if (ts != null) {
                // a titan run skips the gust and wall-run handling below.
                return new TickEffects(ts.add(), ts.setY(), false, -s.fallDistance(), null, 0);
            }
        }

        if (g.elytraFlyer() && shared.elytraGust() != null && shared.elytraGust().enabled()) {
            GustStep gs = gustStep(shared.elytraGust(), st, s);
            if (gs != null) {
                add = add.plus(gs.add());
                if (gs.sound() != null) sound = gs.sound();
            }
        }

        // --- Non-aqua grippers: wall-run ---
        if (!g.aqua()) {
            if (gliding) {
                // wallTime must be above 1 to pay for a wall-run tick.
                if (st.wallTime > 1 && s.walls().wallDirection() != null) {
                    st.wallTime -= shared.wallRun().wallTimeCost();
                    setY = wallRunVelocityY(shared, s);
                }
                // Slow contact runs the charge down toward the 0 a wall leap needs. Any faster
                // tick resets it to full.
                if (st.charge > 0) {
                    if (s.velocity().length() < shared.wallLeap().slowSpeed()) st.charge--;
                    else st.charge = g.charge();
                }
            } else if (st.wallLeap > 0) {
                // upward float while airborne after a wall leap.
                if (!s.onGround()) add = new Impulse(0, shared.wallLeap().floatPerTick(), 0);
                // The float only counts down while off a wall, on the ground as well as in the
                // air.
                st.wallLeap--;
            }
            // Refills by one even on a tick that spent wallTime, and never goes past wallRunTicks.
            if (st.wallTime < shared.wallRunTicks()) st.wallTime++;
        } else if (s.inWater() && st.dash > 0) {
            // --- Aqua gripper: water dash ---
            st.dash--;
            add = new Impulse(
                    g.xz() * shared.aqua().dashXzFactor() * s.look().x(),
                    g.y() * shared.aqua().dashYFactor() * s.look().y(),
                    g.xz() * shared.aqua().dashXzFactor() * s.look().z());
            bubbles = shared.aqua().dashBubblesPerTick();
        } else if (!s.inWater()) {
            // Leaving the water cancels the dash. In water with dash 0 nothing is added.
            st.dash = 0;
        }

        return new TickEffects(add, setY, false, fallDelta, sound, bubbles);
    }

    /** The Elytra gripper's air pulse for one tick: a forward impulse while a pulse
     *  runs, the cadence sound when one starts. */
    record GustStep(Impulse add, SoundCue sound) {
    }

    /** null while not fall-flying; the cadence then re-arms after firstDelayTicks. */
    static GustStep gustStep(ParkourSpec.ElytraGust eg, ParkourState st, TickSituation s) {
        // The cycle is one start tick (with the sound), then boostTicks push ticks, then
        // everyTicks idle ticks. Boost 5 and every 20 give a 26-tick cycle.
        if (s.fallFlying() && !s.inWater() && !s.onGround()) {
            // Push ticks are used up even when speed blocks the push.
            if (st.gust > 0) {
                st.gust--;
                // no push at or above maxSpeed.
                if (s.velocity().length() >= eg.maxSpeed()) return new GustStep(Impulse.ZERO, null);

                Vec3 u = s.look().normalize();
                return new GustStep(new Impulse(
                        u.x() * eg.forwardPerTick(),
                        u.y() * eg.forwardPerTick() + eg.liftPerTick(),
                        u.z() * eg.forwardPerTick()), null);
            }
            if (st.gustTimer > 0) {
                st.gustTimer--;
                return new GustStep(Impulse.ZERO, null);
            }

            // Clamped to 1 so each phase lasts at least one tick.
            st.gust = Math.max(1, eg.boostTicks());
            st.gustTimer = Math.max(1, eg.everyTicks());
            return new GustStep(Impulse.ZERO,
                    // pitch jittered by 0.2.
                    SoundCue.jittered(eg.sound(), (float) eg.soundVolume(), 0.2f));
        }
        st.gust = 0;
        // Not clamped. After flight stops, the next flight waits firstDelayTicks before the first
        // pulse.
        st.gustTimer = eg.firstDelayTicks();
        return null;
    }

    /** One titan tick: the impulse to add and the absolute y-velocity to set. */
    record TitanStep(Impulse add, Double setY) {
    }

    /** Which side the wall is on: +1 or -1, or 0 when there is no side contact.
     *  The horizontal look must be within sideDotMax of perpendicular to the wall
     *  direction. */
    static int wallSide(ParkourSpec.TitanRun tr, TickSituation s) {
        if (s.walls() == null || s.walls().wallDirection() == null) return 0;
        Facing w = s.walls().wallDirection();
        double lx = s.look().x(), lz = s.look().z();
        double len = Math.sqrt(lx * lx + lz * lz);
        // A near-vertical look has no horizontal direction, so no side is reported.
        if (len < 1.0e-6) return 0;
        lx /= len;
        lz /= len;
        double dot = lx * w.dx + lz * w.dz;
        if (Math.abs(dot) > tr.sideDotMax()) return 0;
        // The sign of the cross product gives the side. With the wall at +x, a look toward -z
        // gives +1 and a look toward +z gives -1.
        double crossY = lx * w.dz - lz * w.dx;
        return crossY > 0 ? 1 : -1;
    }

    /** One titan-run tick, or null when not eligible (falling back to the normal
     *  wall-run handling). */
    static TitanStep titanStep(ParkourSpec.TitanRun tr, ParkourState st, TickSituation s) {
        boolean airborne = !s.onGround() && !s.climbing() && !s.inWater();
        Vec3 v = s.velocity();
        double speed = v.horizontalLength();
        int side = wallSide(tr, s);
        // Ongoing runs ignore titanCooldown. Only a new run (titanTicks 0) needs it at 0.
        boolean eligible = airborne && !s.sneaking()
                && side != 0
                && speed >= tr.minSpeed()
                && st.titanTicks < tr.maxTicks()
                && (st.titanTicks > 0 || st.titanCooldown == 0);
        // The cooldown starts only when a run actually ends, not on every ineligible tick.
        if (!eligible) {
            if (st.titanTicks > 0) {
                st.titanCooldown = tr.cooldownTicks();
                st.titanTicks = 0;
                st.titanSide = 0;
                st.titanWall = null;
            }
            return null;
        }

        Facing w = s.walls().wallDirection();
        // Checked before the increment, so entering is true only on a run's first tick.
        boolean entering = st.titanTicks == 0;
        st.titanTicks++;
        st.titanSide = side;
        st.titanWall = w;

        // vertical: entry lifts from max(vy, 0); afterwards scaled gravity plus a
        // sink that grows with run time, floored at -0.12.
        double vy = entering
                ? Math.max(v.y(), 0) + tr.entryLift()
                : v.y() * tr.gravityScale()
                  - tr.sinkPerTick() * ((double) st.titanTicks / tr.maxTicks());
        // This floor applies only after entry, and only downward.
        if (!entering && vy < -0.12) vy = -0.12;

        // horizontal: keep the component along the wall, boost it up to maxSpeed,
        // and drop the component into the wall.
        double nx = w.dx, nz = w.dz;
        // wallDirection points toward the wall, so "into" is the speed toward it.
        double into = v.x() * nx + v.z() * nz;
        double tx = v.x() - into * nx, tz = v.z() - into * nz; // tangential velocity
        double tl = Math.sqrt(tx * tx + tz * tz);
        // Takes the larger of total and tangential speed, boosts it, and caps it at maxSpeed.
        double want = Math.min(tr.maxSpeed(), Math.max(speed, tl) * tr.speedBoost());
        // With almost no motion along the wall, the tangential part stays as it is and gets no
        // boost.
        if (tl > 1.0e-6) {
            tx = tx / tl * want;
            tz = tz / tl * want;
        }
        // the add carries the stick nudge plus (target - current) together.
        double ax = tx - v.x() + nx * tr.stick();
        double az = tz - v.z() + nz * tr.stick();

        return new TitanStep(new Impulse(ax, 0, az), vy);
    }

    /** Wall-jump off a titan run: a kick away from the held wall, a kick along the
     *  horizontal look, and a fixed lift. Ends the run and starts its cooldown. */
    public static Impulse titanKick(ParkourSpec.TitanRun tr, ParkourState st, Vec3 look) {
        Facing w = st.titanWall;
        double lx = look.x(), lz = look.z();
        double len = Math.sqrt(lx * lx + lz * lz);
        // The look is left unnormalized when it is near vertical, so the forward kick becomes
        // tiny.
        if (len > 1.0e-6) {
            lx /= len;
            lz /= len;
        }
        // With no held wall, only the forward kick and the lift remain.
        double ax = w == null ? 0 : -w.dx, az = w == null ? 0 : -w.dz; // away from wall
        // Ends the run here, so the next tick's titanStep sees titanTicks 0 and the cooldown.
        st.titanCooldown = tr.cooldownTicks();
        st.titanTicks = 0;
        st.titanSide = 0;
        st.titanWall = null;

        return new Impulse(
                ax * tr.kickAway() + lx * tr.kickForward(),
                tr.kickUp(),
                az * tr.kickAway() + lz * tr.kickForward());
    }

    /** The wall-run vertical, which is not a velocity add. It reads the current
     *  velocity and rewrites it, so it comes back as absolute. Includes the
     *  sneak damping on the facing wall and the sneak lift on a side wall. */
    static double wallRunVelocityY(ParkourSpec.Shared shared, TickSituation s) {
        double vy = s.velocity().y();
        double speed = s.velocity().length();

        // the wall you face uses the facing block, any other the sideways block.
        if (s.walls().wallDirection() == s.facing()) {
            // Compared by identity against the player's facing.
            ParkourSpec.FacingWall f = shared.wallRun().facing();
            vy += speed < f.slowSpeed() ? f.liftSlow() : f.liftFast();
            if (s.sneaking()) {
                // Scales vy by (1 + sneakDamping). A damping of -0.5 turns vy -0.2 into -0.1.
                vy += f.sneakDamping() * vy;
                if (vy < f.sneakStopBelowY()) vy = 0;
            }
            // Applied after the sneak handling, to the final vy.
            if (vy > f.capY()) vy += f.capPull();
        } else {
            ParkourSpec.Sideways w = shared.wallRun().sideways();
            vy += speed < w.slowSpeed() ? w.liftSlow() : w.liftFast();
            if (s.sneaking()) vy += w.sneakLift();
        }
        return vy;
    }

    // ---- event gates: "cancel vs proceed" edges ------------

    /** Aqua gripper cancels damage while held in water. */
    public static boolean aquaCancelsDamage(ParkourSpec.Shared shared, ParkourSpec.Gripper g,
                                            boolean holdingInEitherHand, boolean inWater) {
        return g.aqua() && shared.aqua().damageImmuneInWater() && holdingInEitherHand && inWater;
    }

    /** Aqua gripper air refill: in water, held, matching period, not already full. */
    public static boolean aquaRefillsAir(ParkourSpec.Shared shared, ParkourSpec.Gripper g,
                                         boolean holdingInEitherHand, boolean inWater,
                                         int tickCount, int air, int maxAir) {
        // airRefillPeriod must be nonzero or the modulo throws. Air exactly at maxAir blocks the
        // refill.
        return g.aqua() && holdingInEitherHand && inWater
                && tickCount % shared.aqua().airRefillPeriod() == 0
                && air != maxAir;
    }
}
