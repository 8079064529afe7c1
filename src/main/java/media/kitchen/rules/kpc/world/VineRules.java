/*
 * Simulates a vine hanging from a ceiling anchor as a chain of nodes using Verlet integration and
 * iterated distance constraints. hang builds a Chain straight down from the anchor, then step is
 * called once per tick with the same anchor, an optional Grip and an optional solid-block query. A
 * Chain stores each node's current and previous position, and velocity is never stored: it is
 * always their difference, so every write to the previous arrays changes speed. pointSegment,
 * nearestOnRay and nodeForHand turn a view ray or a hand position into a place on the chain, as a
 * continuous segment coordinate or a node index.
 */
package media.kitchen.rules.kpc.world;

import media.kitchen.rules.core.Vec3;

/**
 * 蔦の物理の純粋なルール層。Position-Based Dynamics (Verlet + 反復制約) で、
 * 根本ノード0 = 天井アンカーを固定し、ノード列を垂直に吊るす。
 */
public final class VineRules {

    private VineRules() {}

    /** 固形ブロック問い合わせ。 */
    @FunctionalInterface
    public interface SolidQuery {
        /**
         * Receives integer block coordinates from Math.floor of a node position; step skips all
         * collision when the query passed in is null.
         */
        boolean solid(int bx, int by, int bz);
    }

    /**
     * 蔦固有のパラメータ束。
     *
     * @param segmentLength    静止時の節間距離
     * @param gravity          毎 step の下向き加速度
     * @param damping          減衰ファクタ (0-1)
     * @param holdDamping      hold 中の把持節へ追加で掛ける減衰ファクタ (0-1)
     * @param iterations       per-step の制約反復回数 (最低 1)
     * @param windScale        風加速度への結合係数 (末端ほど強く効く)
     * @param gripMassRatio    把持節の逆質量 (pinned 時は 0 扱い)
     * @param nodeRadius       節点の障害物押し出し用半径 (ブロック単位)
     * @param maxSwingSpeed    impulse 付与後の把持節の速度クランプ
     */
    public record Params(double segmentLength, double gravity, double damping,
            double holdDamping, int iterations, double windScale, double gripMassRatio,
            double nodeRadius, double maxSwingSpeed) {
        /**
         * With these defaults a free node's per-tick velocity settles near gravity/(1-damping) =
         * 0.025/0.015 ≈ 1.67 blocks before constraints act.
         */
        public static final Params DEFAULT = new Params(
                1.0, 0.025, 0.985, 0.9, 4, 1.0, 0.12, 0.15, 0.6);
    }

    /**
     * 把持。{@code pin} の有無で扱いが分かれる:
     * <ul>
     *   <li>{@code pin==null} — 重量モード。把持節は {@link Params#gripMassRatio} の逆質量を持ち、
     *       {@code impulse} を速度に足してから {@link Params#maxSwingSpeed} でクランプする。</li>
     *   <li>{@code pin!=null} — 把持節を {@code pin} に完全固定する。</li>
     * </ul>
     *
     * @param node    把持されている節インデックス (1..N に丸められる)
     * @param pin     固定する位置、&lt;code&gt;null&lt;/code&gt; なら重量モード
     * @param impulse 重量モードで毎 tick 速度に足す値
     * @param hold    true なら把持節の減衰に {@link Params#holdDamping} を掛ける
     */
    public record Grip(int node, Vec3 pin, Vec3 impulse, boolean hold) {
        /** 重量モード。 */
        public static Grip heavy(int node, Vec3 impulseVelDelta, boolean hold) {
            return new Grip(node, null, impulseVelDelta, hold);
        }

        /** 固定モード。 */
        public static Grip pinned(int node, Vec3 attachPos) {
            // Impulse is zero and hold is false because step's pinned branch moves the node
            // straight to the pin and never reads them.
            return new Grip(node, attachPos, Vec3.ZERO, false);
        }
    }

    /**
     * 蔦の状態。各節の現在位置 ({@code x,y,z}) と前 tick の位置 ({@code px,py,pz})。
     */
    public static final class Chain {

        public final int segments;
        /**
         * Each array has segments+1 entries, and index 0 is the anchor node.
         */
        public final double[] x, y, z, px, py, pz;

