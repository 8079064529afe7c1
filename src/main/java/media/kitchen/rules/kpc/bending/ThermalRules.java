package media.kitchen.rules.kpc.bending;

import media.kitchen.rules.spec.StaffsSpec;

/**
 * Temperature and phase rules for materials.
 *
 * <p>One scalar temperature per cell in °C. Materials enter through an
 * explicit {@link StaffsSpec.Material}.
 *
 * <p>Phases (lowest bound wins):
 * SOLID → (softening, if the material has one) SOFTENED → LIQUID → GAS.
 */
public final class ThermalRules {

    private ThermalRules() {}

    /** Latent heat per phase boundary crossed. */
    public static final double LATENT = 100.0;
    /** Delta-units -> °C under c=1. */
    public static final double SPECIFIC_HEAT = 1.0;
    /** Physical floor (absolute zero) — cooling is bounded here. */
    public static final double TEMP_MIN = -273.15d;
    /** Ceiling (10^6 °C) — large heat input saturates here. */
    public static final double TEMP_MAX = 1.0d * 1_000_000;

    public enum Phase { SOLID, SOFTENED, LIQUID, GAS }

    private static int index(Phase p) {
        return switch (p) {
            case SOLID -> 0;
            case SOFTENED -> 1;
            case LIQUID -> 2;
            case GAS -> 3;
        };
    }

    public static Phase phaseOf(StaffsSpec.Material m, double tempC) {
        // Boundaries are tested from the boiling point down, so the first one reached wins.
        if (tempC >= m.boilC()) return Phase.GAS;
        if (tempC >= m.freezeC()) return Phase.LIQUID;
        // SOFTENED exists only for materials with a softened block. Others go straight from SOLID
        // to LIQUID.
        if (m.softened() != null && tempC >= m.softenC()) return Phase.SOFTENED;
        return Phase.SOLID;
    }

    /** Temperature at which {@code target} begins from {@code cur}'s direction. */
    private static double edge(StaffsSpec.Material m, Phase cur, Phase target) {
        return switch (target) {
            // The edge depends on direction: heating toward SOFTENED uses softenC, and cooling
            // into it from LIQUID uses freezeC.
            case SOLID -> m.softened() != null ? m.softenC() : m.freezeC();
            case SOFTENED -> index(cur) < index(Phase.SOFTENED) ? m.softenC() : m.freezeC();
            case LIQUID -> index(cur) < index(Phase.LIQUID) ? m.freezeC() : m.boilC();
            case GAS -> m.boilC();
        };
    }

    /**
     * Heat delta to move a cell from {@code tempC} to {@code target}'s edge
     * temperature: sensible heat across the gap plus latent heat for every
     * phase step crossed (toward liquid/gas costs; toward solid releases).
     */
    public static double heatToPhase(StaffsSpec.Material m, double tempC, Phase target) {
        Phase cur = phaseOf(m, tempC);
        if (cur == target) return 0.0d;
        double base = SPECIFIC_HEAT * (edge(m, cur, target) - tempC);
        // Jumps is the index distance, so SOFTENED counts as a step whether or not the material
        // has one.
        int jumps = Math.abs(index(target) - index(cur));
        double dir = index(target) < index(cur) ? -1.0d : 1.0d;
        // With freezeC 0 and boilC 100, going from 20 (LIQUID) to GAS costs 80 + 100 = 180.
        // Cooling the same cell to SOLID with no softening costs -20 - 200 = -220.
        return base + dir * jumps * LATENT;
    }

    /**
     * Applies a heat delta to a temperature, clamping to the physical range.
     * A NaN or infinite delta is ignored and the temperature returned as is.
     */
    public static double applyHeat(double tempC, double deltaC) {
        if (Double.isNaN(deltaC) || Double.isInfinite(deltaC)) return tempC;
        return Math.max(TEMP_MIN, Math.min(TEMP_MAX, tempC + deltaC));
    }

    /** Cost in [0,1]: number of phase steps between current and target phase, over 3. */
    public static double techniqueCost01(StaffsSpec.Material m, double tempC, Phase target) {
        // SOLID to GAS gives 3/3 = 1, and a single step gives about 0.333.
        return Math.max(0.0, Math.min(1.0, Math.abs(index(target) - index(phaseOf(m, tempC))) / 3.0));
    }

    /**
     * Moves the temperature toward ambient by at most {@code rate} per call,
     * without overshooting.
     */
    public static double relax(double tempC, double ambientC, double rate) {
        // Temp 30, ambient 20 and rate 4 give 26. Temp 22 with rate 4 stops at 20.
        if (tempC > ambientC) return Math.max(ambientC, tempC - rate);
        return Math.min(ambientC, tempC + rate);
    }

    /**
     * The block realized for a (material, phase). A solid cell that was once
     * liquid shows the material's cooled-liquid block, if it has one.
     *
     * @param wasLiquid whether the cell was molten before
     */
    public static String blockFor(StaffsSpec.Material m, Phase phase, boolean wasLiquid) {
        return switch (phase) {
            case SOLID -> wasLiquid && m.cooledLiquid() != null ? m.cooledLiquid() : m.solid();
            // A material without a softened block shows its solid block.
            case SOFTENED -> m.softened() != null ? m.softened() : m.solid();
            case LIQUID -> m.liquid();
            case GAS -> m.gas();
        };
    }
}
