package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.state.GameScreen;

// ---------------------------------------------------------------------------
// BitmapFont
// ---------------------------------------------------------------------------
// Renders text either through the platform Font (3 size tiers) or through a
// bitmap font atlas loaded from <name>.wbl (glyph table) + <name>.png (image).
// ---------------------------------------------------------------------------
public final class BitmapFont {

    // -----------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------
    private static final int TYPE_LARGE   = 2;
    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_SMALL   = 0;

    private static final Font fontLarge =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    private static final Font fontDefault =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static final Font fontSmall =
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private static final int LINE_BUF_SIZE = 2048;

    // -----------------------------------------------------------------
    // Platform font (null when using bitmap atlas)
    // -----------------------------------------------------------------
    private Font font = null;

    // -----------------------------------------------------------------
    // Bitmap glyph data
    // -----------------------------------------------------------------
    private int   glyphCount;
    private short[] charCodes;
    private short[] sourceX;
    private short[] sourceY;
    private byte[]  glyphWidths;
    private byte[]  glyphHeights;
    private Image   atlas;

    // Bitmap-specific.
    private int     spaceIndex    = -1;
    private boolean widthsLoaded  = false;
    private boolean widthsTried   = false;
    private boolean imageLoaded   = false;
    private boolean imageTried    = false;
    private String  fileName      = null;

    // -----------------------------------------------------------------
    // Run-break scratch buffers (shared across layout passes)
    // -----------------------------------------------------------------
    private static int      runCount;
    private static int      glyphCursor;
    private static int      mappedUpTo;
    private static short[]  runWidths  = new short[256];
    private static short[]  runHeights = new short[256];
    private static short[]  runEnds    = new short[256];
    private static short[]  lineGlyphs = new short[LINE_BUF_SIZE];
    private static short[]  charGlyphs = new short[LINE_BUF_SIZE];

    // -----------------------------------------------------------------
    // Break-anywhere flag (stored per instance)
    // -----------------------------------------------------------------
    private boolean breakAnywhere = true;

    private Hashtable lineCache = new Hashtable();

    static {
        new Vector();
        new Vector();
        new Vector();
    }

    // -----------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------

    /** Create a platform font of the requested size. */
    public BitmapFont(int type) {
        switch (type) {
            case TYPE_LARGE:   font = fontLarge;   break;
            case TYPE_DEFAULT: font = fontDefault; break;
            case TYPE_SMALL:   font = fontSmall;   break;
        }
    }

    /** Create a bitmap font — loads <name>.wbl + <name>.png in load(). */
    public BitmapFont(String fileName) {
        this.fileName = fileName;
    }

    // -----------------------------------------------------------------
    // Loading
    // -----------------------------------------------------------------

    public final boolean load() {
        // Platform fonts need no resources.
        if (font != null) return true;
        // Uses the non-short-circuit & so the image is loaded even when the glyph table fails. The
        // font is usable only when both loads succeed.
        return loadWidths("/" + fileName + ".wbl") &
               loadImage( "/" + fileName + ".png");
    }

    private boolean loadWidths(String key) {
        // While verifyTable1 returns true, nothing is read and loading reports failure.
        if (GameScreen.instance.verifyTable1()) return false;
        if (widthsLoaded) return true;

        InputStream is = null;
        // After the first open returns nothing, later calls read from ResourceCache instead of
        // opening the resource again.
        if (!widthsTried) {
            is = MathUtil.openResource(key);
            if (is == null) { ResourceCache.loadFromRecordStore(key); widthsTried = true; }
        } else {
            byte[] cached = ResourceCache.get(key);
            if (cached != null) is = new ByteArrayInputStream(cached);
        }

        try {
            if (is != null) {
                DataInputStream dis = new DataInputStream(is);
                // File layout is a little-endian int glyph count, then 8 bytes per glyph:
                // charCode, sourceX and sourceY as little-endian shorts, then a width byte and a
                // height byte. Three glyphs take 4 + 3 * 8 = 28 bytes.
                glyphCount    = readIntLE(dis);
                charCodes     = new short[glyphCount];
                sourceX       = new short[glyphCount];
                sourceY       = new short[glyphCount];
                glyphWidths   = new byte [glyphCount];
                glyphHeights  = new byte [glyphCount];
                for (int i = 0; i < glyphCount; i++) {
                    charCodes[i]    = readShortLE(dis);
                    sourceX[i]      = readShortLE(dis);
                    sourceY[i]      = readShortLE(dis);
                    // Stored as signed bytes; every reader masks with 0xFF, so widths and heights
                    // run from 0 to 255.
                    glyphWidths[i]  = readSignedByte(dis);
                    glyphHeights[i] = readSignedByte(dis);
                }
                // Sort glyphs by charCode for binary search.
                sortGlyphs(charCodes, sourceX, sourceY, glyphWidths, glyphHeights, glyphCount);
                spaceIndex   = indexOfChar(' ');
                widthsLoaded = true;
            }
        } catch (Exception e) { e.printStackTrace(); }
        finally { try { if (is != null) is.close(); } catch (IOException e) {} }

        return widthsLoaded;
    }

