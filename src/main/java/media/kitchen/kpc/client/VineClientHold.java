package media.kitchen.kpc.client;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.entity.VineEntity;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.world.VineRules;
import media.kitchen.rules.spec.VinesSpec;

import net.minecraft.class_1294;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_744;
import net.minecraft.class_746;

/**
 * Client-side grab state for vines: which vine the local player hangs from,
 * where along it, and the climbing, pumping and jumping input while holding.
 */
public final class VineClientHold {
    private VineClientHold() {
    }

    private static VinesSpec spec() {
        return KpcSpecHolder.get().vines();
    }

    /** Entity id of the vine the local player is hanging from; -1 if none. */
    private static int heldId = -1;

    /**
     * Vine just let go of; its ticks do not grab again until
     * {@link #awaitingUntil}. -1 when none.
     */
    private static int awaitingId = -1;

    /** Game time until which the {@link #awaitingId} vine is left alone. */
    private static long awaitingUntil = 0;

    /** Game time before which attacks on a vine are swallowed after a jump. */
    private static boolean sending = false;

    /** Fractional hold point along the chain, in [1, segments] while held. */
    private static double t;

    /** Jump must be seen released before it can launch. */
    private static boolean jumpArmed = false;

    /**
     * Game time before which attacks are swallowed after a jump launch. It is set only by the
     * launch in tick.
     */
    private static long graceUntil = 0;

    /** True while the local player is hanging from a vine. */
    public static boolean holding() {
        return heldId != -1;
    }

    /** The held vine's entity id; -1 if none. */
    public static int heldVine() {
        return heldId;
    }

    public static double holdPoint() {
        return t;
    }

    /** Whether an attack by {@code player} on {@code vine} is handled here. */
    public static boolean onAttack(VineEntity vine, class_1657 player) {
        if (sending) {
            // Our own attack sent from release()
            return true;
        }
        if (!(player instanceof class_746 local)) {
            // Only the local player grabs
            return false;
        }
        if (heldId == vine.method_5628()) {
            // Second swing lets go
            release(vine, local, false, false, 40);
            return true;
        }

        long now = local.method_37908().method_8510();
        // Returning true here consumes the attack without grabbing.
        if (now < graceUntil) {
            return true;
        }

        // Only count the hit if the look ray actually passes near the chain.
        awaitingId = -1;
        var eye = local.method_33571();
        var look = local.method_5720();
        double hit = VineRules.nearestOnRay(vine.chain(),
                new Vec3(eye.field_1352, eye.field_1351, eye.field_1350),
                new Vec3(look.field_1352, look.field_1351, look.field_1350),
                spec().grab().reach(), spec().grab().tolerance());
        // NaN means no chain point lies within reach and tolerance of the look ray.
        return !Double.isNaN(hit);
    }

    public static void tick(VineEntity vine) {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null) {
            // step(null) still advances the vine, with no grip applied.
            vine.step(null);
            return;
        }

        long now = player.method_37908().method_8510();
        // The vine just let go of runs free until its wait passes, and then the wait is cleared
        // once.
        if (awaitingId == vine.method_5628()) {
            if (now < awaitingUntil) {
                vine.step(null);
                return;
            }
            awaitingId = -1;
        }
        // Any vine whose tick reaches this point and is not the held one becomes the held one.
        if (heldId != vine.method_5628()) {
            start(vine, player);
        }

        // These states drop the hold. The release starts a 40-tick wait but sends nothing.
        if (player.field_3913 == null || player.method_29504() || player.method_7325()
                || player.method_5765() || player.method_6113()) {
            release(vine, player, false, false, 40);
            vine.step(null);
            return;
        }

        VinesSpec vines = spec();
        VinesSpec.Grab grab = vines.grab();
        VineRules.Chain chain = vine.chain();
        class_744 input = player.field_3913;
        float fwd = input.field_3905;
        float side = input.field_3907;
        boolean sneaking = input.field_3903;
        boolean jumpPressed = input.field_3904;
        // jumpArmed turns true only on a tick with jump up, so a jump held while grabbing cannot
        // launch at once.
        if (!jumpPressed) {
            jumpArmed = true;
        }

        // Flat aim basis: W follows where you look but stays horizontal
        var look = player.method_5720();
        double hl = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        // When looking nearly straight up or down, the horizontal part vanishes, and fwdH is zero
        // rather than a division by nearly zero.
        Vec3 fwdH = hl < 1e-4 ? Vec3.ZERO : new Vec3(look.field_1352 / hl, 0, look.field_1350 / hl);
        // Horizontal perpendicular to fwdH
        Vec3 left = new Vec3(fwdH.z(), 0, -fwdH.x());

        Vec3 force = Vec3.ZERO;
        if (!sneaking) {
            // Climbing and pumping never happen in the same tick. Sneaking does neither and is
            // passed on to the grip.
            if (Math.abs(player.method_36455()) > grab.climbPitchDeg() && !(fwd == 0)) {
                // Looking steeply up or down while moving climbs along the vine
                double sign = (player.method_36455() < 0) ? -1 : 1;
                // Negative pitch with forward input decreases t toward 1. For example, climbSpeed
                // 0.2 and segmentLength 0.5 move t by 0.4 nodes per tick.
                t += sign * fwd * grab.climbSpeed() / vines.rope().segmentLength();
                t = Math.max(1, Math.min(chain.segments, t));
            } else {
                // Otherwise the movement keys pump the swing
                force = fwdH.scale(fwd * grab.pumpForce())
                        .add(left.scale(side * grab.pumpForce()));
            }
        }

        // The grip acts on the node nearest t, while t keeps its fraction for the hang point.
        int node = (int) Math.round(t);
        vine.step(VineRules.Grip.heavy(node, force, sneaking));

