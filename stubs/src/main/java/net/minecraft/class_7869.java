// Stand-in for Minecraft's StructurePlacementCalculator (intermediary class_7869), written from this mod's calls.
package net.minecraft;

public class class_7869 {
    private final class_7138 noiseConfig;
    private final long structureSeed;

    public class_7869(class_7138 noiseConfig, long structureSeed) {
        this.noiseConfig = noiseConfig;
        this.structureSeed = structureSeed;
    }

    /** getNoiseConfig. */
    public class_7138 method_46713() {
        return noiseConfig;
    }

    /** getStructureSeed. */
    public long method_46714() {
        return structureSeed;
    }
}