    private boolean loadImage(String key) {
        if (imageLoaded) return true;

        InputStream is = null;
        if (!imageTried) {
            is = MathUtil.openResource(key);
            if (is == null) { ResourceCache.loadFromRecordStore(key); imageTried = true; }
        } else {
            byte[] cached = ResourceCache.get(key);
            if (cached != null) is = new ByteArrayInputStream(cached);
        }

        try {
            if (is != null) {
                atlas      = Image.createImage(is);
                imageLoaded = true;
            }
        } catch (IOException e) { e.printStackTrace(); }
        finally { try { if (is != null) is.close(); } catch (IOException e) {} }

        return imageLoaded;
    }

    // -----------------------------------------------------------------
    // Line-cache eviction
    // -----------------------------------------------------------------
    public final void evict(String msg) {
        // Drops the cached layout, including its scroll state, so the next drawWrappedText lays
        // the message out again.
        if (getCached(msg) != null) lineCache.remove(msg);
    }

    // -----------------------------------------------------------------
    // Glyph-table helpers
    // -----------------------------------------------------------------

    /** Parallel selection sort of all glyph arrays ascending by charCode. */
    private static void sortGlyphs(short[] codes, short[] xs, short[] ys,
                                    byte[] ws, byte[] hs, int n) {
        for (int i = 0; i < n - 1; i++) {
            int minIdx = i;
            for (int j = i + 1; j < n; j++) {
                if ((codes[j] & 0xFFFF) < (codes[minIdx] & 0xFFFF)) minIdx = j;
            }
            // All five arrays are swapped together so each index still describes one glyph.
            if (minIdx != i) {
                short tc = codes[i]; codes[i] = codes[minIdx]; codes[minIdx] = tc;
                short tx = xs[i];    xs[i]    = xs[minIdx];    xs[minIdx]    = tx;
                short ty = ys[i];    ys[i]    = ys[minIdx];    ys[minIdx]    = ty;
                byte  tw = ws[i];    ws[i]    = ws[minIdx];    ws[minIdx]    = tw;
                byte  th = hs[i];    hs[i]    = hs[minIdx];    hs[minIdx]    = th;
            }
        }
    }

    /** Binary search — returns index into the glyph arrays, or -1. */
    private int indexOfChar(char c) {
        // Needs charCodes sorted ascending by sortGlyphs. With duplicate codes, any matching index
        // may be returned.
        int lo = 0, hi = charCodes.length - 1;
        while (lo <= hi) {
            int mid = (lo + hi) / 2;
            if      (c < (charCodes[mid] & 0xFFFF)) hi = mid - 1;
            else if (c > (charCodes[mid] & 0xFFFF)) lo = mid + 1;
            else                         return mid;
        }
        return -1;
    }

    // ──────────────────────────────────────────────────────────────────
    // LITTLE-ENDIAN primitive readers.
    // ──────────────────────────────────────────────────────────────────

    private static int readIntLE(DataInputStream dis) {
        // Returns -1 if the stream ends or fails. A -1 glyph count makes the array allocation
        // throw, which the caller's catch absorbs, leaving widthsLoaded false.
        int v = -1;
        try {
            // Low byte first: the bytes 0x10 0x00 0x00 0x00 read as 16.
            v =    (dis.readByte() & 0xFF)
               | ((dis.readByte() & 0xFF) << 8)
               | ((dis.readByte() & 0xFF) << 16)
               | ((dis.readByte() & 0xFF) << 24);
        } catch (IOException e) { e.printStackTrace(); }
        return v;
    }

