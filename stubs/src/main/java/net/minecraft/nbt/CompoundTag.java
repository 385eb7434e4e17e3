// Stand-in of Minecraft/Forge for running Selrorio: an NBT compound, named tags kept in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    private static final int ANY_NUMBER = 99;

    /**
     * Tags are kept in insertion order here, while Minecraft's compound holds a HashMap, so its
     * key order and printed order can differ.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, Objects.requireNonNull(tag, "Null tag for " + key));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new NumericTag(NumericTag.INT, value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new NumericTag(NumericTag.FLOAT, value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new NumericTag(NumericTag.DOUBLE, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new NumericTag(NumericTag.LONG, value));
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new NumericTag(NumericTag.BYTE, (byte) (value ? 1 : 0)));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    // tagType is a tag id (1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound) or 99 for any number.
    public boolean m_128425_(String key, int tagType) {
        Tag tag = tags.get(key);
        return tag != null && (tagType == ANY_NUMBER ? tag instanceof NumericTag : NbtIo.id(tag) == tagType);
    }

    /**
     * intValue truncates a fraction toward zero, so a stored -1.5F reads as -1, while Minecraft's
     * float and double tags floor it to -2.
     */
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // The stored list when its elements are of elementType (or it is empty), else a new empty list.
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || NbtIo.id(list.get(0)) == elementType)) {
            return list;
        }
        return new ListTag();
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, copyOf(tag)));
        return copy;
    }

    private static Tag copyOf(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            return compound.m_6426_();
        }
        if (tag instanceof ListTag list) {
            ListTag copy = new ListTag();
            list.forEach(element -> copy.add(copyOf(element)));
            return copy;
        }
        return tag; // string and number tags are immutable
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
