// Stand-in for Minecraft 26.2: a mob that stays angry at whoever provoked it.
package net.minecraft.world.entity;

public interface NeutralMob {
    EntityReference<LivingEntity> getPersistentAngerTarget();

    void setPersistentAngerTarget(EntityReference<LivingEntity> target);
}
