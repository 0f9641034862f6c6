// Stand-in for Minecraft 26.2: a client's block-digging action.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;

public record ServerboundPlayerActionPacket(Action action, BlockPos pos, Direction direction, int sequence) implements Packet<Object> {
    public enum Action {
        /**
         * Only digging actions exist here; the game also has drop, release-use and swap actions.
         */
        START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK
    }
}
