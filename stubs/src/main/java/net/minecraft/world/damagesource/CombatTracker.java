// Stand-in for Minecraft 26.2: what last hurt a living entity, for its death message.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class CombatTracker {
    private final LivingEntity mob;
    private String cause;

    public CombatTracker(LivingEntity mob) { this.mob = mob; }

    /** Records how the entity was last hurt, e.g. "was slain by Zombie". */
    public void recordDamage(String cause) { this.cause = cause; }

    public Component getDeathMessage() {
        return Component.literal(mob.getDisplayName().getString() + " " + (cause != null ? cause : "died"));
    }
}
