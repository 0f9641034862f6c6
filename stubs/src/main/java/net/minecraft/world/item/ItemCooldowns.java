// Stand-in for Minecraft 26.2: an entity's item cooldowns, keyed by cooldown group (the item's id), timed by its own tick counter.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.Identifier;

public class ItemCooldowns {
    private final Map<Identifier, CooldownInstance> cooldowns = new HashMap<>();
    private int tickCount;

    public Identifier getCooldownGroup(ItemStack stack) { return stack.getItem().id(); }

    public boolean isOnCooldown(ItemStack stack) { return getCooldownPercent(stack, 0f) > 0f; }

    /** Share of the cooldown still to run, 0 when none. */
    public float getCooldownPercent(ItemStack stack, float partialTick) {
        CooldownInstance c = cooldowns.get(getCooldownGroup(stack));
        if (c == null) return 0f;
        float total = c.endTime - c.startTime, left = c.endTime - (tickCount + partialTick);
        return total <= 0 ? 0f : Math.max(0f, Math.min(1f, left / total));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c.endTime <= tickCount);
    }

    public void addCooldown(ItemStack stack, int duration) { addCooldown(getCooldownGroup(stack), duration); }

    public void addCooldown(Identifier group, int duration) {
        cooldowns.put(group, new CooldownInstance(tickCount, tickCount + duration));
    }

    public void removeCooldown(Identifier group) { cooldowns.remove(group); }

    /** For the console: each group's ticks left. */
    public Map<Identifier, Integer> remainingTicks() {
        Map<Identifier, Integer> m = new TreeMap<>();
        cooldowns.forEach((id, c) -> m.put(id, c.endTime - tickCount));
        return m;
    }

    static class CooldownInstance {
        final int startTime;
        final int endTime;

        CooldownInstance(int startTime, int endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
