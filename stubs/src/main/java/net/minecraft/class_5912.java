// Stand-in for Minecraft's ResourceFactory (intermediary class_5912), written from this mod's calls.
package net.minecraft;

import java.util.Optional;

/** Finds resources by id. */
@FunctionalInterface
public interface class_5912 {
    /** getResource. */
    Optional<class_3298> method_14486(class_2960 id);
}
