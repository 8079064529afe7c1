// Stand-in for Minecraft's ModelPredicateProviderRegistry (intermediary class_5272), written from this mod's calls.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Records the model properties registered for each item, by property id. */
public final class class_5272 {
    private class_5272() {
    }

    private static final Map<class_1792, Map<class_2960, class_6395>> PROVIDERS = new HashMap<>();

    /** register: gives the item a model property under the id. */
    public static void method_27879(class_1792 item, class_2960 id, class_6395 provider) {
        PROVIDERS.computeIfAbsent(item, i -> new LinkedHashMap<>()).put(id, provider);
    }

    /** Stand-in only: the property registered on the item under the id, or null. */
    public static class_6395 get(class_1792 item, class_2960 id) {
        Map<class_2960, class_6395> byId = PROVIDERS.get(item);
        return byId == null ? null : byId.get(id);
    }
}
