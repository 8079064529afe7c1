// Stand-in for Minecraft's ClampedModelPredicateProvider (intermediary class_6395), written from this mod's calls.
package net.minecraft;

/** An item model property: a number read from the stack, the world and the entity holding it. */
@FunctionalInterface
public interface class_6395 {
    float unclampedCall(class_1799 stack, class_638 world, class_1309 entity, int seed);
}
