/*
 * Hangs a rope-like vine entity from a block and simulates it with VineRules on both server and
 * client. The static hang method checks the spec, the anchor's collision shape and the free space
 * below it, then passes claim's crowding gate before spawning. The synced anchor, length and seed
 * rebuild a cached chain on demand, and the synced gripper UUID decides whether a step pins a node
 * to a player's hand. The server skips its tick when the vine is unheld and no player is within
 * sim range. On the client, the local player's own grip is handed to VineClientHold instead of
 * being stepped here.
 */
package media.kitchen.kpc.entity;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import media.kitchen.kpc.Constants;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.client.LocalPlayerAccess;
import media.kitchen.kpc.client.VineClientHold;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.world.VineRules;
import media.kitchen.rules.kpc.world.WindRules;
import media.kitchen.rules.spec.VinesSpec;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_5425;

/**
 * One hanging vine: a rope from an anchor block, simulated by {@link VineRules}
 * on both the server and the client.
 */
public class VineEntity extends class_1297 {

    /**
     * Synced data: the anchor, length and seed fully determine the chain, and DATA_GRIPPER holds
     * the UUID of the holding player, empty when free.
     */
    private static final class_2940<class_2338> DATA_ANCHOR =
            class_2945.method_12791(VineEntity.class, class_2943.field_13324);
    private static final class_2940<Integer> DATA_LENGTH =
            class_2945.method_12791(VineEntity.class, class_2943.field_13327);
    private static final class_2940<Long> DATA_SEED =
            class_2945.method_12791(VineEntity.class, class_2943.field_39965);
    private static final class_2940<Optional<UUID>> DATA_GRIPPER =
            class_2945.method_12791(VineEntity.class, class_2943.field_13313);

    /** Recently placed anchors, per level, to bound adjacent placement (server only). */
    private static final Map<class_3218, ArrayDeque<class_2338>> RECENT = new WeakHashMap<>();
    /**
     * Oldest anchors are dropped past this size, so the crowding memory per level stays bounded.
     */
    private static final int RECENT_CAP = 512;

    /**
     * Cached chain. chainLength starts at -1 so the first chain() call always builds, and windAmp
     * stays 1.0 until that build derives it from the seed.
     */
    private VineRules.Chain chain;
    private int chainLength = -1;
    private double windAmp = 1.0;