    private static short readShortLE(DataInputStream dis) {
        short v = -1;
        try {
            v = (short)((dis.readByte() & 0xFF) | ((dis.readByte() & 0xFF) << 8));
        } catch (IOException e) { e.printStackTrace(); }
        return v;
    }

    private static byte readSignedByte(DataInputStream dis) {
        byte v = -1;
        try { v = dis.readByte(); } catch (IOException e) { e.printStackTrace(); }
        return v;
    }

    // -----------------------------------------------------------------
    // Layout internals
    // -----------------------------------------------------------------

    private static void resetRuns() {
        runCount = glyphCursor = mappedUpTo = 0;
    }

    private static void addRun(int width, int height, int charCount) {
        // Drops the last charCount glyphs from this run, and the caller rewinds the text so they
        // are added again on the next line. With the cursor at 12 and charCount 3, the run ends at
        // 9.
        glyphCursor -= charCount;
        // runEnds is cumulative, so the end of one run is the start of the next.
        runEnds  [runCount] = (short) glyphCursor;
        runWidths[runCount] = (short) width;
        runHeights[runCount] = (short) height;
        runCount++;
    }

    private static void addGlyphIndex(int idx) {
        lineGlyphs[glyphCursor++] = (short) idx;
    }

    private void mapChar(int i, char c) {
        // Each character position is looked up only once per pass, and when layout rewinds to a
        // break point the stored index is reused. Platform fonts need no lookup.
        if (font == null && i >= mappedUpTo) {
            charGlyphs[i] = (short) indexOfChar(c);
            mappedUpTo    = i + 1;
        }
    }

    // Horizontal anchor bits: 1 = centre, 2 = left, 4 = right (offset by clipX).
    private static int alignX(int x, int clipX, int width, int anchor) {
        if ((anchor & 1) != 0) return clipX + x - width / 2;
        if ((anchor & 2) != 0) return clipX + x;
        if ((anchor & 4) != 0) return clipX + x - width;
        return x;
    }

    // Vertical anchor bits: 0x400 = centre, 0x800 = top, 0x1000 = bottom (offset by clipY).
    private static int alignY(int y, int clipY, int height, int anchor) {
        if ((anchor & 0x400)  != 0) return clipY + y - height / 2;
        if ((anchor & 0x800)  != 0) return clipY + y;
        if ((anchor & 0x1000) != 0) return clipY + y - height;
        return y;
    }

    // =================================================================
    // Public drawing API
    // =================================================================

