// Stand-in for Minecraft's ServerPlayNetworkHandler (intermediary class_3244), written from this mod's calls.
package net.minecraft;

public class class_3244 {
    /** The player this connection plays as. */
    public final class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    /** getPlayer. */
    public class_3222 method_32311() {
        return field_14140;
    }

    /** requestTeleport: the stand-in has no client to confirm, so the player is moved at once. */
    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        field_14140.method_5808(x, y, z, yaw, pitch);
    }
}
