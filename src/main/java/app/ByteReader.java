/*
 * Decodes big-endian 32-bit ints from a byte array through a cursor that each read advances by
 * four, plus length-prefixed int arrays.
 */
package app;

public final class ByteReader {
    private byte[] data;
    private int pos;

    public ByteReader(byte[] buf) {
        data = buf;
        pos  = 0;
    }

    public final int readInt() {
        int b0 = data[pos++] & 0xFF;
        int b1 = data[pos++] & 0xFF;
        int b2 = data[pos++] & 0xFF;
        int b3 = data[pos++] & 0xFF;
        // Masking each byte to 0..255 keeps the sums from carrying, so bytes 00 00 01 02 give 258.
        return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
    }

    public final int[] readIntArray() {
        int len = readInt();
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            arr[i] = readInt();
        }
        return arr;
    }
}
