// Stand-in for Minecraft's FeatureContext (intermediary class_5821), written from this mod's calls.
package net.minecraft;

/** What a feature is given to place itself: the world, the generator, a random, the origin and its config. */
public record class_5821<FC extends class_3037>(class_5281 world, class_2794 generator, class_5819 random,
        class_2338 origin, FC config) {
    /** getWorld. */
    public class_5281 method_33652() {
        return world;
    }

    /** getGenerator. */
    public class_2794 method_33653() {
        return generator;
    }

    /** getRandom. */
    public class_5819 method_33654() {
        return random;
    }

    /** getOrigin. */
    public class_2338 method_33655() {
        return origin;
    }

    /** getConfig. */
    public FC method_33656() {
        return config;
    }
}
