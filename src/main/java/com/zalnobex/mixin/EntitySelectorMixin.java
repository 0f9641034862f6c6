package com.zalnobex.mixin;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.GroupManager;

import java.util.List;

import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Before a selector sorts and limits its matches, removes team members other than the
 * driver, so that a team counts as a single player when the group manager says so.
 */
@Mixin(EntitySelector.class)
public abstract class EntitySelectorMixin {

    @Inject(method = "sortAndLimit", at = @At("HEAD"))
    private void zalnobex$excludeSpectators(Vec3 pos, List<? extends Entity> list,
                                                CallbackInfoReturnable<List<? extends Entity>> cir) {
        GroupManager m = ZalnoBexMod.manager();
        if (m != null && m.treatTeamAsPlayer()) list.removeIf(m::isNonDriverMember);
    }
}
