/*
 * Runs a blade entity that leaves a player's inventory, seeks and strikes nearby enemies, then
 * puts its item stack back. launch places and configures the entity from the player's view. Each
 * server tick in method_5773 then resolves the owner, picks a target, asks SentinelRules.update
 * for the next mode, heading and position, and either strikes or moves. A RETURNED intent hands
 * the stack back to the owner and removes the entity. Every change to the stack is republished as
 * a copy in DATA_ITEM, which clients only read to draw dust particles.
 */
package media.kitchen.kpc.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcComponents;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.kpc.content.KpcSounds;
import media.kitchen.kpc.item.SentinelBladeItem;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.blades.ItemBrainRules;
import media.kitchen.rules.kpc.blades.LegendaryWeaponRules;
import media.kitchen.rules.kpc.blades.SentinelRules;
import media.kitchen.rules.spec.SentinelBladeSpec;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1542;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2388;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

import org.joml.Vector3f;

/**
 * The flying blade: a positioned entity whose movement is driven server-side by {@link SentinelRules}.
 * The item stack, mode and heading are synced to clients.
 */
public class SentinelBladeEntity extends class_1297 {
    /**
     * Synced copy of the blade's item stack; item() reads it on both sides, so the server must
     * write a fresh copy after changing charge or durability.
     */
    private static final class_2940<class_1799> DATA_ITEM = class_2945.method_12791(SentinelBladeEntity.class,
            class_2943.field_13322);
    /**
     * Mode sent as the enum ordinal in one byte; clientMode turns it back into a mode.
     */
    private static final class_2940<Byte> DATA_MODE = class_2945.method_12791(SentinelBladeEntity.class,
            class_2943.field_13319);
    /**
     * The heading travels as three separate floats, written together by syncHeading and read back
     * together by headingVec.
     */
    private static final class_2940<Float> DATA_HX = class_2945.method_12791(SentinelBladeEntity.class,
            class_2943.field_13320);
    private static final class_2940<Float> DATA_HY = class_2945.method_12791(SentinelBladeEntity.class,
            class_2943.field_13320);
    private static final class_2940<Float> DATA_HZ = class_2945.method_12791(SentinelBladeEntity.class,
            class_2943.field_13320);

    /**
     * Resolved to a player on every tick; while it is null or cannot be found, the blade counts
     * orphan ticks instead of flying.
     */
    private java.util.UUID ownerId;
    /** Inventory slot the host blade occupied; a returning blade goes back there. */
    private int ownerSlot = -1;
    private SentinelRules.Mode mode = SentinelRules.Mode.HOVER;
    /**
     * Unit direction the rules steer along; its starting value matches the defaults registered for
     * DATA_HX/HY/HZ.
     */
    private Vec3 heading = new Vec3(0, 0, 1);
    /**
     * Last known target centre, handed to SentinelRules.update even after the target is lost, and
     * cleared while hovering idle.
     */
    private Vec3 lastFix;
    /**
     * Entity id of the current target, or -1 for none; it is looked up again each tick so that a
     * despawned target drops out.
     */
    private int targetId = -1;
    /**
     * Owned by SentinelRules.update: read from here, and the value it returns is stored back on
     * each owned tick.
     */
    private int cooldown;
    private boolean recalled;
    /**
     * Consecutive ticks with no usable owner; reset to 0 as soon as the owner is valid again.
     */
    private int orphanTicks;
    /**
     * Counts owned ticks only, so register runs on the first tick that has a valid owner, not on
     * the first tick of existence.
     */
    private int outTicks;

    public SentinelBladeEntity(class_1299<?> type, class_1937 level) {
        super(type, level);
        this.field_5960 = true;
        this.method_5875(true);
    }

