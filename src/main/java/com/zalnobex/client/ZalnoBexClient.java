package com.zalnobex.client;

import com.zalnobex.client.mixin.LivingEntityUseAccessor;
import com.zalnobex.client.mixin.LocalPlayerJumpAccessor;
import com.zalnobex.mixin.FoodDataAccessor;
import com.zalnobex.mixin.LivingEntityTickerAccessor;
import com.zalnobex.mixin.PlayerSleepAccessor;
import com.zalnobex.net.BodyCooldownsPayload;
import com.zalnobex.net.BodySleepPayload;
import com.zalnobex.net.BossFacesPayload;
import com.zalnobex.net.DriverDeathPayload;
import com.zalnobex.net.SpectatorHudPayload;
import com.zalnobex.net.SwapCountdownPayload;
import com.zalnobex.net.TeamHintsPayload;
import com.zalnobex.share.TeamHints;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

@Environment(EnvType.CLIENT)
public class ZalnoBexClient implements ClientModInitializer {

    /** Whether the player was spectating last tick (to reset the Accessor fields on exit). */
    private static boolean wasSpectating;

    /** Client-side simulation of the driver's item use, mirrored onto the local player. */
    private static boolean csWasUsing;
    private static int csUseRemaining;
    private static int csUseLastCount;
    private static InteractionHand csUseHand;
    private static ItemStack csUseLastItem = ItemStack.EMPTY;

    /** The entity id the driver view is currently pinned to. */
    private static int csLookDriverId = -1;
    /** Driver portal-tunnel intensity on the previous mirrored tick — used as the previous-tick
     *  value and for the one-shot trigger sound. */
    private static float csPortalIntensity;
    /** Driver death cause, set from {@link DriverDeathPayload}; read when the death screen
     *  is opened. */
    private static Component csDeathCause;
    /** Whether we're the ones who put the death screen up (so respawn closes only ours). */
    private static boolean csDeathScreenOpen;
    /** Cooldown groups currently written for the driver view, so we can clear the ones the
     *  driver's body no longer has on cooldown. */
    private static final Set<Identifier> csManagedCooldowns = new HashSet<>();

    @Override
    public void onInitializeClient() {
        ClientConfig.load();

        ClientPlayNetworking.registerGlobalReceiver(SpectatorHudPayload.TYPE,
                (payload, context) -> context.client().execute(() -> SpectatorHudState.update(payload)));
        ClientPlayNetworking.registerGlobalReceiver(BossFacesPayload.TYPE,
                (payload, context) -> context.client().execute(() -> BossFacesState.update(payload)));
        ClientPlayNetworking.registerGlobalReceiver(BodyCooldownsPayload.TYPE,
                (payload, context) -> context.client().execute(() -> applyBodyCooldowns(context.client(), payload)));
        ClientPlayNetworking.registerGlobalReceiver(TeamHintsPayload.TYPE,
                (payload, context) -> TeamHints.update(payload.teams(), payload.members()));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> TeamHints.clear());
        ClientPlayNetworking.registerGlobalReceiver(DriverDeathPayload.TYPE,
                (payload, context) -> context.client().execute(() -> csDeathCause = payload.cause()));
        ClientPlayNetworking.registerGlobalReceiver(BodySleepPayload.TYPE,
                (payload, context) -> context.client().execute(() -> {
                    LocalPlayer lp = context.client().player;
                    if (lp != null) {
                        ((PlayerSleepAccessor) lp).zalnobex$setSleepCounter(payload.ticks());
                    }
                }));
        ClientPlayNetworking.registerGlobalReceiver(SwapCountdownPayload.TYPE,
                (payload, context) -> context.client().execute(() -> ZalnoBexOptions.playCountdown(payload)));