    /**
     * Draw a single-line string at (x, y) with the given anchor.
     * Uses the platform font when available, bitmap glyphs otherwise.
     */
    public final void drawText(Graphics g, int x, int y, String msg, int anchor) {
        if (font != null) {

            // --- Platform font path ---
            g.setFont(font);
            int fw = font.stringWidth(msg);
            int fh = font.getHeight();
            int dx = 0, dy = 0;

            // Later tests overwrite earlier ones, so centre beats right and right beats left. A
            // width of 40 centred draws at x - 20.
            if (anchor != 0) {
                if ((anchor & 2)      == 2     ) dx = 0;
                if ((anchor & 4)      == 4     ) dx = fw;
                if ((anchor & 1)      == 1     ) dx = fw >> 1;
                if ((anchor & 0x800)  == 0x800 ) dy = 0;
                if ((anchor & 0x1000) == 0x1000) dy = fh;
                if ((anchor & 0x400)  == 0x400 ) dy = fh >> 1;
            }
            // Anchor 0 places the string by its top-left corner, so the offsets above do all the
            // alignment.
            g.drawString(msg, x - dx, y - dy, 0);

        } else {

            // --- Bitmap glyph path ---
            int cx0 = g.getClipX();
            int cy0 = g.getClipY();
            int cw0 = g.getClipWidth();
            int ch0 = g.getClipHeight();

            resetRuns();
            int runW = 0, runH = 0;
            int n    = msg.length();

            // First pass: advance widths and pick max height.
            for (int i = 0; i < n; i++) {
                mapChar(i, msg.charAt(i));
                short idx;
                // Characters with no glyph are skipped and add no width.
                if ((idx = charGlyphs[i]) >= 0) {
                    int gw = glyphWidths [idx] & 0xFF;
                    int gh = glyphHeights[idx] & 0xFF;
                    runW += gw;
                    runH  = Math.max(runH, gh);
                    addGlyphIndex(idx);
                }
            }
            addRun(runW, runH, 0);
            runW = runWidths[0];

            // Positions are taken relative to the current clip origin.
            int dy    = alignY(y, cy0, runHeights[0], anchor);
            int destX = alignX(x, cx0, runW, anchor);

            // Second pass: draw.
            for (int i = 0; i < glyphCursor; i++) {
                int idx;
                if ((idx = lineGlyphs[i]) >= 0) {
                    int srcX  = sourceX     [idx] & 0xFFFF;
                    int srcY  = sourceY     [idx] & 0xFFFF;
                    int gw    = glyphWidths [idx] & 0xFF;
                    int gh    = glyphHeights[idx] & 0xFF;

                    // Each glyph is drawn by clipping to its cell within the saved clip and
                    // drawing the whole atlas shifted so the glyph's source rectangle lands there.
                    // A glyph at source x 30 drawn at x 100 puts the atlas at 70.
                    int clipLeft = Math.max(destX,  cx0);
                    int clipTop  = Math.max(dy,     cy0);
                    int clipW    = Math.min(destX + gw, cx0 + cw0) - clipLeft;
                    int clipH    = Math.min(dy    + gh, cy0 + ch0) - clipTop;

                    if (clipW > 0 && clipH > 0) {
                        g.setClip(clipLeft, clipTop, clipW, clipH);
                        g.drawImage(atlas, destX - srcX, dy - srcY, 0);
                    }
                    destX += gw;
                }
            }
            // Restores the caller's clip, which was replaced for each glyph.
            g.setClip(cx0, cy0, cw0, ch0);
        }
    }

    // -----------------------------------------------------------------
    // Word-wrapped text drawing
    // -----------------------------------------------------------------

    /** Lays msg out ahead of its first draw and keeps the lines, as drawWrappedText does. */
    public final void cacheGlyphs(String msg) {
        if (getCached(msg) == null) lineCache.put(msg, layout(msg, 0xFFFF, 0, 0, 0));
    }

    private short[][] getCached(String msg) {
        return (short[][]) lineCache.get(msg);
    }

