package com.zalnobex.mixin;

import net.minecraft.commands.arguments.selector.EntitySelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read access to an EntitySelector's literal player name
 * (non-null ⇔ selector is a name, not @a/@p/@e/...). */
@Mixin(EntitySelector.class)
public interface EntitySelectorAccessor {

    /**
     * Callers treat a null result as a selector rather than a literal name.
     */
    @Accessor("playerName")
    String zalnobex$playerName();
}
