// A small replacement for Mojang's serialization library (MapCodec), written from this mod's calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Encodes values of type A as a set of named fields of a map. */
public abstract class MapCodec<A> {

    /** Reads the value from the map's fields. */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds the value's fields to the map and returns it. */
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix);

    /** The codec writing these fields as one map. */
    public Codec<A> codec() {
        MapCodec<A> fields = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return fields.encode(input, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> fields.decode(ops, map));
            }
        };
    }

    /** Makes these fields one part of a record O, read from O with the getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** The same fields read as S. */
    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> base = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
                return base.decode(ops, input).map(to);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(S input, DynamicOps<T> ops, Map<String, T> prefix) {
                return base.encode(from.apply(input), ops, prefix);
            }
        };
    }

    /** No fields: always reads the value the supplier gives. */
    public static <A> MapCodec<A> unit(Supplier<? extends A> value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return DataResult.success(value.get());
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                return DataResult.success(prefix);
            }
        };
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.error(() -> "No key " + name + " in " + input) : codec.parse(ops, value);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (input == null) {
                    return DataResult.error(() -> "No value for field " + name);
                }
                return codec.encodeStart(ops, input).map(value -> {
                    prefix.put(name, value);
                    return prefix;
                });
            }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : codec.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (input.isEmpty()) {
                    return DataResult.success(prefix);
                }
                return codec.encodeStart(ops, input.get()).map(value -> {
                    prefix.put(name, value);
                    return prefix;
                });
            }
        };
    }
}
