package media.kitchen.rules.kpc.donar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.kitchen.rules.spec.DonarSpec;

/**
 * DRAUPNIR — the shrine ring. Pure logic only: the token-value math, the
 * dormancy gate, the payout-drip scheduling, and the ring checks. The caller
 * does the level access and hands over plain values.
 */
public final class DraupnirRules {

    private DraupnirRules() {}

    // ---- token math --------------------------------------------------------

    /**
     * Total token value of an offering stack — its per-rarity weight × count.
     * Rarities are looked up lower-cased in the shrine's rarity-weight map; a
     * null or unknown rarity counts as "common" (1 if that is missing too). Pure.
     */
    public static int offeringValue(DonarSpec.Shrine shrine, int count, String rarity) {
        // Locale.ROOT keeps lower-casing independent of the default locale. A null rarity looks up
        // "common" directly.
        Integer weight = shrine.rarityWeight().get(rarity == null ? "common" : rarity.toLowerCase(Locale.ROOT));
        if (weight == null) {
            // An unknown rarity takes the common weight, then 1.
            weight = shrine.rarityWeight().getOrDefault("common", 1);
        }
        // A negative count or weight counts as 0.
        return Math.max(0, count) * Math.max(0, weight);
    }

    // ---- dormancy + arrangement --------------------------------------------

    /** What the shrine did with an offering attempt — the gate's verdict. */
    public enum Draw { GRANTED, DORMANT, PRICE_UNMET, TOO_MANY }

    /**
     * The single cast decision. Order is the contract:
     *
     * <ol>
     *   <li>dormant clock still ticking → DORMANT.</li>
     *   <li>more than maxOfferCount items → TOO_MANY, even when the value
     *       passes.</li>
     *   <li>tokenValue < priceTokens → PRICE_UNMET.</li>
     *   <li>otherwise → GRANTED.</li>
     * </ol>
     *
     * @param dormantUntilGameTime the caller's clock; Long.MIN_VALUE = never cast
     * @param gameTime             current game time
     * @param tokenValue           {@link #offeringValue}
     * @param offerCount           total items in the bowl this cast
     */
    public static Draw draw(DonarSpec.Shrine s, long dormantUntilGameTime, long gameTime,
                            int tokenValue, int offerCount) {
        // Dormancy wins over everything, so a sleeping shrine reports DORMANT even for an overfull
        // or underpaid bowl. It wakes at exactly dormantUntil.
        if (dormantUntilGameTime != Long.MIN_VALUE && gameTime < dormantUntilGameTime) {
            return Draw.DORMANT;
        }
        // TOO_MANY beats PRICE_UNMET, so an overfull bowl is refused whatever its value.
        if (offerCount > s.maxOfferCount()) return Draw.TOO_MANY;
        if (tokenValue < s.priceTokens()) return Draw.PRICE_UNMET;
        return Draw.GRANTED;
    }

    /** The game time the shrine wakes again after a cast — at least one tick ahead. */
    public static long dormantUntil(DonarSpec.Shrine s, long gameTime) {
        // The 1-tick floor means a zero or negative dormancy still blocks a second cast in the
        // same tick.
        return gameTime + Math.max(1, s.dormancyTicks());
    }

    /** Dormancy time remaining, in ticks; 0 when never cast or already awake. */
    public static long dormantLeft(long dormantUntilGameTime, long gameTime) {
        return dormantUntilGameTime == Long.MIN_VALUE ? 0 : Math.max(0, dormantUntilGameTime - gameTime);
    }

    /**
     * The payout-drip schedule. {@code payoutTicks} is the spec's duration;
     * {@code payoutDrips} is how many emission events the total splits across.
     * Returns an ordered list of (atTick, count) pairs — caller schedules
     * each emission at the right age. The counts add up to the total exactly.
     */
    public record Drip(int atTick, int count) {}

    public static List<Drip> schedule(DonarSpec.Shrine s, int offerCount) {
        // The multiplier is floored at 1, so a zero multiplier still pays out the offer count.
        int total = Math.max(0, offerCount) * Math.max(1, s.offeringMultiplier());
        // There are never more drips than items, so no drip carries 0. There is at least one drip,
        // so the division below is safe.
        int drips = Math.max(1, Math.min(s.payoutDrips(), total));
        List<Drip> out = new ArrayList<>(drips);
        // An empty or negative offering yields an empty list.
        if (total == 0) return out;
        int base = total / drips;
        int remainder = total % drips;
        for (int i = 0; i < drips; i++) {
            // evenly spaced over the duration; the remainder goes one each onto the earliest drips
            int atTick = (int) Math.round((i + 1.0) * s.payoutTicks() / drips);
            int count = base + (i < remainder ? 1 : 0);
            out.add(new Drip(atTick, count));
        }
        return out;
    }

    // ---- morphology --------------------------------------------------------

    /**
     * True when an offset (dx, dy, dz) from the rod lies inside the shrine
     * ring: within {@code ringRadius} horizontally and within 2.5 blocks
     * vertically. Pure geometric.
     */
    public static boolean insideRing(DonarSpec.Shrine s, double dx, double dy, double dz) {
        double horizSq = dx * dx + dz * dz;
        // Comparing squares avoids a sqrt. The radius edge is inclusive.
        if (horizSq > s.ringRadius() * s.ringRadius()) return false;
        return dy >= -2.5 && dy <= 2.5;     // fixed vertical band
    }

    /**
     * The arrangement signal — the rod stands on iron and at least {@code
     * ringMinIron} iron blocks are around it. The caller computes both.
     */
    public static boolean ringSignature(DonarSpec.Shrine s, boolean containsLightningRod,
                                        int ironAdjacent) {
        if (!containsLightningRod) return false;
        return ironAdjacent >= s.ringMinIron();
    }
}
