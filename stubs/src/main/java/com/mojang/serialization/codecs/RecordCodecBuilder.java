// A small replacement for Mojang's serialization library (RecordCodecBuilder), written from this mod's calls.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One field F of a record O (its map codec and its getter), and the steps that put fields together
 * into a codec for O: {@code create(i -> i.group(field, ...).apply(i, constructor))}.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    /** A field read from O with the getter and stored through the map codec. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    /** A part that stores nothing and always reads the given value. */
    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(o -> value, MapCodec.unit(() -> value));
    }

    /** The codec of a record built by the builder. */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    /** The map codec of a record built by the builder. */
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return record.codec;
    }

    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields,
                                                   Function<Object[], O> make) {
        MapCodec<O> codec = new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                for (int k = 0; k < values.length; k++) {
                    DataResult<?> value = fields.get(k).codec.decode(ops, input);
                    if (value.isError()) {
                        return DataResult.error(() -> value.error().get().message());
                    }
                    values[k] = value.getOrThrow();
                }
                return DataResult.success(make.apply(values));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(O input, DynamicOps<T> ops, Map<String, T> prefix) {
                DataResult<Map<String, T>> out = DataResult.success(prefix);
                for (RecordCodecBuilder<O, ?> field : fields) {
                    out = out.flatMap(map -> encodeField(field, input, ops, map));
                }
                return out;
            }
        };
        return new RecordCodecBuilder<>(Function.identity(), codec);
    }

    private static <O, F, T> DataResult<Map<String, T>> encodeField(RecordCodecBuilder<O, F> field, O input,
                                                                 DynamicOps<T> ops, Map<String, T> prefix) {
        return field.codec.encode(field.getter.apply(input), ops, prefix);
    }

    /** The builder's context handed to the lambda passed to create/mapCodec. */
    public static final class Instance<O> {
        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(List.of(t1, t2));
        }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(
                RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3) {
            return new P3<>(List.of(t1, t2, t3));
        }

        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(
                RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4) {
            return new P4<>(List.of(t1, t2, t3, t4));
        }

        public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(
                RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5) {
            return new P5<>(List.of(t1, t2, t3, t4, t5));
        }

        public <T1, T2, T3, T4, T5, T6, T7> P7<O, T1, T2, T3, T4, T5, T6, T7> group(
                RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4,
                RecordCodecBuilder<O, T5> t5,
                RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7) {
            return new P7<>(List.of(t1, t2, t3, t4, t5, t6, t7));
        }
    }

    /** 2 fields of O, ready to be applied to O's constructor. */
    public static final class P2<O, T1, T2> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        P2(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1]));
        }
    }

    /** 3 fields of O, ready to be applied to O's constructor. */
    public static final class P3<O, T1, T2, T3> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        P3(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<T1, T2, T3, O> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    /** 4 fields of O, ready to be applied to O's constructor. */
    public static final class P4<O, T1, T2, T3, T4> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        P4(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
        }
    }

    /** 5 fields of O, ready to be applied to O's constructor. */
    public static final class P5<O, T1, T2, T3, T4, T5> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        P5(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function5<T1, T2, T3, T4, T5, O> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
        }
    }

    /** 7 fields of O, ready to be applied to O's constructor. */
    public static final class P7<O, T1, T2, T3, T4, T5, T6, T7> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        P7(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function7<T1, T2, T3, T4, T5, T6, T7, O> function) {
            return build(fields,
                    v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5], (T7) v[6]));
        }
    }

    /** A function of 3 arguments. */
    @FunctionalInterface
    public interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    /** A function of 4 arguments. */
    @FunctionalInterface
    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    /** A function of 5 arguments. */
    @FunctionalInterface
    public interface Function5<T1, T2, T3, T4, T5, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }

    /** A function of 7 arguments. */
    @FunctionalInterface
    public interface Function7<T1, T2, T3, T4, T5, T6, T7, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
    }
}
