/*
 * Runs a hand-held flame entity. The server decides its extension, steering, damage and block
 * heating each tick, while the client builds a neck of points from the same kind of position
 * history and draws particles along it. Each server tick checks whether the owner is still
 * channeling the staff and gets the extension from FlameRules. It then drags the stored path with
 * the hand and steers the head toward the aim, or back to the hand while retracting, before
 * burning entities and heating blocks. Owner id, extension, redirect flag and heading reach
 * clients through tracked data; path, counters and hit timing are kept separately on each side.
 */
package media.kitchen.kpc.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.item.FireStaffItem;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.bending.FlameRules;
import media.kitchen.rules.spec.BendingSpec;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_4770;
import net.minecraft.class_7923;

/**
 * A bending flame held by its caster. The server steers it along the hand toward the aim and burns what it
 * touches; clients only animate particles from synced data.
 */
public class FlameDragonEntity extends class_1297 {

    /**
     * Entity id of the owning player, -1 by default, so owner() finds no one until summon writes
     * the real id.
     */
    private static final class_2940<Integer> DATA_OWNER =
            class_2945.method_12791(FlameDragonEntity.class, class_2943.field_13327);
    /**
     * Extension as last computed on the server; clients scale neck length and ring radius by it.
     */
    private static final class_2940<Float> DATA_EXTENSION =
            class_2945.method_12791(FlameDragonEntity.class, class_2943.field_13320);
    /**
     * True on every tick inside a redirect burst; clients read it to draw the trail particles.
     */
    private static final class_2940<Boolean> DATA_REDIRECT =
            class_2945.method_12791(FlameDragonEntity.class, class_2943.field_13323);
    /**
     * Heading is synced as three floats and reassembled by headingVec.
     */
    private static final class_2940<Float> DATA_HEAD_X =
            class_2945.method_12791(FlameDragonEntity.class, class_2943.field_13320);
    private static final class_2940<Float> DATA_HEAD_Y =
            class_2945.method_12791(FlameDragonEntity.class, class_2943.field_13320);
    private static final class_2940<Float> DATA_HEAD_Z =
            class_2945.method_12791(FlameDragonEntity.class, class_2943.field_13320);

    /**
     * Upper bound on stored path points; pushPath trims the oldest beyond this, so the deque never
     * holds more than 96.
     */
    private static final int PATH_MAX = 96;

    // per-entity steer/burn state
    private Vec3 heading = Vec3.ZERO;
    /**
     * Also fed to FlameRules.extension as elapsed retract time; the code only ever moves it from
     * -1 to 0 and then upward, never back to -1.
     */
    private int retracting = -1; // -1 channeled; >=0 retract ticks counter
    private int redirectBurst = 0;     // ticks left in the current redirect burst
    private int redirectCooldown = 0;  // ticks until another redirect is allowed (burst + cool off)
    /**
     * Starting at -100 means a flame at age 0 already passes the hitEveryTicks check for any
     * interval up to 100.
     */
    private int lastHitTick = -100;
    /**
     * Set after the first whip of a burst so knockback lands once per redirect; cleared when a new
     * burst starts.
     */
    private boolean whipped = false;
    private final ArrayDeque<Vec3> path = new ArrayDeque<>(); // position history, newest first
    /**
     * Client-side neck snapshots for this tick and the previous one, read by neckPoints to
     * interpolate between them.
     */
    private List<Vec3> clientNeck = List.of();
    private List<Vec3> clientNeckPrev = List.of();
    private Vec3 lastHand; // last hand position, used to drag the trail along with the hand

