// Stand-in for Minecraft's NBT Tag: the type ids, and binary read/write of a tag's payload.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_DOUBLE = 6, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10,
            TAG_INT_ARRAY = 11;

    byte getId();

    void write(DataOutput out) throws IOException;

    /** A plain value (Byte, Integer, Long, Double, String, int[]) wrapped as a tag. */
    record Value(byte getId, Object value) implements Tag {
        public void write(DataOutput out) throws IOException {
            switch (getId) {
                case TAG_BYTE -> out.writeByte((Byte) value);
                case TAG_INT -> out.writeInt((Integer) value);
                case TAG_LONG -> out.writeLong((Long) value);
                case TAG_DOUBLE -> out.writeDouble((Double) value);
                case TAG_STRING -> out.writeUTF((String) value);
                default -> {
                    int[] a = (int[]) value;
                    out.writeInt(a.length);
                    for (int i : a) out.writeInt(i);
                }
            }
        }
    }

    /**
     * Nothing limits size or nesting depth here, unlike Minecraft's reader and its NbtAccounter
     * quota.
     */
    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case TAG_BYTE: return new Value(id, in.readByte());
            case TAG_INT: return new Value(id, in.readInt());
            case TAG_LONG: return new Value(id, in.readLong());
            case TAG_DOUBLE: return new Value(id, in.readDouble());
            case TAG_STRING: return new Value(id, in.readUTF());
            case TAG_INT_ARRAY: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new Value(id, a);
            }
            case TAG_LIST: {
                ListTag list = new ListTag();
                byte type = in.readByte();
                int n = in.readInt();
                for (int i = 0; i < n; i++) list.add(read(type, in));
                return list;
            }
            case TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.put(key, read(t, in));
                }
                return tag;
            }
            // Short, float, byte array and long array ids (2, 5, 7, 12) end here with an
            // IOException, though Minecraft reads them.
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
