// Stand-in for Minecraft 26.2: a stack of items with data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** As NBT: {id, count, custom_name?, custom_name_color?}; an empty stack does not encode. */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::save, ItemStack::load);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item i) { return getItem() == i; }
    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public int getUseDuration(LivingEntity user) { return getItem().useDuration; }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, count);
        c.components.putAll(components);
        return c;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        // This stub falls back to the item id; Minecraft gives the item's translated name.
        return name != null ? name : Component.literal(getItem().toString());
    }

    public boolean canBreakBlockInAdventureMode(BlockInWorld block) { return allows(DataComponents.CAN_BREAK, block); }
    public boolean canPlaceOnBlockInAdventureMode(BlockInWorld block) { return allows(DataComponents.CAN_PLACE_ON, block); }

    private boolean allows(DataComponentType<Set<Identifier>> type, BlockInWorld block) {
        Set<Identifier> ids = get(type);
        return ids != null && ids.contains(block.getState().getBlock().getId());
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    private static Tag save(ItemStack s) {
        if (s.isEmpty()) throw new IllegalArgumentException("Empty ItemStack");
        CompoundTag t = new CompoundTag();
        t.putString("id", s.item.toString());
        t.putInt("count", s.count);
        Component name = s.get(DataComponents.CUSTOM_NAME);
        if (name != null) {
            // This stub writes only the name's text and colour, at top level; Minecraft stores the
            // full name and every other changed data component under components.
            t.putString("custom_name", name.getString());
            if (name.getStyle().getColor() != null) t.putString("custom_name_color", name.getStyle().getColor().getName());
        }
        return t;
    }

    private static ItemStack load(Tag tag) {
        CompoundTag t = (CompoundTag) tag;
        // This stub accepts any count; Minecraft's codec only takes counts from 1 to 99.
        ItemStack s = new ItemStack(Items.byId(Identifier.parse(Objects.requireNonNull(t.getStringOr("id", null)))), t.getIntOr("count", 1));
        if (s.isEmpty()) throw new IllegalArgumentException("Empty ItemStack");
        if (t.contains("custom_name")) {
            ChatFormatting color = ChatFormatting.getByName(t.getStringOr("custom_name_color", ""));
            var name = Component.literal(t.getStringOr("custom_name", ""));
            s.set(DataComponents.CUSTOM_NAME, color == null ? name : name.withStyle(color));
        }
        return s;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
