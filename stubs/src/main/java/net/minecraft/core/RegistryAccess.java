// Stand-in for Minecraft 26.2: the server's registries, only as a source of serialisation contexts.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.RegistryOps;

public class RegistryAccess {
    public <T> RegistryOps<T> createSerializationContext(DynamicOps<T> ops) { return RegistryOps.create(ops, this); }
}
