/*
 * Checks MathUtil's menu index moves, its stepping toward a target, its big-endian stream readers,
 * string splitting and array resizing, and that a ByteWriter record past 32767 bytes reads back
 * whole through ByteReader.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class MathUtilTest {
    /**
     * Clears KeyInput and presses one key before the call, since the selectors act on the key
     * pressed; selector 0 picks wrapIndex, 1 selectVertical and 2 selectHorizontal.
     */
    static int with(int key, int v, int max, int selector) {
        KeyInput.handleKey(0, 0, 3);
        KeyInput.handleKey(key, key, 1);
        return selector == 0 ? MathUtil.wrapIndex(v, max)
                : selector == 1 ? MathUtil.selectVertical(v, max) : MathUtil.selectHorizontal(v, max);
    }

    @Test
    public void menusWrapOrClampAsTheirKeysMove() {
        // wrapIndex with max 5 goes from 0 up to 5 and from 5 down to 0, so max is itself a valid
        // index; selectVertical stays put at 0 and at 3, selectHorizontal wraps between 0 and 1,
        // and right leaves selectVertical's 2 unchanged.
        assertEquals(5, with(-1, 0, 5, 0));
        assertEquals(0, with(-2, 5, 5, 0));
        assertEquals(3, with(-2, 2, 5, 0));
        assertEquals(0, with(-1, 0, 3, 1));
        assertEquals(3, with(-2, 3, 3, 1));
        assertEquals(1, with(-3, 0, 1, 2));
        assertEquals(0, with(-4, 1, 1, 2));
        assertEquals(2, with(-4, 2, 4, 1));
    }

    @Test
    public void approachStepsAndStopsAtTheTarget() {
        int v = 357;
        // Five steps of -46 take 357 to exactly 127 (357 - 230); a step that would pass the target
        // stops on it, and a step of 0 leaves the value.
        for (int i = 0; i < 5; i++) v = MathUtil.approach(v, 127, -46);
        assertEquals(127, v);
        assertEquals(-243, MathUtil.approach(-240, -243, -48));
        assertEquals(481, MathUtil.approach(433, 481, 48));
        assertEquals(7, MathUtil.approach(7, -1, 0));
    }

    @Test
    public void readersAreBigEndianWithUtfStringsAndShortCounts() throws Exception {
        InputStream in = new ByteArrayInputStream(new byte[] {
                1, 2, 0, 0, 1, 2, (byte) 0xFF, (byte) 0xFF, 0, 2, 'g', '1', 0, 1, 0, 1, 'a', 0, 2, 9, 8});
        // Bytes 1, 2 read as short 258 and 0, 0, 1, 2 as int 258; 0xFF is -1 signed and 255
        // unsigned; a string is a two-byte length then its bytes, and each array starts with a
        // two-byte count.
        assertEquals(258, MathUtil.readShort(in));
        assertEquals(258, MathUtil.readInt(in));
        assertEquals(-1, MathUtil.readByte(in));
        assertEquals(255, MathUtil.readUnsignedByte(in));
        assertEquals("g1", MathUtil.readString(in));
        assertArrayEquals(new String[] {"a"}, MathUtil.readStringArray(in));
        assertArrayEquals(new byte[] {9, 8}, MathUtil.readByteArray(in));
    }

    @Test
    public void splitAndResizeKeepTheirContents() {
        // A trailing separator yields a trailing empty string, while an empty input yields null,
        // not an empty array.
        assertArrayEquals(new String[] {"one", "two", ""}, MathUtil.split("one^two^", "^"));
        assertNull(MathUtil.split("", "^"));
        assertArrayEquals(new byte[] {0, 0}, MathUtil.resize((byte[]) null, 2));
        assertArrayEquals(new short[] {4, 0}, MathUtil.resize(new short[] {4}, 2));
        byte[] b = new byte[8];
        // A big enough array comes back as the same object; a need of 9 on an 8-byte array gives a
        // new one of length 18.
        assertEquals(b, MathUtil.ensureCapacity(b, 8));
        assertEquals(18, MathUtil.ensureCapacity(b, 9).length);
    }

    @Test
    public void aRecordOfMoreThan32767BytesReadsBackWhole() {
        // 9000 values push the record past 32767 bytes, beyond a signed short; the second array
        // then checks that reading resumes exactly at the first one's end.
        int[] values = new int[9000];
        for (int i = 0; i < values.length; i++) values[i] = i * 7;
        ByteWriter out = new ByteWriter();
        out.writeIntArray(values);
        out.writeIntArray(new int[] {5});
        ByteReader in = new ByteReader(out.toByteArray());
        assertArrayEquals(values, in.readIntArray());
        assertArrayEquals(new int[] {5}, in.readIntArray());
    }
}
