/*
 * Exposes LivingEntity's synced living-flags key and setters for its use item and remaining use
 * ticks, so client code can write the local player's item-use state directly.
 */
package com.zalnobex.client.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Access to mirror the driver's item-use onto our own client-side use state. */
@Mixin(LivingEntity.class)
public interface LivingEntityUseAccessor {
	@Accessor("DATA_LIVING_ENTITY_FLAGS")
	static EntityDataAccessor<Byte> zalnobex$livingFlags() {
		// Runs only if Mixin never applied the accessor; an applied accessor replaces this body.
		throw new AssertionError("mixin accessor not applied");
	}

	@Accessor("useItem")
	void zalnobex$setUseItem(ItemStack stack);

	@Accessor("useItemRemaining")
	void zalnobex$setUseItemRemaining(int ticks);
}
