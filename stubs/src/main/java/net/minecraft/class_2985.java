// Stand-in for Minecraft's PlayerAdvancementTracker (intermediary class_2985), written from this mod's calls.
package net.minecraft;

/** The criteria a player has been granted, by advancement. */
public class class_2985 {
    private final java.util.Map<class_2960, java.util.Set<String>> granted = new java.util.LinkedHashMap<>();

    /** grantCriterion: true when the criterion was not yet granted. */
    public boolean method_12878(class_8779 advancement, String criterion) {
        return granted.computeIfAbsent(advancement.id(), k -> new java.util.LinkedHashSet<>()).add(criterion);
    }
}
