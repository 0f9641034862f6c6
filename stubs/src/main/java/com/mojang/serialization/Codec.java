// Stand-in for DataFixerUpper: encodes a value to data and back (through NBT, the stand-in's one format).
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

public interface Codec<A> {
    DataResult<Tag> encodeTag(A value);

    DataResult<A> decodeTag(Tag tag);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return encodeTag(value).map(ops::fromTag); }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decodeTag(ops.toTag(input)); }

    /** A codec from two functions; an exception thrown by either becomes an error result. */
    static <A> Codec<A> of(Function<? super A, ? extends Tag> encoder, Function<? super Tag, ? extends A> decoder) {
        return new Codec<>() {
            public DataResult<Tag> encodeTag(A value) { return run(encoder, value); }
            public DataResult<A> decodeTag(Tag tag) { return run(decoder, tag); }
        };
    }

    private static <I, O> DataResult<O> run(Function<? super I, ? extends O> f, I in) {
        try {
            O out = f.apply(in);
            return out != null ? DataResult.success(out) : DataResult.error(() -> "No value for " + in);
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e.getMessage()));
        }
    }
}
