// Stand-in for Minecraft 26.2: a mob's memories.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public boolean hasMemoryValue(MemoryModuleType<?> type) { return memories.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) { return Optional.ofNullable((U) memories.get(type)); }

    /** A null value erases the memory. */
    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        // This stub stores any memory type; Minecraft's brain ignores memories it was not built
        // with.
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }
}
