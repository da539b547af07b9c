// Stand-in for Minecraft's CompoundTag: named tags; missing or mistyped keys read as 0, false or empty.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }

    public void putInt(String key, int v) { tags.put(key, new Value(TAG_INT, v)); }
    public void putLong(String key, long v) { tags.put(key, new Value(TAG_LONG, v)); }
    public void putDouble(String key, double v) { tags.put(key, new Value(TAG_DOUBLE, v)); }
    public void putBoolean(String key, boolean v) { tags.put(key, new Value(TAG_BYTE, (byte) (v ? 1 : 0))); }
    public void putString(String key, String v) { tags.put(key, new Value(TAG_STRING, v)); }

    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new Value(TAG_INT_ARRAY, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    private Object value(String key, byte type) {
        return tags.get(key) instanceof Value v && v.getId() == type ? v.value() : null;
    }

    /**
     * Only a tag stored as an int is read here, and any other type gives 0; Minecraft's getInt
     * (like getLong, getDouble and getBoolean) reads any numeric tag.
     */
    public int getInt(String key) { return value(key, TAG_INT) instanceof Integer i ? i : 0; }
    public long getLong(String key) { return value(key, TAG_LONG) instanceof Long l ? l : 0L; }
    public double getDouble(String key) { return value(key, TAG_DOUBLE) instanceof Double d ? d : 0.0; }
    public boolean getBoolean(String key) { return value(key, TAG_BYTE) instanceof Byte b && b != 0; }
    public String getString(String key) { return value(key, TAG_STRING) instanceof String s ? s : ""; }

    public boolean hasUUID(String key) { return value(key, TAG_INT_ARRAY) instanceof int[] a && a.length == 4; }

    public UUID getUUID(String key) {
        int[] a = (int[]) value(key, TAG_INT_ARRAY);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /**
     * elementType is ignored; Minecraft's returns an empty list when the stored list is non-empty
     * and holds another element type.
     */
    public ListTag getList(String key, int elementType) {
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    public byte getId() { return TAG_COMPOUND; }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }
}
