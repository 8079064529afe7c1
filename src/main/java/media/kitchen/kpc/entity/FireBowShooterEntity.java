/*
 * A hostile ranged mob whose stats, attacks, patrols, arson and drops all read the current
 * FireBowShooterSpec each time they are needed. The spawn hook arms it, may put a pumpkin on its
 * head and assigns a company that BandData passes along to the rest of the spawn group. The
 * company sits in synced data, so the display name, the targeting filters and save/load all see
 * the same value. FireBarrageGoal counts down attackCooldown and hands performRolledAttack to
 * MainThread, which picks one of three attacks. PatrolGoal and arson run only while there is no
 * target, each with its own tick counter kept on the entity.
 */
package media.kitchen.kpc.entity;

import java.util.Calendar;
import java.util.EnumSet;

import media.kitchen.kpc.KpcPrefs;
import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.adapter.McRng;
import media.kitchen.kpc.content.KpcItems;
import media.kitchen.kpc.util.MainThread;
import media.kitchen.rules.core.Rng;
import media.kitchen.rules.core.Vec3;
import media.kitchen.rules.kpc.firebowshooter.FireBowShooterRules;
import media.kitchen.rules.spec.FireBowShooterSpec;

import net.minecraft.class_1266;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1315;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1538;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1772;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1889;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3730;
import net.minecraft.class_4770;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5532;
import net.minecraft.class_5819;
import net.minecraft.class_7094;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * 火弩射手 —— 属性与行为由 FireBowShooterSpec 驱动：
 * <ul>
 *   <li>属性由 attributes 提供；</li>
 *   <li>攻击在「火球散射 / 雷电 / 熔岩池」中三选一，数值见对应节；</li>
 *   <li>按 halloween 规格与日期可能戴南瓜头；</li>
 *   <li>公司：生成时抽一个公司编号（可用 setCompany 修改）；同公司不互相攻击，
 *       不同公司且距离 ≤ rivalRange 时互为敌对；</li>
 *   <li>空闲时可按偏好纵火。</li>
 * </ul>
 */
public class FireBowShooterEntity extends class_1588 {

    /**
     * Set from the spawn reason in method_5943, saved and loaded as fbsNatural, and negated by
     * method_5947.
     */
    private boolean naturallySpawned;

    // ==================== 公司 ====================
    /** 同步数据：公司编号，生成时在 mercenary.companies 范围内抽取。 */
    private static final class_2940<Byte> DATA_COMPANY =
            class_2945.method_12791(FireBowShooterEntity.class, class_2943.field_13319);

    /** 生成组数据：同一组生成的射手共用一个公司编号。 */
    private record BandData(int company) implements class_1315 {}

    /**
     * Shared by the start, stop and tick methods of FireBarrageGoal. A value of N lets N tick
     * calls pass and fires on the next call: the starting 10 fires on the 11th call and each reset
     * to 60 fires on the 61st.
     */
    private int attackCooldown;
    /** 攻击间隔 60 tick（3 秒）。 */
    private static final int ATTACK_INTERVAL_TICKS = 60;

    public FireBowShooterEntity(class_1299<? extends class_1588> type, class_1937 level) {
        super(type, level);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        // The company starts at 0 until spawn or load sets it. It is stored as a byte, so
        // setCompany keeps only the low 8 bits and 200 would read back through company() as -56.
        builder.method_56912(DATA_COMPANY, (byte) 0);
    }

    /** 公司编号；同公司的射手不互相敌对。 */
    public int company() { return this.field_6011.method_12789(DATA_COMPANY); }

    /** 设置公司编号。 */
    public void setCompany(int c) { this.field_6011.method_12778(DATA_COMPANY, (byte) c); }

    /** 是否与 other 敌对（不同公司且非同一个）。 */
    public boolean rivalOf(FireBowShooterEntity other) {
        // The identity check means a shooter is never its own rival. Equal companies always give
        // false.
        return other != this && other.company() != this.company();
    }

    private static FireBowShooterSpec.Mercenary merc() {
        return KpcSpecHolder.get().fireBowShooter().mercenary();
    }

