/*
 * Sets the clip one pixel wider than "ab" in the default platform font, so "abc d" has to wrap in
 * program B. The characters of all rows after the first, with spaces dropped, must still read
 * "abcd".
 */
package app.font;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import prividex.ProgramB;

public class BitmapFontTest {
    @Test
    public void aLineFullAtASpaceKeepsTheGlyphBeforeIt() {
        ProgramB.launch();
        Graphics g = Image.createImage(240, 100).getGraphics();
        g.setClip(0, 0, Font.getFont(0, 0, 0).stringWidth("ab") + 1, 100);
        short[][] layout = new BitmapFont(1).wrapText(g, 0, 0, "abc d", 0, 0);
        StringBuffer text = new StringBuffer();
        for (int i = 1; i < layout.length; i++)
            for (int j = 2; j < layout[i].length; j++)
                if (layout[i][j] != ' ') text.append((char) layout[i][j]);
        assertEquals("abcd", text.toString());
    }
}
