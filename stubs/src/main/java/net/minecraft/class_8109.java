// Stand-in for Minecraft's DamageSources (intermediary class_8109), written from this mod's calls.
package net.minecraft;

/** Makes the damage sources a world hands out, each with its damage type from the world's registries. */
public class class_8109 {
    private final class_2370<class_8110> damageTypes;

    public class_8109(class_5455 registries) {
        this.damageTypes = registries.method_30530(class_7924.field_42534);
    }

    /**
     * Each call builds a new damage source here, while Minecraft's DamageSources builds the
     * attacker-less sources such as magic or fall once and returns that same instance each time.
     */
    private class_1282 create(String type, class_1297 source, class_1297 attacker) {
        class_5321<class_8110> key = class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(type));
        return new class_1282(damageTypes.method_40290(key), source, attacker);
    }

    public class_1282 method_48831() {
        return create("magic", null, null);
    }

    public class_1282 method_48809() {
        return create("lightning_bolt", null, null);
    }

    public class_1282 method_48824() {
        return create("fly_into_wall", null, null);
    }

    public class_1282 method_48827() {
        return create("fall", null, null);
    }

    public class_1282 method_48836() {
        return create("freeze", null, null);
    }

    public class_1282 method_48812(class_1309 attacker) {
        return create("mob_attack", attacker, attacker);
    }

    public class_1282 method_48802(class_1657 attacker) {
        return create("player_attack", attacker, attacker);
    }

    public class_1282 method_48800(class_1297 source, class_1309 attacker) {
        return create("mob_projectile", source, attacker);
    }

    public class_1282 method_48804(class_3855 source, class_1297 attacker) {
        return create(attacker == null ? "unattributed_fireball" : "fireball", source, attacker);
    }

    public class_1282 method_48815(class_1297 source, class_1297 attacker) {
        return create("indirect_magic", source, attacker);
    }
}
