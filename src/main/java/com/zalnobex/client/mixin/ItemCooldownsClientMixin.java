package com.zalnobex.client.mixin;

import com.zalnobex.client.PartialCooldownWriter;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemCooldowns;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Lets a cooldown be seeded part-way through, not from zero.
 *
 * <p>{@code addCooldown} can only add a full duration, starting at the current
 * {@code tickCount}. Pulling {@code tickCount} back by the elapsed amount while the entry is
 * added, and pushing it forward again after, makes the entry expire exactly that much sooner.
 */
@Mixin(ItemCooldowns.class)
public abstract class ItemCooldownsClientMixin implements PartialCooldownWriter {
	@Shadow private int tickCount;

	@Shadow public abstract void addCooldown(Identifier cooldownGroup, int duration);

	@Override
	public void zalnobex$setPartialCooldown(Identifier cooldownGroup, int remaining, int total) {
		// For example, total 100 and remaining 40 give elapsed 60, so the entry ends in 40 ticks.
		// If remaining exceeds total, the full duration is added.
		int elapsed = Math.max(0, total - remaining); // ticks already spent
		tickCount -= elapsed;                         // expires `elapsed` ticks sooner
		addCooldown(cooldownGroup, total);
		// Restored straight away so other entries and later additions keep their timing.
		tickCount += elapsed;
	}
}
