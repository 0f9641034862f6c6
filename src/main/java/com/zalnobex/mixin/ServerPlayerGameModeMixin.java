/*
 * Hooks a player's server-side game mode so the group manager is told about block-breaking actions
 * and item use. It also lets a spectating non-driver group member open their own ender chest.
 * Every injection runs at method head. The notification hooks only report and let vanilla
 * continue. The ender chest hook can end useItemOn early with a SUCCESS result.
 */
package com.zalnobex.mixin;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.GroupManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {

    /**
     * The player that owns this game mode; the notification hooks pass it on, while the ender
     * chest hook uses useItemOn's own player parameter.
     */
    @Shadow @Final protected ServerPlayer player;

    /** Block breaking start/finish/cancel never hits interactOn/onAttack, so
     * hook the game mode directly. */
    @Inject(method = "handleBlockBreakAction", at = @At("HEAD"))
    private void zalnobex$driverBlockAction(BlockPos pos, ServerboundPlayerActionPacket.Action action,
                                               Direction face, int maxBuildHeight, int sequence,
                                               CallbackInfo ci) {
        GroupManager m = ZalnoBexMod.manager();
        // The packet's action is passed through unchanged; with no manager, nothing is reported.
        if (m != null) m.onDriverBlockAction(player, action);
    }

    /** Right-click placement/use paths the interactOn hook might miss. */
    @Inject(method = {"useItemOn", "useItem"}, at = @At("HEAD"))
    private void zalnobex$driverUsedItem(CallbackInfoReturnable<InteractionResult> cir) {
        GroupManager m = ZalnoBexMod.manager();
        // Only reports the use; vanilla handling of the click still runs afterwards.
        if (m != null) m.onDriverUse(player);
    }

    /** Spectators cannot normally open containers; a spectating non-driver
     * group member right-clicking an ender chest gets the ender-chest menu
     * for their own ender inventory. Follows the vanilla blocked-above rule
     * (a solid block on top prevents opening). */
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void zalnobex$spectatorEnderChest(ServerPlayer p, Level level, ItemStack stack,
                                                 InteractionHand hand, BlockHitResult hit,
                                                 CallbackInfoReturnable<InteractionResult> cir) {
        GroupManager m = ZalnoBexMod.manager();
        // Only spectators who are non-driver group members go on; everyone else gets vanilla
        // handling.
        if (m == null || !p.isSpectator() || !m.isNonDriverMember(p)) return;
        BlockPos pos = hit.getBlockPos();
        // Both the block and its block entity must be ender chests, because the block entity is
        // needed to mark which chest is open.
        if (!(level.getBlockState(pos).getBlock() instanceof EnderChestBlock)) return;
        if (!(level.getBlockEntity(pos) instanceof EnderChestBlockEntity chest)) return;
        PlayerEnderChestContainer container = p.getEnderChestInventory();
        if (container == null) return;
        // A redstone-conducting block on top still yields SUCCESS but opens nothing, which also
        // ends vanilla handling of this click.
        if (level.getBlockState(pos.above()).isRedstoneConductor(level, pos.above())) {
            cir.setReturnValue(InteractionResult.SUCCESS);
            return;
        }
        // Ties the player's ender container to this chest block entity before the menu opens.
        container.setActiveChest(chest);
        // Builds a three-row chest menu over the player's own ender container, titled with the
        // vanilla ender chest translation key.
        p.openMenu(new SimpleMenuProvider(
                (id, inv, opener) -> ChestMenu.threeRows(id, inv, container),
                Component.translatable("container.enderchest")));
        // Setting SUCCESS cancels the rest of useItemOn, so vanilla's spectator path never runs
        // for this click.
        cir.setReturnValue(InteractionResult.SUCCESS);
    }
}