        public Chain(int segments) {
            // Segment count is clamped to at least 1, so a chain always has at least two nodes.
            this.segments = Math.max(1, segments);
            int n = this.segments + 1;
            x = new double[n]; y = new double[n]; z = new double[n];
            px = new double[n]; py = new double[n]; pz = new double[n];
        }

        public int nodes() { return segments + 1; }

        public Vec3 node(int i) { return new Vec3(x[i], y[i], z[i]); }

        public Vec3 prev(int i) { return new Vec3(px[i], py[i], pz[i]); }

        public Vec3 velocity(int i) { return new Vec3(x[i] - px[i], y[i] - py[i], z[i] - pz[i]); }

        public void set(int i, double nx, double ny, double nz) {
            // Writing previous and current together gives zero velocity, so teleporting a node
            // does not fling it on the next step.
            px[i] = nx; x[i] = nx; py[i] = ny; y[i] = ny; pz[i] = nz; z[i] = nz;
        }

        /** 連続セグメント座標 {@code segs} の位置を隣接節の線形内挿で返す。 */
        public Vec3 at(double segs) {
            if (segs <= 0) return node(0);
            if (segs >= segments) return node(segments);
            // Example: segs=2.25 gives i=2, f=0.25, a point a quarter of the way from node 2 to
            // node 3; values outside 0..segments return the end nodes.
            int i = (int) Math.floor(segs);
            double f = segs - i;
            return new Vec3(x[i] + (x[i + 1] - x[i]) * f, y[i] + (y[i + 1] - y[i]) * f,
                    z[i] + (z[i + 1] - z[i]) * f);
        }

        /** 描画用: 前 tick と現在位置を {@code partial} で内挿した上での {@link #at(double)}。 */
        public Vec3 at(double segs, double partial) {
            if (segs <= 0) return lerp(0, partial);
            if (segs >= segments) return lerp(segments, partial);
            int i = (int) Math.floor(segs);
            double f = segs - i;
            // Each node is first blended between ticks and then the two blended nodes are
            // interpolated, so the rendered point moves smoothly between ticks.
            Vec3 a = lerp(i, partial), b = lerp(i + 1, partial);
            return new Vec3(a.x() + (b.x() - a.x()) * f, a.y() + (b.y() - a.y()) * f,
                    a.z() + (b.z() - a.z()) * f);
        }

        /** 描画用: 節 {@code i} の前 tick 位置と現在位置の内挿。 */
        public Vec3 lerp(int i, double partial) {
            // partial=0 gives the previous-tick position and partial=1 gives the current one.
            return new Vec3(px[i] + (x[i] - px[i]) * partial, py[i] + (y[i] - py[i]) * partial,
                    pz[i] + (z[i] - pz[i]) * partial);
        }

        /** 隣接節距離の静止長からの最大相対ずれ (伸び・縮みの両方、0 = 静止長どおり)。 */
        public double maxStretch(double segmentLength) {
            double worst = 0;
            for (int i = 0; i < segments; i++) {
                double dx = x[i + 1] - x[i], dy = y[i + 1] - y[i], dz = z[i + 1] - z[i];
                // Example: with segmentLength 1, a gap of 1.2 scores 0.2 and a gap of 0.7 scores
                // 0.3; the largest value over all links is returned.
                worst = Math.max(worst, Math.abs(Math.sqrt(dx * dx + dy * dy + dz * dz)
                        - segmentLength) / segmentLength);
            }
            return worst;
        }
    }

    /**
     * アンカーから真下に吊るした蔦を作る (ノード0 = アンカー)。
     * {@code seed} から決まる水平方向へ、末端ほど大きく (最大 0.03 blocks) ずらし、
     * 並んだ蔦が揃わないようにする。
     */
    public static Chain hang(Vec3 anchor, int segments, double segmentLength, long seed) {
        Chain c = new Chain(segments);
        // The seed's product keeps its top 24 bits, divides by 2^24 into [0,1) and scales to an
        // angle in [0, 2π).
        double azi = (((seed * -7046029254386353131L) >>> 40) / 16_777_216.0) * Math.PI * 2.0;
        double away = 0.03;          // 水平ふれ量(末端に行くほど大きい)
        for (int i = 0; i < c.nodes(); i++) {
            double t = (double) i / c.segments;
            // The offset grows with t squared: the middle node of the chain (t=0.5) sits 0.0075
            // blocks off the vertical and the tip sits 0.03 blocks off.
            double sway = away * t * t;
            c.set(i, anchor.x() + Math.cos(azi) * sway,
                    anchor.y() - i * segmentLength,
                    anchor.z() + Math.sin(azi) * sway);
        }
        return c;
    }

