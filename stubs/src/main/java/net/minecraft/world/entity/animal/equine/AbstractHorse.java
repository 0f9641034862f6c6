// Stand-in for Minecraft 26.2: a rideable, tameable, jumping mount.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PlayerRideableJumping;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractHorse extends Mob implements OwnableEntity, PlayerRideableJumping {
    private EntityReference<LivingEntity> owner;
    protected int jumpCooldown;

    public AbstractHorse(Level level) { super(level); }

    public boolean tameWithName(Player player) {
        setOwner(player);
        return true;
    }

    public void setOwner(LivingEntity owner) { this.owner = owner == null ? null : EntityReference.of(owner); }

    @Override public EntityReference<LivingEntity> getOwnerReference() { return owner; }

    @Override public int getJumpCooldown() { return jumpCooldown; }

    @Override protected boolean canAddPassenger(Entity passenger) { return !isVehicle(); }

    /** Right-clicking mounts the player. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // This stub mounts the player whatever their held item and whatever the horse's age;
        // Minecraft does not mount a foal and may use the held item on the horse first.
        return !isVehicle() && player.startRiding(this) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    @Override
    public void tick() {
        super.tick();
        if (jumpCooldown > 0) jumpCooldown--;
    }
}
