// Stand-in for Minecraft 26.2: a wolf, tameable and neutral.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
    private EntityReference<LivingEntity> angerTarget;

    public Wolf(Level level) { super(level); }

    @Override public EntityReference<LivingEntity> getPersistentAngerTarget() { return angerTarget; }

    @Override public void setPersistentAngerTarget(EntityReference<LivingEntity> target) { angerTarget = target; }
}