    /** 把持節インデックスを 1..segments に丸める。 */
    private static int clampNode(Chain c, int node) {
        // Node 0 is the anchor and can never be gripped; with 8 segments, 0 becomes 1 and 99
        // becomes 8.
        return node < 1 ? 1 : Math.min(node, c.segments);
    }

    /**
     * 1 tick 進める: Verlet 積分、距離制約の反復とアンカーからの最大距離制限、
     * 固形ブロックからの押し出し。pinned の把持節は固定位置に置き、制約・押し出しの対象外。
     */
    public static void step(Params p, Chain c, Vec3 anchor, Vec3 wind,
            Grip grip, SolidQuery solid) {
        int n = c.nodes();
        // -1 never equals a loop index, which starts at 1, so no grip branches run when grip is
        // null.
        int g = grip == null ? -1 : clampNode(c, grip.node());
        boolean pinned = grip != null && grip.pin() != null;

        // Resetting node 0 each tick also zeroes its velocity, so the anchor follows the caller's
        // position rigidly.
        c.set(0, anchor.x(), anchor.y(), anchor.z());

        for (int i = 1; i < n; i++) {
            double damp = p.damping();
            // With hold on, the grip node's damping becomes 0.985*0.9 = 0.8865 under the default
            // values.
            if (i == g && grip.hold()) damp *= p.holdDamping();
            double vx = (c.x[i] - c.px[i]) * damp;
            double vy = (c.y[i] - c.py[i]) * damp;
            double vz = (c.z[i] - c.pz[i]) * damp;
            // The old position is saved before the move, so next tick's velocity is this tick's
            // displacement.
            c.px[i] = c.x[i]; c.py[i] = c.y[i]; c.pz[i] = c.z[i];
            if (i == g && pinned) {
                c.x[i] = grip.pin().x();
                c.y[i] = grip.pin().y();
                c.z[i] = grip.pin().z();
                continue;
            }
            // 下の節ほど風が強く効く。重力は下向き。
            double w = 0.15 + 0.85 * ((double) i / c.segments);
            double ax = wind.x() * p.windScale() * w;
            double ay = wind.y() * p.windScale() * w - p.gravity();
            double az = wind.z() * p.windScale() * w;
            if (i == g) {
                vx += grip.impulse().x();
                vy += grip.impulse().y();
                vz += grip.impulse().z();
                double sp = Math.sqrt(vx * vx + vy * vy + vz * vz);
                // Only the grip node is clamped, after damping and impulse; example: velocity
                // (0.8,0,0.6) has speed 1.0 > 0.6, so k=0.6 gives (0.48,0,0.36).
                if (sp > p.maxSwingSpeed()) {
                    double k = p.maxSwingSpeed() / sp;
                    vx *= k; vy *= k; vz *= k;
                }
            }
            c.x[i] += vx + ax;
            c.y[i] += vy + ay;
            c.z[i] += vz + az;
        }

        double L = p.segmentLength();
        for (int it = 0; it < Math.max(1, p.iterations()); it++) {
            // Even passes sweep root to tip and odd passes tip to root, so corrections are not
            // always pushed the same way along the chain; fewer than 1 iteration is treated as 1.
            if ((it & 1) == 0) {
                for (int i = 0; i < n - 1; i++) constrain(p, c, i, g, pinned, L);
            } else {
                for (int i = n - 2; i >= 0; i--) constrain(p, c, i, g, pinned, L);
            }
            for (int i = 1; i < n; i++) {
                if (i == g && pinned) continue;
                double dx = c.x[i] - anchor.x(), dy = c.y[i] - anchor.y(),
                        dz = c.z[i] - anchor.z();
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Node i can never be farther than i link lengths from the anchor; with L=1, node
                // 3 found 3.6 away is pulled along the same line to distance 3.
                double max = i * L;
                if (d > max) {
                    double k = max / d;
                    c.x[i] = anchor.x() + dx * k;
                    c.y[i] = anchor.y() + dy * k;
                    c.z[i] = anchor.z() + dz * k;
                }
            }
        }

        // Collision runs after all constraint passes, so no constraint pass moves a node back into
        // a block within this tick.
        if (solid != null) {
            for (int i = 1; i < n; i++) {
                if (i == g && pinned) continue;
                pushOut(c, i, p.nodeRadius(), solid);
            }
        }
    }

