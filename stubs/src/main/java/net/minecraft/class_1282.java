// Stand-in for Minecraft's DamageSource (intermediary class_1282), written from this mod's calls.
package net.minecraft;

public class class_1282 {

    private final class_6880<class_8110> type;
    private final class_1297 attacker;

    public class_1282(class_6880<class_8110> type, class_1297 source, class_1297 attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public class_1282(class_6880<class_8110> type) {
        this(type, null, null);
    }

    /** The entity credited with the damage, if any. */
    public class_1297 method_5529() {
        return attacker;
    }

    @Override
    public String toString() {
        return "DamageSource{" + type + "}";
    }

    /** isIn: whether the damage type is in the tag. */
    public boolean method_48789(class_6862<class_8110> tag) {
        return type.method_40220(tag);
    }

    /** isOf: whether the damage is of the type with that key. */
    public boolean method_49708(class_5321<class_8110> key) {
        return type.method_40225(key);
    }
}
