package com.zalnobex.mixin;

import com.zalnobex.share.SharedEnder;
import com.zalnobex.share.SharedInv;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.PlayerDataStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps the team data out of a shared player's saved data: around
 * {@link PlayerDataStorage#save} the team data is briefly swapped out so the
 * player's own state is what gets written, then swapped back. A player that
 * isn't shared takes no guard. */
@Mixin(PlayerDataStorage.class)
public abstract class PlayerDataStorageMixin {

    /**
     * Begin runs before anything is serialized and end after the write, so only the save sees
     * personal data. Both guards are no-ops for players who aren't shared.
     */
    @Inject(method = "save", at = @At("HEAD"))
    private void zalnobex$stashForSave(Player player, CallbackInfo ci) {
        // Swap the team data out so the player's OWN state is what gets
        // written: inventory/equipment via the backing storage, the ender
        // chest via the container contents (SimpleContainerMixin).
        ((SharedInv) player.getInventory()).zalnobex$beginSaveGuard();
        ((SharedEnder) player.getEnderChestInventory()).zalnobex$enderBeginSaveGuard();
    }

    /**
     * The casts hold because Inventory and the ender chest container are mixed with SharedInv and
     * SharedEnder.
     */
    @Inject(method = "save", at = @At("TAIL"))
    private void zalnobex$restoreAfterSave(Player player, CallbackInfo ci) {
        ((SharedInv) player.getInventory()).zalnobex$endSaveGuard();
        ((SharedEnder) player.getEnderChestInventory()).zalnobex$enderEndSaveGuard();
    }
}
