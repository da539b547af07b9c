// Stand-in for Minecraft's RegistryFriendlyByteBuf: a growable byte buffer with VarInt/VarLong and
// big-endian numbers, read back in the order written.
package net.minecraft.network;

import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex, readerIndex;

    private void put(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
    }

    private int get() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("read past the end of the buffer");
        return data[readerIndex++] & 0xFF;
    }

    public int readableBytes() { return writerIndex - readerIndex; }

    public void writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) {
            put((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        put((int) v);
    }

    public long readVarLong() {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            int b = get();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
            // Eleven bytes still pass when the last one ends the value, where Minecraft's reader
            // throws after ten.
            if (shift > 63) throw new IllegalStateException("VarLong too big");
        }
    }

    public void writeVarInt(int v) { writeVarLong(v & 0xFFFFFFFFL); }
    /**
     * Reads up to a VarLong's length and keeps the low 32 bits, where Minecraft's VarInt reader
     * throws after five bytes.
     */
    public int readVarInt() { return (int) readVarLong(); }

    public void writeLong(long v) { for (int i = 56; i >= 0; i -= 8) put((int) (v >>> i)); }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | get();
        return v;
    }

    public void writeDouble(double v) { writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public void writeFloat(float v) {
        int bits = Float.floatToIntBits(v);
        for (int i = 24; i >= 0; i -= 8) put(bits >>> i);
    }

    public float readFloat() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | get();
        return Float.intBitsToFloat(v);
    }

    public void writeBoolean(boolean v) { put(v ? 1 : 0); }
    public boolean readBoolean() { return get() != 0; }
}
