// Stand-in for DataFixerUpper: a data format; the stand-in's only format is NBT, so ops convert to/from Tag.
package com.mojang.serialization;

import net.minecraft.nbt.Tag;

public interface DynamicOps<T> {
    T fromTag(Tag tag);

    Tag toTag(T value);
}
