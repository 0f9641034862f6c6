// Stand-in for Minecraft 26.2: an entity with health, effects, equipment, item use and sleep.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatTracker;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.waypoints.WaypointTransmitter;

public class LivingEntity extends Entity implements WaypointTransmitter {
    /** Bit 1: using an item; bit 2: with the off hand. */
    protected static final EntityDataAccessor<Byte> DATA_LIVING_ENTITY_FLAGS = new EntityDataAccessor<>(8);

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected final EntityEquipment equipment = new EntityEquipment();
    private final CombatTracker combatTracker = new CombatTracker(this);
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    private float health;
    private float absorptionAmount;
    protected int attackStrengthTicker;
    protected int itemSwapTicker;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    public boolean swinging;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public int swingTime;
    public float oAttackAnim, attackAnim;
    private boolean fallFlying;
    protected boolean dead;
    private Optional<BlockPos> sleepingPos = Optional.empty();

    public LivingEntity(Level level) {
        super(level);
        getEntityData().set(DATA_LIVING_ENTITY_FLAGS, (byte) 0);
        health = getMaxHealth();
    }

    /**
     * Made on first request here, while Minecraft gives null for an attribute the entity's type
     * lacks.
     */
    public AttributeInstance getAttribute(Attribute a) { return attributes.computeIfAbsent(a, AttributeInstance::new); }
    public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Mth.clamp(h, 0f, getMaxHealth()); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float a) { absorptionAmount = Math.max(0f, a); }
    public CombatTracker getCombatTracker() { return combatTracker; }
    public boolean isDeadOrDying() { return health <= 0f; }
    @Override public boolean isAlive() { return !isRemoved() && !isDeadOrDying(); }

    /** Takes damage (absorption first) and dies at zero health. */
    public boolean hurt(float amount, Entity attacker) {
        // Unlike Minecraft, no armor, resistance or invulnerable time reduces or blocks the damage
        // here.
        if (isDeadOrDying() || isSpectator()) return false;
        combatTracker.recordDamage(attacker == null ? "died" : "was slain by " + attacker.getDisplayName().getString());
        float left = Math.max(0f, amount - absorptionAmount);
        absorptionAmount = Math.max(0f, absorptionAmount - amount);
        setHealth(health - left);
        if (isDeadOrDying()) die();
        return true;
    }

    @Override
    public void kill() {
        combatTracker.recordDamage("was killed");
        setHealth(0f);
        die();
    }

    /**
     * Only marks death, dismounts and sets the pose here; Minecraft's die also drops loot and
     * announces the death.
     */
    public void die() {
        if (dead) return;
        dead = true;
        stopRiding();
        setPose(Pose.DYING);
    }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean hasEffect(Holder<MobEffect> e) { return activeEffects.containsKey(e); }
    public MobEffectInstance getEffect(Holder<MobEffect> e) { return activeEffects.get(e); }

    /**
     * Replaces any effect of the same kind outright, unlike Minecraft, which keeps the stronger or
     * longer one.
     */
    public boolean addEffect(MobEffectInstance e) {
        activeEffects.put(e.getEffect(), e);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> e) { return activeEffects.remove(e) != null; }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.set(slot, stack); }

    private static EquipmentSlot slotOf(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slotOf(hand)); }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    private byte livingFlags() { return getEntityData().get(DATA_LIVING_ENTITY_FLAGS); }
    public boolean isUsingItem() { return (livingFlags() & 1) != 0; }
    public InteractionHand getUsedItemHand() { return (livingFlags() & 2) != 0 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        getEntityData().set(DATA_LIVING_ENTITY_FLAGS, (byte) (hand == InteractionHand.OFF_HAND ? 3 : 1));
    }

    /** One tick of holding an item in use; the use ends when its time runs out. */
    protected void updateUsingItem(ItemStack stack) {
        // When time runs out the use just stops here; Minecraft finishes the use, so the item
        // takes effect.
        if (!stack.isEmpty() && --useItemRemaining <= 0) stopUsingItem();
    }

    public void stopUsingItem() {
        getEntityData().set(DATA_LIVING_ENTITY_FLAGS, (byte) 0);
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
        swingTime = 0;
    }

    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }

    public boolean isFallFlying() { return fallFlying; }
    protected void setFallFlying(boolean f) { fallFlying = f; }
    public Optional<BlockPos> getSleepingPos() { return sleepingPos; }
    public boolean isSleeping() { return sleepingPos.isPresent(); }

    public void startSleeping(BlockPos pos) {
        if (isPassenger()) stopRiding();
        sleepingPos = Optional.of(pos);
        setPose(Pose.SLEEPING);
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
    }

    public void stopSleeping() {
        sleepingPos = Optional.empty();
        setPose(Pose.STANDING);
    }

    /** Walk-cycle speed from the distance moved since the last tick. */
    protected void calculateEntityAnimation(boolean includeHeight) {
        float moved = (float) Mth.length(getX() - xo, includeHeight ? getY() - yo : 0.0, getZ() - zo);
        walkAnimation.update(Math.min(moved * 4f, 1f), 0.4f);
    }

    @Override
    public void tick() {
        // Movement happens between ticks here, so the distance is measured before xo moves on.
        calculateEntityAnimation(false);
        super.tick();
        attackStrengthTicker++;
        itemSwapTicker++;
        activeEffects.values().removeIf(e -> !e.tick());
        if (isUsingItem()) updateUsingItem(useItem);
        oAttackAnim = attackAnim;
        // A fixed six ticks here; in Minecraft the swing length changes with haste and mining
        // fatigue.
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
        attackAnim = swinging ? swingTime / 6f : 0f;
    }

    /** A waypoint goes to every other player in the same level. */
    @Override
    public Optional<WaypointTransmitter.Connection> makeWaypointConnectionWith(ServerPlayer receiver) {
        if (receiver == this || receiver.level() != level() || !isAlive()) return Optional.empty();
        return Optional.of(new WaypointTransmitter.Connection() {
            @Override public String toString() { return getScoreboardName(); }
        });
    }
}
