// Stand-in for Minecraft 26.2: a player: inventory, abilities, food, experience, sleep, cooldowns, ender chest.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns;
    protected PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    public int experienceDisplayStartTick;
    private int sleepCounter;

    public Player(Level level, GameProfile profile) {
        super(level);
        this.gameProfile = profile;
        this.uuid = profile.id();
        this.inventory = new Inventory(this, equipment);
        this.cooldowns = createItemCooldowns();
    }

    protected ItemCooldowns createItemCooldowns() { return new ItemCooldowns(); }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public PlayerEnderChestContainer getEnderChestInventory() { return enderChestInventory; }

    /** Overridden by the server and client players, which know the game mode (as is isSpectator). */
    public boolean isCreative() { return false; }

    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    @Override public String getScoreboardName() { return gameProfile.name(); }

    @Override
    public Component getDisplayName() {
        // Only the plain name in this stub; Minecraft adds the team's formatting and a hover
        // event.
        MutableComponent name = getName().copy();
        return name;
    }

    /** Sent to the client by the server player. */
    public void onUpdateAbilities() {}

    public void closeContainer() { containerMenu = inventoryMenu; }

    public void setExperienceLevels(int level) { experienceLevel = level; }

    /** The main hand is the selected hotbar slot. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemSlot(slot, stack);
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        InteractionResult result = entity.interact(this, hand);
        if (result.consumesAction()) swing(hand);
        return result;
    }

    public void attack(Entity target) {
        if (isSpectator()) return;
        onAttack();
        swing(InteractionHand.MAIN_HAND);
        // This stub always deals 1 damage; Minecraft uses the attack damage attribute, attack
        // strength, critical hits and enchantments.
        if (target instanceof LivingEntity le) le.hurt(1.0f, this);
    }

    /** An attack resets the attack strength. */
    public void onAttack() {
        resetAttackStrengthTicker();
    }

    public void startFallFlying() {
        setFallFlying(true);
        setPose(Pose.FALL_FLYING);
    }

    public void stopFallFlying() {
        setFallFlying(false);
        if (getPose() == Pose.FALL_FLYING) setPose(Pose.STANDING);
    }

    public boolean startSleepInBed(BlockPos pos) {
        // This stub refuses only a player who is already sleeping or is dead; Minecraft's server
        // player also checks the bed's distance, nearby monsters and the time of day.
        if (isSleeping() || !isAlive()) return false;
        startSleeping(pos);
        sleepCounter = 0;
        return true;
    }

    public int getSleepTimer() { return sleepCounter; }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        // The server counts sleep (up to 100) and food; a client player shows what it is sent.
        if (level().isClientSide()) return;
        // This stub drops the counter to 0 as soon as the player wakes; Minecraft keeps counting
        // after waking, up to 110, before clearing it.
        sleepCounter = isSleeping() ? Math.min(100, sleepCounter + 1) : 0;
        foodData.tick(this);
    }
}
