package com.zalnobex.share;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** Internal hook: shares an Ender Chest item list with another source. */
public interface SharedEnder {
    boolean zalnobex$enderShared();

    void zalnobex$enderShareWith(NonNullList<ItemStack> source);

    void zalnobex$enderUnshare();

    /**
     * Pair each begin call with a later zalnobex$enderEndSaveGuard call.
     */
    void zalnobex$enderBeginSaveGuard();

    void zalnobex$enderEndSaveGuard();
}
