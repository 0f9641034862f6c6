// Stand-in for DataFixerUpper: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

    /**
     * The message supplier runs at once here, while DataFixerUpper defers it until the message is
     * read.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public Optional<R> result() { return Optional.ofNullable(error == null ? value : null); }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error != null ? new DataResult<>(null, error) : success(f.apply(value));
    }
}
