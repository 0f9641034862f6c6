// Stand-in for Minecraft 26.2: a data format that can also see the registries (the stand-in has none to see).
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;
import net.minecraft.nbt.Tag;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    private RegistryOps(DynamicOps<T> delegate) { this.delegate = delegate; }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, Object registries) { return new RegistryOps<>(delegate); }

    @Override public T fromTag(Tag tag) { return delegate.fromTag(tag); }
    @Override public Tag toTag(T value) { return delegate.toTag(value); }
}
