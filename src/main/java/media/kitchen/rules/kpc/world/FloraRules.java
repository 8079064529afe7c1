package media.kitchen.rules.kpc.world;

/**
 * Bitki büyüme, yayılma, eğilme ve ezilme kuralları.
 */
public final class FloraRules {

    private FloraRules() {}

    /** Bitki yönelimi: dik ya da dört yönden birine eğik. */
    public static final int UPRIGHT = 0;

    public static final int EAST = 1;
    public static final int SOUTH = 2;
    public static final int WEST = 3;
    public static final int NORTH = 4;

    public record Params(
            double growChance,
            double spreadChance,
            int spreadRadius,
            int maxNearby,
            int minLight,
            double bendMinSpeed,
            int recoverMin,
            int recoverMax) {

        public static final Params DEFAULT = new Params(0.12, 0.05, 2, 7, 6, 0.03, 12, 30);
    }

    /**
     * Hareket vektörü (dx,dz) yönüne eğilme; hız minSpeed altındaysa dik kalır.
     * Baskın eksen seçilir.
     * Konvansiyon: {@code UPRIGHT, EAST(+x), SOUTH(+z), WEST(-x), NORTH(-z)}.
     */
    public static int bendFor(double dx, double dz, double minSpeed) {
        // The test uses squared values, so a negative minSpeed acts like its absolute value. With
        // minSpeed 0, a zero vector is not caught here and falls through to WEST.
        if (dx * dx + dz * dz < minSpeed * minSpeed) return UPRIGHT;
        // A tie goes to the x axis: (1, 1) gives EAST.
        if (Math.abs(dx) >= Math.abs(dz)) return dx > 0 ? EAST : WEST;
        return dz > 0 ? SOUTH : NORTH;
    }

    /**
     * Kaynaktan uzağa eğilme: (ox,oz) kaynağa göre ofset; kaynak her iki eksende
     * 0.05'ten yakınsa dik kalır.
     */
    public static int bendAwayFrom(double ox, double oz) {
        if (Math.abs(ox) < 0.05 && Math.abs(oz) < 0.05) return UPRIGHT;
        // The negated offset points away from the source. The dead-zone check above keeps a zero
        // offset from reaching bendFor.
        return bendFor(-ox, -oz, 0.0);
    }

    /** Eğikten dike dönüş süresi (tick): unit ∈[0,1) ile recoverMin..recoverMax arasında. */
    public static int recoverTicks(double unit, Params p) {
        final int span = Math.max(0, p.recoverMax() - p.recoverMin());
        // For recoverMin 12 and recoverMax 30, span is 18, giving 19 values. unit is capped below
        // 1, so the result tops out at 30. If recoverMax < recoverMin, the result is always
        // recoverMin.
        return p.recoverMin() + (int) Math.floor(Math.min(0.999999, Math.max(0.0, unit)) * (span + 1));
    }

    /** Büyüme olanağı: yeterli ışık ve (iki yükseklikse) üstte serbest alan. */
    public static boolean canMature(int light, boolean headroom, boolean twoTall, Params p) {
        return light >= p.minLight() && (!twoTall || headroom);
    }

    /**
     * Yayılma kapısı: yakındaki aynı tür sayısı tavanın altında ve hedef noktada
     * yeterli ışık var.
     */
    public static boolean canSpread(int sameNearby, int lightAtSpot, Params p) {
        return sameNearby < p.maxNearby() && lightAtSpot >= p.minLight();
    }

    /**
     * Yayılma ofseti: (u1,u2) ∈[0,1) ile spreadRadius içinde {dx,dz};
     * (0,0) çıkarsa dx = 1.
     */
    public static int[] spreadOffset(double u1, double u2, Params p) {
        final int r = Math.max(1, p.spreadRadius());
        // For r = 2 there are 5 columns and dx lies in [-2, 2]. A spreadRadius of zero or less
        // acts as 1.
        int dx = (int) Math.floor(u1 * (2 * r + 1)) - r;
        int dz = (int) Math.floor(u2 * (2 * r + 1)) - r;
        // The plant's own cell is never returned. Its share of rolls goes to (1, 0), which makes
        // that offset twice as likely as any other.
        if (dx == 0 && dz == 0) dx = 1;
        return new int[] {dx, dz};
    }

    /**
     * Rüzgâr vektörüne göre {@link #bendFor}.
     */
    public static int bendForWind(double wx, double wz, double minWind) {
        return bendFor(wx, wz, minWind);
    }

    /**
     * Ezilme kapısı: yalnız koşarken, unit < 0.02 ise.
     */
    public static boolean trample(double unit, boolean sprinting) {
        return unit < 0.02 && sprinting;
    }
}
