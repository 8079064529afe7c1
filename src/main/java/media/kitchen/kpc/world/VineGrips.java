package media.kitchen.kpc.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.client.VineClientHold;
import media.kitchen.kpc.entity.VineEntity;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.world.VineRules;
import media.kitchen.rules.spec.VinesSpec;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;

/**
 * Player-side vine contact, server-authoritative:
 *
 * <ul>
 *   <li><b>Grab.</b> Attacking a vine that nobody else holds, with the look ray close to the
 *       rope, latches on. Attacking your own vine again releases it.</li>
 *   <li><b>Pin.</b> While latched the player is pulled back to the rope when the hand point
 *       strays too far from the anchor, and fall distance is reset.</li>
 *   <li><b>Release.</b> Damage, death, spectator mode, a despawned vine, a dimension switch or a
 *       far-stretched rope drop the grip. A release starts fall-grace and regrab-grace windows.</li>
 *   <li><b>Anti fly kick.</b> When the server disallows flight, a short hidden levitation is
 *       applied while latched and removed again on release.</li>
 * </ul>
 */
public final class VineGrips {

    private VineGrips() {
    }

    private static final class Grip {
        final int vineId;
        final class_5321<class_1937> dimension;
        int lastHurt;
        boolean levitated; // we granted the levitation; only we take it back

        Grip(int vineId, class_5321<class_1937> dimension, int lastHurt) {
            this.vineId = vineId;
            this.dimension = dimension;
            this.lastHurt = lastHurt;
        }
    }

    /**
     * Keyed by player UUID and touched only by the server side; the grace maps hold the game tick
     * each window ends.
     */
    private static final Map<UUID, Grip> SERVER = new HashMap<>();
    private static final Map<UUID, Long> FALL_GRACE = new HashMap<>();
    private static final Map<UUID, Long> REGRAB_GRACE = new HashMap<>();

    private static VinesSpec spec() {
        return KpcSpecHolder.get().vines();
    }

    /** Whether the player currently holds a vine on the server. */
    public static boolean isGripping(class_3222 player) {
        return SERVER.containsKey(player.method_5667());
    }

    /**
     * An attack landed: {@code player} clicked an entity. Returns true when the click was ours
     * (grab/release a vine or swallowed during the regrab window).
     */
    public static boolean onAttack(class_1657 player, class_1297 target) {
        if (!(target instanceof VineEntity vine) || !vine.method_5805() || player == null) return false;
        VinesSpec s = spec();
        if (!s.enabled()) return false;

        if (player.method_37908().field_9236) {
            // Client prediction only; the server rules.
            return player.method_7340() && VineClientHold.onAttack(vine, player);
        }
        if (!(player instanceof class_3222 sp)) return false;

        UUID id = sp.method_5667();
        long now = sp.method_37908().method_8510();
        Grip g = SERVER.get(id);

        // Checked before the regrab window, so clicking your own vine always releases it.
        if (g != null && g.vineId == vine.method_5628()) {
            release(sp, vine);
            return true;
        }
        if (REGRAB_GRACE.getOrDefault(id, 0L) > now) return true; // just released → no instant regrab
        UUID other = vine.gripper();
        if (other != null && !other.equals(id)) return false; // first grip keeps a shared vine

        // New grab: no spectators, and the look ray must pass close to the rope.
        if (sp.method_7325() || !sp.method_5805()) return false;
        class_243 eye = sp.method_33571(), look = sp.method_5720();
        // Reach and tolerance get 1.0 and 0.5 of slack over the spec; NaN means the ray misses the
        // chain.
        double t = VineRules.nearestOnRay(vine.chain(),
                new Vec3(eye.field_1352, eye.field_1351, eye.field_1350),
                new Vec3(look.field_1352, look.field_1351, look.field_1350),
                s.grab().reach() + 1.0, s.grab().tolerance() + 0.5);
        if (Double.isNaN(t)) return false; // vanilla attack passes through
        if (g != null) { // holding a different vine — switch cleanly
            // Clears the old vine only if it still names this player, and skips release(), so no
            // grace windows start.
            if (sp.method_37908().method_8469(g.vineId) instanceof VineEntity old && id.equals(old.gripper())) {
                old.setGripper(null);
            }
            SERVER.remove(id);
        }
        grab(sp, vine);
        return true;
    }

