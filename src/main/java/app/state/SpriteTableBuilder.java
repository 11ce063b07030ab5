package app.state;

public final class SpriteTableBuilder {
    /**
     * The midpoints of n equal sections of the segment from (x1, y1) to (x2, y2), as x,y pairs:
     * (55, 127, 55, 239, 4) gives (55, 141 + 28·i), y 141 to 225.
     */
    public static short[] buildSpriteTable(int x1, int y1, int x2, int y2, int n) {
        short[] table = new short[n << 1];

        for(int i = 0; i < n; ++i) {
            table[i << 1] = (short)(x1 + (x2 - x1) * (2 * i + 1) / (2 * n));
            table[(i << 1) + 1] = (short)(y1 + (y2 - y1) * (2 * i + 1) / (2 * n));
        }

       return table;
    }
}
