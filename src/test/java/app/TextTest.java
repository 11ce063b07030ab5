/*
 * Checks BitmapFont layout and drawing inside the running emulator. rows lays text out on one
 * shared 40 by 40 image, and letters flattens the result so that wrap tests compare only the
 * characters kept. The glyph test stores a font's table and image in record stores and then loads
 * the font from there.
 */
package app;

import static org.junit.Assert.assertEquals;

import app.game.ProgramA;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** BitmapFont lays text out and draws it as the program's screens do, in MicroEmulator. */
public class TextTest {
    /**
     * Shared by every test; each call fetches its own graphics context from it.
     */
    static Image image;

    @BeforeClass
    public static void startProgram() {
        ProgramA.start();
        image = Image.createImage(40, 40);
    }

    static short[][] rows(BitmapFont font, String msg, int width) {
        // The tests read row 0 as a header, entry 0 of each later row as that row's width, and
        // entries from 2 on as its characters.
        return font.drawWrappedText(image.getGraphics(), 0, 0, msg, 2050, 0, 0, width, 40, 0, 0, 0);
    }

    /** The characters of all rows, spaces left out. */
    static String letters(short[][] rows) {
        StringBuffer s = new StringBuffer();
        for (int r = 1; r < rows.length; r++)
            for (int c = 2; c < rows[r].length; c++)
                if (rows[r][c] != ' ') s.append((char) rows[r][c]);
        return s.toString();
    }

    @Test
    public void aWrapThatFallsOnASpaceKeepsEveryLetter() {
        BitmapFont font = new BitmapFont(0);
        // Laying out "aaaa" in a wide box gives its row width, so the second box is exactly that
        // wide and the wrap must fall on the space.
        int width = rows(font, "aaaa", 200)[1][0];
        assertEquals("aaaabbbb", letters(rows(font, "aaaa bbbb", width)));
    }

    @Test
    public void platformFontTextStaysInsideItsBox() {
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 40, 40);
        g.setColor(0);
        new BitmapFont(0).drawWrappedText(g, 0, 0, "WW", 2050, 0, 0, 3, 40, 0, 0, 0);
        int[] right = new int[30 * 40];
        // Copies columns 3 to 32 of all 40 rows, which is everything right of the 3-pixel box;
        // each pixel must still be opaque white.
        image.getRGB(right, 0, 30, 3, 0, 30, 40);
        for (int i = 0; i < right.length; i++) assertEquals("pixel " + i, 0xFFFFFFFF, right[i]);
    }

    @Test
    public void glyphsWithCodesFrom0x8000AreFound() throws Exception {
        // Little-endian count, then code, source x and y, width and height per glyph.
        byte[] wbl = {2, 0, 0, 0, 0x41, 0, 0, 0, 0, 0, 4, 5, 0, (byte) 0x90, 4, 0, 0, 0, 6, 5};
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        InputStream in = TextTest.class.getResourceAsStream("/num.png");
        for (int b; (b = in.read()) >= 0;) png.write(b);
        keep("/hi.wbl", wbl);
        keep("/hi.png", png.toByteArray());
        BitmapFont font = new BitmapFont("hi");
        font.load();
        assertEquals(true, font.load());
        // 0x9000 is above 0x7FFF, so as a short it is negative (-28672), yet its glyph must still
        // be found.
        short[][] rows = rows(font, "\u9000A", 200);
        // Two header entries plus one entry per glyph.
        assertEquals("both glyphs laid out", 4, rows[1].length);
        assertEquals(10, rows[1][0]);
    }

    /** Puts bytes where the loaders look for a resource that the jar does not hold. */
    static void keep(String path, byte[] bytes) throws Exception {
        // Created if missing; each call adds one more record.
        RecordStore store = RecordStore.openRecordStore(path, true);
        store.addRecord(bytes, 0, bytes.length);
        store.closeRecordStore();
    }
}
