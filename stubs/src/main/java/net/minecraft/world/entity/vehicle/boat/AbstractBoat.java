// Stand-in for Minecraft 26.2: a boat, seating two.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractBoat extends Entity {
    public AbstractBoat(Level level) { super(level); }

    @Override protected boolean canAddPassenger(Entity passenger) { return getPassengers().size() < 2; }

    /** Right-clicking boards the boat. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // This stub boards a sneaking player too; Minecraft's boat passes on a sneaking player's
        // click.
        return player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
