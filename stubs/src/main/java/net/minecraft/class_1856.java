// Stand-in for Minecraft's Ingredient (intermediary class_1856), written from this mod's calls.
package net.minecraft;

import java.util.function.Predicate;

public class class_1856 implements Predicate<class_1799> {
    /** The items this ingredient accepts. */
    private final java.util.List<class_1792> items = new java.util.ArrayList<>();

    /** ofItems: accepts a stack of any of the items. */
    public static class_1856 method_8091(class_1935... items) {
        class_1856 ingredient = new class_1856();
        for (class_1935 item : items) {
            ingredient.items.add(item.method_8389());
        }
        return ingredient;
    }

    @Override
    public boolean test(class_1799 stack) {
        return stack != null && !stack.method_7960() && items.contains(stack.method_7909());
    }

    public boolean method_8093(class_1799 stack) {
        return test(stack);
    }
}