    /**
     * Draw word-wrapped text inside the given rectangle.
     *
     * Line data is cached by message string (the wrap width is checked on
     * retrieval so a width change forces a re-wrap).
     *
     * @param g           Graphics context
     * @param x, y        Destination anchor point
     * @param msg         Text to draw ('\n' or '~' = line break)
     * @param anchor      Anchor flags
     * @param x0,y0,w0,h0 Clip rectangle
     * @param charSpacing Extra pixels between characters
     * @param hgap        Not used
     * @param scrollPasses Number of auto-scroll passes (0 = no scrolling)
     * @return            Layout data (null if msg is null)
     */
    public final short[][] drawWrappedText(Graphics g, int x, int y, String msg,
                                            int anchor, int x0, int y0, int w0, int h0,
                                            int charSpacing, int hgap, int scrollPasses) {
        if (msg == null) return null;

        // Find or build line-wrap data.
        if (font != null) g.setFont(font);

        short[][] data;
        if ((data = getCached(msg)) != null) {
            // Invalidate cache if the wrap width changed.
            int cachedW = data[0][3] & 0xFFFF;
            // Only the wrap width invalidates a cached layout; a change of h0 or scrollPasses reuses
            // the old rows.
            if (cachedW != w0) {
                data = null;
                System.out.println("=======\t\tRe-Cache String: " + msg);
            }
        }
        if (data == null) {
            data = layout(msg, w0, h0, scrollPasses, charSpacing);
            lineCache.put(msg, data);
        }

        // State for auto-scroll.
        data[0][6] = (short) scrollPasses;

        // Header slot 5 is the scroll offset, slot 6 the pass count and slot 7 the passes done.
        // They live in the cached array, so scroll state carries across calls for the same
        // message. Each call moves the text up one pixel.
        if (data[0][6] != 0 && data[0][7] <= data[0][6]) {
            int maxY = 0;
            int totalH = data[0][1] - h0;
            // maxY is where the last pass stops. For h0 50 and totalH 80 it is -30, which puts the
            // bottom of the text at the box bottom; text that fits stops at 0.
            if (totalH > 0) maxY = h0 - data[0][1];
            if (data[0][5] == maxY && data[0][7] == data[0][6]) {
                data[0][7]++; // end reached on the last pass
            } else if (data[0][7] != 0 && data[0][5] >= -data[0][1]) {
                // still scrolling
            } else {
                // A new pass starts with the text just below the box (offset h0). A pass ends once
                // the offset falls below minus the total height.
                data[0][7]++;
                data[0][5] = (short) h0;
            }
            data[0][5]--;
        }

        // Draw lines.
        int dy        = alignY(y, y0, data[0][1] & 0xFFFF, anchor);
        int lineRows  = data.length;

        for (int row = 1; row < lineRows; row++) {
            int lineW = data[row][0] & 0xFFFF;
            int lineH = data[row][1] & 0xFFFF;

            // Stop once a scrolled row's top passes the bottom of the box.
            if (dy + data[0][5] > y0 + h0) break;
            if (dy >= y0) {
                int destX = alignX(x, x0, lineW, anchor);
                int drawY = dy + data[0][5];

                int rowLength = data[row].length;
                for (int col = 2; col < rowLength; col++) {
                    int idx;
                    if ((idx = data[row][col] & 0xFFFF) < 0) continue;

                    if (font != null) {
                        // Platform font — per-character.
                        int fw = font.charWidth((char) idx);
                        int fh = font.getHeight();
                        int cL = Math.max(destX,  x0);
                        int cT = Math.max(drawY,  y0);
                        int cW = Math.min(destX + fw, x0 + w0) - cL;
                        int cH = Math.min(drawY + fh, y0 + h0) - cT;
                        if (cW > 0 && cH > 0) {
                            g.clipRect(cL, cT, cW, cH);
                            g.drawChar((char) idx, destX, drawY, 0);
                            g.setClip(x0, y0, w0, h0);
                        }
                        destX += fw + charSpacing;
                    } else {
                        // Bitmap glyph.
                        int srcX = sourceX     [idx] & 0xFFFF;
                        int srcY = sourceY     [idx] & 0xFFFF;
                        int gw   = glyphWidths [idx] & 0xFF;
                        int gh   = glyphHeights[idx] & 0xFF;
                        int cL   = Math.max(destX,   x0);
                        int cT   = Math.max(drawY,   y0);
                        int cW   = Math.min(destX + gw, x0 + w0) - cL;
                        int cH   = Math.min(drawY + gh, y0 + h0) - cT;
                        if (cW > 0 && cH > 0) {
                            // clipRect intersects with the box clip, which is restored after each
                            // glyph.
                            g.clipRect(cL, cT, cW, cH);
                            g.drawImage(atlas, destX - srcX, drawY - srcY, 0);
                            g.setClip(x0, y0, w0, h0);
                        }
                        destX += gw + charSpacing;
                    }
                }
            }
            dy += lineH;
        }
        // Leaves the clip set to the box, not the caller's previous clip.
        g.setClip(x0, y0, w0, h0);
        return data;
    }

    // -----------------------------------------------------------------
    // layout() — computes line-break data for a message
    // -----------------------------------------------------------------

