/*
 * Copies the shared body's state out of one server player and writes it onto another: vitals,
 * food, item cooldowns, experience, held slot, effects, air, fire, freezing, fall distance, attack
 * and swap tickers, pose, flight, position and velocity. captureFrom fills every field from a
 * player and marks the snapshot initialized. applyTo writes them back, optionally teleporting
 * first. Private fields of food data, cooldowns and living-entity tickers are reached through
 * mixin accessor casts, so both methods depend on those mixins being applied to the player's
 * objects.
 */
package com.zalnobex.game;

import com.zalnobex.mixin.CooldownInstanceAccessor;
import com.zalnobex.mixin.FoodDataAccessor;
import com.zalnobex.mixin.ItemCooldownsAccessor;
import com.zalnobex.mixin.LivingEntityTickerAccessor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// State of the group's shared body, captured from one player and applied onto another.
public class SharedBodyState {
    /**
     * Set to true only by captureFrom; applyTo does not read it, so applying an uncaptured
     * snapshot writes the defaults below.
     */
    public boolean initialized = false;

    // Vitals.
    public float health = 20f;
    public int foodLevel = 20;
    public float saturation = 5f;
    public float exhaustion = 0f;
    public int foodTickTimer = 0;

    // Item cooldowns: group -> {remaining ticks, total duration}.
    public record Cooldown(int remaining, int total) {}
    /**
     * Keyed by cooldown group identifier; insertion order is kept so applyCooldowns re-adds
     * entries in capture order.
     */
    public final Map<Identifier, Cooldown> itemCooldowns = new LinkedHashMap<>();

    public int xpLevel = 0;
    public float xpProgress = 0f;
    public int totalXp = 0;

    public int selectedSlot = 0;

    public final List<MobEffectInstance> effects = new ArrayList<>();

    public int air = 300;
    public int fireTicks = 0;
    public int ticksFrozen = 0;
    public float fallDistance = 0f;

    public int attackStrengthTicker = 100;
    public int itemSwapTicker = 100;

    public Pose pose = Pose.STANDING;
    public boolean fallFlying = false;
    public boolean swimming = false;
    public boolean flying = false;

    public ResourceKey<Level> dimension;
    public double x, y, z;
    public float yRot, xRot;
    public Vec3 velocity = Vec3.ZERO;

    public void captureFrom(ServerPlayer player) {
        health = player.getHealth();
        FoodData food = player.getFoodData();
        foodLevel = food.getFoodLevel();
        saturation = food.getSaturationLevel();
        exhaustion = ((FoodDataAccessor) food).zalnobex$getExhaustion();
        foodTickTimer = ((FoodDataAccessor) food).zalnobex$getTickTimer();

        captureCooldowns(player);

        xpLevel = player.experienceLevel;
        xpProgress = player.experienceProgress;
        totalXp = player.totalExperience;

        selectedSlot = player.getInventory().getSelectedSlot();

        effects.clear();
        // Each effect is copied, so the snapshot stays unchanged if the source player's effects
        // later tick down or are removed.
        for (MobEffectInstance e : player.getActiveEffects()) effects.add(new MobEffectInstance(e));

        air = player.getAirSupply();
        fireTicks = player.getRemainingFireTicks();
        ticksFrozen = player.getTicksFrozen();
        fallDistance = (float) player.fallDistance;

        LivingEntityTickerAccessor tickers = (LivingEntityTickerAccessor) player;
        attackStrengthTicker = tickers.zalnobex$getAttackStrengthTicker();
        itemSwapTicker = tickers.zalnobex$getItemSwapTicker();

        pose = player.getPose();
        fallFlying = player.isFallFlying();
        swimming = player.isSwimming();
        flying = player.getAbilities().flying;

        dimension = player.level().dimension();
        x = player.getX();
        y = player.getY();
        z = player.getZ();
        yRot = player.getYRot();
        xRot = player.getXRot();
        velocity = player.getDeltaMovement();

        initialized = true;
    }

    public void applyTo(ServerPlayer player, MinecraftServer server) {
        applyTo(player, server, true);
    }

