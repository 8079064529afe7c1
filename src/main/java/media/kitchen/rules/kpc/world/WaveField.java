package media.kitchen.rules.kpc.world;

import media.kitchen.rules.spec.LivingWorldSpec;

/**
 * 海波の純粋ルール: 進行正弦 2 本の重ね合わせから水面高さと
 * 鉛直速度を返す。I/O なし。
 */
public final class WaveField {

    private WaveField() {}

    private static final double DX1 = 0.8, DZ1 = 0.6;       // 1 次波の進行方向
    private static final double DX2 = 0.3, DZ2 = -0.95;     // 2 次波の進行方向

    /**
     * 地点 {@code (x,z)} の時刻 {@code t} の水面高さ。高さ = 振幅 ×
     * (1 次 + 2 次×scale)/(1+scale)。2 次波は波数 1.7 倍・速度 1.3 倍。
     *
     * @param shore 陸地近さの重み、0=外洋 1=海岸
     */
    public static double height(LivingWorldSpec.Waves w, double x, double z,
                                double t, double shore) {
        double k = 2.0 * Math.PI / w.wavelength();
        double s2 = w.secondWaveScale();
        // The +1.0 phase and the 1.7/1.3 factors keep the two waves from lining up at the origin
        // at t = 0.
        double h = Math.sin(k * (x * DX1 + z * DZ1) - t * w.speed())
                + s2 * Math.sin(k * 1.7 * (x * DX2 + z * DZ2) - t * w.speed() * 1.3 + 1.0);
        // A sum of sines is bounded by 1 + s2, so dividing keeps |height| ≤ the effective
        // amplitude when s2 ≥ 0.
        return amplitude(w, shore) * h / (1.0 + s2);
    }

    /**
     * 地点 {@code (x,z)} の時刻 {@code t} の鉛直速度。{@link #height} を時間で
     * 解析的に微分したもの。
     */
    public static double verticalVelocity(LivingWorldSpec.Waves w, double x, double z,
                                          double t, double shore) {
        double k = 2.0 * Math.PI / w.wavelength();
        double s2 = w.secondWaveScale();
        // This is the term-by-term time derivative of height(). Any change to a constant or phase
        // there must be mirrored here.
        double v = -w.speed() * Math.cos(k * (x * DX1 + z * DZ1) - t * w.speed())
                - s2 * w.speed() * 1.3
                * Math.cos(k * 1.7 * (x * DX2 + z * DZ2) - t * w.speed() * 1.3 + 1.0);
        return amplitude(w, shore) * v / (1.0 + s2);
    }

    /** 1 次波の進行方向の x 成分 (0.8)。 */
    public static double dirX() {
        return DX1;
    }

    /** {@link #dirX} の z 成分 (0.6)。 */
    public static double dirZ() {
        return DZ1;
    }

    /** 波高が {@code rise} + margin を超えたか。 */
    public static boolean overtops(LivingWorldSpec.WashOver wo, double height, double rise) {
        return height > rise + wo.margin();
    }

    /** 海岸重み付き実効振幅 (shore を 0..1 に丸め、海岸ほど shoreBoost 倍に近づく)。 */
    public static double amplitude(LivingWorldSpec.Waves w, double shore) {
        // For example, shore 0.5 with shoreBoost 3 gives amplitude × 2.
        return w.amplitude() * (1.0 + Math.max(0.0, Math.min(1.0, shore))
                * (w.shoreBoost() - 1.0));
    }

    /** 波高を実効振幅で 0..1 に正規化 (振幅 0 以下なら 0.5)。 */
    public static double crest01(LivingWorldSpec.Waves w, double height, double shore) {
        double a = amplitude(w, shore);
        // Maps −a..a onto 0..1, so a flat surface (height 0) reads 0.5.
        return a <= 0 ? 0.5 : Math.max(0.0, Math.min(1.0, (height / a + 1.0) * 0.5));
    }

    /** 泡の強さ (0..1)。foamThreshold を超えた波頭のみ、海岸ほど強い。 */
    public static double foam(LivingWorldSpec.Waves w, double crest01, double shore) {
        // The floor of 0.001 avoids division by zero when foamThreshold ≥ 1. For example,
        // threshold 0.7 and crest 0.85 give f = 0.5, which becomes 0.5 at shore 1 and 0.225 at
        // shore 0. shore is not clamped here.
        double f = (crest01 - w.foamThreshold()) / Math.max(0.001, 1.0 - w.foamThreshold());
        return Math.max(0.0, Math.min(1.0, f)) * (0.45 + 0.55 * shore);
    }
}
