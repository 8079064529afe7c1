// Stand-in for Minecraft's SpawnRestriction (intermediary class_1317), written from this mod's calls.
package net.minecraft;

public class class_1317 {
    /** The spawn rules registered per entity type. */
    private static final java.util.Map<class_1299<?>, Entry<?>> RESTRICTIONS = new java.util.LinkedHashMap<>();

    private record Entry<T extends class_1297>(class_9168 location, class_2902.class_2903 heightmap,
                                               class_4306<T> predicate) {
    }

    /** register: the location type, heightmap and predicate a natural spawn of the type must pass. */
    public static <T extends class_1308> void method_20637(class_1299<T> type, class_9168 location,
            class_2902.class_2903 heightmap, class_4306<T> predicate) {
        if (RESTRICTIONS.putIfAbsent(type, new Entry<>(location, heightmap, predicate)) != null) {
            throw new IllegalStateException("Restriction already registered for " + type);
        }
    }

    /** canSpawn: the type's predicate, or true for a type without restrictions. */
    @SuppressWarnings("unchecked")
    public static <T extends class_1297> boolean method_20638(class_1299<T> type, class_5425 world,
            class_3730 reason, class_2338 pos, class_5819 random) {
        Entry<T> entry = (Entry<T>) RESTRICTIONS.get(type);
        return entry == null || entry.predicate().test(type, world, reason, pos, random);
    }

    /** Stand-in for Minecraft's SpawnRestriction.SpawnPredicate (intermediary class_1317.class_4306). */
    public interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> type, class_5425 world, class_3730 spawnReason, class_2338 pos, class_5819 random);
    }
}