        ClientTickEvents.END_CLIENT_TICK.register(ZalnoBexClient::mirrorDriverToLocal);
        ClientTickEvents.END_CLIENT_TICK.register(ZalnoBexClient::updateDeathScreen);
        // Registered for tick start, so the look state advances before mirrorDriverToLocal applies
        // it at tick end.
        ClientTickEvents.START_CLIENT_TICK.register(ZalnoBexClient::advanceDriverView);
    }

    /** Track the spectated driver and advance the driver-view look state; reset it when the
     *  driver changes or spectating ends. */
    private static void advanceDriverView(Minecraft mc) {
        if (!SpectatorHudState.spectating()) {
            SpectatorHudState.resetDriverView();
            csLookDriverId = -1;
            return;
        }
        Entity cam = mc.getCameraEntity();
        // Only a camera on another player counts as a driver. The local player or a non-player
        // camera gives -1.
        int driverId = (cam instanceof Player p && p != mc.player) ? p.getId() : -1;
        if (driverId != csLookDriverId) {
            // New (or gone) driver — reset the view.
            SpectatorHudState.resetDriverView();
            csLookDriverId = driverId;
        }
        SpectatorHudState.advanceDriverView();
    }

    /**
     * Every render-relevant field is mirrored from the driver every client tick while
     * spectating. The mirrored state is reset on spectator exit.
     */
    private static void mirrorDriverToLocal(Minecraft mc) {
        LocalPlayer lp = mc.player;
        if (!SpectatorHudState.spectating()) {
            // Cleanup runs only on the first tick after spectating ends, so later ticks leave the
            // player's own state alone. A real sleep keeps its counter.
            if (wasSpectating && lp != null) {
                // Clear the mirrored state when leaving spectator mode.
                lp.getEntityData().set(LivingEntityUseAccessor.zalnobex$livingFlags(), (byte) 0);
                LivingEntityUseAccessor use = (LivingEntityUseAccessor) lp;
                use.zalnobex$setUseItem(ItemStack.EMPTY);
                use.zalnobex$setUseItemRemaining(0);
                if (!lp.isSleeping()) {
                    ((PlayerSleepAccessor) lp).zalnobex$setSleepCounter(0);
                }
                lp.portalEffectIntensity = 0.0F;
                lp.oPortalEffectIntensity = 0.0F;
            }
            // Simulation state is reset on every non-spectating tick, so the next spectate starts
            // use detection afresh.
            wasSpectating = false;
            csWasUsing = false;
            csUseRemaining = 0;
            csUseLastCount = 0;
            csUseLastItem = ItemStack.EMPTY;
            csPortalIntensity = 0.0f;
            return;
        }
        // Set before the null check, so exit cleanup still runs even if no payload ever arrived.
        wasSpectating = true;
        SpectatorHudPayload p = SpectatorHudState.current();
        if (lp == null || p == null) return;

        Entity cam = mc.getCameraEntity();
        Player driver = cam instanceof Player pl && pl != lp ? pl : null;

        // Mirror max health, health, absorption and air from the driver entity, or from the
        // payload when the driver isn't the camera entity.
        float maxHp = driver != null ? driver.getMaxHealth() : p.maxHealth();
        var maxHealthAttribute = lp.getAttribute(Attributes.MAX_HEALTH);
        // A max health of 0 or less leaves the attribute unchanged.
        if (maxHealthAttribute != null && maxHp > 0) {
            maxHealthAttribute.setBaseValue(maxHp);
        }
        float health = lp.getHealth();
        // Never let the mirrored value drop below 1, so the local player isn't killed.
        float newHealth = Math.max(1f, driver != null ? driver.getHealth() : p.health());
        lp.setHealth(newHealth);
        lp.setAbsorptionAmount(driver != null ? driver.getAbsorptionAmount() : p.absorption());
        lp.setAirSupply(driver != null ? driver.getAirSupply() : p.air());

        // Copy the driver's invulnerability timer; floor it at 10 when health went up.
        int invuln = driver != null ? driver.invulnerableTime : 0;
        // Example: health rising from 6 to 8 with a driver timer of 0 gives 10. Without a driver
        // entity the timer is 0 unless health rose.
        if (newHealth > health) {
            invuln = Math.max(invuln, 10);
        }
        lp.invulnerableTime = invuln;
        // Freezing visual.
        if (driver != null) {
            lp.setTicksFrozen(driver.getTicksFrozen());
        }
        // Fire visual: rendered only while the driver burns or touches fire or lava.
        if (driver != null) {
            boolean lit = driver.isOnFire() || touchingFireOrLava(driver);
            // Two ticks is enough, because this runs every tick and either refreshes the value or
            // drops it to 0.
            lp.setRemainingFireTicks(lit ? 2 : 0);
        }

        // Food / saturation / exhaustion from the payload.
        FoodData fd = lp.getFoodData();
        fd.setFoodLevel(p.food());
        fd.setSaturation(p.saturation());
        ((FoodDataAccessor) fd).zalnobex$setExhaustion(p.exhaustion());

        // Selected hotbar slot from the payload, clamped to the hotbar.
        lp.getInventory().setSelectedSlot(Mth.clamp(p.selectedSlot(), 0, 8));

        // Attack-strength, item-swap and jump-charge tickers.
        LivingEntityTickerAccessor tickers = (LivingEntityTickerAccessor) lp;
        tickers.zalnobex$setAttackStrengthTicker(p.attackTicker());
        tickers.zalnobex$setItemSwapTicker(p.itemSwapTicker());
        ((LocalPlayerJumpAccessor) lp).zalnobex$setJumpRidingScale(p.jumpScale());

        // Sleep counter from the payload.
        ((PlayerSleepAccessor) lp).zalnobex$setSleepCounter(p.sleepTicks());

        // Nether-portal overlay: previous value from last tick, current from the payload.
        float portal = p.portalIntensity();
        lp.oPortalEffectIntensity = csPortalIntensity;
        lp.portalEffectIntensity = portal;
        // Play the portal trigger sound on the 0 -> nonzero edge of the mirrored intensity.
        if (portal > 0 && csPortalIntensity == 0) {
            mc.getSoundManager().play(SimpleSoundInstance.forLocalAmbience(
                    SoundEvents.PORTAL_TRIGGER,
                    lp.getRandom().nextFloat() * 0.4f + 0.8f, 0.25f));
        }
        csPortalIntensity = portal;

        // Experience. Bump the display start tick when the values change so the bar animates.
        if (lp.experienceLevel != p.xpLevel() || lp.experienceProgress != p.xpProgress()) {
            // Changed values restart the bar animation. Unchanged ones leave it running.
            lp.experienceDisplayStartTick = lp.tickCount;
        }
        lp.experienceLevel = p.xpLevel();
        lp.experienceProgress = p.xpProgress();

        // Apply the driver-view look to the driver entity and snap the local player onto it.
        if (driver != null) {
            // The look is overridden on the driver before snapTo, so the local player takes the
            // overridden yaw and pitch.
            if (SpectatorHudState.hasDriverView()) {
                driver.setYRot(SpectatorHudState.lookYaw());
                driver.setXRot(SpectatorHudState.lookPitch());
                driver.setYHeadRot(SpectatorHudState.lookYaw());
            }
            lp.snapTo(driver.getX(), driver.getY(), driver.getZ(), driver.getYRot(), driver.getXRot());
            // Mirror the driver's living-entity flags.
            lp.getEntityData().set(LivingEntityUseAccessor.zalnobex$livingFlags(),
                    driver.getEntityData().get(LivingEntityUseAccessor.zalnobex$livingFlags()));
            LivingEntityUseAccessor use = (LivingEntityUseAccessor) lp;
            // Simulate the use countdown locally; restart it when use begins, the hand or item
            // changes, or the stack shrinks.
            if (driver.isUsingItem()) {
                InteractionHand hand = driver.getUsedItemHand();
                ItemStack handItem = lp.getItemInHand(hand);
                int count = handItem.getCount();
                // Eating from a stack of 16 that drops to 15 restarts the full duration. Otherwise
                // the countdown falls by 1 per tick and stops at 0.
                boolean restart = !csWasUsing || hand != csUseHand
                        || !ItemStack.isSameItem(handItem, csUseLastItem) || count < csUseLastCount;
                if (restart) {
                    csUseRemaining = handItem.getUseDuration(lp);
                } else {
                    csUseRemaining = Math.max(0, csUseRemaining - 1);
                }
                use.zalnobex$setUseItem(handItem);
                use.zalnobex$setUseItemRemaining(csUseRemaining);
                csWasUsing = true;
                csUseHand = hand;
                csUseLastCount = count;
                csUseLastItem = handItem;
            } else {
                use.zalnobex$setUseItem(ItemStack.EMPTY);
                use.zalnobex$setUseItemRemaining(0);
                csWasUsing = false;
                csUseRemaining = 0;
                csUseLastCount = 0;
            }
            // Copy the driver's arm-swing animation.
            lp.swinging = driver.swinging;
            lp.swingingArm = driver.swingingArm;
            lp.swingTime = driver.swingTime;
            lp.oAttackAnim = driver.oAttackAnim;
            lp.attackAnim = driver.attackAnim;
        }
    }

    /**
     * Driver-death screen: while the driver is dead, show a death screen with the driver's
     * death cause; close it once the driver is no longer dead.
     */
    private static void updateDeathScreen(Minecraft mc) {
        boolean want = SpectatorHudState.spectating() && SpectatorHudState.driverDead();
        if (want) {
            // Opens once per death, and only after the cause has arrived. A dead flag with no
            // cause waits.
            if (!csDeathScreenOpen && mc.player != null && csDeathCause != null) {
                boolean hardcore = mc.level != null && mc.level.getLevelData().isHardcore();
                mc.gui.setScreen(new DeathScreen(csDeathCause, hardcore, mc.player));
                csDeathScreenOpen = true;
            }
        } else {
            // Driver respawned (or never died) — dismiss our death screen if it's still up.
            if (csDeathScreenOpen && mc.gui.screen() instanceof DeathScreen) {
                mc.gui.setScreen(null);
            }
            csDeathScreenOpen = false;
            // Cleared so the next death needs a fresh cause.
            csDeathCause = null;
        }
    }

    /** Write the delivered cooldown groups onto the local player's ItemCooldowns and clear
     *  previously written groups that are missing from the payload. */
    private static void applyBodyCooldowns(Minecraft mc, BodyCooldownsPayload payload) {
        LocalPlayer lp = mc.player;
        if (lp == null) {
            return;
        }

        ItemCooldowns cd = lp.getCooldowns();
        PartialCooldownWriter writer = (PartialCooldownWriter) cd;
        Set<Identifier> present = new HashSet<>();
        for (BodyCooldownsPayload.Entry e : payload.cooldowns()) {
            writer.zalnobex$setPartialCooldown(e.group(), e.remaining(), e.total());
            present.add(e.group());
        }
        // Only groups written here before are removed. Example: previous {a,b}, payload {b,c}: a
        // is removed and the tracked set becomes {b,c}. Groups set elsewhere are untouched.
        for (Identifier group : new ArrayList<>(csManagedCooldowns)) {
            if (!present.contains(group)) {
                cd.removeCooldown(group);
            }
        }
        csManagedCooldowns.clear();
        csManagedCooldowns.addAll(present);
    }

    /** Whether the driver is in lava or its slightly shrunk bounding box touches a fire block. */
    private static boolean touchingFireOrLava(Player driver) {
        if (driver.isInLava()) {
            return true;
        }

        // Shrunk so blocks that only touch a face, such as fire beside or under the feet, don't
        // count.
        AABB box = driver.getBoundingBox().deflate(0.0001);
        return BlockPos.betweenClosedStream(box)
                .anyMatch(pos -> driver.level().getBlockState(pos).is(BlockTags.FIRE));
    }
}
