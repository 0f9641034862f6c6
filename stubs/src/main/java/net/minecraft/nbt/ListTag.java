// Stand-in for Minecraft 26.2: an NBT list.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }

    public CompoundTag getCompoundOrEmpty(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
