// Stand-in for Minecraft's StructurePlacement (intermediary class_6874), written from this mod's calls.
package net.minecraft;

import java.util.Optional;

public abstract class class_6874 {
    private final float frequency;
    private final int salt;

    protected class_6874(class_2382 locateOffset, class_6874.class_7154 frequencyReductionMethod, float frequency,
            int salt, Optional<class_6874.class_7152> exclusionZone) {
        this.frequency = frequency;
        this.salt = salt;
    }

    /**
     * The shared placement fields of a placement codec: frequency and salt are stored; the locate
     * offset, the frequency reduction method and the exclusion zone are read as none.
     */
    protected static <S extends class_6874> com.mojang.serialization.codecs.RecordCodecBuilder.P5<S, class_2382,
            class_6874.class_7154, Float, Integer, Optional<class_6874.class_7152>> method_41637(
            com.mojang.serialization.codecs.RecordCodecBuilder.Instance<S> instance) {
        return instance.group(
                com.mojang.serialization.codecs.RecordCodecBuilder.point(new class_2382(0, 0, 0)),
                com.mojang.serialization.codecs.RecordCodecBuilder.point(null),
                com.mojang.serialization.Codec.FLOAT.optionalFieldOf("frequency", 1.0F).forGetter(p -> ((class_6874) p).frequency),
                com.mojang.serialization.Codec.INT.fieldOf("salt").forGetter(p -> ((class_6874) p).salt),
                com.mojang.serialization.codecs.RecordCodecBuilder.point(Optional.empty()));
    }

    protected abstract boolean method_40168(class_7869 calculator, int chunkX, int chunkZ);

    public abstract class_6875<?> method_40166();

    /** Stand-in for Minecraft's StructurePlacement.ExclusionZone (intermediary class_6874.class_7152). */
    public record class_7152(class_6880<?> otherSet, int chunkCount) {
    }

    /** Stand-in for Minecraft's StructurePlacement.FrequencyReductionMethod (intermediary class_6874.class_7154). */
    public enum class_7154 {
    }
}