    private static void grab(class_3222 sp, VineEntity vine) {
        // The current hurt counter is the baseline, so damage taken before the grab does not shake
        // the player off.
        SERVER.put(sp.method_5667(), new Grip(vine.method_5628(), sp.method_37908().method_27983(), sp.field_6235));
        vine.setGripper(sp.method_5667());
        sp.method_38785();
        FALL_GRACE.remove(sp.method_5667());
        sp.method_37908().method_43128(null, sp.method_23317(), sp.method_23318() + 1.0, sp.method_23321(),
                class_3417.field_15062, class_3419.field_15248,
                0.45f, 0.75f);
    }

    /** Release the grip and start the fall-grace and regrab-grace windows. */
    public static void release(class_3222 sp, VineEntity vine) {
        UUID id = sp.method_5667();
        Grip g = SERVER.remove(id);
        // A vine's gripper is cleared only when it names this player; with no vine given, the
        // grip's id is looked up.
        if (vine != null && id.equals(vine.gripper())) vine.setGripper(null);
        else if (g != null && vine == null && sp.field_13995.method_3847(g.dimension) instanceof class_1937 w
                && w.method_8469(g.vineId) instanceof VineEntity v
                && id.equals(v.gripper())) v.setGripper(null);
        // Only a levitation this grip granted is removed.
        if (g != null && g.levitated) sp.method_6016(class_1294.field_5902);
        VinesSpec s = spec();
        long now = sp.method_37908().method_8510();
        // Negative spec values clamp to 0, ending the window at once; e.g. now 1000 and
        // fallGraceTicks 10 keep the reset running on ticks 1000 to 1009.
        FALL_GRACE.put(id, now + Math.max(0, s.grab().fallGraceTicks()));
        REGRAB_GRACE.put(id, now + Math.max(0, s.grab().regrabGraceTicks()));
        sp.method_38785();
        sp.method_37908().method_43128(sp, sp.method_23317(), sp.method_23318() + 1.0, sp.method_23321(),
                class_3417.field_23061, class_3419.field_15248, 0.6f, 0.9f);
    }

    /** The grip pass, once per server player tick. */
    public static void tick(class_3222 sp) {
        UUID id = sp.method_5667();
        long now = sp.method_37908().method_8510();
        Grip g = SERVER.get(id);
        if (g == null) {
            Long until = FALL_GRACE.get(id);
            if (until != null) {
                // During fall grace the same per-tick reset as while latched keeps going.
                if (now < until) {
                    sp.method_38785();
                } else FALL_GRACE.remove(id);
            }
            return;
        }
        VinesSpec s = spec();
        // Resolved only while the player is still in the grip's dimension; otherwise null, which
        // releases below.
        VineEntity vine = g.dimension == sp.method_37908().method_27983()
                && sp.method_37908().method_8469(g.vineId) instanceof VineEntity v && v.method_5805() ? v : null;
        // A gripper that no longer names this player means the vine was taken over or cleared.
        if (vine == null || !s.enabled() || sp.method_29504() || sp.method_7325()
                || !id.equals(vine.gripper())) {
            release(sp, vine); // disabled, died, despawned, dimension switched — never pin a ghost
            return;
        }
        if (sp.field_6235 > g.lastHurt) { // damage shakes you off
            release(sp, vine);
            return;
        }
        g.lastHurt = sp.field_6235;

        // Contact line: hand point vs anchor.
        Vec3 hand = vine.handOf(sp);
        Vec3 anchor = vine.anchorVec();
        // E.g. length 8 and segmentLength 0.5 give rope 4: pinned past 5.5, released past 10.
        double rope = vine.length() * s.rope().segmentLength();
        double dx = hand.x() - anchor.x(), dy = hand.y() - anchor.y(), dz = hand.z() - anchor.z();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist > rope + 6.0) {
            release(sp, vine); // far beyond the rope — let go
            return;
        }
        if (dist > rope + 1.5) { // pin: pull the hand point back onto the rope length
            // Scales the offset back to rope length along the same direction: dist 6 and rope 4
            // give k 0.667.
            double k = rope / dist;
            double nx = anchor.x() + dx * k, ny = anchor.y() + dy * k, nz = anchor.z() + dz * k;
            // Moves the player so the hand keeps its horizontal offset; height comes from
            // handHeight, not the measured hand.
            sp.field_13987.method_14363(
                    nx - (hand.x() - sp.method_23317()),
                    ny - s.grab().handHeight(),
                    nz - (hand.z() - sp.method_23321()),
                    sp.method_36454(), sp.method_36455());
        }
        sp.method_38785();

        if (s.antiFlyKick() && !sp.field_13995.method_3718()) {
            // Renewed every latched tick, so the 12-tick effect never runs out while gripping.
            sp.method_6092(new class_1293(class_1294.field_5902, 12, 0, true, false, false));
            g.levitated = true;
        }
    }
}
