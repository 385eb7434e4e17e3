// Stand-in of Minecraft/Forge for running Selrorio: an NBT list, whose elements all have one tag type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return tags.get(index);
    }

    @Override
    public int size() {
        return tags.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        checkType(tag, true);
        return tags.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag, false);
        tags.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return tags.remove(index);
    }

    public String m_128778_(int index) {
        return index >= 0 && index < tags.size() && tags.get(index) instanceof StringTag s ? s.value : "";
    }

    // All elements share one type (the list's other elements, when one is being replaced).
    private void checkType(Tag tag, boolean replacing) {
        // Replacing the only element may change the list's type here; Minecraft rejects a
        // different type.
        int others = tags.size() - (replacing ? 1 : 0);
        if (others > 0 && NbtIo.id(tags.get(0)) != NbtIo.id(tag)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + NbtIo.id(tag)
                    + " to list of " + NbtIo.id(tags.get(0)));
        }
    }
}