    @Override
    public class_2561 method_23315() {
        // The translated name gets two arguments: the spec's name for this company and the base
        // name.
        return class_2561.method_43469(
                "entity.kitchenparkour.fire_bow_shooter.company", merc().name(this.company()), super.method_23315());
    }

    public static class_5132.class_5133 createAttributes() {
        FireBowShooterSpec.Attributes a = KpcSpecHolder.get().fireBowShooter().attributes();
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, a.maxHealth())
                .method_26868(class_5134.field_23719, a.movementSpeed())
                .method_26868(class_5134.field_23721, a.attackDamage())
                .method_26868(class_5134.field_23717, a.followRange());
    }

    @Override
    protected void method_5959() {
        // Lower priority numbers are tried first. The ranged barrage at 1 claims movement and look
        // before the melee goal at 2 can run.
        this.field_6201.method_6277(0, new class_1347(this));
        // 看得见目标时远程攻击
        this.field_6201.method_6277(1, new FireBarrageGoal(this));
        this.field_6201.method_6277(2, new class_1366(this, 1.0, false));
        // PatrolGoal shares priority 3 with the wander goal but only starts while there is no
        // target.
        this.field_6201.method_6277(3, new PatrolGoal(this)); // 无目标时巡逻
        this.field_6201.method_6277(3, new class_1394(this, 1.0));
        this.field_6201.method_6277(4, new class_1361(this, class_1657.class, 8.0F));
        // 1) 受击反击并呼叫同类；2) 敌对公司（距离 ≤ rivalRange 才索敌）；3) 正常索敌玩家
        this.field_6185.method_6277(1, new class_1399(this).method_6318(FireBowShooterEntity.class));
        // The filter runs when the goal looks for a target. It reads rivalRange from the spec on
        // every check, so a spec change takes effect at once.
        this.field_6185.method_6277(2, new class_1400<>(this, FireBowShooterEntity.class, 10, true, false,
                e -> e instanceof FireBowShooterEntity fb && this.rivalOf(fb) && this.method_5739(fb) <= merc().rivalRange()));
        this.field_6185.method_6277(3, new class_1400<>(this, class_1657.class, true));
    }

    /**
     * Another shooter can be a target only if it is a rival and the normal check also allows it.
     * This blocks same-company targets even when the retaliation goal at priority 1 picks one.
     */
    @Override
    public boolean method_18395(class_1309 target) {
        // 同公司的射手不互相攻击
        if (target instanceof FireBowShooterEntity fb) return this.rivalOf(fb) && super.method_18395(target);
        return super.method_18395(target);
    }

    /**
     * Kept on the entity rather than the goal. It only counts down while method_6264 is polled
     * with no target, so it pauses during combat.
     */
    private int patrolTimer;

    /** 巡逻：无目标时按 patrolEveryTicks 的随机间隔，在 patrolRadius 内选一点走过去。 */
    private static class PatrolGoal extends class_1352 {
        private final FireBowShooterEntity mob;
        private class_243 goal;
        PatrolGoal(FireBowShooterEntity mob) {
            this.mob = mob;
            method_6265(EnumSet.of(class_1352.class_4134.field_18405));
        }
        @Override public boolean method_6264() {
            if (mob.method_5968() != null) return false;
            // The timer is decremented before it is tested, so it is only reset once it reaches 0.
            if (mob.patrolTimer-- > 0) return false;
            var m = merc();
            // With patrolEveryTicks 100, the next wait is 100 to 199 polls, because the bounded
            // draw returns 0 to n-1.
            mob.patrolTimer = m.patrolEveryTicks() + mob.field_5974.method_43048(m.patrolEveryTicks());
            // The timer has already been reset, so a null position means waiting a whole new
            // interval before the next try.
            goal = class_5532.method_31510(mob, m.patrolRadius(), 7);
            return goal != null;
        }
        @Override public boolean method_6266() {
            // Patrolling ends as soon as a target appears or navigation has no path left to
            // follow.
            return mob.method_5968() == null && !mob.method_5942().method_6357();
        }
        @Override public void method_6269() {
            mob.method_5942().method_6337(goal.field_1352, goal.field_1351, goal.field_1350, 1.05D);
        }
        /**
         * Navigation is stopped so a goal that takes over does not inherit the patrol path.
         */
        @Override public void method_6270() { mob.method_5942().method_6340(); }
    }

    /**
     * Counted in calls to arson, not in ticks. Calls arrive every 20 ticks, so a value of 5 skips
     * about 100 ticks.
     */
    private int arsonTimer;

    /**
     * 空闲纵火 —— 在 arsonRadius 内随机找一个可燃方块，在其上方点火。
     * 仅 KpcPrefs.mercenaryArson 开启时生效。
     */
    private void arson() {
        var m = merc();
        // Prefs are reloaded on every call, so toggling the option takes effect on the next server
        // call.
        KpcPrefs.load();
        if (!KpcPrefs.mercenaryArson) return; // 关闭时计时器也不走
        // The timer check comes first, so every call that gets past the pref check decrements the
        // timer. The timer is reset only when all checks pass. After a failed chance roll, the
        // next call rolls again: with arsonChance 0.25, about one call in four gets through.
        if (arsonTimer-- > 0 || method_5968() != null || method_5721() || field_5974.method_43058() > m.arsonChance()) return;
        // The timer is reset before the block search, so a pass that finds nothing to burn still
        // waits a full interval.
        arsonTimer = m.arsonEveryTicks();
        // r bounds the horizontal search box around the shooter's block position.
        int r = m.arsonRadius();
        class_2338 base = method_24515();
        // 最多尝试 12 个随机位置，只点燃 1 格
        for (int i = 0; i < 12; i++) {
            // The horizontal offsets fall in -r..r and the vertical offset in -2..2. With r 3,
            // nextInt(7) - 3 gives -3..3.
            class_2338 p = base.method_10069(field_5974.method_43048(2 * r + 1) - r, field_5974.method_43048(5) - 2, field_5974.method_43048(2 * r + 1) - r);
            class_2680 s = method_37908().method_8320(p);
            // A block counts if it passes the state's own check, carries one of the four tags or
            // is the listed block.
            boolean flammable = s.method_50011() || s.method_26164(class_3481.field_15475) || s.method_26164(class_3481.field_15503)
                    || s.method_26164(class_3481.field_15471) || s.method_26164(class_3481.field_15481) || s.method_27852(class_2246.field_10219);
            if (!flammable) continue;
            // Fire is only placed where the block above is air, using the fire state chosen for
            // that exact position.
            if (method_37908().method_8320(p.method_10084()).method_26215()) {
                method_37908().method_8652(p.method_10084(), class_4770.method_24416(method_37908(), p.method_10084()), 11);
                method_37908().method_8396(null, p, class_3417.field_15145, class_3419.field_15251, 0.8f, 0.8f + field_5974.method_43057() * 0.3f);
                method_23667(class_1268.field_5810, true);
                // Returning here limits each pass to one fire. If all 12 tries miss, nothing is
                // lit.
                return;
            }
        }
    }

    // ==================== 生成 ====================

    @Override
    @Nullable
    public class_1315 method_5943(class_5425 level, class_1266 difficulty, class_3730 reason,
            @Nullable class_1315 groupData) {
        super.method_5943(level, difficulty, reason, groupData);
        // Only the two listed spawn reasons count as natural. All others leave the flag false,
        // which makes method_5947 return true.
        naturallySpawned = reason == class_3730.field_16459 || reason == class_3730.field_16472;
        equipWeapons();
        equipPumpkin(level.method_8409());
        // The first shooter in a group draws a company from 0 to companies-1. The returned
        // BandData is handed to the next shooter in the same group so the whole group shares that
        // value. Math.max keeps the bound at 1 or more, so a spec value of 0 or less always gives
        // company 0.
        BandData band = groupData instanceof BandData b ? b
                : new BandData(level.method_8409().method_43048(Math.max(1, merc().companies())));
        setCompany(band.company());
        return band;
    }

    /** 空手时装备火弩与火杖（不掉落）。 */
    private void equipWeapons() {
        // Only empty slots are filled, so gear already present is kept. A drop chance of 0 keeps
        // the granted weapons from dropping.
        if (this.method_6118(class_1304.field_6173).method_7960()) {
            this.method_5673(class_1304.field_6173, new class_1799(KpcItems.get("fire_bow")));
            this.method_5946(class_1304.field_6173, 0f);
        }
        if (this.method_6118(class_1304.field_6171).method_7960()) {
            this.method_5673(class_1304.field_6171, new class_1799(KpcItems.get("fire_staff")));
            this.method_5946(class_1304.field_6171, 0f);
        }
    }

    // ==================== 序列化 ====================

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // Both fields are written after the superclass data so that load can read them back by
        // key.
        tag.method_10556("fbsNatural", naturallySpawned);
        tag.method_10569("fbsCompany", company());
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        // A save without fbsNatural reads as false.
        naturallySpawned = tag.method_10577("fbsNatural");
        // A save without fbsCompany keeps the value already in synced data, which is 0 for a fresh
        // entity.
        if (tag.method_10545("fbsCompany")) setCompany(tag.method_10550("fbsCompany"));
    }

    // ==================== 施法动画 ====================

    public final class_7094 castAnimation = new class_7094();
    /**
     * Broadcast by performRolledAttack and received in method_5711, which starts castAnimation at
     * the current tick age. Every other id goes to the superclass.
     */
    public static final byte EVENT_CAST = 64;

    @Override
    public void method_5711(byte id) {
        if (id == EVENT_CAST) castAnimation.method_41322(field_6012);
        else super.method_5711(id);
    }

    /**
     * 服务端每 20 tick 尝试一次纵火；客户端按偏好生成环境火焰粒子。
     */
    @Override
    public void method_5773() {
        super.method_5773();
        // Arson runs on the server on every 20th tick of the entity's age, through MainThread.run.
        if (!method_37908().field_9236 && field_6012 % 20 == 0) {
            MainThread.run(method_37908(), this::arson);
        }

        // On the client with the pref on, each tick has a 1-in-4 chance to spawn a particle. The
        // particle appears within 0.3 blocks of the shooter horizontally and between 0.3 and 0.9
        // of its height.
        if (method_37908().field_9236 && KpcPrefs.mobAmbientParticles
                && field_5974.method_43048(4) == 0) {
            method_37908().method_8406(class_2398.field_27783,
                    method_23317() + (field_5974.method_43058() - 0.5) * 0.6,
                    method_23323(0.3 + field_5974.method_43058() * 0.6),
                    method_23321() + (field_5974.method_43058() - 0.5) * 0.6, 0, 0.01, 0);
        }
    }

    // ==================== 声音 ====================

    @Override protected class_3414 method_5994() { return class_3417.field_15214; }
    @Override protected class_3414 method_6011(class_1282 s) { return class_3417.field_15027; }
    @Override protected class_3414 method_6002() { return class_3417.field_15122; }
    @Override protected void method_5712(class_2338 pos, class_2680 state) {
        this.method_5783(class_3417.field_14955, 0.15f, 0.9f);
    }
    /**
     * Returns a pitch in [0.7, 0.8).
     */
    @Override public float method_6017() { return 0.7f + this.field_5974.method_43057() * 0.1f; }

    // ==================== 南瓜头 ====================

    /** 头部槽为空时，按 halloween 规格与当前日期决定是否戴南瓜头。 */
    private void equipPumpkin(class_5819 random) {
        // An occupied head slot is left alone.
        if (!this.method_6118(class_1304.field_6169).method_7960()) return;
        var halloween = KpcSpecHolder.get().fireBowShooter().halloween();
        var rng = McRng.of(random);
        var now = Calendar.getInstance();
        // Calendar months start at 0, so 1 is added to give 1 to 12. The same rng is used for the
        // wear roll and the block roll.
        if (!FireBowShooterRules.wearsPumpkin(halloween, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), rng)) return;
        this.method_5673(class_1304.field_6169, new class_1799(
                FireBowShooterRules.pumpkinIsJackOLantern(halloween, rng) ? class_1802.field_8693 : class_1802.field_17519));
        this.method_5946(class_1304.field_6169, 0f);
    }

    @Override
    protected void method_6099(class_3218 level, class_1282 source, boolean recentlyHit) {
        // Three drops are rolled one after another with a shared rng and are independent of each
        // other. Each chance grows with the killer's looting level, which is 0 when there is no
        // killer.
        super.method_6099(level, source, recentlyHit);
        // 掉落概率来自 spec 的 onDeath；lootingLevel 取击杀者的抢夺等级
        class_1309 killer = this.method_6065();
        int lootingLevel = killer != null
                ? class_1890.method_8203(killer.method_37908().method_30349().method_30530(class_7924.field_41265).method_40290(class_1893.field_9110), killer) : 0;
        var od = KpcSpecHolder.get().fireBowShooter().onDeath();
        var rng = McRng.of(method_37908().field_9229);
        // The book carries the looked-up enchantment at level 2.
        if (FireBowShooterRules.onDeathRoll(od.enchantedBookBase(), lootingLevel, rng))
            this.method_5775(class_1772.method_7808(new class_1889(
                    level.method_30349().method_30530(class_7924.field_41265)
                            .method_40290(class_1893.field_9124), 2)));
        if (FireBowShooterRules.onDeathRoll(od.randomItemBase(), lootingLevel, rng)) {
            class_1935[] drops = {class_1802.field_8477, class_1802.field_8687, class_1802.field_8695, class_1802.field_8620};
            // One of the four listed items, chosen uniformly.
            this.method_5706(drops[rng.nextInt(drops.length)]);
        }
        if (FireBowShooterRules.onDeathRoll(od.tokenAlmightyBase(), lootingLevel, rng)) {
            int n = FireBowShooterRules.tokenAlmightyCount(od, rng);
            // A count of 0 or less drops nothing.
            if (n > 0) this.method_5775(new class_1799(KpcItems.get("token_almighty"), n));
        }
    }

    /**
     * True for every shooter not marked as naturally spawned.
     */
    public boolean method_5947() {
        return !naturallySpawned;
    }

    // ==================== 远程攻击 ====================

    /** 看得见目标时站定瞄准，每 ATTACK_INTERVAL_TICKS 掷一次攻击。 */
    private static class FireBarrageGoal extends class_1352 {
        private final FireBowShooterEntity mob;

        FireBarrageGoal(FireBowShooterEntity mob) {
            this.mob = mob;
            // Claims both the movement and look controls, so goals that need either one cannot run
            // at the same time.
            this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            class_1309 target = mob.method_5968();
            // Needs a living target in line of sight. Because method_6266 repeats this test,
            // losing sight ends the goal and method_6270 clears the cooldown.
            return target != null && target.method_5805() && mob.method_6057(target);
        }

        @Override
        public boolean method_6266() {
            return method_6264();
        }

        @Override
        public void method_6269() {
            mob.attackCooldown = 10; // 进入攻击状态 0.5 秒后才开始发
        }

        @Override
        public void method_6270() {
            mob.attackCooldown = 0;
        }

        @Override
        public void method_6268() {
            class_1309 target = mob.method_5968();
            if (target == null) return;
            mob.method_5988().method_6226(target, 30, 30);
            // Navigation is stopped on every tick, so the shooter stands still while the goal
            // runs.
            mob.method_5942().method_6340(); // 停下瞄准
            if (mob.attackCooldown-- > 0) return;
            mob.attackCooldown = ATTACK_INTERVAL_TICKS;
            // The target is captured at this moment. The attack itself runs later on the main
            // thread.
            MainThread.run(mob.method_37908(), () -> mob.performRolledAttack(target));
        }
    }

    /**
     * 按规格掷出三种攻击之一（火球 / 雷电 / 熔岩），广播施法动画并执行。
     * 火球的伤害在 {@link FireBowShooterFireballEntity#method_7454} 中施加。
     */
    private void performRolledAttack(class_1309 target) {
        // Only the server rolls and carries out attacks. The client learns of the cast through
        // EVENT_CAST alone.
        if (method_37908().field_9236) return;
        FireBowShooterSpec sp = KpcSpecHolder.get().fireBowShooter();
        var rng = McRng.of(method_37908().field_9229);
        var attack = FireBowShooterRules.rollAttack(sp, rng);
        // The cast event is broadcast before the attack, so the animation plays for every attack
        // type.
        method_37908().method_8421(this, EVENT_CAST); // 动画
        switch (attack) {
            case FIREBALL_BARRAGE -> fireballBarrage(sp.fireballBarrage(), target, rng);
            case LIGHTNING_STRIKE -> lightningStrike(sp.lightningStrike(), target, rng);
            case LAVA_BURST -> lavaBurst(target);
        }
    }

    /** 火球散射：从眼部朝目标发射一组火球，各自速度由规则计算。 */
    private void fireballBarrage(FireBowShooterSpec.FireballBarrage b, class_1309 target, Rng rng) {
        // A vector from the shooter's eye height to half the target's height. It is left
        // unnormalized and passed to the rules as the aim direction.
        class_243 to = target.method_19538().method_1031(0, target.method_5751() * 0.5, 0).method_1020(method_19538().method_1031(0, method_5751(), 0));
        Vec3 look = new Vec3(to.field_1352, to.field_1351, to.field_1350);
        for (Vec3 v : FireBowShooterRules.fireballVelocities(b, look, rng)) {
            FireBowShooterFireballEntity fireball = new FireBowShooterFireballEntity(method_37908(), this, new class_243(v.x(), v.y(), v.z()));
            // Each fireball starts 0.1 below the shooter's eye height, at its own x and z.
            fireball.method_5814(method_23317(), method_23320() - 0.1, method_23321());
            method_37908().method_8649(fireball);
        }
        method_37908().method_8396(null, method_24515(), class_3417.field_14970, class_3419.field_15251, 1f, 1f);
    }

    /** 在目标处召唤闪电并击退目标；按规则可能瞬移到目标附近。 */
    private void lightningStrike(FireBowShooterSpec.LightningStrike l, class_1309 target, Rng rng) {
        // The bolt is only made on a server level, and a failed creation is skipped. Knockback and
        // teleport still apply either way.
        if (method_37908() instanceof class_3218 serverLevel) {
            class_1538 bolt = class_1299.field_6112.method_5883(serverLevel);
            if (bolt != null) {
                bolt.method_29495(target.method_19538());
                bolt.method_6961(null);
                serverLevel.method_8649(bolt);
            }
        }
        Vec3 kb = FireBowShooterRules.lightningKnockback(l, rng);
        // The knockback is added to the target's current velocity, not put in its place.
        target.method_5762(kb.x(), kb.y(), kb.z());
        target.field_6037 = true; // 强制把速度同步给客户端
        if (FireBowShooterRules.lightningTeleports(l, rng)) {
            // Each offset is centred on the target: a range of 8 gives dx in [-4, 4), and the
            // shooter moves to that point.
            double dx = (rng.nextDouble() - 0.5) * l.teleportHorizontalRange();
            double dz = (rng.nextDouble() - 0.5) * l.teleportHorizontalRange();
            double dy = (rng.nextDouble() - 0.5) * l.teleportVerticalRange();
            this.method_6082(target.method_23317() + dx, target.method_23318() + dy, target.method_23321() + dz, true);
        }
    }

    /** 在目标位置召唤熔岩池。 */
    private void lavaBurst(class_1309 target) {
        // The pool comes from LavaPoolEntity's fire-bow-shooter factory, placed at the target's
        // feet.
        LavaPoolEntity pool = LavaPoolEntity.createFireBowShooter(method_37908(), target.method_23317(), target.method_23318(), target.method_23321());
        method_37908().method_8649(pool);
    }
}