    private static double invMass(Params p, int i, int g, boolean pinned) {
        if (i == 0) return 0;                       // 天井アンカー
        // A pinned grip node is immovable like the anchor; a heavy grip node gets 0.12 against 1
        // for ordinary nodes under the defaults, so it yields far less to its links.
        if (i == g) return pinned ? 0 : p.gripMassRatio();  // 把持節
        return 1;
    }

    /**
     * 隣接2点の距離制約を逆質量比で分配する (逆質量が両方 0 なら何もしない)。
     */
    private static void constrain(Params p, Chain c, int i, int g, boolean pinned,
            double restLen) {
        int j = i + 1;
        double w0 = invMass(p, i, g, pinned), w1 = invMass(p, j, g, pinned);
        double ws = w0 + w1;
        // Both weights are zero when a pinned grip sits on node 1 next to the anchor, so that link
        // is left alone.
        if (ws <= 0) return;
        double dx = c.x[j] - c.x[i], dy = c.y[j] - c.y[i], dz = c.z[j] - c.z[i];
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Coincident nodes get a tiny vertical separation so the division below has a direction
        // and does not divide by zero.
        if (len < 1e-9) { dy = -1e-6; len = 1e-6; }  // 完全に重なったら縦方向に並んでいるとみなす
        double diff = (len - restLen) / len;
        // Example: w0=1, w1=0.12, len 1.5, rest 1 gives diff 1/3, k0≈0.298 and k1≈0.036, so node i
        // covers about 0.446 of the 0.5 excess and node j about 0.054.
        double k0 = diff * w0 / ws, k1 = diff * w1 / ws;
        c.x[i] += dx * k0; c.y[i] += dy * k0; c.z[i] += dz * k0;
        c.x[j] -= dx * k1; c.y[j] -= dy * k1; c.z[j] -= dz * k1;
    }

    /**
     * 節点が固形に埋まっていたら最も浅い開いた面の外へ押し出し、その軸の速度を消す。
     * 埋まっていなければ、隣接する固形面から半径 {@code r} だけ離す。
     */
    private static void pushOut(Chain c, int i, double r, SolidQuery solid) {
        // Math.floor rather than a cast keeps negative coordinates in the right block.
        int bx = (int) Math.floor(c.x[i]), by = (int) Math.floor(c.y[i]),
                bz = (int) Math.floor(c.z[i]);
        if (!solid.solid(bx, by, bz)) {
            double fx = c.x[i] - bx, fy = c.y[i] - by, fz = c.z[i] - bz;
            // When the node's own block is open, each horizontal axis is kept at least r away from
            // a solid neighbour on the near side only.
            if (fx < r && solid.solid(bx - 1, by, bz)) c.x[i] = bx + r;
            else if (fx > 1 - r && solid.solid(bx + 1, by, bz)) c.x[i] = bx + 1 - r;
            if (fz < r && solid.solid(bx, by, bz - 1)) c.z[i] = bz + r;
            else if (fz > 1 - r && solid.solid(bx, by, bz + 1)) c.z[i] = bz + 1 - r;
            if (fy < r && solid.solid(bx, by - 1, bz)) {
                // 床の上では下向きの速度だけを消す。
                c.y[i] = by + r;
                // Lowering the previous y only when it is above the node removes downward velocity
                // while leaving upward motion intact.
                if (c.py[i] > c.y[i]) c.py[i] = c.y[i];
            }
            return;
        }
        // 最も浅い抜け口を選ぶ: 開いている隣接面までの距離を比べる。
        double fx = c.x[i] - bx, fy = c.y[i] - by, fz = c.z[i] - bz;
        double best = Double.MAX_VALUE;
        int axis = -1, dir = 0;
        // Comparisons are strict, so on equal depth the earlier check (-x, +x, -z, +z, up, down)
        // keeps the choice.
        if (!solid.solid(bx - 1, by, bz) && fx < best) { best = fx; axis = 0; dir = -1; }
        if (!solid.solid(bx + 1, by, bz) && 1 - fx < best) { best = 1 - fx; axis = 0; dir = 1; }
        if (!solid.solid(bx, by, bz - 1) && fz < best) { best = fz; axis = 2; dir = -1; }
        if (!solid.solid(bx, by, bz + 1) && 1 - fz < best) { best = 1 - fz; axis = 2; dir = 1; }
        if (!solid.solid(bx, by + 1, bz) && 1 - fy < best) { best = 1 - fy; axis = 1; dir = 1; }
        if (!solid.solid(bx, by - 1, bz) && fy < best) { axis = 1; dir = -1; }
        // 開いた面が無ければ上へ押し出す。
        if (axis == -1) { axis = 1; dir = 1; }
        // The node is placed r+0.001 past the chosen face, and the previous position on that axis
        // is set equal to it, so the node stops moving along that axis.
        double eps = r + 0.001;
        switch (axis) {
            case 0 -> { c.x[i] = dir < 0 ? bx - eps : bx + 1 + eps; c.px[i] = c.x[i]; }
            case 1 -> { c.y[i] = dir < 0 ? by - eps : by + 1 + eps; c.py[i] = c.y[i]; }
            default -> { c.z[i] = dir < 0 ? bz - eps : bz + 1 + eps; c.pz[i] = c.z[i]; }
        }
    }