    /** Launch a blade from the owner at the given target (or hover). Server-side factory. */
    public static SentinelBladeEntity launch(class_3218 level, class_1657 owner, class_1799 stack, int slot,
            class_1309 launchAt) {
        SentinelBladeEntity blade = new SentinelBladeEntity(KpcEntities.SENTINEL_BLADE.get(), level);
        var look = owner.method_5720();
        // Spawns 0.6 blocks ahead along the horizontal look components and 0.3 below eye height;
        // an owner at x=10 looking along +x gives x=10.6.
        blade.method_5814(owner.method_23317() + look.field_1352 * 0.6, owner.method_23320() - 0.3,
                owner.method_23321() + look.field_1350 * 0.6);
        blade.ownerId = owner.method_5667();
        blade.ownerSlot = slot;
        // Stores a copy, so the stack passed in and the flying blade's stack are separate objects.
        blade.field_6011.method_12778(DATA_ITEM, stack.method_7972());
        blade.heading = new Vec3(look.field_1352, look.field_1351, look.field_1350).normalize();
        if (launchAt != null) {
            blade.mode = SentinelRules.Mode.FLYING;
            blade.targetId = launchAt.method_5628();
            // Seeding lastFix gives a FLYING blade a destination before its first perception pass.
            blade.lastFix = pos(launchAt);
        } else {
            blade.mode = SentinelRules.Mode.HOVER;
        }
        blade.syncHeading();
        // Both heading and mode are written before the spawn below, so the first data clients
        // receive already matches the server state.
        blade.field_6011.method_12778(DATA_MODE, (byte) blade.mode.ordinal());
        level.method_8649(blade);
        level.method_8396(null, owner.method_24515(), KpcSounds.byId("kitchenparkour:item.blade_launch"),
                class_3419.field_15248, 0.9F, 1.0F);
        return blade;
    }

    /**
     * Aims at the middle of the body: feet y=64 with height 1.8 gives y=64.9.
     */
    private static Vec3 pos(class_1297 e) {
        return new Vec3(e.method_23317(), e.method_23318() + e.method_17682() * 0.5, e.method_23321());
    }

    private static SentinelBladeSpec spec() {
        return KpcSpecHolder.get().sentinelBlade();
    }

    public class_1799 item() {
        return field_6011.method_12789(DATA_ITEM);
    }

    public SentinelRules.Mode clientMode() {
        // floorMod keeps any byte in range: with n modes a byte of -1 maps to the last mode
        // instead of throwing.
        return SentinelRules.Mode.values()[Math.floorMod(field_6011.method_12789(DATA_MODE),
                SentinelRules.Mode.values().length)];
    }

    public class_243 headingVec() {
        return new class_243(field_6011.method_12789(DATA_HX), field_6011.method_12789(DATA_HY),
                field_6011.method_12789(DATA_HZ));
    }

    public class_1657 owner() {
        return ownerId == null ? null : method_37908().method_18470(ownerId);
    }

    public void recall() {
        this.recalled = true;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(DATA_ITEM, class_1799.field_8037);
        // Default mode byte used until the server writes the real ordinal at launch or on a tick.
        builder.method_56912(DATA_MODE, (byte) 1);
        builder.method_56912(DATA_HX, 0f);
        builder.method_56912(DATA_HY, 0f);
        builder.method_56912(DATA_HZ, 1f);
    }

    private void syncHeading() {
        field_6011.method_12778(DATA_HX, (float) heading.x());
        field_6011.method_12778(DATA_HY, (float) heading.y());
        field_6011.method_12778(DATA_HZ, (float) heading.z());
    }

