/*
 * Renders a vine entity as ribbon geometry rebuilt each frame from its chain of nodes. method_3936
 * interpolates each node for the partial tick and samples light at each node's block. It then
 * emits two crossed tapering strips per segment through strip, and leaf quads at hash-selected
 * nodes through quad; both write vertices through vert. The per-vine seed fixes the strip twist
 * axis and, through hash, each leaf's selection, heading, droop, size and texture half, so only
 * the leaf sway changes between frames.
 */
package media.kitchen.kpc.client;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.entity.VineEntity;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.world.VineRules;
import media.kitchen.rules.spec.VinesSpec;

import net.minecraft.class_1163;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_761;
import net.minecraft.class_897;

/**
 * Draws a vine from its {@link VineRules.Chain}: two crossed tapering ribbon strips along
 * every segment, plus small leaf quads at selected nodes.
 */
public class VineRenderer extends class_897<VineEntity> {

    /**
     * One atlas serves both parts: strips sample the left half (u 0 to 0.5) and leaves the right
     * half (u 0.5 to 1).
     */
    private static final class_2960 TEXTURE = Constants.id("textures/entity/vine.png");

    public VineRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        this.field_4673 = 0f;
    }

    @Override
    public class_2960 method_3931(VineEntity entity) {
        return TEXTURE;
    }

    @Override
    public void method_3936(VineEntity e, float yaw, float partial, class_4587 pose,
                       class_4597 buffers, int packedLight) {
        VineRules.Chain c = e.chain();
        VinesSpec.Render r = KpcSpecHolder.get().vines().render();
        int n = c.nodes();
        // A single node has no segment, and the later light[1] access needs at least two nodes.
        if (n < 2) return;

        class_4588 vc = buffers.getBuffer(class_1921.method_23578(TEXTURE));
        class_4587.class_4665 p = pose.method_23760();
        double ox = e.method_23317(), oy = e.method_23318(), oz = e.method_23321(); // entity-local root

        long seed = e.seed();
        // per-vine horizontal reference axis derived from the seed
        double refA = (seed * -7046029254386353131L >>> 40) / 1.6777216E07 * Math.PI * 2.0;
        Vec3 ref = new Vec3(Math.cos(refA), 0.0, Math.sin(refA));

        // time for the leaf sway (visual only)
        float time = e.field_6012 + partial;

        Vec3[] pts = new Vec3[n];
        int[] light = new int[n];
        class_2338.class_2339 bp = new class_2338.class_2339();
        for (int i = 0; i < n; i++) {
            pts[i] = c.lerp(i, partial);
            bp.method_10102(Math.floor(pts[i].x()), Math.floor(pts[i].y()), Math.floor(pts[i].z()));
            light[i] = class_761.method_23794(e.method_37908(), bp);
        }
        // Node 0 takes node 1's light sample instead of its own, so the root end of the first
        // segment is lit like its neighbour.
        light[0] = light[1];

        double w = r.strandWidth();
        for (int i = 0; i < n - 1; i++) {
            Vec3 a = pts[i], b = pts[i + 1];
            Vec3 d = sub(b, a);
            // Coincident nodes are skipped because normalizing a near-zero vector would produce
            // unusable axes.
            if (d.length() < 1e-6) continue;
            d = d.normalize();
            // camera-independent twist axis
            Vec3 right = cross(d, ref);
            // d is unit length and ref is unit length, so the cross product's length is the sine
            // of their angle; a segment almost parallel to ref falls back to world up.
            if (right.length() < 1e-3) right = cross(d, new Vec3(0, 1, 0));
            right = right.normalize();
            // thick is perpendicular to both d and right, giving the second strip's width axis.
            Vec3 thick = cross(d, right).normalize();

            // Half-width shrinks linearly to 65% at the tip: with w = 0.2 and n = 5, node 0 gets
            // 0.1 and node 4 gets 0.065.
            float hw0 = (float) (w * 0.5 * (1 - 0.35 * i / (n - 1.0)));
            float hw1 = (float) (w * 0.5 * (1 - 0.35 * (i + 1) / (n - 1.0)));
            // Even segments use v 0 to 0.5 and odd ones v 0.5 to 1, alternating the texture band
            // along the vine.
            float v0 = (i & 1) == 0 ? 0f : 0.5f;
            float v1 = v0 + 0.5f;

            // two crossed strips so the strand has volume from every side
            strip(vc, p, a, b, right, thick, hw0, hw1, v0, v1, light[i], light[i + 1], ox, oy, oz);
            // Swapping the width axis and normal rotates this strip's plane by 90° around the
            // segment.
            strip(vc, p, a, b, thick, right, hw0, hw1, v0, v1, light[i], light[i + 1], ox, oy, oz);
        }

        // leaf quads at selected nodes (never node 0)
        int every = Math.max(1, r.leafEvery());
        double size = r.leafSize();
        for (int i = 1; i < n; i++) {
            long h = hash(seed, i);
            // Bits 0-7 choose the node: with every = 3, low-byte values 0, 3, 6 and so on pass,
            // about one node in three.
            if (((h & 0xFF) % every) != 0) continue;
            // Bits 8-23 give the base heading; the sine term adds up to ±0.18 radians of
            // time-driven sway.
            double heading = ((h >>> 8 & 0xFFFF) / 65536.0) * Math.PI * 2 + Math.sin(time * 0.05 + i * 1.7) * 0.18;
            // Bits 24-31 set a downward tilt between -0.35 and -0.65 before normalizing.
            double droop = -0.35 - ((h >>> 24 & 0xFF) / 255.0) * 0.3;
            boolean variant = ((h >>> 32) & 1) == 1;
            Vec3 at = pts[i];
            bp.method_10102(Math.floor(at.x()), Math.floor(at.y()), Math.floor(at.z()));
            int tint = class_1163.method_4966(e.method_37908(), bp);
            Vec3 o = new Vec3(Math.cos(heading), droop, Math.sin(heading)).normalize();
            Vec3 side = cross(o, new Vec3(0, 1, 0)).normalize();
            // Bits 40-47 scale the leaf between 0.8 and 1.2 times leafSize.
            double s = size * (0.8 + ((h >>> 40 & 0xFF) / 255.0) * 0.4);
            Vec3 tipC = at.add(o.scale(s));
            Vec3 q0 = at.add(side.scale(-s * 0.12));
            Vec3 q1 = at.add(side.scale(s * 0.12));
            // The quad is 0.24·s wide at the node and widens to s at the tip.
            Vec3 q2 = tipC.add(side.scale(s * 0.5));
            Vec3 q3 = tipC.add(side.scale(-s * 0.5));
            float u0 = 0.5f, u1 = 1.0f, lv0 = variant ? 0.5f : 0f, lv1 = lv0 + 0.5f;
            // The packed tint's red, green and blue bytes become the vertex colour.
            int cr = (tint >> 16) & 0xFF, cg = (tint >> 8) & 0xFF, cb = tint & 0xFF;
            Vec3 nrm = cross(side, o).normalize();
            quad(vc, p, q0, q1, q2, q3, u0, u1, lv0, lv1, cr, cg, cb, light[i], nrm, ox, oy, oz);
        }

        super.method_3936(e, yaw, partial, pose, buffers, packedLight);
    }

    // --- geometry helpers (entity-local coords, minus the origin) ---

    private static void strip(class_4588 vc, class_4587.class_4665 p, Vec3 a, Vec3 b, Vec3 e, Vec3 nrm,
                              float hw0, float hw1, float v0, float v1, int la, int lb,
                              double ox, double oy, double oz) {
        // Corners go a−e, a+e, b+e, b−e; subtracting the entity position places each vertex
        // relative to the pose origin.
        vert(vc, p, a.x() - e.x() * hw0 - ox, a.y() - e.y() * hw0 - oy, a.z() - e.z() * hw0 - oz, 255, 255, 255, 0.0f, v0, la, nrm);
        vert(vc, p, a.x() + e.x() * hw0 - ox, a.y() + e.y() * hw0 - oy, a.z() + e.z() * hw0 - oz, 255, 255, 255, 0.5f, v0, la, nrm);
        vert(vc, p, b.x() + e.x() * hw1 - ox, b.y() + e.y() * hw1 - oy, b.z() + e.z() * hw1 - oz, 255, 255, 255, 0.5f, v1, lb, nrm);
        vert(vc, p, b.x() - e.x() * hw1 - ox, b.y() - e.y() * hw1 - oy, b.z() - e.z() * hw1 - oz, 255, 255, 255, 0.0f, v1, lb, nrm);
    }

    private static void quad(class_4588 vc, class_4587.class_4665 p, Vec3 q0, Vec3 q1, Vec3 q2, Vec3 q3,
                             float u0, float u1, float v0, float v1, int r, int g, int b, int light, Vec3 nrm,
                             double ox, double oy, double oz) {
        vert(vc, p, q0.x() - ox, q0.y() - oy, q0.z() - oz, r, g, b, u0, v0, light, nrm);
        vert(vc, p, q1.x() - ox, q1.y() - oy, q1.z() - oz, r, g, b, u1, v0, light, nrm);
        vert(vc, p, q2.x() - ox, q2.y() - oy, q2.z() - oz, r, g, b, u1, v1, light, nrm);
        vert(vc, p, q3.x() - ox, q3.y() - oy, q3.z() - oz, r, g, b, u0, v1, light, nrm);
    }

    private static void vert(class_4588 vc, class_4587.class_4665 p, double x, double y, double z,
                             int r, int g, int b, float u, float v, int light, Vec3 n) {
        // Alpha is always 255, and the normal is transformed by the same pose entry as the
        // position.
        vc.method_56824(p, (float) x, (float) y, (float) z)
                .method_1336(r, g, b, 255)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_60803(light)
                .method_60831(p, (float) n.x(), (float) n.y(), (float) n.z());
    }

    private static Vec3 sub(Vec3 a, Vec3 b) {
        return new Vec3(a.x() - b.x(), a.y() - b.y(), a.z() - b.z());
    }

    private static Vec3 cross(Vec3 a, Vec3 b) {
        return new Vec3(a.y() * b.z() - a.z() * b.y(),
                        a.z() * b.x() - a.x() * b.z(),
                        a.x() * b.y() - a.y() * b.x());
    }

    private static long hash(long seed, int i) {
        // Each node index gives a different mix with the seed; the shifts and multiply spread
        // those differences across all 64 bits, which the leaf code reads in separate bit ranges.
        long h = seed ^ (i * -7046029254386353131L);
        h ^= (h >>> 31);
        h *= -4658895280553007687L;
        h ^= (h >>> 29);
        return h;
    }
}