    /**
     * @param msg    Message to lay out
     * @param wrapW  Maximum line width in pixels
     * @param wrapH  Stored in the header
     * @param scrollPasses Number of auto-scroll passes, stored in the header
     * @param charSpacing Extra pixels after each character, as drawWrappedText draws them
     * @return       result[0] = header,
     *               result[1..] per-line: [W, H, glyph indices...]
     */
    private short[][] layout(String msg, int wrapW, int wrapH, int scrollPasses, int charSpacing) {
        resetRuns();

        int lineW     = 0, lineH     = 0;
        int breakIdx  = 0;
        int breakW    = 0, breakH    = 0;
        int glyphAcc  = 0; // glyphs accumulated since last break point
        int i         = 0;
        int n         = msg.length();

        while (true) {
            if (i >= n) {
                // Flush final line; a too-wide line is cut at the last break
                // point and the rest is laid out again.
                if (lineW <= 0) break;
                if (lineW < wrapW) {
                    addRun(lineW, lineH, 0);
                    break;
                }
                // With no break point that has width, the line is emitted whole even though it
                // reaches wrapW.
                if (breakW == 0) {
                    addRun(lineW, lineH, 0);
                    break;
                }
                addRun(breakW, breakH, glyphAcc);
                i = breakIdx;
                breakW = breakH = glyphAcc = lineW = lineH = 0;
                continue;
            }

            char c = msg.charAt(i);
            mapChar(i, c);

            boolean isSpace   = c == ' ';
            // '~' is treated exactly like '\n'.
            boolean isNewline = c == '\n' || c == '~';

            // With breakAnywhere on, every character is a break point, so long words can break
            // mid-word.
            if (isSpace || isNewline || breakAnywhere) {
                if (lineW >= wrapW) {
                    // Line is full — flush.
                    if (breakW != 0) {
                        addRun(breakW, breakH, glyphAcc);
                        i        = breakIdx;
                    } else {
                        addRun(lineW, lineH, 0);
                        breakIdx = i;
                    }
                    // Reset for next line.
                    breakW = breakH = glyphAcc = lineW = lineH = 0;
                    // A space or line break where the new row would start is skipped; anything else
                    // is laid out again.
                    c = msg.charAt(i);
                    if (c != ' ' && c != '\n' && c != '~') i--;
                    i++;
                    continue;
                }
                // Remember this position as the latest break point.
                breakIdx = i;
                breakW   = lineW;
                breakH   = lineH;
                glyphAcc = 0;
            }

            if (isNewline) {
                // Hard break (newline or paragraph marker).
                if (lineH == 0) {
                    if (font != null) {
                        lineH = font.getHeight();
                    } else if (spaceIndex >= 0) {
                        lineH = glyphHeights[spaceIndex] & 0xFF;
                    }
                }
                addRun(lineW, lineH, 0);
                breakIdx = i;
                lineW = lineH = breakW = breakH = glyphAcc = 0;
            } else if (font != null) {
                int fw = font.charWidth(c);
                int fh = font.getHeight();
                lineW += fw + charSpacing;
                lineH  = Math.max(lineH, fh);
                // Platform-font rows store the character itself rather than an atlas index;
                // drawWrappedText draws it with drawChar.
                addGlyphIndex(c);
                glyphAcc++;
            } else {
                int idx;
                if ((idx = charGlyphs[i]) >= 0) {
                    int gw = glyphWidths [idx] & 0xFF;
                    int gh = glyphHeights[idx] & 0xFF;
                    lineW += gw + charSpacing;
                    lineH  = Math.max(lineH, gh);
                    addGlyphIndex(idx);
                    glyphAcc++;
                }
            }
            i++;
        }

        // Assemble result into a new short[][] — runCount rows + 1 for header.
        int totalW = 0, totalH = 0;
        short[][] result = new short[runCount + 1][];

        int glyphIdx = 0;
        for (int row = 0; row < runCount; row++) {
            // runEnds {5, 9} give a first row of 5 glyphs and a second row of 4.
            int runStart = (row > 0) ? (runEnds[row - 1] & 0xFFFF) : 0;
            int runEnd   = (runEnds[row]                  & 0xFFFF);
            int rW       = (runWidths[row]                & 0xFFFF);
            int rH       =  runHeights[row]               & 0xFFFF;

            totalW = Math.max(totalW, rW);
            // totalW is the widest row and totalH the sum of row heights. Both are cast to short,
            // and readers mask them with 0xFFFF.
            totalH += rH;

            result[row + 1] = new short[2 + (runEnd - runStart)];
            result[row + 1][0] = (short) rW;
            result[row + 1][1] = (short) rH;
            for (int j = 0; j < runEnd - runStart; j++) {
                result[row + 1][2 + j] = lineGlyphs[glyphIdx++];
            }
        }

        // Header: [totalW, totalH, runCount, wrapW, wrapH, scroll offset, scroll passes, passes done]
        result[0] = new short[]{ (short) totalW, (short) totalH,
                                  (short) runCount, (short) wrapW,
                                  (short) wrapH,  0, (short) scrollPasses, 0 };
        return result;
    }

} // end BitmapFont