    @Override
    public void method_5773() {
        // Clients only draw particles; all movement, targeting and inventory changes happen on the
        // server branch below.
        super.method_5773();
        if (method_37908().field_9236) {
            clientParticles();
            return;
        }
        class_3218 level = (class_3218) method_37908();
        SentinelBladeSpec s = spec();
        class_1799 stack = item();
        // An empty stack leaves nothing to return, so the entity is removed without dropping
        // anything.
        if (stack.method_7960()) {
            method_31472();
            return;
        }
        class_1657 owner = owner();
        // Missing, dead or in another world all count as orphaned; each such tick returns early
        // without moving, and after orphanDropTicks the item is dropped where the blade is.
        if (owner == null || !owner.method_5805() || owner.method_37908() != level) {
            if (++orphanTicks > s.flight().orphanDropTicks()) {
                dropAndDiscard();
            }
            return;
        }
        orphanTicks = 0;
        if (outTicks == 0) {
            SentinelBladeItem.register(owner, this);
        }
        outTicks++;
        // Setting recalled here only asks for a return; SentinelRules.update decides how the blade
        // gets home.
        if (outTicks > s.flight().maxOutTicks()) {
            recalled = true; // safety: a blade out too long comes home
        }

        ItemBrainRules.Genes genes = SentinelBladeItem.genes(stack);
        // Per-blade parameters come from the spec's gene settings combined with the genes stored
        // on this stack.
        ItemBrainRules.Params p = ItemBrainRules.params(s.genes(), genes);
        double charge = SentinelBladeItem.charge(stack);

        // Perception (sticky): keep the current target until it dies or is no longer perceived.
        class_1309 target = targetId >= 0 && level.method_8469(targetId) instanceof class_1309 l && l.method_5805()
                ? l : null;
        // A new search runs only when there is no live target or it falls out of perception.
        if (target == null || !SentinelRules.perceives(p, here(), heading, pos(target))) {
            List<SentinelRules.Candidate> seen = new ArrayList<>();
            for (class_1309 e : level.method_8390(class_1309.class, method_5829().method_1014(p.range()),
                    e -> enemy(e, owner, s))) {
                if (!SentinelRules.perceives(p, here(), heading, pos(e))) {
                    continue;
                }
                // Each candidate carries its id, centre, health fraction (10 of 20 health gives
                // 0.5; the max with 1 avoids dividing by zero), max health plus 20 when the mob is
                // targeting the owner, and distance to the blade.
                seen.add(new SentinelRules.Candidate(e.method_5628(), pos(e),
                        e.method_6032() / Math.max(1f, e.method_6063()),
                        e.method_6063() + (e instanceof class_1308 m && m.method_5968() == owner ? 20 : 0),
                        method_5739(e)));
            }
            SentinelRules.Candidate pick = SentinelRules.choose(genes.temper(), seen);
            // Candidates hold only an id, so the pick is looked up again; if that fails the target
            // becomes null and targetId -1.
            target = pick == null ? null : level.method_8469(pick.id()) instanceof class_1309 chosen ? chosen : null;
            targetId = target == null ? -1 : target.method_5628();
        }
        Vec3 targetPos = target == null ? null : pos(target);
        if (targetPos != null) {
            // lastFix is refreshed only while a live target exists, so a lost target leaves its
            // last position behind.
            lastFix = targetPos;
        }

        // Home point is 0.4 blocks along the look direction from the eyes, then 0.3 down, and is
        // recomputed every tick as the owner moves.
        class_243 ownerHand = owner.method_33571().method_1019(owner.method_5720().method_1021(0.4)).method_1031(0, -0.3, 0);
        SentinelRules.Step step = SentinelRules.update(s, p, mode, here(), heading,
                new Vec3(ownerHand.field_1352, ownerHand.field_1351, ownerHand.field_1350),
                targetPos, lastFix, charge, cooldown, recalled, field_6012);
        mode = step.mode();
        heading = step.heading();
        cooldown = step.cooldown();
        recalled = step.recalled();

        // The position is not moved on a strike tick; stack is read again because strike publishes
        // a new copy, and returnToOwner must get the current one.
        if (step.intent() == SentinelRules.Intent.STRIKE && target != null) {
            strike(level, owner, target, stack, s, p);
            stack = item();
        } else {
            method_5814(step.pos().x(), step.pos().y(), step.pos().z());
        }

        // Returns before syncing because returnToOwner removes the entity.
        if (step.intent() == SentinelRules.Intent.RETURNED) {
            returnToOwner(owner, stack);
            return;
        }
        // An idle hovering blade forgets its last fix only when the age is a multiple of 40, so a
        // stale fix can last up to 40 ticks.
        if (mode == SentinelRules.Mode.HOVER && lastFix != null && target == null && field_6012 % 40 == 0) {
            lastFix = null;
        }
        // Heading and mode are synced after every server tick that reaches here, including strike
        // ticks.
        syncHeading();
        field_6011.method_12778(DATA_MODE, (byte) mode.ordinal());
    }

    private Vec3 here() {
        return new Vec3(method_23317(), method_23318(), method_23321());
    }

    /**
     * Order of checks matters: players are settled first, so hostileOnly never filters them, and
     * the owner's pets are excluded before any hostility test.
     */
    private static boolean enemy(class_1309 e, class_1657 owner, SentinelBladeSpec s) {
        if (e == owner || !e.method_5805()) {
            return false;
        }
        if (e instanceof class_1657 p) {
            // Players only when the spec allows it, and never creative or spectator ones.
            return s.combat().attackPlayers() && !p.method_7337() && !p.method_7325();
        }
        if (e instanceof class_1321 tamed && tamed.method_6181() && owner.method_5667().equals(tamed.method_6139())) {
            return false; // never strike the owner's own pets
        }
        if (s.combat().hostileOnly() && !(e instanceof class_1569)) {
            return false;
        }
        if (e instanceof class_1308 m && m.method_5968() == owner) {
            return true; // targeting the owner
        }
        // Otherwise an entity counts if it is a monster or if the owner is its recorded attacker.
        return e instanceof class_1569 || e.method_6065() == owner;
    }