        // Hang from the cable where it is after this step, not at its rest
        // position.
        Vec3 cable = chain.at(t);
        // The body is placed handForward behind the cable along the flat look and handHeight below
        // it.
        double x = cable.x() - fwdH.x() * grab.handForward();
        double y = cable.y() - grab.handHeight();
        double z = cable.z() - fwdH.z() * grab.handForward();

        // Move the player to the hang point, with collisions.
        player.method_5875(true);
        player.method_24830(false);
        player.method_5784(class_1313.field_6308,
                new class_243(x - player.method_23317(), y - player.method_23318(), z - player.method_23321()));

        // Where collision stopped the player short, drag the held node along
        // so the rope follows the body.
        double ex = player.method_23317() - x;
        double ey = player.method_23318() - y;
        double ez = player.method_23321() - z;
        // A squared-distance threshold of 1e-8 (0.0001 in distance) ignores tiny collision
        // differences.
        if (ex * ex + ey * ey + ez * ez > 1e-8) {
            // The index is clamped to [1, segments], so node 0 is never dragged.
            int k = Math.max(1, Math.min(chain.segments, node));
            chain.x[k] += ex;
            chain.y[k] += ey;
            chain.z[k] += ez;
        }

        player.method_18800(0, 0, 0);
        player.field_6017 = 0;
        player.method_5728(false);

        // Tapping jump launches you along the rope and lets go.
        if (jumpPressed && jumpArmed) {
            int k = Math.max(1, Math.min(chain.segments, node));
            Vec3 v = chain.velocity(k);
            Vec3 launch = v.scale(grab.jumpImpulseAlong())
                    .add(new Vec3(0, grab.jumpImpulseUp(), 0))
                    .add(fwdH.scale(grab.jumpImpulseLook()));
            release(vine, player, true, true, 40);
            player.method_18800(launch.x(), launch.y(), launch.z());
            // A negative grace setting clamps to 0, which means no grace.
            graceUntil = now + Math.max(0, grab.regrabGraceTicks());
            player.method_37908().method_8486(player.method_23317(), player.method_23318() + 1, player.method_23321(),
                    class_3417.field_23061, class_3419.field_15248, 0.6f, 0.9f, false);
        }
    }

    private static void start(VineEntity vine, class_746 player) {
        VinesSpec.Grab grab = spec().grab();
        VineRules.Chain chain = vine.chain();
        var eye = player.method_33571();
        var look = player.method_5720();
        double hit = VineRules.nearestOnRay(chain,
                new Vec3(eye.field_1352, eye.field_1351, eye.field_1350),
                new Vec3(look.field_1352, look.field_1351, look.field_1350),
                grab.reach() + 1, grab.tolerance() * 2);
        // The ray search is wider than in onAttack, using reach + 1 and twice the tolerance.
        if (Double.isNaN(hit)) {
            // No ray hit: take the chain point nearest the hand
            Vec3 chest = new Vec3(player.method_23317(), player.method_23318() + grab.handHeight(),
                    player.method_23321());
            double best = Double.MAX_VALUE;
            hit = 1;
            // hit is the segment index plus the fraction along it, in the same units as t. For
            // example, 40% along segment 2 gives 2.4.
            for (int i = 0; i < chain.segments; i++) {
                double[] sn = VineRules.pointSegment(chest, chain.node(i), chain.node(i + 1));
                if (sn[0] < best) {
                    best = sn[0];
                    hit = i + sn[1];
                }
            }
        }
        heldId = vine.method_5628();
        // Clamped to at least 1, so node 0 is never held.
        t = Math.max(1, Math.min(chain.segments, hit));
        // Disarming here means a jump key held at grab time cannot launch.
        jumpArmed = false;
        player.method_5875(true);
        player.field_6017 = 0;
    }

    private static void release(VineEntity vine, class_746 player, boolean keepSwing,
                                boolean tell, int awaitTicks) {
        VineRules.Chain chain = vine.chain();
        // Same rounding and clamp as in tick, so the carried velocity is that of the gripped node.
        int node = Math.max(1, Math.min(chain.segments, (int) Math.round(t)));
        heldId = -1;
        // Leave this vine alone for awaitTicks so it is not grabbed again at once.
        awaitingId = vine.method_5628();
        // With awaitTicks 0, as from notHeld, the next tick's check clears the wait at once.
        awaitingUntil = player.method_37908().method_8510() + awaitTicks;
        player.method_5875(false);
        player.field_6017 = 0;
        player.method_6016(class_1294.field_5902);
        if (keepSwing) {
            // Carry the rope's swing into the player.
            Vec3 v = chain.velocity(node);
            player.method_18800(v.x(), v.y(), v.z());
        }
        // Tell the server with an attack on the vine.
        if (tell && class_310.method_1551().field_1761 != null) {
            // sending is set around the call so onAttack returns true for this attack. finally
            // clears it even if the call throws.
            sending = true;
            try {
                class_310.method_1551().field_1761.method_2918(player, vine);
            } finally {
                sending = false;
            }
        }
    }

    /**
     * The vine no longer reports us as its rider: let go of the hold, keeping
     * the swing. Nothing is sent to the server.
     */
    public static void notHeld(VineEntity vine) {
        if (heldId != vine.method_5628()) {
            return; // not our rope
        }
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            // Without a player, release cannot run, so only the id is cleared.
            heldId = -1;
            return;
        }
        release(vine, player, true, false, 0);
    }

    /** The vine is gone; clear the hold and restore gravity. */
    public static void dropped(VineEntity vine) {
        if (heldId != vine.method_5628()) {
            return;
        }
        class_746 player = class_310.method_1551().field_1724;
        // Unlike release, this starts no wait and carries no velocity.
        heldId = -1;
        if (player != null) {
            player.method_5875(false);
        }
    }
}
