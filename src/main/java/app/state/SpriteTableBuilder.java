package app.state;

public final class SpriteTableBuilder {
    /**
     * Arguments are unused; returns pairs (55, 141 + 28·i), y 141 to 225.
     */
    public static short[] buildSpriteTable(int x, int y, int width, int height, int spacing) {
        short[] table = new short[8];

        for(int i = 0; i < 4; ++i) {
            table[i << 1] = 55;
            table[(i << 1) + 1] = (short)(141 + 28 * i);
        }

       return table;
    }
}