    /**
     * Deducts charge, deals damage attributed to the owner, pushes the target back, wears the
     * stack by one point and may trigger a proc; sound and particles play whether or not the hit
     * landed.
     */
    private void strike(class_3218 level, class_1657 owner, class_1309 target, class_1799 stack,
            SentinelBladeSpec s, ItemBrainRules.Params p) {
        double charge = SentinelBladeItem.charge(stack);
        double cost = s.charge().strikeCost() * p.strikeCostMul();
        // A strike is allowed at half the cost, so charge can go below zero: cost 10 and charge 6
        // leave -4, which returnToOwner later clamps to 0.
        if (charge < cost * 0.5) {
            return; // too depleted to land a blow
        }
        SentinelBladeItem.setCharge(stack, charge - cost);
        // Charge is spent and published before the damage call, so a hit the target refuses still
        // costs charge.
        field_6011.method_12778(DATA_ITEM, stack.method_7972());

        float dmg = (float) SentinelBladeItem.attackDamage(stack);
        var src = level.method_48963().method_48815(this, owner); // attributed to the owner
        target.field_6008 = 0; // clear hurt invulnerability so the hit lands
        if (target.method_5643(src, dmg)) {
            var away = target.method_19538().method_1020(method_19538());
            // Skips knockback when the two positions nearly coincide, since there is no usable
            // direction; otherwise the negated offset pushes the target away from the blade.
            if (away.method_1027() > 1.0E-6) {
                target.method_6005(s.combat().strikeKnockback(), -away.field_1352, -away.field_1350);
            }
            // Wears the stack by one point, with no entity attached to the damage.
            stack.method_7956(1, level, null, b -> {
            });
            field_6011.method_12778(DATA_ITEM, stack.method_7972());
            proc(level, owner, target, stack, s, dmg);
        }
        level.method_8396(null, method_24515(), KpcSounds.byId("kitchenparkour:item.blade_strike"),
                class_3419.field_15248, 0.8F, 0.9F + field_5974.method_43057() * 0.2F);
        level.method_14199(class_2398.field_11227, target.method_23317(),
                target.method_23318() + target.method_17682() * 0.5, target.method_23321(), 1, 0, 0, 0, 0);
    }

