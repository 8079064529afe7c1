// Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324), written from this mod's calls.
package net.minecraft;

import java.util.Map;
import java.util.LinkedHashMap;

public class class_1324 {
    private double baseValue;

    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_6880<class_1320> attribute, double baseValue) {
        this.baseValue = baseValue;
    }

    public class_1322 method_6199(class_2960 id) {
        return modifiers.get(id);
    }

    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }

    /** addTemporaryModifier: adds the modifier; one with the same id already there is an error. */
    public void method_26837(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** Adds the modifier, replacing one with the same id. */
    public void method_55696(class_1322 modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    /**
     * Base value, plus every add-value modifier, then scaled by each add-multiplied-total modifier;
     * read by the living entity (e.g. for its max health).
     */
    double value() {
        double v = baseValue;
        for (class_1322 m : modifiers.values()) {
            if (m.operation() == class_1322.class_1323.field_6328) v += m.comp_2449();
        }
        for (class_1322 m : modifiers.values()) {
            if (m.operation() == class_1322.class_1323.field_6331) v *= 1.0 + m.comp_2449();
        }
        return v;
    }

    public double method_6201() {
        return baseValue;
    }

    public void method_6192(double baseValue) {
        this.baseValue = baseValue;
    }
}
