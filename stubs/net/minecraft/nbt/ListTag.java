// Stand-in for the host class net.minecraft.nbt.ListTag (Minecraft), for running the beeline mod without the game.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all share one type (fixed by the first element). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    public ListTag() {}

    private void check(Tag tag) {
        // Both failures throw IllegalArgumentException here, where the game's list throws
        // UnsupportedOperationException.
        if (tag.getId() == TAG_END) throw new IllegalArgumentException("Cannot add an end tag to a list");
        if (type == TAG_END) type = tag.getId();
        else if (type != tag.getId())
            throw new IllegalArgumentException("Trying to add tag of type " + tag.getId() + " to list of " + type);
    }

    @Override public byte getId() { return TAG_LIST; }

    public int getElementType() { return type; }

    @Override public Tag get(int i) { return list.get(i); }

    @Override public Tag set(int i, Tag tag) {
        // A one-element list may change type on set here; the game's list keeps its type and
        // rejects the mismatch.
        if (list.size() == 1) type = TAG_END;
        check(tag);
        return list.set(i, tag);
    }

    @Override public void add(int i, Tag tag) {
        check(tag);
        list.add(i, tag);
    }

    @Override public Tag remove(int i) {
        Tag old = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return old;
    }

    @Override public int size() { return list.size(); }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.add(t.copy());
        return out;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ",").append(list.get(i));
        return sb.append(']').toString();
    }
}
