package com.zalnobex.mixin;

import com.zalnobex.share.SharedEnder;

import net.minecraft.core.NonNullList;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/** Swaps the backing storage of a SimpleContainer (which the player's ender
 * chest container extends) for shared team data; the swap is a single field.
 * Swaps are driven through {@link SharedEnder}. */
@Mixin(SimpleContainer.class)
public abstract class SimpleContainerMixin implements SharedEnder {

    @Shadow @Final @Mutable private NonNullList<ItemStack> items;

    /**
     * Both flags stay false until enderShareWith is called, so other SimpleContainers keep vanilla
     * behaviour.
     */
    @Unique private boolean zalnobex$enderShared;
    @Unique private boolean zalnobex$enderGuarded;
    /** This container's own contents, saved while team data is installed. */
    @Unique private NonNullList<ItemStack> zalnobex$enderStash;
    /** The team data being swapped in, kept while the save guard swaps it out. */
    @Unique private NonNullList<ItemStack> zalnobex$enderBody;

    @Override
    public boolean zalnobex$enderShared() { return zalnobex$enderShared; }

    @Override
    public void zalnobex$enderShareWith(NonNullList<ItemStack> bodyItems) {
        if (zalnobex$enderGuarded) {
            // Sharing while the save guard holds the team data swapped OUT:
            // the live storage is the personal stash -- only record the new
            // team data; enderEndSaveGuard installs it.
            zalnobex$enderBody = bodyItems;
            return;
        }
        // Stash only on the first share; a repeat share replaces the team data but keeps the
        // personal contents.
        if (!zalnobex$enderShared) {
            zalnobex$enderStash = items;
            zalnobex$enderShared = true;
        }
        zalnobex$enderBody = bodyItems;
        items = bodyItems;
    }

    @Override
    public void zalnobex$enderUnshare() {
        // Unsharing a container that is not shared does nothing.
        if (!zalnobex$enderShared) return;
        if (zalnobex$enderGuarded) {
            // Leaving the group while the guard holds the team data swapped
            // OUT: the personal contents are already installed. Clearing the
            // guard makes the pending enderEndSaveGuard a no-op, leaving the
            // personal stash installed.
            zalnobex$enderGuarded = false;
        } else {
            items = zalnobex$enderStash;
        }
        zalnobex$enderShared = false;
        zalnobex$enderStash = null;
        zalnobex$enderBody = null;
    }

    @Override
    public void zalnobex$enderBeginSaveGuard() {
        // Not shared means nothing to swap out; already guarded means the personal contents are
        // already installed.
        if (!zalnobex$enderShared || zalnobex$enderGuarded) return;
        items = zalnobex$enderStash;
        zalnobex$enderGuarded = true;
    }

    @Override
    public void zalnobex$enderEndSaveGuard() {
        // Without a matching begin, or after unshare cleared the flag mid-save, this changes
        // nothing.
        if (!zalnobex$enderGuarded) return;
        items = zalnobex$enderBody;
        zalnobex$enderGuarded = false;
    }
}
