// Stand-in for Minecraft's BiomeSource (intermediary class_1966), written from this mod's calls.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;

public abstract class class_1966 {
    protected class_1966() {
    }

    protected abstract MapCodec<? extends class_1966> method_28442();

    protected abstract Stream<class_6880<class_1959>> method_49494();

    public abstract class_6880<class_1959> method_38109(int x, int y, int z, class_6544.class_6552 noise);

    /**
     * CODEC: a biome source as a map whose "type" names its codec in the biome source registry,
     * beside the fields that codec writes.
     */
    public static final com.mojang.serialization.Codec<class_1966> field_24713 = new com.mojang.serialization.Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> com.mojang.serialization.DataResult<T> encodeStart(com.mojang.serialization.DynamicOps<T> ops,
                class_1966 input) {
            MapCodec<class_1966> codec = (MapCodec<class_1966>) input.method_28442();
            class_2960 type = class_7923.field_41156.method_10221(codec);
            if (type == null) {
                return com.mojang.serialization.DataResult.error(() -> "Unregistered biome source " + input);
            }
            java.util.Map<String, T> fields = new java.util.LinkedHashMap<>();
            fields.put("type", ops.createString(type.toString()));
            return codec.encode(input, ops, fields).map(ops::createMap);
        }

        @Override
        public <T> com.mojang.serialization.DataResult<class_1966> parse(com.mojang.serialization.DynamicOps<T> ops,
                T input) {
            return ops.getMap(input).flatMap(fields -> {
                T type = fields.get("type");
                if (type == null) {
                    return com.mojang.serialization.DataResult.error(() -> "No biome source type");
                }
                return ops.getStringValue(type).flatMap(id -> {
                    MapCodec<? extends class_1966> codec = class_7923.field_41156.method_10223(class_2960.method_60654(id));
                    if (codec == null) {
                        return com.mojang.serialization.DataResult.error(() -> "Unknown biome source type " + id);
                    }
                    return codec.decode(ops, fields).map(source -> (class_1966) source);
                });
            });
        }
    };

    /** getBiomes: every biome the source can give. */
    public java.util.Set<class_6880<class_1959>> method_28443() {
        // A new mutable set is built on each call; the game's BiomeSource computes an immutable
        // set once and reuses it.
        return method_49494().collect(java.util.stream.Collectors.toCollection(java.util.LinkedHashSet::new));
    }
}
