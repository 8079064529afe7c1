// Stand-in for Minecraft's RandomSpreadStructurePlacement (intermediary class_6872), written from this mod's calls.
package net.minecraft;

import java.util.Optional;

public class class_6872 extends class_6874 {
    public class_6872(class_2382 locateOffset, class_6874.class_7154 frequencyReductionMethod, float frequency,
            int salt, Optional<class_6874.class_7152> exclusionZone, int spacing, int separation,
            class_6873 spreadType) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.spacing = Math.max(1, spacing);
    }

    private final int spacing;

    /** isStartChunk: the chunk is the start chunk of its region. */
    @Override
    protected boolean method_40168(class_7869 calculator, int chunkX, int chunkZ) {
        class_1923 start = method_40169(calculator.method_46714(), chunkX, chunkZ);
        return start.field_9181 == chunkX && start.field_9180 == chunkZ;
    }

    /** getStartChunk: the stand-in spreads nothing, so each region starts at its corner chunk. */
    public class_1923 method_40169(long seed, int chunkX, int chunkZ) {
        return new class_1923(Math.floorDiv(chunkX, spacing) * spacing, Math.floorDiv(chunkZ, spacing) * spacing);
    }

    @Override
    public class_6875<?> method_40166() {
        return null;
    }
}
