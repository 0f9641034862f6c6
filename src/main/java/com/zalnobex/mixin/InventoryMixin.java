package com.zalnobex.mixin;

import com.zalnobex.share.EquipMap;
import com.zalnobex.share.SharedInv;

import java.util.EnumMap;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityEquipment;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/** Redirects the backing inventory storage and equipment map of a player's
 * Inventory to the group-shared data while shared, and back on unshare. */
@Mixin(Inventory.class)
public abstract class InventoryMixin implements SharedInv {

    @Shadow @Final @Mutable private NonNullList<ItemStack> items;

    /** Declared as EntityEquipment; the map operations go through a cast to
     * EquipMap. */
    @Shadow @Final private EntityEquipment equipment;

    @Unique private EquipMap zalnobex$equip() {
        // The cast goes through Object because the compiler cannot see that EntityEquipment
        // implements EquipMap at runtime.
        return (EquipMap) (Object) equipment;
    }

    /**
     * While true, the stash fields hold this player's own storage; unshare resets all four
     * references to null.
     */
    @Unique private boolean zalnobex$shared;
    /** Active only around a player save (see
     * {@link #zalnobex$beginSaveGuard}): the player's own data is swapped
     * back in for writing, then the team data is restored when the guard ends. */
    @Unique private boolean zalnobex$guarded;
    /** This player's own backing storage, saved while team data is installed. */
    @Unique private NonNullList<ItemStack> zalnobex$stashItems;
    @Unique private EnumMap<EquipmentSlot, ItemStack> zalnobex$stashMap;
    /** The team data being swapped in, kept while the guard swaps it out. */
    @Unique private NonNullList<ItemStack> zalnobex$bodyItems;
    @Unique private EnumMap<EquipmentSlot, ItemStack> zalnobex$bodyMap;

    @Override public NonNullList<ItemStack> zalnobex$items() { return items; }
    @Override public EntityEquipment zalnobex$equipment() { return equipment; }
    @Override public boolean zalnobex$isShared() { return zalnobex$shared; }

    @Override
    public void zalnobex$shareWith(NonNullList<ItemStack> bodyItems,
                                      EnumMap<EquipmentSlot, ItemStack> bodyMap) {
        if (zalnobex$guarded) {
            // Sharing while the save guard holds the team data swapped OUT:
            // the live storage is the personal stash -- only record the new
            // team data; endSaveGuard installs it.
            zalnobex$bodyItems = bodyItems;
            zalnobex$bodyMap = bodyMap;
            return;
        }
        // Stash only on the first share; a repeat share just replaces the team data, so the stash
        // never ends up holding a previous team list.
        if (!zalnobex$shared) {
            zalnobex$stashItems = items;
            zalnobex$stashMap = zalnobex$equip().zalnobex$map();
            zalnobex$shared = true;
        }
        this.zalnobex$bodyItems = bodyItems;
        this.zalnobex$bodyMap = bodyMap;
        items = bodyItems;
        zalnobex$equip().zalnobex$setMap(bodyMap);
    }

    @Override
    public void zalnobex$unshare() {
        // Unsharing a player that is not shared does nothing.
        if (!zalnobex$shared) return;
        if (zalnobex$guarded) {
            // Leaving the group while the guard holds the team data swapped
            // OUT: the personal storage is already installed. Clearing the
            // guard flag makes the pending endSaveGuard a no-op, leaving the
            // personal stash installed.
            zalnobex$guarded = false;
        } else {
            items = zalnobex$stashItems;
            zalnobex$equip().zalnobex$setMap(zalnobex$stashMap);
        }
        zalnobex$shared = false;
        zalnobex$stashItems = null;
        zalnobex$stashMap = null;
        zalnobex$bodyItems = null;
        zalnobex$bodyMap = null;
    }

    @Override
    public void zalnobex$beginSaveGuard() {
        // Not shared means there is nothing to swap out; already guarded means the personal
        // storage is already installed.
        if (!zalnobex$shared || zalnobex$guarded) return;
        items = zalnobex$stashItems;
        zalnobex$equip().zalnobex$setMap(zalnobex$stashMap);
        zalnobex$guarded = true;
    }

    @Override
    public void zalnobex$endSaveGuard() {
        // Without a matching begin, or after unshare cleared the flag mid-save, this changes
        // nothing.
        if (!zalnobex$guarded) return;
        items = zalnobex$bodyItems;
        zalnobex$equip().zalnobex$setMap(zalnobex$bodyMap);
        zalnobex$guarded = false;
    }
}
