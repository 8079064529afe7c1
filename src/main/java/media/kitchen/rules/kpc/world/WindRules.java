package media.kitchen.rules.kpc.world;

import media.kitchen.rules.core.Vec3;

/**
 * 風ベクトルの純粋ルール。ゆっくり回る風向、風向に流される value noise の
 * 突風、天候と高度による倍率から作る。
 */
public final class WindRules {

    private WindRules() {}

    private static final double TAU = Math.PI * 2.0;

    /** 突風ノイズ 2 本のシード。 */
    private static final long NOISE_SEED_A = 407715774446L;
    private static final long NOISE_SEED_B = 124761283285L;

    /**
     * 風のチューニング値。
     *
     * @param baseSpeed        基本風速 (ブロック/tick)
     * @param gustSpeed        突風 1 のときの追加風速 (ブロック/tick)
     * @param gustScaleBlocks  突風ノイズの代表スケール (ブロック)
     * @param gustPeriodTicks  突風ノイズが 1 スケール分流れる時間 (tick)
     * @param driftPeriodTicks 風向の変化周期 (tick)
     * @param rainMul          雨最大時の突風倍率
     * @param thunderMul       雷最大時の突風倍率
     * @param altitudeY0       この Y 以下では高度倍率 1
     * @param altitudeY1       この Y 以上では高度倍率 altitudeMul
     * @param altitudeMul      最大高度倍率 (altitudeY0→Y1 の間は線形内挿)
     * @param upward           突風に比例する上向き成分の係数
     */
    public record Params(double baseSpeed, double gustSpeed, double gustScaleBlocks,
                         double gustPeriodTicks, double driftPeriodTicks,
                         double rainMul, double thunderMul,
                         double altitudeY0, double altitudeY1, double altitudeMul,
                         double upward) {
        public static final Params DEFAULT = new Params(
                0.004, 0.014, 24.0, 160.0, 9000.0, 1.8, 2.6, 90.0, 220.0, 1.8, 0.15);
    }

    /**
     * 風向角 (ラジアン)。{@code driftPeriodTicks} 周期の 2 重正弦。
     */
    public static double heading(Params p, long time) {
        // At least one tick, so a zero period cannot divide by zero.
        double period = Math.max(1, p.driftPeriodTicks());
        double t = time / period;
        // The angle is not wrapped and stays within 0.7 ± 2.7 rad. Callers use only its cos and
        // sin.
        return 0.7 + 1.9 * Math.sin(TAU * t) + 0.8 * Math.sin(TAU * 2.0 * t + 1.3);
    }

    /**
     * 局所突風 0..1。風向に流される 2 周波の value noise を smoothstep で整形する。
     */
    public static double gust(Params p, long time, double x, double z) {
        double h = heading(p, time);
        double hx = Math.cos(h), hz = Math.sin(h);
        double scale = Math.max(1.0, p.gustScaleBlocks());
        // With the defaults, 24 / 160 = 0.15 blocks per tick.
        double speed = scale / Math.max(1.0, p.gustPeriodTicks()); // ブロック/tick で流れる
        // 座標を風上へずらす = ノイズが風下へ流れる。
        double ax = x - hx * time * speed;
        double az = z - hz * time * speed;
        // The weights sum to 1, so n stays in 0..1. The second layer is finer (×0.37 scale) and
        // offset so it does not share lattice points with the first.
        double n = 0.65 * valueNoise(ax / scale, az / scale, NOISE_SEED_A)
                + 0.35 * valueNoise(ax / (scale * 0.37) + 7.1, az / (scale * 0.37) - 3.3,
                        NOISE_SEED_B);
        // 0.3..0.85 を 0..1 へ再正規化してから smoothstep。
        double g = (n - 0.3) / 0.55;
        g = g < 0 ? 0 : (g > 1 ? 1 : g);
        return g * g * (3.0 - 2.0 * g);
    }

    /** 雨・雷による倍率 (晴天 = 1)。 */
    public static double weatherMul(Params p, double rainLevel, double thunderLevel) {
        // Negative levels are ignored but levels are not capped. Full rain plus thunder gives 1 +
        // 0.8 + 1.6 = 3.4 with the defaults.
        return 1.0 + Math.max(0, rainLevel) * (p.rainMul() - 1.0)
                + Math.max(0, thunderLevel) * (p.thunderMul() - 1.0);
    }

    /** 高度倍率 (altitudeY0 以下=1 → altitudeY1 以上=altitudeMul、間は線形)。 */
    public static double altitudeMul(Params p, double y) {
        double span = p.altitudeY1() - p.altitudeY0();
        // A zero or inverted span becomes a hard step at altitudeY1.
        if (span <= 1e-6) {
            return y >= p.altitudeY1() ? p.altitudeMul() : 1.0;
        }
        double t = (y - p.altitudeY0()) / span;
        t = t < 0 ? 0 : (t > 1 ? 1 : t);
        // With the defaults, y = 155 gives t = 0.5 and a multiplier of 1.4.
        return 1.0 + t * (p.altitudeMul() - 1.0);
    }

    /**
     * 風ベクトル (ブロック/tick)。
     */
    public static Vec3 wind(Params p, long time, double px, double py, double pz,
                            double rainLevel, double thunderLevel) {
        double h = heading(p, time);
        double g = gust(p, time, px, pz);
        // 水平: 基本風速 + 突風×天候倍率、全体に高度倍率。
        double mag = (p.baseSpeed() + p.gustSpeed() * g
                * weatherMul(p, rainLevel, thunderLevel)) * altitudeMul(p, py);
        // 上向き成分は突風量に比例する。
        return new Vec3(Math.cos(h) * mag, p.upward() * p.gustSpeed() * g, Math.sin(h) * mag);
    }

    /** 2 次元 value noise を 0..1 で返す (格子間は smoothstep 補間)。 */
    public static double valueNoise(double x, double z, long seed) {
        double fx = Math.floor(x), fz = Math.floor(z);
        // Floor before the cast so negative inputs use the lower lattice cell.
        long ix = (long) fx, iz = (long) fz;
        double tx = x - fx, tz = z - fz;
        // Smoothstep weights make the slope zero at lattice points, so there are no visible
        // creases.
        tx = tx * tx * (3.0 - 2.0 * tx);
        tz = tz * tz * (3.0 - 2.0 * tz);
        double a = hash(ix, iz, seed);
        double b = hash(ix + 1, iz, seed);
        double c = hash(ix, iz + 1, seed);
        double d = hash(ix + 1, iz + 1, seed);
        return (a * (1 - tx) + b * tx) * (1 - tz) + (c * (1 - tx) + d * tx) * tz;
    }

    /** 格子点の整数ハッシュを 0..1 へ。 */
    private static double hash(long ix, long iz, long seed) {
        long h = ix * 0x9E3779B97F4A7C15L ^ iz * 0xC2B2AE3D27D4EB4FL ^ seed;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        h *= 0x94D049BB133111EBL;
        h ^= h >>> 31;
        // The low 24 bits over 2^24 give a value in [0,1).
        return ((h & 0xFFFFFFL) / 16_777_216.0);
    }
}
