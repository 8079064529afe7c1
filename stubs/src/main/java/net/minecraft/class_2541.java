// Stand-in for Minecraft's VineBlock (intermediary class_2541), written from this mod's calls.
package net.minecraft;

public class class_2541 extends class_2248 {
    public class_2541(class_4970.class_2251 settings) {
        super(settings);
    }

    private static final java.util.Map<class_2350, class_2746> FACING_PROPERTIES = facingProperties();

    private static java.util.Map<class_2350, class_2746> facingProperties() {
        java.util.Map<class_2350, class_2746> map = new java.util.EnumMap<>(class_2350.class);
        // These are new properties of this class alone; Minecraft's vine uses the shared side
        // properties that other blocks also carry.
        map.put(class_2350.field_11036, class_2746.method_11825("up"));
        map.put(class_2350.field_11043, class_2746.method_11825("north"));
        map.put(class_2350.field_11034, class_2746.method_11825("east"));
        map.put(class_2350.field_11035, class_2746.method_11825("south"));
        map.put(class_2350.field_11039, class_2746.method_11825("west"));
        return java.util.Collections.unmodifiableMap(map);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING_PROPERTIES.values().toArray(new class_2769<?>[0]));
    }

    /** getFacingProperty: the side's property; null for the bottom, which a vine never covers. */
    public static class_2746 method_10828(class_2350 direction) {
        return FACING_PROPERTIES.get(direction);
    }
}
