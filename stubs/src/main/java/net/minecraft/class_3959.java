// Stand-in for Minecraft's RaycastContext (intermediary class_3959), written from this mod's calls.
package net.minecraft;

public class class_3959 {
    /** Stand-in for Minecraft's RaycastContext.FluidHandling (intermediary class_3959.class_242). */
    public enum class_242 {
        field_1345,
        field_1348;
    }

    /** Stand-in for Minecraft's RaycastContext.ShapeType (intermediary class_3959.class_3960). */
    public enum class_3960 {
        field_17558,
        field_17559;
    }

    /** Start and end of the ray, read by the block view's raycast. */
    final class_243 start;

    final class_243 end;

    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling,
            class_1297 entity) {
        this.start = start;
        this.end = end;
    }
}
