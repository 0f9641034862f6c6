// Stand-in for Minecraft 26.2: one setting: a caption, a value, its label and a change listener.
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Component apply(T value);
    }

    @FunctionalInterface
    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    /** The values a setting may take: validate returns the value to keep. */
    public interface ValueSet<T> {
        T validate(T value);
    }

    /** A slider from 0 to 1. */
    public enum UnitDouble implements ValueSet<Double> {
        INSTANCE;

        @Override public Double validate(Double value) { return Math.clamp(value, 0.0, 1.0); }
    }

    private final String key;
    private final Component caption;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String key, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString, ValueSet<T> values,
            T initialValue, Consumer<T> onValueUpdate) {
        this.key = key;
        this.caption = Component.translatable(key);
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public static <T> TooltipSupplier<T> noTooltip() { return value -> null; }

    public String getKey() { return key; }

    public T get() { return value; }

    /** Stores the validated value; the listener hears only a change. */
    public void set(T v) {
        T next = values.validate(v);
        if (!next.equals(value)) {
            value = next;
            onValueUpdate.accept(next);
        }
    }

    /** The slider's label. */
    public Component getMessage() { return toString.toString(caption, value); }
}
