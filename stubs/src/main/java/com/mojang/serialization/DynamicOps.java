// A small replacement for Mojang's serialization library (DynamicOps), written from this mod's calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * A data format T that codecs write to and read from: primitives, lists, and maps with string keys.
 * The stand-in NBT ops (net.minecraft.class_2509) are one.
 */
public interface DynamicOps<T> {
    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    T createMap(Map<String, T> fields);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    /** The fields of a map, in their order. */
    DataResult<Map<String, T>> getMap(T input);
}
