/*
 * Encodes ints big-endian, four bytes each, into a buffer sized through MathUtil.ensureCapacity,
 * and int arrays as a length followed by their elements, the layout ByteReader reads back.
 */
package app;

public final class ByteWriter {
    public byte[] buffer;
    public int size;

    public ByteWriter() {
        buffer = MathUtil.ensureCapacity(buffer, 16);
        size = 0;
    }

    public final void writeInt(int val) {
        buffer = MathUtil.ensureCapacity(buffer, size + 4);
        buffer[size++] = (byte) (val >> 24);
        buffer[size++] = (byte) (val >> 16);
        buffer[size++] = (byte) (val >> 8);
        buffer[size++] = (byte) val;
    }

    public final void writeIntArray(int[] arr) {
        int len = arr.length;
        writeInt(len);
        for (int i = 0; i < len; i++) {
            writeInt(arr[i]);
        }
    }

    public final byte[] toByteArray() {
        byte[] result = new byte[size];
        System.arraycopy(buffer, 0, result, 0, size);
        // Resetting size makes the next writes start over at the front of the same buffer.
        size = 0;
        return result;
    }
}
