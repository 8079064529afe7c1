// Stand-in for Minecraft's LookControl (intermediary class_1330), written from this mod's calls.
package net.minecraft;

public class class_1330 {
    private final class_1308 mob;

    public class_1330(class_1308 mob) {
        this.mob = mob;
    }

    /** Turns the mob to look at the entity's eyes (at once; the stand-in does not ease the turn). */
    public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
        method_6230(entity.method_23317(), entity.method_23320(), entity.method_23321(), maxYawChange, maxPitchChange);
    }

    /** Turns the mob to look at the point (at once). */
    public void method_6230(double x, double y, double z, float maxYawChange, float maxPitchChange) {
        mob.method_5702(class_2183.class_2184.field_9851, new class_243(x, y, z));
    }
}
