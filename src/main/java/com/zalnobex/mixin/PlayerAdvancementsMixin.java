package com.zalnobex.mixin;

import com.zalnobex.ZalnoBexMod;
import com.zalnobex.game.Group;
import com.zalnobex.game.GroupManager;

import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Group progression = the driver's progression; non-drivers earn nothing
 * themselves. The tail propagation shares the driver's grants with the team,
 * silently. */
@Mixin(PlayerAdvancements.class)
public abstract class PlayerAdvancementsMixin {

    @Shadow private ServerPlayer player;

    /** Reentrancy guard for the tail propagation (also lets it bypass the HEAD
     * gate while the propagated award calls nest inside the original one). */
    private static final ThreadLocal<Boolean> PROPAGATING = ThreadLocal.withInitial(() -> false);

    @Inject(method = "award", at = @At("HEAD"), cancellable = true)
    private void zalnobex$onlyDriverEarns(AdvancementHolder advancement, String criterion,
                                             CallbackInfoReturnable<Boolean> cir) {
        // Propagated awards run with the flag set and skip this gate; otherwise teammates, as
        // non-drivers, would be refused.
        if (PROPAGATING.get()) return;
        // The player field may not be assigned yet.
        if (this.player == null) return;
        GroupManager m = ZalnoBexMod.manager();
        if (m == null) return;
        Group g = m.groupOf(player.getUUID());
        if (g == null || !g.running) return;
        // Returning false cancels the award: the non-driver gets no criterion and the call reports
        // failure.
        if (!player.getUUID().equals(g.currentDriver())) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "award", at = @At("RETURN"))
    private void zalnobex$shareWithTeam(AdvancementHolder advancement, String criterion,
                                           CallbackInfoReturnable<Boolean> cir) {
        if (PROPAGATING.get()) return;
        // Only a real grant by the driver spreads; false means nothing new was granted or the HEAD
        // gate refused it.
        if (!cir.getReturnValueZ()) return;
        if (this.player == null) return;
        GroupManager m = ZalnoBexMod.manager();
        if (m == null) return;
        Group g = m.groupOf(player.getUUID());
        if (g == null || !g.running) return;
        // Only the current driver's grants are shared with the team.
        if (!player.getUUID().equals(g.currentDriver())) return;
        // The flag is per thread, and finally clears it even if sharing throws; left set, every
        // later award on this thread would skip both gates and stay silent.
        PROPAGATING.set(true);
        try {
            m.shareAdvancementCriterion(g, player, advancement, criterion);
        } finally {
            PROPAGATING.set(false);
        }
    }

    /** Swallows the toast + system-chat announcement for grants performed by
     * the tail propagation (a silent grant across the team). The driver's own
     * award keeps announcing normally. */
    @Redirect(method = "award",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/advancements/Advancement;display()Ljava/util/Optional;"))
    private Optional<DisplayInfo> zalnobex$silenceMirroredAnnouncement(
            Advancement advancement) {
        // Vanilla announces only when display info is present, so an empty Optional drops the
        // toast and chat message.
        return PROPAGATING.get() ? Optional.empty() : advancement.display();
    }
}
