// Stand-in for Minecraft 26.2: a kind of memory a mob's brain holds.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public final class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<LivingEntity> AVOID_TARGET = new MemoryModuleType<>("avoid_target");
    public static final MemoryModuleType<UUID> ANGRY_AT = new MemoryModuleType<>("angry_at");

    private final String name;

    private MemoryModuleType(String name) { this.name = name; }

    /**
     * Gives the bare name in this stub; Minecraft prints the registry id with its namespace.
     */
    @Override public String toString() { return name; }
}
