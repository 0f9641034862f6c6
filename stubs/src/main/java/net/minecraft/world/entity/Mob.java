// Stand-in for Minecraft 26.2: a living entity with a target and a brain.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final Brain<?> brain = new Brain<>();
    private LivingEntity target;

    public Mob(Level level) { super(level); }

    public Brain<?> getBrain() { return brain; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }

    /** Being hurt by a living attacker makes a neutral mob angry at it. */
    @Override
    public boolean hurt(float amount, Entity attacker) {
        boolean hurt = super.hurt(amount, attacker);
        if (hurt && attacker instanceof LivingEntity le && this instanceof NeutralMob nm && isAlive()) {
            nm.setPersistentAngerTarget(EntityReference.of(le));
            brain.setMemory(MemoryModuleType.ANGRY_AT, le.getUUID());
            setTarget(le);
        }
        return hurt;
    }

    @Override
    public void die() {
        super.die();
        discard();
    }

    @Override
    public void tick() {
        super.tick();
        // A target that died or left is forgotten.
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
    }
}
