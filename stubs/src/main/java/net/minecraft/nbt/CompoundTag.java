// Stand-in for Minecraft 26.2: an NBT map of named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, while the game's compound uses a hash map with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Set<String> keySet() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    public void putInt(String key, int v) { put(key, new NumericTag(v)); }
    public void putFloat(String key, float v) { put(key, new NumericTag(v)); }
    public void putDouble(String key, double v) { put(key, new NumericTag(v)); }
    public void putBoolean(String key, boolean v) { put(key, new NumericTag((byte) (v ? 1 : 0))); }
    public void putString(String key, String v) { put(key, new StringTag(v)); }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.value() : null; }

    public int getIntOr(String key, int def) { Number n = num(key); return n != null ? n.intValue() : def; }
    public float getFloatOr(String key, float def) { Number n = num(key); return n != null ? n.floatValue() : def; }
    public double getDoubleOr(String key, double def) { Number n = num(key); return n != null ? n.doubleValue() : def; }
    public boolean getBooleanOr(String key, boolean def) { Number n = num(key); return n != null ? n.byteValue() != 0 : def; }
    public String getStringOr(String key, String def) { return tags.get(key) instanceof StringTag s ? s.value() : def; }
    public CompoundTag getCompoundOrEmpty(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints a plain Java map, not the SNBT text the game prints.
     */
    @Override public String toString() { return tags.toString(); }
}