    /** Forged-weapon random proc. */
    private void proc(class_3218 level, class_1657 owner, class_1309 target, class_1799 stack,
            SentinelBladeSpec s, float dmg) {
        // Only stacks with a forged component can proc; the weapon is rebuilt from its seed,
        // element and tier on every proc.
        KpcComponents.ForgedBlade f = stack.method_57824(KpcComponents.FORGED.get());
        if (f == null) {
            return;
        }
        LegendaryWeaponRules.Weapon w = LegendaryWeaponRules.forge(s.legendary(), f.seed(), f.element(), f.tier());
        // The proc fires when the random roll is at most procChance × procPower; 0.1 × 1.5 gives a
        // 15% chance.
        if ("none".equals(w.proc()) || field_5974.method_43058() > s.legendary().procChance() * w.procPower()) {
            return;
        }
        SentinelBladeSpec.Legendary l = s.legendary();
        // Proc damage scales the strike damage: 8 damage with damage_mul 0.5 gives 4.
        float pd = (float) (dmg * l.proc(w.proc(), "damage_mul", 0.5));
        var at = target.method_19538();
        int color = SentinelBladeItem.elementColor(f.element());
        switch (w.proc()) {
            case "frost_nova" -> {
                double r = l.proc(w.proc(), "radius", 2.5);
                // Clearing hurt invulnerability lets the just-struck target take the area damage
                // in the same tick.
                target.field_6008 = 0;
                for (class_1309 e : level.method_8390(class_1309.class, target.method_5829().method_1014(r),
                        e -> enemy(e, owner, s))) {
                    e.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5909,
                            (int) l.proc(w.proc(), "slow_ticks", 60.0), 2));
                    e.method_5643(level.method_48963().method_48836(), pd);
                }
                level.method_14199(net.minecraft.class_2398.field_28013, at.field_1352, at.field_1351 + 1.0, at.field_1350,
                        30, r * 0.5, 0.5, r * 0.5, 0.05);
            }
            case "water_jet" -> {
                // Pushes along the owner-to-target direction, flattened to horizontal, with a
                // fixed 0.3 lift; field_6037 is set so the impulse reaches clients.
                var dir = target.method_19538().method_1020(owner.method_19538()).method_1029();
                target.method_5762(dir.field_1352 * l.proc(w.proc(), "knockback", 1.2), 0.3,
                        dir.field_1350 * l.proc(w.proc(), "knockback", 1.2));
                target.field_6037 = true;
                target.field_6008 = 0;
                target.method_5643(level.method_48963().method_48824(), pd);
                level.method_14199(net.minecraft.class_2398.field_11202, at.field_1352, at.field_1351 + 1.0, at.field_1350,
                        25, 0.5, 0.5, 0.5, 0.2);
            }
            case "gale_cut" -> {
                // Launches the target straight up by the spec's launch value.
                target.method_5762(0, l.proc(w.proc(), "launch", 0.8), 0);
                target.field_6037 = true;
                target.field_6008 = 0;
                target.method_5643(level.method_48963().method_48827(), pd);
                level.method_14199(net.minecraft.class_2398.field_11204, at.field_1352, at.field_1351 + 0.5, at.field_1350,
                        20, 0.4, 0.2, 0.4, 0.1);
            }
            case "stone_spikes" -> {
                double r = l.proc(w.proc(), "radius", 2.0);
                target.field_6008 = 0;
                for (class_1309 e : level.method_8390(class_1309.class, target.method_5829().method_1014(r),
                        e -> enemy(e, owner, s))) {
                    // Unlike frost_nova, the damage here is attributed to the owner, and the slow
                    // is one amplifier level weaker.
                    e.method_5643(level.method_48963().method_48815(this, owner), pd);
                    e.method_6092(new net.minecraft.class_1293(net.minecraft.class_1294.field_5909,
                            (int) l.proc(w.proc(), "slow_ticks", 40.0), 1));
                }
                level.method_14199(new class_2388(net.minecraft.class_2398.field_11217,
                        net.minecraft.class_2246.field_10340.method_9564()), at.field_1352, at.field_1351 + 0.5,
                        at.field_1350, 30, r * 0.4, 0.3, r * 0.4, 0.1);
            }
            case "flame_wave" -> {
                double r = l.proc(w.proc(), "radius", 2.5);
                target.field_6008 = 0;
                for (class_1309 e : level.method_8390(class_1309.class, target.method_5829().method_1014(r),
                        e -> enemy(e, owner, s))) {
                    // The fire length is given in seconds, with 4 as the fallback.
                    e.method_5639((int) l.proc(w.proc(), "fire_seconds", 4.0));
                    e.method_5643(level.method_48963().method_48815(this, owner), pd);
                }
                level.method_14199(net.minecraft.class_2398.field_11240, at.field_1352, at.field_1351 + 0.8, at.field_1350,
                        30, r * 0.4, 0.4, r * 0.4, 0.05);
            }
            case "lightning_arc" -> {
                // Chains to up to links further enemies, each the nearest one not yet hit within
                // hop blocks of the previous link; it stops early when none is left.
                int links = (int) l.proc(w.proc(), "links", 3.0);
                double hop = l.proc(w.proc(), "hop", 6.0);
                class_1309 cur = target;
                // The first target starts in the done list, so the arc skips it and only hits new
                // entities.
                var done = new ArrayList<>(List.of(target));
                for (int i = 0; i < links; i++) {
                    class_1309 next = null;
                    double best = hop;
                    for (class_1309 e : level.method_8390(class_1309.class, cur.method_5829().method_1014(hop),
                            e -> enemy(e, owner, s))) {
                        if (done.contains(e)) {
                            continue;
                        }
                        double d = e.method_5739(cur);
                        if (d < best) {
                            best = d;
                            next = e;
                        }
                    }
                    if (next == null) {
                        break;
                    }
                    next.method_5643(level.method_48963().method_48809(), pd);
                    var from = cur.method_19538().method_1031(0, 1, 0);
                    var to = next.method_19538().method_1031(0, 1, 0);
                    // Draws points at t = 0, 0.12, … 0.96, nine particles along each hop.
                    for (double t = 0; t <= 1; t += 0.12) {
                        var pt = from.method_1019(to.method_1020(from).method_1021(t));
                        level.method_14199(net.minecraft.class_2398.field_29644, pt.field_1352, pt.field_1351, pt.field_1350,
                                1, 0.1, 0.1, 0.1, 0);
                    }
                    done.add(next);
                    cur = next;
                }
            }
            default -> {
            }
        }
        // Colour is unpacked from 0xRRGGBB into 0–1 floats; this burst plays after every proc,
        // including unknown proc names.
        level.method_14199(new class_2390(new Vector3f(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f), 1.4f), at.field_1352, at.field_1351 + 1.0, at.field_1350, 12, 0.4, 0.4, 0.4, 0.02);
    }

    /**
     * Placement order: first an inventory slot holding a blade flagged as out, then the original
     * slot if it is empty, then any free space, and finally a drop at the owner's feet.
     */
    private void returnToOwner(class_1657 owner, class_1799 stack) {
        // Clears any negative charge left by a half-charge strike.
        SentinelBladeItem.setCharge(stack, Math.max(SentinelBladeItem.charge(stack), 0));
        boolean placed = false;
        for (int i = 0; i < owner.method_31548().method_5439() && !placed; i++) {
            class_1799 held = owner.method_31548().method_5438(i);
            if (held.method_7909() instanceof SentinelBladeItem && SentinelBladeItem.isOut(held)) {
                owner.method_31548().method_5447(i, stack);
                placed = true;
            }
        }
        if (!placed && ownerSlot >= 0 && ownerSlot < owner.method_31548().method_5439()
                && owner.method_31548().method_5438(ownerSlot).method_7960()) {
            owner.method_31548().method_5447(ownerSlot, stack);
            placed = true;
        }
        if (!placed) {
            placed = owner.method_31548().method_7394(stack);
        }
        if (!placed) {
            owner.method_7328(stack, false); // no room: drop it at the owner
        }
        method_37908().method_8396(null, owner.method_24515(), KpcSounds.byId("kitchenparkour:item.blade_return"),
                class_3419.field_15248, 0.9F, 1.0F);
        // Tells the item side the blade is home, then removes this entity; a stack placed into a
        // slot no longer belongs to the entity.
        SentinelBladeItem.returned(owner);
        method_31472();
    }

    /**
     * Used for orphaned blades: an item entity with the stack is spawned at the blade's current
     * position before removal.
     */
    private void dropAndDiscard() {
        class_1799 stack = item();
        if (!stack.method_7960()) {
            method_37908().method_8649(new class_1542(method_37908(), method_23317(), method_23318(),
                    method_23321(), stack));
        }
        method_31472();
    }

    /**
     * Client-only trail, skipped when the player turns ambient particles off; unforged blades use
     * a fixed pale colour.
     */
    private void clientParticles() {
        if (!KpcPrefs.mobAmbientParticles) {
            return;
        }
        KpcComponents.ForgedBlade f = item().method_57824(KpcComponents.FORGED.get());
        int color = f == null ? 0xBFD8FF : SentinelBladeItem.elementColor(f.element());
        // One dust particle every other tick, jittered up to 0.15 blocks on each axis.
        if (field_6012 % 2 == 0) {
            method_37908().method_8406(new class_2390(new Vector3f(((color >> 16) & 0xFF) / 255f,
                    ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f), 0.8f),
                    method_23317() + (field_5974.method_43058() - 0.5) * 0.3,
                    method_23318() + (field_5974.method_43058() - 0.5) * 0.3,
                    method_23321() + (field_5974.method_43058() - 0.5) * 0.3, 0, 0, 0);
        }
    }

    @Override
    public boolean method_5863() {
        return false;
    }

    @Override
    public boolean method_5643(net.minecraft.class_1282 source, float amount) {
        return false; // the blade cannot be damaged
    }

    @Override
    public boolean method_5675() {
        return false;
    }

    /**
     * Mode, heading, target and charge bookkeeping are not saved; a missing slot reads as 0 under
     * the usual tag behaviour, and a missing item leaves an empty stack that is discarded on the
     * next tick.
     */
    @Override
    protected void method_5749(class_2487 tag) {
        if (tag.method_25928("owner")) {
            ownerId = tag.method_25926("owner");
        }
        ownerSlot = tag.method_10550("slot");
        this.field_6011.method_12778(DATA_ITEM, tag.method_10545("item")
                ? class_1799.method_57359(method_56673(), tag.method_10562("item")) : class_1799.field_8037);
        recalled = true; // never resume flight after a save/load: come home cleanly
    }

    /**
     * An empty item is not written, so such a blade reloads empty and removes itself.
     */
    @Override
    protected void method_5652(class_2487 tag) {
        if (ownerId != null) {
            tag.method_25927("owner", ownerId);
        }
        tag.method_10569("slot", ownerSlot);
        if (!item().method_7960()) {
            tag.method_10566("item", item().method_57358(method_56673()));
        }
    }
}
