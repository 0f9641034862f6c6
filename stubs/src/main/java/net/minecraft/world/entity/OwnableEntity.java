// Stand-in for Minecraft 26.2: an entity that can have an owner.
package net.minecraft.world.entity;

public interface OwnableEntity {
    EntityReference<LivingEntity> getOwnerReference();

    default LivingEntity getOwner() {
        EntityReference<LivingEntity> ref = getOwnerReference();
        return ref != null ? ref.getEntity() : null;
    }
}
