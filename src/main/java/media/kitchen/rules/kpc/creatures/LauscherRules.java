package media.kitchen.rules.kpc.creatures;

import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.perception.PerceptionRules;
import media.kitchen.rules.spec.CreaturesSpec;

/**
 * Lair, hearing and mode decisions for the Lauscher. This class returns intentions
 * that the entity maps onto its goals.
 */
public final class LauscherRules {

    private LauscherRules() {}

    public enum Mode { IN_LAIR, PROWLING, HUNTING, RETURNING }
    public enum Action { SNEAK, WALK, SPRINT, JUMP_OR_LAND }

    public static int light255(CreaturesSpec.Lauscher s, int mcLight) {
        // Capped at 255, so 255 - light255 never goes negative for non-negative light.
        return Math.min(255, mcLight * s.lightScale());
    }

    public static boolean isLairSite(CreaturesSpec.Lauscher s, int mcLight, int humidity) {
        int darkness = 255 - light255(s, mcLight);
        return darkness >= s.lairMinDarkness() && humidity >= s.lairMinHumidity();
    }

    /**
     * The Lausches stay in the lair while the surface is bright. Once the surface darkness
     * plus {@code emergeTolerance} reaches the lair's darkness, they come out.
     */
    public static boolean shouldEmerge(CreaturesSpec.Lauscher s, int surfaceMcLight, int lairDarkness) {
        int surfaceDarkness = 255 - light255(s, surfaceMcLight);
        // Lair darkness 200, tolerance 20 and surface darkness 180 already emerge.
        return surfaceDarkness + s.emergeTolerance() >= lairDarkness;
    }

    /** A cheap humidity proxy: real water and mossy places get high scores. */
    public static int humidity(CreaturesSpec.Lauscher s, int waterBlocks, int mossBlocks) {
        // Capped at 255 to match the darkness scale that lair thresholds use.
        return Math.min(255, waterBlocks * s.humidity().waterBlockWeight()
                + mossBlocks * s.humidity().mossBlockWeight());
    }

    public static int perceivedLoudness(CreaturesSpec.Lauscher s, Action a,
            int armorPieces, double distance) {
        // 1000 is the normal stance scale.
        return perceivedLoudness(s, a, armorPieces, distance, 1000);
    }

    /** {@code stancePermille} is the shared stance loudness scale (1000 normal). */
    public static int perceivedLoudness(CreaturesSpec.Lauscher s, Action a,
            int armorPieces, double distance, int stancePermille) {
        int base = switch (a) {
            case SNEAK -> s.loudness().sneak();
            case WALK -> s.loudness().walk();
            case SPRINT -> s.loudness().sprint();
            case JUMP_OR_LAND -> s.loudness().jumpOrLand();
        };
        // Sneaking is always silent, whatever the armour or stance.
        if (a == Action.SNEAK) {
            return 0;
        }
        int emitted = PerceptionRules.stancedLoudness(
                base + armorPieces * s.loudness().armorPerPiece(), stancePermille);
        double v = emitted - distance * s.falloffPerBlock();
        // The linear falloff is floored, and a non-positive result is 0.
        return v <= 0.0 ? 0 : (int) Math.floor(v);
    }

    public record Decision(Mode mode, Vec3 target) {}

    /** Small mutable per-creature state. */
    public static final class Brain {
        private final CreaturesSpec.Lauscher spec;
        public Vec3 home;
        public int lairDarkness;
        public int lairHumidity;
        /** The last decided mode. */
        public Mode mode = Mode.IN_LAIR;
        public Vec3 lastHeard;
        public int track;

        public Brain(CreaturesSpec.Lauscher spec) {
            this.spec = spec;
        }

        public boolean considerLair(Vec3 pos, int mcLight, int humidity) {
            // Only the first qualifying site becomes home. Its darkness and humidity are recorded
            // then and never updated here.
            if (home == null && isLairSite(spec, mcLight, humidity)) {
                home = pos;
                lairDarkness = 255 - light255(spec, mcLight);
                lairHumidity = humidity;
                return true;
            }
            return false;
        }

        public void hear(Vec3 source, int perceived) {
            // The spec threshold is used, not the genome-adjusted one. Each loud enough sound
            // replaces lastHeard and resets the timer.
            if (perceived >= spec.hearThreshold()) {
                lastHeard = source;
                track = spec.trackTicks();
            }
        }

        public Decision decide(int surfaceMcLight, int elapsedTicks) {
            // The memory of a sound expires after trackTicks; lastHeard is cleared at exactly 0.
            if (track > 0) {
                track = Math.max(0, track - elapsedTicks);
                if (track == 0) {
                    lastHeard = null;
                }
            }
            // Returning to the lair takes priority over hunting.
            if (!shouldEmerge(spec, surfaceMcLight, lairDarkness)) {
                mode = Mode.RETURNING;
                return new Decision(Mode.RETURNING, home);
            }
            if (lastHeard != null) {
                mode = Mode.HUNTING;
                return new Decision(Mode.HUNTING, lastHeard);
            }
            mode = Mode.PROWLING;
            // Prowling targets home, which stays null until considerLair succeeds.
            return new Decision(Mode.PROWLING, home);
        }
    }
}
