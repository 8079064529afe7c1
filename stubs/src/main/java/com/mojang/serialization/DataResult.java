// A small replacement for Mojang's serialization library (DataResult), written from this mod's calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** The outcome of encoding or decoding: a value, or an error message. */
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    /** The value, empty on error. */
    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    /** The error, empty on success. */
    public Optional<Error> error() {
        return isError() ? Optional.of(new Error(message.get())) : Optional.empty();
    }

    public R getOrThrow() {
        if (isError()) {
            throw new IllegalStateException(message.get());
        }
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return isSuccess() ? success(function.apply(value)) : error(message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        return isSuccess() ? function.apply(value) : error(message);
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message.get() + "']";
    }

    /** An error's message. */
    public record Error(String message) {
    }
}
