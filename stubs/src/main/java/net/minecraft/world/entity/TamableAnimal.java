// Stand-in for Minecraft 26.2: an animal a player can tame and own.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob implements OwnableEntity {
    private EntityReference<LivingEntity> owner;

    public TamableAnimal(Level level) { super(level); }

    public void tame(Player player) {
        // Only the owner is set in this stub; Minecraft's tame also marks the animal as tamed.
        setOwner(player);
    }

    public void setOwner(LivingEntity owner) { this.owner = owner == null ? null : EntityReference.of(owner); }

    @Override public EntityReference<LivingEntity> getOwnerReference() { return owner; }
}