    public VineEntity(class_1299<? extends VineEntity> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true);
    }

    private static VinesSpec spec() {
        return KpcSpecHolder.get().vines();
    }

    /**
     * Try to hang a vine under {@code anchor}. Every bound is re-checked here.
     * Silently does nothing when it does not fit.
     */
    public static void hang(class_1936 level, class_2338 anchor, int length, long seed) {
        VinesSpec s = spec();
        if (!s.enabled() || level == null || anchor == null) return;
        if (level.method_8608() || !(level instanceof class_5425 sla)) return;
        if (KpcEntities.VINE == null) return; // entity registry not bound
        // An anchor whose collision shape is empty gives the vine no support.
        if (level.method_8320(anchor).method_26220(level, anchor).method_1110()) return; // nothing to hang from

        // Collision-free space below the anchor, to cap the length.
        int clearance = 0;
        class_2338.class_2339 m = anchor.method_25503();
        // The loop runs at most lengthMax+1 times, so clearance never exceeds lengthMax+1 and
        // clearance-1 never exceeds lengthMax; it stops at the world's bottom or at the first
        // block with collision.
        for (int i = 1; i <= s.lengthMax() + 1; i++) {
            m.method_33098(anchor.method_10264() - i);
            if (m.method_10264() < level.method_31607()) break;
            if (!level.method_8320(m).method_26220(level, m).method_1110()) break;
            clearance++;
        }
        if (clearance < s.minClearance()) return;
        // One block of clearance is always left free. For example, a request of 10 with lengthMax
        // 8 and clearance 5 gives min(10, 8, 4) = 4.
        int len = Math.min(Math.min(length, s.lengthMax()), clearance - 1);
        if (len < Math.max(1, s.lengthMin())) return;

        class_3218 server = sla.method_8410();
        // claim runs only after every cheap check has passed, because a successful claim records
        // the anchor in RECENT.
        if (server == null || !claim(level, server, anchor, s)) return; // crowded

        VineEntity e = new VineEntity(KpcEntities.VINE.get(), server);
        e.field_6011.method_12778(DATA_ANCHOR, anchor.method_10062());
        e.field_6011.method_12778(DATA_LENGTH, len);
        e.field_6011.method_12778(DATA_SEED, seed);
        // Placed at the block centre in x/z and at the anchor's y, matching anchorVec.
        e.method_5814(anchor.method_10263() + 0.5, anchor.method_10264(), anchor.method_10260() + 0.5);
        try {
            level.method_8649(e);
        } catch (RuntimeException err) {
            // Rejected at the last moment: a vine that could not be placed is only logged.
            Constants.LOG.debug("[kpc] vine not hung at {}: {}", anchor, err.toString());
        }
    }

    /**
     * Server-side crowding gate: refuses an anchor next to a live or recently placed
     * vine, and caps the number of vines in a tree-sized box around the anchor.
     */
    private static boolean claim(class_1936 level, class_3218 server, class_2338 anchor, VinesSpec s) {
        double r = s.treeRadius();
        if (level instanceof class_3218 sl) {
            // Live vines are searched in the anchor block grown by 1, and those whose anchor lies
            // within 1.5 of this one refuse the claim.
            class_238 near = new class_238(anchor).method_1014(1.0);
            if (!sl.method_8390(VineEntity.class, near,
                    v -> v.anchor().method_19771(anchor, 1.5)).isEmpty()) return false;
            // The tree box spans r horizontally and 2r vertically, the same bounds the RECENT scan
            // below uses for inTree.
            if (sl.method_18467(VineEntity.class, new class_238(anchor).method_1009(r, r * 2.0, r))
                    .size() >= s.maxVinesPerTree()) return false;
        }

        // RECENT is shared static state, so every read and change happens under its lock. The
        // WeakHashMap key lets a level's deque go once the level is no longer referenced.
        synchronized (RECENT) {
            ArrayDeque<class_2338> recent = RECENT.computeIfAbsent(server, k -> new ArrayDeque<>());
            int inTree = 0;
            for (class_2338 p : recent) {
                if (p.method_19771(anchor, 1.5)) return false;
                // Recent anchors are counted as well, so vines hung in the same tick, not yet
                // visible to the entity query, still count toward maxVinesPerTree.
                if (Math.abs(p.method_10263() - anchor.method_10263()) <= r
                        && Math.abs(p.method_10260() - anchor.method_10260()) <= r
                        && Math.abs(p.method_10264() - anchor.method_10264()) <= r * 2.0) inTree++;
            }
            if (inTree >= s.maxVinesPerTree()) return false;
            recent.addLast(anchor.method_10062());
            while (recent.size() > RECENT_CAP) recent.pollFirst();
            return true;
        }
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // Defaults: length 0 marks a vine with no data, which method_5773 discards on the server.
        builder.method_56912(DATA_ANCHOR, class_2338.field_10980);
        builder.method_56912(DATA_LENGTH, 0);
        builder.method_56912(DATA_SEED, 0L);
        builder.method_56912(DATA_GRIPPER, Optional.empty());
    }

    /** The block the vine hangs from. */
    public class_2338 anchor() { return field_6011.method_12789(DATA_ANCHOR); }

    public int length() { return field_6011.method_12789(DATA_LENGTH); }

    public long seed() { return field_6011.method_12789(DATA_SEED); }

    public UUID gripper() { return field_6011.method_12789(DATA_GRIPPER).orElse(null); }

    public void setGripper(UUID id) { field_6011.method_12778(DATA_GRIPPER, Optional.ofNullable(id)); }

    /** The anchor as the rules' {@link Vec3} (block-centre x/z). */
    public Vec3 anchorVec() {
        class_2338 a = anchor();
        return new Vec3(a.method_10263() + 0.5, a.method_10264(), a.method_10260() + 0.5);
    }

    /**
     * The chain is rebuilt lazily when absent or when the synced length changed. method_5674 nulls
     * it when the anchor or length data changes.
     */
    public VineRules.Chain chain() {
        int len = length();
        if (chain == null || chainLength != len) {
            chain = VineRules.hang(anchorVec(), Math.max(1, len), spec().rope().segmentLength(), seed());
            chainLength = len;
            // The seed is mixed and its top 20 bits are reduced mod 1000, so windAmp lies in [0.8,
            // 1.1996]. A remainder of 500, for example, gives 0.8 + 0.5*0.4 = 1.0.
            windAmp = 0.8 + ((seed() * 2685821657736338717L) >>> 44) % 1000L / 1000.0 * 0.4;
        }
        return chain;
    }

    /** Hand position of {@code p}, horizontal yaw only. */
    public Vec3 handOf(class_1657 p) {
        var g = spec().grab();
        class_243 look = p.method_5720();
        // The look vector is flattened to the horizontal plane and normalised. Looking straight up
        // or down (hl < 1e-4) puts the hand directly above the feet. Look (0.3, -0.9, 0.4) has hl
        // 0.5, so the hand sits 0.6 and 0.8 times handForward along x and z.
        double hl = Math.sqrt(look.field_1352 * look.field_1352 + look.field_1350 * look.field_1350);
        double fx = hl < 1e-4 ? 0.0 : look.field_1352 / hl * g.handForward();
        double fz = hl < 1e-4 ? 0.0 : look.field_1350 / hl * g.handForward();
        return new Vec3(p.method_23317() + fx, p.method_23318() + g.handHeight(), p.method_23321() + fz);
    }

    /** One integration step of the rope, shared by server tick and client prediction. */
    public void step(VineRules.Grip grip) {
        VineRules.Chain c = chain();
        VinesSpec s = spec();
        class_1937 level = method_37908();
        Vec3 a = anchorVec();
        // Wind is sampled at the anchor, not at each node, then scaled by this vine's seed-derived
        // amplitude.
        Vec3 wind = WindRules.wind(s.wind(), level.method_8510(),
                a.x(), a.y(), a.z(), level.method_8430(1.0f), level.method_8478(1.0f)).scale(windAmp);
        VineRules.step(s.rope(), c, a, wind, grip, this::solid);
    }

    private boolean solid(int x, int y, int z) {
        class_2338 p = new class_2338(x, y, z);
        class_1937 level = method_37908();
        // Unloaded positions count as empty, so the rope passes through them.
        if (!level.method_22340(p)) return false;
        return !level.method_8320(p).method_26220(level, p).method_1110();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Clients simply skip ticks for such a vine. The server discards it only after 20 ticks,
        // giving synced data time to arrive.
        if (length() <= 0) {
            // Detached/uninitialised: a server vine without data is garbage.
            if (!method_37908().field_9236 && this.field_6012 > 20) method_31472();
            return;
        }
        if (method_37908().field_9236) clientTick(); else serverTick();
    }

    private void serverTick() {
        class_1937 level = method_37908();
        // Every 40 ticks: if the anchor block lost its collision shape, the vine goes with it.
        if (field_6012 % 40 == 0) {
            class_2338 a = anchor();
            if (level.method_22340(a) && level.method_8320(a).method_26220(level, a).method_1110()) {
                method_31472();
                return;
            }
        }
        UUID id = gripper();
        class_1657 gripper = id == null ? null : level.method_18470(id);
        // A gripper that cannot be found, is not alive or is in another level releases the vine.
        if (id != null && (gripper == null || !gripper.method_5805() || gripper.method_37908() != level)) {
            setGripper(null); // the gripper is gone — let go, and integrate normally below
            gripper = null;
        }
        // A held vine always simulates, since its holder stands next to it.
        if (gripper == null && !level.method_18458(method_23317(), method_23318(), method_23321(), spec().simRadius())) {
            return; // dormant: unheld and nobody within sim range
        }

        VineRules.Grip grip = null;
        if (gripper != null) {
            Vec3 hand = handOf(gripper);
            // The node nearest the hand is chosen from the current chain and pinned to the hand
            // position for this step.
            grip = VineRules.Grip.pinned(
                    VineRules.nodeForHand(chain(), anchorVec(), hand, spec().rope().segmentLength()), hand);
        }
        step(grip);
    }

    private void clientTick() {
        UUID id = gripper();
        class_1297 me = LocalPlayerAccess.localPlayer();
        // The local player's own grab is driven by VineClientHold rather than by the synced
        // gripper. Other players' grabs are replayed below the same way the server does.
        if (me != null && id != null && id.equals(me.method_5667())) {
            VineClientHold.tick(this); // own grab: handled by the local hold
            return;
        }
        VineClientHold.notHeld(this);
        class_1657 gripper = id == null ? null : method_37908().method_18470(id);
        VineRules.Grip grip = null;
        if (gripper != null) {
            Vec3 hand = handOf(gripper);
            grip = VineRules.Grip.pinned(
                    VineRules.nodeForHand(chain(), anchorVec(), hand, spec().rope().segmentLength()), hand);
        }
        step(grip);
    }

    @Override
    public void method_5650(class_1297.class_5529 reason) {
        // Runs on every client removal, so VineClientHold can end a local hold whatever the cause.
        if (method_37908().field_9236) VineClientHold.dropped(this); // our grab ended, one way or another
        super.method_5650(reason);
    }

    @Override
    protected class_238 method_33332() {
        // The swing envelope grows with length. With length 5, r = 4 around the anchor, and the
        // box reaches 5 segment lengths plus 0.5 below it and 0.1 above.
        int len = Math.max(1, length());
        double r = 1.0 + len * 0.6; // swing envelope around the anchor
        return new class_238(method_23317() - r, method_23318() - len * spec().rope().segmentLength() - 0.5,
                method_23321() - r, method_23317() + r, method_23318() + 0.1, method_23321() + r);
    }

    @Override
    public void method_5674(class_2940<?> key) {
        super.method_5674(key);
        // Setting the position again recomputes the box from the new length.
        if (key == DATA_LENGTH || key == DATA_ANCHOR) {
            chain = null; // the chain is a function of these; rebuild on next use
            method_5814(method_23317(), method_23318(), method_23321()); // refresh the bounding box
        }
    }

    @Override public boolean method_5863() { return true; }
    @Override public boolean method_5732() { return false; }
    @Override public boolean method_5643(class_1282 source, float amount) { return false; }
    @Override public boolean method_5640(double distance) {
        // The argument is compared with 128 squared, so it is treated as a squared distance:
        // within 128 blocks.
        return distance < 128.0 * 128.0;
    }
    @Override public boolean method_5810() { return false; }
    @Override public boolean method_30948() { return false; }
    @Override public boolean method_49108() { return false; }

    @Override
    protected void method_5749(class_2487 tag) {
        // The gripper is not read back, so a loaded vine starts unheld. A tag without "len" loads
        // length 0, which the server tick later discards.
        field_6011.method_12778(DATA_ANCHOR,
                new class_2338(tag.method_10550("ax"), tag.method_10550("ay"), tag.method_10550("az")));
        field_6011.method_12778(DATA_LENGTH, tag.method_10550("len"));
        field_6011.method_12778(DATA_SEED, tag.method_10537("seed"));
        // Refresh the bounding box for the loaded length.
        method_5814(method_23317(), method_23318(), method_23321());
    }

    @Override
    protected void method_5652(class_2487 tag) {
        // Only anchor, length and seed are saved, which is all chain() needs to rebuild the same
        // rope.
        class_2338 a = anchor();
        tag.method_10569("ax", a.method_10263());
        tag.method_10569("ay", a.method_10264());
        tag.method_10569("az", a.method_10260());
        tag.method_10569("len", length());
        tag.method_10544("seed", seed());
    }
}