    // ── 幾何ヘルパ ──

    /** 点 {@code p} と線分 {@code a-b} の最近点への距離と、そこでの線分パラメータ t∈[0,1]。 */
    public static double[] pointSegment(Vec3 p, Vec3 a, Vec3 b) {
        double abx = b.x() - a.x(), aby = b.y() - a.y(), abz = b.z() - a.z();
        double ab2 = abx * abx + aby * aby + abz * abz;
        // A segment shorter than 1e-6 is treated as the point a; otherwise t is the projection,
        // clamped to 0..1.
        double t = ab2 < 1e-12 ? 0 : ((p.x() - a.x()) * abx + (p.y() - a.y()) * aby
                + (p.z() - a.z()) * abz) / ab2;
        t = t < 0 ? 0 : t > 1 ? 1 : t;
        double cx = a.x() + abx * t - p.x(), cy = a.y() + aby * t - p.y(),
                cz = a.z() + abz * t - p.z();
        // Example: a=(0,0,0), b=(0,-2,0), p=(1,-0.5,0) gives t=0.25 and distance 1.
        return new double[] { Math.sqrt(cx * cx + cy * cy + cz * cz), t };
    }

    /**
     * 視線 {@code origin+dir*0..reach} を 0.25 ブロック刻みでサンプリングし、{@code touch}
     * 未満で最も近い蔦上の連続セグメント座標 ({@code 0..segments}) を返す。無ければ {@link Double#NaN}。
     */
    public static double nearestOnRay(Chain c, Vec3 origin, Vec3 dir, double reach,
            double touch) {
        double bestD = touch, bestT = Double.NaN;
        // reach 1 gives 4 steps and samples at 0, 0.25, 0.5, 0.75 and 1; the last sample is capped
        // at reach.
        int samples = (int) Math.ceil(reach / 0.25);
        for (int s = 0; s <= samples; s++) {
            double d = Math.min(reach, s * 0.25);
            Vec3 q = new Vec3(origin.x() + dir.x() * d, origin.y() + dir.y() * d,
                    origin.z() + dir.z() * d);
            for (int i = 0; i < c.segments; i++) {
                double[] r = pointSegment(q, c.node(i), c.node(i + 1));
                // Starting bestD at touch means only a distance strictly below touch is accepted;
                // the result is link index plus t.
                if (r[0] < bestD) { bestD = r[0]; bestT = i + r[1]; }
            }
        }
        return bestT;
    }

    /**
     * アンカーから手元までの距離に届く最小の節インデックス (1..segments) を返す。
     */
    public static int nodeForHand(Chain c, Vec3 anchor, Vec3 hand, double segmentLength) {
        double dx = hand.x() - anchor.x(), dy = hand.y() - anchor.y(),
                dz = hand.z() - anchor.z();
        // Subtracting 1e-6 keeps exact multiples from rounding up: distance 2.0 with L=1 gives 2,
        // while 2.3 gives 3; the result is then clamped to 1..segments.
        int k = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) / segmentLength
                - 1e-6);
        return k < 1 ? 1 : Math.min(k, c.segments);
    }
}