    // teleport=false leaves the player's position and dimension unchanged.
    public void applyTo(ServerPlayer player, MinecraftServer server, boolean teleport) {
        // Position first (with the cross-dimension transfer if the body was elsewhere).
        if (teleport) {
            // A null dimension (never captured) or a key the server has no level for both fall
            // back to the player's current level.
            ServerLevel target = (dimension != null) ? server.getLevel(dimension) : player.level();
            if (target == null) target = player.level();
            // An empty relative set means x, y, z and the rotations are treated as absolute
            // values.
            player.teleportTo(target, x, y, z, Set.of(), yRot, xRot, false);
        }

        FoodData food = player.getFoodData();
        food.setFoodLevel(foodLevel);
        food.setSaturation(saturation);
        ((FoodDataAccessor) food).zalnobex$setExhaustion(exhaustion);
        ((FoodDataAccessor) food).zalnobex$setTickTimer(foodTickTimer);

        applyCooldowns(player);

        player.experienceLevel = xpLevel;
        player.experienceProgress = xpProgress;
        player.totalExperience = totalXp;
        // After the raw field writes, the level is set again through the player's own setter.
        player.setExperienceLevels(xpLevel);

        // Out-of-range slots are skipped, leaving the player's current slot in place; the packet
        // then sends the chosen slot to the client.
        if (selectedSlot >= 0 && selectedSlot < Inventory.getSelectionSize()) {
            player.getInventory().setSelectedSlot(selectedSlot);
            player.connection.send(new ClientboundSetHeldSlotPacket(selectedSlot));
        }

        // Clearing first drops effects the target had but the body did not; copying again lets the
        // same snapshot be applied more than once.
        player.removeAllEffects();
        for (MobEffectInstance e : effects) player.addEffect(new MobEffectInstance(e));
        // Health after the effects, so a max-health boost they give doesn't clamp it away.
        player.setHealth(health);

        player.setAirSupply(air);
        player.setRemainingFireTicks(fireTicks);
        player.setTicksFrozen(ticksFrozen);
        player.fallDistance = fallDistance;

        LivingEntityTickerAccessor tickers = (LivingEntityTickerAccessor) player;
        tickers.zalnobex$setAttackStrengthTicker(attackStrengthTicker);
        tickers.zalnobex$setItemSwapTicker(itemSwapTicker);

        player.setDeltaMovement(velocity);
        // Marks the player so the server sends the new velocity to the client.
        player.hurtMarked = true;

        // Crouching follows the player's current sneak input rather than the captured pose;
        // other poses (swimming, gliding, ...) are restored from the snapshot.
        boolean crouching = player.getLastClientInput().shift();
        player.setShiftKeyDown(crouching);
        player.setSwimming(swimming);
        if (fallFlying) player.startFallFlying();
        else player.stopFallFlying();
        if (pose != null) {
            // Example: a captured CROUCHING with no shift input becomes STANDING, while a captured
            // SWIMMING is applied as SWIMMING whatever the input.
            boolean derivedFromSneak = (pose == Pose.CROUCHING || pose == Pose.STANDING);
            player.setPose(derivedFromSneak ? (crouching ? Pose.CROUCHING : Pose.STANDING) : pose);
        }

        // Flight is only restored if the player may fly; spectators that may fly always fly.
        Abilities abilities = player.getAbilities();
        // Example: with mayfly false the player never flies; a spectator with mayfly flies even if
        // the snapshot says not flying.
        abilities.flying = abilities.mayfly && (flying || player.isSpectator());
        player.onUpdateAbilities();

        player.getInventory().setChanged();
    }

    private void captureCooldowns(ServerPlayer player) {
        itemCooldowns.clear();
        ItemCooldownsAccessor cd = (ItemCooldownsAccessor) player.getCooldowns();
        int now = cd.zalnobex$tickCount();
        Map<Identifier, Object> map = cd.zalnobex$cooldowns();
        for (Map.Entry<Identifier, Object> e : map.entrySet()) {
            CooldownInstanceAccessor inst = (CooldownInstanceAccessor) e.getValue();
            // Both values are measured on the cooldowns' own tick counter; e.g. start 100, end
            // 160, now 130 gives remaining 30, total 60. Expired or zero-length entries are not
            // stored.
            int remaining = inst.zalnobex$endTime() - now;
            int total = inst.zalnobex$endTime() - inst.zalnobex$startTime();
            if (remaining > 0 && total > 0) itemCooldowns.put(e.getKey(), new Cooldown(remaining, total));
        }
    }

    private void applyCooldowns(ServerPlayer player) {
        ItemCooldowns cd = player.getCooldowns();
        ItemCooldownsAccessor acc = (ItemCooldownsAccessor) cd;
        Map<Identifier, Object> map = acc.zalnobex$cooldowns();
        // Remove all existing groups.
        for (Identifier id : new ArrayList<>(map.keySet())) cd.removeCooldown(id);
        // Re-add with backdated start so the vanilla overlay shows the right remaining fraction.
        for (Map.Entry<Identifier, Cooldown> e : itemCooldowns.entrySet()) {
            int remaining = e.getValue().remaining();
            int total = e.getValue().total();
            // Math.max guards against remaining exceeding total. Trace: remaining 30, total 60, so
            // elapsed 30; with the counter at 500 it is set to 470, addCooldown records start 470
            // and end 530, and the counter goes back to 500, leaving 30 of 60 ticks.
            int elapsed = Math.max(0, total - remaining);
            int now = acc.zalnobex$tickCount();
            acc.zalnobex$setTickCount(now - elapsed);
            cd.addCooldown(e.getKey(), total);
            // Restored on every iteration; otherwise the shifted counter would carry into the next
            // entry and the player's later cooldowns.
            acc.zalnobex$setTickCount(now);
        }
    }
}
