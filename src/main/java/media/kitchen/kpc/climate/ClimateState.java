package media.kitchen.kpc.climate;

/** Per-player cold/heat state, kept in memory only. */
public final class ClimateState {
    public double ambientC;
    public double feltC;          // relaxation target (ambient ± conditions)
    public double comfort;        // spec.comfort band output for the body
    public double healthDebt;     // fractional damage pending application
    /**
     * Empty when no stage applies or the stage is a placeholder.
     */
    public String stage = "";
    public int lastWarnTick = Integer.MIN_VALUE;
}
