// Stand-in for Minecraft 26.2: a player's game mode, block digging and item use on the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private boolean isDestroyingBlock;
    private BlockPos destroyPos;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    /** False when the mode is already set. */
    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameModeForPlayer) return false;
        gameModeForPlayer = mode;
        return true;
    }

    public boolean isSurvival() { return gameModeForPlayer.isSurvival(); }

    public boolean isCreative() { return gameModeForPlayer.isCreative(); }

    /** Creative breaks at once; otherwise a dig breaks the block when stopped at the position it started. */
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
        switch (action) {
            case START_DESTROY_BLOCK -> {
                if (isCreative()) {
                    destroyBlock(pos);
                } else if (gameModeForPlayer != GameType.SPECTATOR) {
                    isDestroyingBlock = true;
                    destroyPos = pos;
                }
            }
            case ABORT_DESTROY_BLOCK -> isDestroyingBlock = false;
            case STOP_DESTROY_BLOCK -> {
                if (isDestroyingBlock && pos.equals(destroyPos)) destroyBlock(pos);
                isDestroyingBlock = false;
            }
        }
    }

    /** Spectators and adventure players break nothing; the block becomes air. */
    public boolean destroyBlock(BlockPos pos) {
        if (gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE) return false;
        Level level = player.level();
        if (level.getBlockState(pos).isAir()) return false;
        return level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** A block that offers a menu opens it (not for spectators); anything else falls through to using the item. */
    public InteractionResult useItemOn(ServerPlayer p, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        MenuProvider menu = level.getBlockState(pos).getMenuProvider(level, pos);
        if (menu != null) {
            p.openMenu(menu);
            return InteractionResult.SUCCESS;
        }
        return useItem(p, level, stack, hand);
    }

    /** An item with a use time starts being used, unless it is cooling down; an ender pearl is thrown. */
    public InteractionResult useItem(ServerPlayer p, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || stack.isEmpty()) return InteractionResult.PASS;
        if (p.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        if (stack.is(Items.ENDER_PEARL)) {
            // Thrown: a second's cooldown, one fewer (not in creative), a pearl registered to the thrower.
            p.getCooldowns().addCooldown(stack, 20);
            ThrownEnderpearl pearl = new ThrownEnderpearl(level, p);
            if (!isCreative()) stack.shrink(1);
            level.addFreshEntity(pearl);
            p.registerEnderPearl(pearl);
            return InteractionResult.SUCCESS;
        }
        if (stack.getUseDuration(p) <= 0) return InteractionResult.PASS;
        p.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }
}
