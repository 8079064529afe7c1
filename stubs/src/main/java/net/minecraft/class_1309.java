// Stand-in for Minecraft's LivingEntity (intermediary class_1309), written from this mod's calls.
package net.minecraft;

import java.util.Map;
import java.util.LinkedHashMap;
import java.util.EnumMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        // Attributes start from the defaults filed for the type; health starts full.
        class_5132 defaults = class_5132.forType(type);
        if (defaults != null) {
            defaults.bases().forEach((attribute, base) -> attributes.put(attribute, new class_1324(attribute, base)));
        }
        this.health = method_6063();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5749(class_2487 nbt) {
    }

    @Override
    public void method_5652(class_2487 nbt) {
    }

    /** Ticks of the red hurt flash left. */
    public int field_6235;

    /**
     * One tick: the hurt flash fades, the effects count down and those run out are dropped, and the
     * item in use ticks and counts down its time left; on a server, a use whose time runs out finishes.
     */
    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6235 > 0) field_6235--;
        effects.values().removeIf(effect -> !effect.countDown());
        if (usingItem) {
            class_1799 stack = method_5998(activeHand);
            stack.method_7909().method_7852(method_37908(), this, stack, itemUseTimeLeft);
            if (--itemUseTimeLeft == 0 && !method_37908().field_9236) {
                class_1799 left = stack.method_7909().method_7861(stack, method_37908(), this);
                if (left != stack) method_6122(activeHand, left);
                method_6021();
            }
        }
    }

    private float health = 20.0f;

    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();

    private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();

    private class_1268 activeHand = class_1268.field_5808;

    private boolean usingItem;

    private class_1309 attacker;

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0;
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0.0f, Math.min(method_6063(), health));
    }

    /** The max-health attribute's value where the entity has one, else 20. */
    public float method_6063() {
        class_1324 max = attributes.get(class_5134.field_23716);
        return max == null ? 20.0f : (float) max.value();
    }

    public void method_6025(float amount) {
        if (health > 0) method_6033(health + amount);
    }

    /**
     * On a server, the damage event is asked first and a refusal cancels the hit; then the amount comes
     * off the health and the hurt flash starts. No armour, no immunity frames.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (!method_5805()) return false;
        if (!method_37908().field_9236
                && !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        method_6033(health - amount);
        field_6235 = 10;
        if (source.method_5529() instanceof class_1309 living) attacker = living;
        if (health <= 0) method_6078(source);
        return true;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public void method_23667(class_1268 hand, boolean fromServerPlayer) {
    }

    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    /** Set while gliding with an elytra. */
    boolean fallFlying;

    /** isFallFlying. */
    public boolean method_6128() {
        return fallFlying;
    }

    public void method_6019(class_1268 hand) {
        activeHand = hand;
        usingItem = true;
        itemUseTimeLeft = method_5998(hand).method_7935(this);
    }

    /** Ticks of the current use left; set to the stack's full use time when the use starts. */
    private int itemUseTimeLeft;

    /** getItemUseTimeLeft. */
    public int method_6014() {
        return itemUseTimeLeft;
    }

    public class_1268 method_6058() {
        return activeHand;
    }

    public boolean method_6115() {
        return usingItem;
    }

    public void method_6021() {
        usingItem = false;
        itemUseTimeLeft = 0;
    }

    /** stopUsingItem: the use is let go; the item hears the release with the time it had left. */
    public void method_6075() {
        class_1799 stack = method_6030();
        if (!stack.method_7960()) stack.method_7909().method_7840(stack, method_37908(), this, itemUseTimeLeft);
        method_6021();
    }

    public boolean method_6092(class_1293 effect) {
        effects.put(effect.type, effect);
        return true;
    }

    /** getStatusEffect: the active instance of the effect, or null. */
    public class_1293 method_6112(class_6880<class_1291> effect) {
        return effects.get(effect);
    }

    /** getArmor: the armor attribute's value, rounded down. */
    public int method_6096() {
        return class_3532.method_15357(method_45325(class_5134.field_23724));
    }

    /** isClimbing: the stand-in has no ladders or vines to climb in. */
    public boolean method_6101() {
        return false;
    }

    public boolean method_6012() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public void method_6015(class_1309 attacker) {
        this.attacker = attacker;
    }

    public class_1309 method_6065() {
        return attacker;
    }

    /** The entity's instance of the attribute, made at the attribute's default value on first use. */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.computeIfAbsent(attribute, a -> new class_1324(a, a.comp_349().defaultValue));
    }

    /** Body yaw. */
    public float field_6283;

    /** Set while the arm swing plays. */
    public boolean field_6252;

    public double method_45325(class_6880<class_1320> attribute) {
        return method_5996(attribute).value();
    }

    public float method_55693() {
        return (float) method_45325(class_5134.field_47760);
    }

    @Override
    public void method_5636(float bodyYaw) {
        this.field_6283 = bodyYaw;
    }

    /** Line of sight: the stand-in only asks that both are in the same world. */
    public boolean method_6057(class_1297 entity) {
        return entity.method_37908() == method_37908();
    }

    /**
     * Death: a server world drops the equipment and, for anything but a player, takes the body away at
     * once (no death animation).
     */
    public void method_6078(class_1282 damageSource) {
        if (method_37908() instanceof class_3218 world) {
            method_6099(world, damageSource, damageSource.method_5529() instanceof class_1657);
            if (!(this instanceof class_1657)) method_5650(class_1297.class_5529.field_26998);
        }
    }

    protected void method_6099(class_3218 world, class_1282 source, boolean causedByPlayer) {
    }

    /** Travel is movement physics, which the stand-in does not run. */
    public void method_6091(class_243 movementInput) {
    }

    /** Pushed away from (x, z) by the strength: added to the velocity. */
    public void method_6005(double strength, double x, double z) {
        double len = Math.sqrt(x * x + z * z);
        if (strength <= 0 || len < 1.0E-5) return;
        method_18799(method_18798().method_1031(-x / len * strength, 0.0, -z / len * strength));
    }

    public boolean method_6109() {
        return false;
    }

    protected float method_6107() {
        return 1.0f;
    }

    public float method_6017() {
        return 1.0f;
    }

    protected class_3414 method_6011(class_1282 source) {
        return null;
    }

    protected class_3414 method_6002() {
        return null;
    }

    private float absorption;

    public float method_6067() {
        return absorption;
    }

    public void method_6073(float absorption) {
        this.absorption = Math.max(0.0f, absorption);
    }

    public boolean method_18395(class_1309 target) {
        return true;
    }

    /** Moves straight to the point; the stand-in does not look for ground. */
    public boolean method_6082(double x, double y, double z, boolean particleEffects) {
        method_5859(x, y, z);
        return true;
    }

    public class_1799 method_6030() {
        return method_6115() ? method_5998(method_6058()) : class_1799.field_8037;
    }

    /** Limb animation: nothing to do in the stand-in. */
    public void method_29242(boolean flutter) {
    }

    /** The type's dimensions, scaled by the scale attribute. */
    @Override
    public class_4048 method_18377(class_4050 pose) {
        if (method_5864() == null) return super.method_18377(pose);
        class_4048 base = method_5864().method_18386();
        float scale = method_55693();
        return new class_4048(base.width() * scale, base.height() * scale, base.fixed());
    }

    /** isDead. */
    public boolean method_29504() {
        return method_6032() <= 0.0F;
    }

    /** isSleeping: the stand-in has no beds. */
    public boolean method_6113() {
        return false;
    }

    /** hasStatusEffect. */
    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }

    /** removeStatusEffect: true when the entity had the effect. */
    public boolean method_6016(class_6880<class_1291> effect) {
        return effects.remove(effect) != null;
    }
}
