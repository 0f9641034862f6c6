// Stand-in for Minecraft 26.2: player data files, <world>/playerdata/<uuid>.dat.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PlayerDataStorage {
    private final Path dir;
    private final RegistryAccess registries;

    public PlayerDataStorage(Path dir, RegistryAccess registries) {
        this.dir = dir;
        this.registries = registries;
    }

    private Path file(Player p) { return dir.resolve(p.getUUID() + ".dat"); }

    /** Writes inventory and equipment, ender chest, position, health, food, xp, effects (and the server player's extras). */
    public void save(Player p) {
        try {
            RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
            CompoundTag t = new CompoundTag();
            t.put("Inventory", writeItems(ops, p.getInventory()));
            t.put("EnderItems", writeItems(ops, p.getEnderChestInventory()));
            t.putInt("SelectedItemSlot", p.getInventory().getSelectedSlot());
            t.putString("Dimension", p.level().dimension().identifier().toString());
            // Position and rotation are saved under X, Y, Z, YRot and XRot here, while the game
            // stores them as Pos and Rotation lists. A file the game wrote therefore loads with
            // the player's current position and zero rotation.
            t.putDouble("X", p.getX());
            t.putDouble("Y", p.getY());
            t.putDouble("Z", p.getZ());
            t.putFloat("YRot", p.getYRot());
            t.putFloat("XRot", p.getXRot());
            t.putFloat("Health", p.getHealth());
            t.putInt("FoodLevel", p.getFoodData().getFoodLevel());
            t.putFloat("Saturation", p.getFoodData().getSaturationLevel());
            t.putInt("XpLevel", p.experienceLevel);
            t.putFloat("XpP", p.experienceProgress);
            t.putInt("XpTotal", p.totalExperience);
            ListTag effects = new ListTag();
            for (MobEffectInstance e : p.getActiveEffects()) MobEffectInstance.CODEC.encodeStart(ops, e).result().ifPresent(effects::add);
            t.put("Effects", effects);
            if (p instanceof ServerPlayer sp) sp.writeExtra(t);
            Files.createDirectories(dir);
            // This writes straight to the target file. The game writes a temporary file first and
            // keeps the previous file as a .dat_old backup.
            NbtIo.writeCompressed(t, file(p));
        } catch (Exception e) {
            // Caught so the method always ends normally.
            System.err.println("Failed to save player data for " + p.getScoreboardName() + ": " + e);
        }
    }

    /** Applies the saved data, if any; false when there is none. */
    public boolean load(Player p) {
        Path f = file(p);
        if (!Files.exists(f)) return false;
        try {
            RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
            CompoundTag t = NbtIo.readCompressed(f, NbtAccounter.unlimitedHeap());
            readItems(ops, t.getListOrEmpty("Inventory"), p.getInventory());
            readItems(ops, t.getListOrEmpty("EnderItems"), p.getEnderChestInventory());
            p.getInventory().setSelectedSlot(Math.floorMod(t.getIntOr("SelectedItemSlot", 0), 9));
            if (p instanceof ServerPlayer sp) sp.readExtra(t);
            p.snapTo(t.getDoubleOr("X", p.getX()), t.getDoubleOr("Y", p.getY()), t.getDoubleOr("Z", p.getZ()),
                    t.getFloatOr("YRot", 0F), t.getFloatOr("XRot", 0F));
            p.setHealth(t.getFloatOr("Health", p.getMaxHealth()));
            p.getFoodData().setFoodLevel(t.getIntOr("FoodLevel", 20));
            p.getFoodData().setSaturation(t.getFloatOr("Saturation", 5F));
            p.experienceLevel = t.getIntOr("XpLevel", 0);
            p.experienceProgress = t.getFloatOr("XpP", 0F);
            p.totalExperience = t.getIntOr("XpTotal", 0);
            p.removeAllEffects();
            for (Tag e : t.getListOrEmpty("Effects")) MobEffectInstance.CODEC.parse(ops, e).result().ifPresent(p::addEffect);
            return true;
        } catch (Exception e) {
            System.err.println("Failed to load player data for " + p.getScoreboardName() + ": " + e);
            return false;
        }
    }

    private static ListTag writeItems(RegistryOps<Tag> ops, Container c) {
        ListTag list = new ListTag();
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack s = c.getItem(i);
            if (s.isEmpty()) continue;
            CompoundTag t = new CompoundTag();
            // The slot is written as an int here, while the game writes Slot as a byte.
            t.putInt("Slot", i);
            t.put("item", ItemStack.CODEC.encodeStart(ops, s).getOrThrow());
            list.add(t);
        }
        return list;
    }

    private static void readItems(RegistryOps<Tag> ops, ListTag list, Container c) {
        for (int i = 0; i < c.getContainerSize(); i++) c.setItem(i, ItemStack.EMPTY);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompoundOrEmpty(i);
            int slot = t.getIntOr("Slot", -1);
            Tag item = t.get("item");
            if (slot >= 0 && slot < c.getContainerSize() && item != null) ItemStack.CODEC.parse(ops, item).result().ifPresent(s -> c.setItem(slot, s));
        }
    }
}
