// Stand-in for Minecraft's EntityView (intermediary class_1924), written from this mod's calls.
package net.minecraft;

public interface class_1924 {

    <T extends class_1297> java.util.List<T> method_8390(Class<T> type, class_238 box,
            java.util.function.Predicate<? super T> predicate);

    java.util.List<class_1297> method_8333(class_1297 except, class_238 box,
            java.util.function.Predicate<? super class_1297> predicate);

    <T extends class_1297> java.util.List<T> method_18467(Class<T> type, class_238 box);

    java.util.List<? extends class_1657> method_18456();

    /**
     * Abstract here; Minecraft gives this and the next two default bodies.
     */
    class_1657 method_18470(java.util.UUID uuid);

    class_1657 method_18460(class_1297 entity, double maxDistance);

    boolean method_18458(double x, double y, double z, double range);
}