    public FlameDragonEntity(class_1299<?> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true);
    }

    /** Summon a new held flame at the caster's hand and return it. */
    public static FlameDragonEntity summon(class_3218 level, class_1657 owner) {
        // Built and configured fully before it is added to the level.
        FlameDragonEntity f = new FlameDragonEntity(KpcEntities.FLAME_DRAGON.get(), level);
        class_243 hand = handOf(owner, 1.0f);
        f.method_5814(hand.field_1352, hand.field_1351, hand.field_1350); // start at the hand, not at the origin
        // The owner id is written before the spawn so clients receive it with the initial tracked
        // data.
        f.field_6011.method_12778(DATA_OWNER, owner.method_5628());
        f.heading = Vec3.ZERO;
        // Every later server tick requires FireStaffItem.flameOf(owner) to return this same
        // entity, or the flame starts retracting.
        level.method_8649(f);
        return f;
    }

    /**
     * Read fresh on every call, so each tick uses whatever KpcSpecHolder holds at that moment.
     */
    private static BendingSpec.FireStaff spec() {
        return KpcSpecHolder.get().bending().fireStaff();
    }

    private static BendingSpec.Flame flame() {
        return spec().flame();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        // The heading default is (0,0,1) rather than zero, so headingVec has a direction before
        // the server's first write.
        builder.method_56912(DATA_OWNER, -1);
        builder.method_56912(DATA_EXTENSION, 0f);
        builder.method_56912(DATA_REDIRECT, false);
        builder.method_56912(DATA_HEAD_X, 0f);
        builder.method_56912(DATA_HEAD_Y, 0f);
        builder.method_56912(DATA_HEAD_Z, 1f);
    }

    public class_1657 owner() {
        // Looked up through the level on every call; null whenever the entity is not found or is
        // not a player.
        class_1297 e = method_37908().method_8469(this.field_6011.method_12789(DATA_OWNER));
        return e instanceof class_1657 p ? p : null;
    }

    public float extension() {
        return this.field_6011.method_12789(DATA_EXTENSION);
    }

    public boolean redirecting() {
        return this.field_6011.method_12789(DATA_REDIRECT);
    }

    public class_243 headingVec() {
        return new class_243(this.field_6011.method_12789(DATA_HEAD_X), this.field_6011.method_12789(DATA_HEAD_Y), this.field_6011.method_12789(DATA_HEAD_Z));
    }

    /**
     * Where the staff fires from: in front of the eyes, offset to the side of the hand holding the item in use
     * and slightly below eye level.
     */
    public static class_243 handOf(class_1309 user, float partial) {
        // Example: looking along +x gives right = (-0, 0, 1) → (0,0,1); a right-handed main-hand
        // user gets side 0.40, so the result is the base point + (0.7,0,0) + (0,0,0.4) -
        // (0,0.3,0).
        class_243 look = user.method_5828(partial);
        class_243 right = new class_243(-look.field_1350, 0, look.field_1352).method_1029();
        boolean rightHanded = user.method_6068() == class_1306.field_6183;
        boolean mainHand = user.method_6058() == class_1268.field_5808;
        // Matching handedness and hand gives the right side, so a left-handed player using the off
        // hand also lands on the right.
        double side = (rightHanded == mainHand) ? 0.40 : -0.40; // side of the hand in use
        return user.method_5836(partial).method_1019(look.method_1021(0.7)).method_1019(right.method_1021(side)).method_1031(0, -0.30, 0);
    }

    /** Release the flame: start retracting toward the hand. */
    public void release() {
        // A flame that is already retracting keeps its counter instead of restarting at 0.
        if (retracting < 0) retracting = 0;
    }

    public boolean isRetracting() {
        return retracting >= 0;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        BendingSpec.Flame f = flame();

        // Client copies only animate; steering, damage and removal happen only on the server.
        if (method_37908().field_9236) {
            clientTick(f);
            return;
        }

        class_1657 owner = owner();
        // channeling: the staff is in use and still maps to this flame. Anything else starts the retract;
        // an already-retracting flame never re-engages.
        boolean channeling = owner != null && owner.method_5805() && owner.method_6115()
                && owner.method_6030().method_7909() instanceof FireStaffItem
                && FireStaffItem.flameOf(owner) == this;
        // Loss of channeling flips -1 to 0 exactly once; from then on the counter only rises, the
        // same as after release().
        if (!channeling && retracting < 0) {
            retracting = 0;
        }
        if (owner == null || !owner.method_5805()) {
            this.method_31472(); // owner gone: remove outright
            return;
        }

        // Math.max turns the -1 channeling value into 0, and the extension is computed before the
        // counter advances.
        double ext = FlameRules.extension(f, this.field_6012, Math.max(0, retracting));
        this.field_6011.method_12778(DATA_EXTENSION, (float) ext);

        if (retracting >= 0) {
            retracting++;
            // Example with retractTicks 5: ticks using counters 0 to 4 carry on, and the tick
            // using 5 pushes the counter to 6 and removes the entity.
            if (retracting > f.retractTicks()) {
                this.method_31472();
                return;
            }
        }

        class_243 handMc = handOf(owner, 1.0f);
        Vec3 hand = new Vec3(handMc.field_1352, handMc.field_1351, handMc.field_1350);
        // followHand runs before this tick's head position is pushed, so the hand motion shifts
        // only the older points.
        followHand(hand);
        class_243 look = owner.method_5720();
        // The aim sits reach blocks out along the owner's look direction.
        class_243 aimMc = owner.method_33571().method_1019(look.method_1021(f.reach()));
        if (retracting >= 0) {
            aimMc = handMc; // retracting: aim back at the hand
        }
        // Sneaking starts a redirect burst for a few ticks; a cooldown must then pass before the next one.
        boolean redirect = redirectBurst > 0;
        if (owner.method_5715() && retracting < 0 && redirectCooldown <= 0) {
            redirectBurst = f.redirectBurstTicks();
            redirectCooldown = f.redirectCooldownTicks() + f.redirectBurstTicks();
            whipped = false;
            redirect = true; // this press is the burst's first frame
            method_37908().method_8396(null, method_24515(), KpcSounds.byId(spec().redirectSound()), class_3419.field_15248, 1.0f, 0.9f + this.field_5974.method_43057() * 0.2f);
        }
        if (redirectBurst > 0) redirectBurst--;
        if (redirectCooldown > 0) redirectCooldown--;
        this.field_6011.method_12778(DATA_REDIRECT, redirect);

        // FlameRules.steer takes the current position, previous heading, hand, aim, extension,
        // redirect flag and age, and returns the new head position and heading.
        FlameRules.Steer s = FlameRules.steer(f,
                new Vec3(this.method_23317(), this.method_23318(), this.method_23321()), heading, hand,
                new Vec3(aimMc.field_1352, aimMc.field_1351, aimMc.field_1350), ext, redirect, this.field_6012);
        heading = s.heading();
        this.method_5814(s.pos().x(), s.pos().y(), s.pos().z());
        this.field_6011.method_12778(DATA_HEAD_X, (float) heading.x());
        this.field_6011.method_12778(DATA_HEAD_Y, (float) heading.y());
        this.field_6011.method_12778(DATA_HEAD_Z, (float) heading.z());
        // Pushed after the move so the newest point is the head's current position.
        pushPath(s.pos());

        // water snuffs it (when the spec says so) — shrivel back into the staff
        if (f.extinguishesInWater() && retracting < 0 && method_37908().method_8316(this.method_24515()).method_15767(class_3486.field_15517)) {
            method_37908().method_8396(null, this.method_24515(), KpcSounds.byId(spec().extinguishSound()), class_3419.field_15248, 1.0f, 1.0f);
            ((class_3218) method_37908()).method_14199(class_2398.field_11204, this.method_23317(), this.method_23318(), this.method_23321(), 12, 0.4, 0.4, 0.4, 0.02);
            retracting = 0;
            return;
        }
        // No roar, damage or heat while retracting; the head only keeps steering back toward the
        // hand.
        if (retracting >= 0) return;

        // ambient roar
        if (this.field_6012 % 30 == 1) {
            method_37908().method_8396(null, this.method_24515(), KpcSounds.byId(spec().roarSound()), class_3419.field_15248, 0.8f, 0.9f + this.field_5974.method_43057() * 0.2f);
        }

        burn(f, owner, hand, redirect);
        heatBlocks(f);
    }

    private void pushPath(Vec3 p) {
        // Newest at the front, oldest trimmed from the back.
        path.addFirst(p);
        while (path.size() > PATH_MAX) path.removeLast();
    }

    /** Drag the stored path by this tick's hand movement so the trail follows the hand. */
    private void followHand(Vec3 hand) {
        // Skipped on the first call and while the path is empty, but lastHand is still recorded so
        // the next call has a delta.
        if (lastHand != null && !path.isEmpty()) {
            Vec3 delta = FlameRules.sub(hand, lastHand);
            // only compensate real hand motion
            if (delta.length() > 0.0001) {
                List<Vec3> shifted = new ArrayList<>(path.size());
                int n = path.size();
                int i = 0;
                for (Vec3 q : path) {
                    // Weight rises from 0 at the newest point to 1 at the oldest: with 3 points
                    // and a hand move of (0,0,0.3), the offsets are 0, 0.15 and 0.3. A lone point
                    // gets the full delta.
                    double w = n <= 1 ? 1.0 : (double) i / (n - 1); // body rides the hand, the fired tip stays loose
                    shifted.add(q.add(delta.scale(w)));
                    i++;
                }
                // Refilled in the same order, so the newest point stays first.
                path.clear();
                path.addAll(shifted);
            }
        }
        lastHand = hand;
    }

    /** Server-side damage: head and neck contact, plus a single whip knockback per redirect. */
    private void burn(BendingSpec.Flame f, class_1657 owner, Vec3 hand, boolean redirect) {
        class_3218 level = (class_3218) method_37908();
        // FlameRules.neck receives a copy of the path, and its length limit is maxLength scaled by
        // the current extension.
        List<Vec3> neck = FlameRules.neck(new ArrayList<>(path), hand, f.segments(), f.segmentLength(), f.maxLength() * extension());
        // Contact damage is rate-limited by hitEveryTicks; the whip skips that gate once per
        // burst.
        boolean hitTick = this.field_6012 - lastHitTick >= f.hitEveryTicks();
        boolean whip = redirect && !whipped;
        if (!hitTick && !whip) return;

        // Candidates come from the flame's box grown by maxLength + 2, whatever the extension, and
        // are then tested by exact distance.
        class_238 area = this.method_5829().method_1014(f.maxLength() + 2.0);
        class_1282 headSource = level.method_48963().method_48815(this, owner);
        // Excludes the owner, entities that are not alive, teammates of the owner, and creative or
        // spectator players.
        for (class_1309 e : level.method_8390(class_1309.class, area, e1 ->
                e1 != owner && e1.method_5805() && !e1.method_5722(owner) && !(e1 instanceof class_1657 p && (p.method_7337() || p.method_7325())))) {
            // Distances are measured from the target's vertical midpoint, and each radius is
            // padded by half the target's width.
            class_243 c = e.method_19538().method_1031(0, e.method_17682() * 0.5, 0);
            boolean headHit = c.method_1022(this.method_19538()) <= f.headRadius() + e.method_17681() * 0.5;
            boolean neckHit = false;
            for (Vec3 n : neck) {
                // Squared distance against squared radius; example: neckRadius 0.5 and width 0.6
                // give a threshold of 0.8² = 0.64.
                if (c.method_1028(n.x(), n.y(), n.z()) <= (f.neckRadius() + e.method_17681() * 0.5) * (f.neckRadius() + e.method_17681() * 0.5)) {
                    neckHit = true;
                    break;
                }
            }
            if (!headHit && !neckHit) continue;
            // Whip damage overrides both, and head damage wins over neck damage when both touch.
            float dmg = whip ? f.whipDamage() : headHit ? f.headDamage() : f.neckDamage();
            if (!whip && !hitTick) continue;
            // Clearing the hurt timer lets this hit land even if the target was damaged moments
            // ago.
            e.field_6008 = 0; // let ticks stack
            if (e.method_5643(headSource, dmg)) {
                // Fire and knockback follow only when the damage call reports success.
                e.method_5639(f.fireSeconds());
                if (whip) {
                    class_243 away = e.method_19538().method_1020(owner.method_19538());
                    // Distance is clamped to at least 0.5, so the push is about 0.5 along the away
                    // direction plus 0.25 upward; a target 4 blocks away gets away × 0.125.
                    double d = Math.max(0.5, away.method_1033());
                    e.method_18799(e.method_18798().method_1019(away.method_1021(0.5 / d)).method_1031(0, 0.25, 0));
                    e.field_6037 = true;
                }
            }
        }
        // Both markers update after the loop, so one tick hits every target in range, and the whip
        // is used up even when nothing was hit.
        if (hitTick) lastHitTick = this.field_6012;
        if (whip) whipped = true;
    }

    /** Apply heat rules to the block at the head and the one below, or light a fire on top of the block below. */
    private void heatBlocks(BendingSpec.Flame f) {
        class_3218 level = (class_3218) method_37908();
        class_2338 at = this.method_24515();
        // The head's block is checked first, then the block below, each with its own random roll.
        for (class_2338 p : new class_2338[]{at, at.method_10074()}) {
            class_2680 st = level.method_8320(p);
            // Rules are looked up by the block's registry id string.
            String id = class_7923.field_41175.method_10221(st.method_26204()).toString();
            BendingSpec.HeatRule rule = FlameRules.heatRule(f, id);
            // A matching rule whose roll succeeds replaces the block with rule.to using flag 3;
            // ignition is tried only when no rule fires.
            if (rule != null && this.field_5974.method_43058() < rule.chance()) {
                class_2248 to = class_7923.field_41175.method_10223(class_2960.method_60654(rule.to()));
                level.method_8652(p, to.method_9564(), 3);
                // The particle type depends on whether the replaced block was one of the four
                // blocks listed.
                level.method_14199(st.method_27852(class_2246.field_10382) || st.method_27852(class_2246.field_10295) || st.method_27852(class_2246.field_10477) || st.method_27852(class_2246.field_10491)
                        ? class_2398.field_11204 : class_2398.field_11251, p.method_10263() + 0.5, p.method_10264() + 0.8, p.method_10260() + 0.5, 6, 0.3, 0.2, 0.3, 0.01);
            } else if (p.equals(at.method_10074()) && this.field_5974.method_43058() < f.igniteChance()
                    && level.method_8320(at).method_26215() && st.method_51367()
                    && (st.method_50011() || st.method_26164(class_3481.field_15503) || st.method_26164(class_3481.field_15475)
                            || st.method_26164(class_3481.field_15471) || st.method_26164(class_3481.field_15481) || level.field_9229.method_43048(4) == 0)) {
                // Reached only for the lower block when its checks pass, or on a 1-in-4 roll when
                // no flammability check does. The fire goes into the head's own, empty block,
                // above the checked block.
                level.method_8652(at, class_4770.method_24416(level, at), 11);
            }
        }
    }

    /** Client-only visuals: rebuild the neck from the path and spawn particles along it and around the head. */
    private void clientTick(BendingSpec.Flame f) {
        class_1657 owner = owner();
        // Without a resolved owner the client neither moves its path nor draws.
        if (owner == null) return;
        class_243 handMc = handOf(owner, 1.0f);
        Vec3 hand = new Vec3(handMc.field_1352, handMc.field_1351, handMc.field_1350);
        // The client keeps its own path from the synced head position, dragged by the locally
        // computed hand in the same order as the server.
        followHand(hand);
        pushPath(new Vec3(this.method_23317(), this.method_23318(), this.method_23321()));
        clientNeckPrev = clientNeck;
        // The 0.5 floor keeps a short visible neck even at zero extension, unlike the neck used
        // for damage.
        clientNeck = FlameRules.neck(new ArrayList<>(path), hand, f.segments(), f.segmentLength(), Math.max(0.5, f.maxLength() * extension()));

        // particles are skipped outright when the cosmetic toggle is off
        if (KpcPrefs.chargeParticles == KpcPrefs.Density.OFF) return;
        // OFF returns above, LOW gives 2 per ring, HIGH gives 5, and any other value gives 3.
        int perRing = switch (KpcPrefs.chargeParticles) {
            case LOW -> 2;
            case HIGH -> 5;
            default -> 3;
        };
        // a ring of particles around each neck segment
        int n = clientNeck.size();
        // Starts at 1 because each ring needs the previous point to form its axis.
        for (int i = 1; i < n; i++) {
            Vec3 c = clientNeck.get(i);
            Vec3 prev = clientNeck.get(i - 1);
            Vec3 axis = FlameRules.sub(c, prev);
            if (axis.length() < 0.0001) continue;
            axis = axis.normalize();
            // The reference switches to x when the axis is nearly vertical, so the cross product
            // stays non-zero; u and v then span the ring's plane.
            Vec3 ref = Math.abs(axis.y()) < 0.9 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
            Vec3 u = FlameRules.cross(axis, ref).normalize();
            Vec3 v = FlameRules.cross(axis, u).normalize();
            // n is at least 2 inside the loop, so t runs from 1/(n-1) up to 1 without dividing by
            // zero.
            double t = (double) i / (n - 1);
            // Example: t = 1 at full extension gives 0.5 × 1.0 = 0.5; t = 0.5 at zero extension
            // gives 0.34 × 0.6 = 0.204.
            double radius = (0.18 + 0.32 * t) * (0.6 + 0.4 * extension()); // grows along the neck and with extension
            for (int k = 0; k < perRing; k++) {
                double a = this.field_5974.method_43058() * Math.PI * 2;
                // Each particle sits at a random angle and 90–110% of the radius, drifting outward
                // along its offset.
                double r = radius * (0.9 + this.field_5974.method_43058() * 0.2);
                Vec3 off = u.scale(Math.cos(a) * r).add(v.scale(Math.sin(a) * r));
                double px = c.x() + off.x();
                double py = c.y() + off.y();
                double pz = c.z() + off.z();
                // One particle in four uses the alternate type.
                method_37908().method_8406(this.field_5974.method_43048(4) == 0 ? class_2398.field_27783 : class_2398.field_11240,
                        px, py, pz, off.x() * 0.03, 0.02 + off.y() * 0.03, off.z() * 0.03);
            }
            // a trail along the neck while redirecting
            if (redirecting() && this.field_5974.method_43048(3) == 0) {
                method_37908().method_8406(class_2398.field_22246, c.x(), c.y(), c.z(), 0, 0.04, 0);
            }
        }
        // embers around the head
        for (int i = 0; i < 2; i++) {
            method_37908().method_8406(this.field_5974.method_43048(3) == 0 ? class_2398.field_11239 : class_2398.field_11240,
                    this.method_23317() + (this.field_5974.method_43058() - 0.5) * 0.8,
                    this.method_23318() + (this.field_5974.method_43058() - 0.5) * 0.8,
                    this.method_23321() + (this.field_5974.method_43058() - 0.5) * 0.8,
                    (this.field_5974.method_43058() - 0.5) * 0.1, 0.05, (this.field_5974.method_43058() - 0.5) * 0.1);
        }
        // a wisp rising off the tip
        if (this.field_6012 % 4 == 0) {
            method_37908().method_8406(class_2398.field_11237, this.method_23317(), this.method_23318() + 0.4, this.method_23321(), 0, 0.06, 0);
        }
    }

    /** Neck points for the renderer, interpolated between the last two client snapshots by the partial tick. */
    public List<class_243> neckPoints(float partial) {
        List<Vec3> prevNeck = clientNeckPrev;
        List<Vec3> curNeck = clientNeck;
        // Empty until the first client tick has built a neck.
        if (curNeck.isEmpty()) return List.of();
        List<class_243> out = new ArrayList<>(curNeck.size());
        for (int i = 0; i < curNeck.size(); i++) {
            Vec3 q = curNeck.get(i);
            // Points with no earlier counterpart, where the neck grew, use their current value and
            // appear without interpolation; partial 0 gives the previous snapshot and 1 the
            // current one.
            Vec3 p = i < prevNeck.size() ? prevNeck.get(i) : q;
            out.add(new class_243(p.x() + (q.x() - p.x()) * partial, p.y() + (q.y() - p.y()) * partial, p.z() + (q.z() - p.z()) * partial));
        }
        return out;
    }

    @Override
    protected void method_5749(class_2487 tag) {
        this.method_31472(); // held flames never persist across reload
    }

    /**
     * Nothing is written, matching the discard on read.
     */
    @Override
    protected void method_5652(class_2487 tag) {
    }

    @Override
    public boolean method_5863() { return false; }

    @Override
    public boolean method_5675() { return false; }

    @Override
    public boolean method_5753() {
        return true;
    }

    /**
     * Refuses every damage attempt, so the flame cannot be hurt.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    @Override
    public boolean method_5640(double distance) {
        // The argument is a squared distance, so the flame is drawn only within 96 blocks.
        return distance < 96.0 * 96.0;
    }
}
