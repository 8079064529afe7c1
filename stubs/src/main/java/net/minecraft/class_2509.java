// Stand-in for Minecraft's NbtOps (intermediary class_2509), written from this mod's calls.
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Codec data as stand-in NBT: maps are compounds (class_2487), lists are lists, numbers and strings
 * are stored as the compound stores them (boxed values; booleans as bytes 1 and 0).
 */
public final class class_2509 implements DynamicOps<Object> {
    public static final class_2509 field_11560 = new class_2509();

    private class_2509() {
    }

    @Override
    public Object createString(String value) {
        return value;
    }

    @Override
    public Object createNumeric(Number value) {
        return value;
    }

    @Override
    public Object createBoolean(boolean value) {
        return (byte) (value ? 1 : 0);
    }

    @Override
    public Object createList(List<Object> values) {
        // Lists come out as plain Java lists, not class_2499, so the compound's method_10554 finds
        // no list under such a key; Minecraft's ops build an NBT list.
        return new ArrayList<>(values);
    }

    @Override
    public Object createMap(Map<String, Object> fields) {
        class_2487 compound = new class_2487();
        fields.forEach(compound::putRaw);
        return compound;
    }

    @Override
    public DataResult<String> getStringValue(Object input) {
        return input instanceof String s ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Number> getNumberValue(Object input) {
        return input instanceof Number n ? DataResult.success(n) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Object input) {
        if (input instanceof Boolean b) return DataResult.success(b);
        return input instanceof Number n ? DataResult.success(n.byteValue() != 0)
                : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    @SuppressWarnings("unchecked")
    public DataResult<List<Object>> getList(Object input) {
        return input instanceof List<?> list ? DataResult.success(new ArrayList<>((List<Object>) list))
                : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Object>> getMap(Object input) {
        return input instanceof class_2487 compound ? DataResult.success(new LinkedHashMap<>(compound.rawValues()))
                : DataResult.error(() -> "Not a compound: " + input);
    }
}
