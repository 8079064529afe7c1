/*
 * A projectile that performRolledAttack fires in groups, with the shooter as owner and a given
 * starting motion. When it hits an entity on the server, it sets the target on fire, deals damage
 * and pushes it along the flight path, using spec values read at that moment. Any hit removes it
 * on the server, and it rejects being hit or damaged.
 */
package media.kitchen.kpc.entity;

import media.kitchen.kpc.KpcSpecHolder;
import media.kitchen.kpc.content.KpcEntities;
import media.kitchen.rules.spec.FireBowShooterSpec;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3855;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

/**
 * 火弩射手的散射火球，数值取自 spec 的 fireballBarrage 节。
 * <p>击中实体：按 fireSeconds 点燃、造成伤害并沿飞行方向击退；
 * 任何命中后在服务端移除自身。
 */
public class FireBowShooterFireballEntity extends class_3855 {

    public FireBowShooterFireballEntity(class_1299<? extends class_3855> type, class_1937 level) {
        super(type, level);
    }

    /**
     * Used by fireballBarrage, which passes the velocity computed by FireBowShooterRules.
     */
    public FireBowShooterFireballEntity(class_1937 level, class_1309 shooter, class_243 movement) {
        super(KpcEntities.FIRE_BOW_SHOOTER_FIREBALL.get(), shooter, movement, level);
    }

    /** 每次从 spec 读取当前值。 */
    private FireBowShooterSpec.FireballBarrage barrage() {
        // Reading the spec at hit time means a reloaded spec also applies to fireballs already in
        // flight.
        return KpcSpecHolder.get().fireBowShooter().fireballBarrage();
    }

    @Override
    protected void method_7454(class_3966 hit) {
        super.method_7454(hit);
        if (method_37908() instanceof class_3218 server) {
            FireBowShooterSpec.FireballBarrage b = barrage();
            // 按 fireSeconds 点燃目标
            hit.method_17782().method_5639(b.fireSeconds());
            // 造成伤害，命中后触发附魔效果
            class_1282 source = method_48923().method_48804(this, method_24921());
            // Enchantment effects run only when the damage call reports success.
            if (hit.method_17782().method_5643(source, (float) b.damage()))
                class_1890.method_60107(server, hit.method_17782(), source);
            // 沿飞行方向击退
            class_243 dir = method_18798().method_1029();
            // The normalized flight direction is scaled: flying along +x with knockbackScale 0.5
            // adds (0.5, 0, 0).
            hit.method_17782().method_5762(dir.field_1352 * b.knockbackScale(), dir.field_1351 * b.knockbackScale(), dir.field_1350 * b.knockbackScale());
        }
    }

    @Override
    protected void method_24920(class_3965 hit) {
        super.method_24920(hit);
    }

    @Override
    protected void method_7488(class_239 hit) {
        super.method_7488(hit);
        // Removal follows both entity and block hits.
        if (!this.method_37908().field_9236) this.method_31472();
    }

    /**
     * Both return false, so the fireball cannot be hit or damaged by other entities.
     */
    @Override public boolean method_5863() { return false; }
    @Override public boolean method_5643(class_1282 source, float amount) { return false; }

    @Override
    public void method_5652(class_2487 tag) { super.method_5652(tag); }

    @Override
    public void method_5749(class_2487 tag) { super.method_5749(tag); }
}
