// A small replacement for Mojang's serialization library (Codec), written from this mod's calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** Encodes values of type A to a data format and decodes them back. */
public interface Codec<A> {

    /** Writes the value in the ops' format. */
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    /** Reads a value from the ops' format. */
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean input) {
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };

    Codec<Integer> INT = numeric(Number::intValue);
    Codec<Long> LONG = numeric(Number::longValue);
    Codec<Float> FLOAT = numeric(Number::floatValue);
    Codec<Double> DOUBLE = numeric(Number::doubleValue);

    private static <N extends Number> Codec<N> numeric(Function<Number, N> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N input) {
                return DataResult.success(ops.createNumeric(input));
            }

            @Override
            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        };
    }

    /** A map of any keys, stored as a map whose field names are the encoded keys. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
                Map<String, T> fields = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<String> key = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> value = elementCodec.encodeStart(ops, e.getValue());
                    if (key.isError()) return DataResult.error(() -> key.error().get().message());
                    if (value.isError()) return value;
                    fields.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(fields));
            }

            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                // The decode stops at the first entry whose key or value fails and returns only
                // that message, dropping the entries already read. Mojang's map codec can instead
                // return the readable entries as a partial result alongside the error.
                return ops.getMap(input).flatMap(fields -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    for (Map.Entry<String, T> e : fields.entrySet()) {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(e.getKey()));
                        DataResult<V> value = elementCodec.parse(ops, e.getValue());
                        if (key.isError()) return DataResult.error(() -> key.error().get().message());
                        if (value.isError()) return DataResult.error(() -> value.error().get().message());
                        out.put(key.getOrThrow(), value.getOrThrow());
                    }
                    return DataResult.success(Collections.unmodifiableMap(out));
                });
            }
        };
    }

    /** A list of these values. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> values = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> value = element.encodeStart(ops, a);
                    if (value.isError()) return value;
                    values.add(value.getOrThrow());
                }
                return DataResult.success(ops.createList(values));
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(values -> {
                    List<A> out = new ArrayList<>();
                    for (T t : values) {
                        DataResult<A> value = element.parse(ops, t);
                        if (value.isError()) return DataResult.error(() -> value.error().get().message());
                        out.add(value.getOrThrow());
                    }
                    return DataResult.success(Collections.unmodifiableList(out));
                });
            }
        };
    }

    /** The same data read as S: from maps A to S on decode, to maps S back on encode. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return base.encodeStart(ops, from.apply(input));
            }

            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return base.parse(ops, input).map(to);
            }
        };
    }

    /** A required field holding this value. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    /** An optional field: absent reads as empty, empty writes nothing. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    /** An optional field with a default: absent reads as the default, the default writes nothing. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.optionalField(name, this).xmap(
                o -> o.orElse(defaultValue),
                a -> java.util.Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
