/*
 * Renders text either with a system font or with a bitmap glyph atlas, and wraps and scrolls text
 * within the current clip. An atlas-backed instance is built from a name, and load() must succeed
 * before drawing: it reads a little-endian metrics table, sorted by character for binary search,
 * and a PNG atlas, falling back to ResourceCache on a later call. drawString lays out one line and
 * draws each glyph by clipping to its cell and shifting the whole atlas. wrapText breaks text into
 * lines, caches the result per string and wrap width, and advances a per-layout scroll offset on
 * each call. Both use static scratch arrays for lines and glyphs, so every instance overwrites the
 * same buffers and layout calls must not overlap.
 */
package app.font;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.MathUtil;
import app.ResourceCache;
import game2.GameCanvas2;

public final class BitmapFont {
   
    private int glyphCount;
    /**
     * Sorted ascending during loading so findGlyph can binary-search it; the other four glyph
     * arrays are permuted alongside and share its indices.
     */
    private short[] charCodes;
    /**
     * Top-left corner of each glyph's cell in the atlas image, read back as unsigned 16-bit
     * values.
     */
    private short[] srcX;
    private short[] srcY;
    /**
     * Per-glyph advance, also used as the drawn cell width; read as unsigned (& 0xFF), so 0 to 255
     * pixels.
     */
    private byte[] advances;
    private byte[] glyphHeights;
    private Image image;
    /**
     * When non-null, the instance draws with this system font and the atlas fields are not read;
     * only the int constructor sets it.
     */
    private Font font;
    
    /**
     * Shared by all instances made with the int constructor, which picks one of them by its
     * argument.
     */
    private static Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    private static Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Index of the space glyph, or -1 if the atlas has none; it gives blank lines their height in
     * wrapText.
     */
    private int spaceGlyph;
    private boolean metricsLoaded;
    /**
     * Set once the jar resource is missing, so later load attempts read bytes from ResourceCache
     * instead of the jar.
     */
    private boolean metricsFromCache;
    private boolean imageLoaded;
    private boolean imageFromCache;
    private String name;
    /**
     * Static layout scratch shared by every instance: lineCount is the number of lines closed so
     * far, bufferedGlyphs the entries in glyphBuffer, and cachedUpTo the first string position
     * whose glyph lookup is not yet done.
     */
    private static int lineCount;
    private static int bufferedGlyphs;
    private static int cachedUpTo;
    /**
     * Per line, its width, its height and the cumulative glyph count at its end.
     */
    private static short[] lineWidths;
    private static short[] lineHeights;
    private static short[] lineEnds;
    /**
     * glyphBuffer holds glyph indices, or char codes in system-font mode, in line order;
     * glyphIndices holds the lookup result per string position, with -1 for characters the atlas
     * lacks.
     */
    private static short[] glyphBuffer;
    private static short[] glyphIndices;
    private boolean wrapAnywhere;
    /**
     * Maps a string to its wrapped layout from wrapText; an entry stays until evict or preload
     * removes it.
     */
    private Hashtable layoutCache;

    /**
     * aType 0, 1 and 2 pick the small, medium and large system font; any other value leaves font
     * null and no name set.
     */
    public BitmapFont(int aType) {
        this.font = null;
        this.spaceGlyph = -1;
        this.metricsLoaded = false;
        this.metricsFromCache = false;
        this.imageLoaded = false;
        this.imageFromCache = false;
        this.name = null;
        this.wrapAnywhere = true;
        this.layoutCache = new Hashtable();
        switch (aType) {
            case 0: {
                this.font = BitmapFont.fontSmall;
                break;
            }
            case 1: {
                this.font = BitmapFont.fontMedium;
                break;
            }
            case 2: {
                this.font = BitmapFont.fontLarge;
                break;
            }
        }
    }
    
    /**
     * Loads the glyph table once and returns whether it is loaded. The format is little-endian: an
     * int glyph count, then per glyph a short char code, short atlas x, short atlas y, byte
     * advance and byte height, 8 bytes each.
     */
    private boolean loadMetrics(String path) {
        InputStream is = null;
        // Whenever GameCanvas2.checkChecksum10() is true, the table is not loaded and this returns
        // false.
        if (GameCanvas2.checkChecksum10()) {
            return false;
        }
        if (!this.metricsLoaded) {
            if (this.metricsFromCache) {
                final byte[] rawData = ResourceCache.get(path);
                if (rawData != null) {
                    is = new ByteArrayInputStream(rawData);
                }
            } else {
                // If the jar lacks the resource, it is requested through the record store and the
                // cache is marked as its source; this call then returns false, and a later call
                // reads it with ResourceCache.get.
                if ((is = MathUtil.openResource(path)) == null) {
                    ResourceCache.loadFromRecordStore(path);
                    this.metricsFromCache = true;
                }
            }
            try {
                if (is != null) {
                    final DataInputStream dis = new DataInputStream(is);
                    this.glyphCount = readInt(dis);
                    this.charCodes = new short[this.glyphCount];
                    this.srcX = new short[this.glyphCount];
                    this.srcY = new short[this.glyphCount];
                    this.advances = new byte[this.glyphCount];
                    this.glyphHeights = new byte[this.glyphCount];
                    int i = 0;
                    while (i < this.glyphCount) {
                        this.charCodes[i] = readShort(dis);
                        this.srcX[i] = readShort(dis);
                        this.srcY[i] = readShort(dis);
                        this.advances[i] = readByte(dis);
                        this.glyphHeights[i] = readByte(dis);
                        ++i;
                    }
                    // Sorting by char code is what lets findGlyph binary-search, so it must run
                    // before the space lookup below.
                    sortGlyphs(this.charCodes, this.srcX, this.srcY, this.advances, this.glyphHeights, this.glyphCount);
                    this.spaceGlyph = this.findGlyph((char) 32);
                    this.metricsLoaded = true;
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ex) {}
            }
        }
        return this.metricsLoaded;
    }
    
    /**
     * Drops the cached layout for key, if any, so the next wrapText rebuilds it with a fresh
     * scroll state.
     */
    public final void evict(final String key) {
        if (this.getCachedLayout(key) != null) {
            this.layoutCache.remove(key);
        }
    }

    /**
     * Selection sort on codes that swaps the same positions in the four parallel arrays, so each
     * glyph's data stays together; a count of 0 or 1 does nothing.
     */
    private static void sortGlyphs(final short[] codes, final short[] xs, final short[] ys, final byte[] widths, final byte[] heights, final int count) {
        int i = 0;
        while (i < count - 1) {
            int j = i;
            for (int k = i + 1; k < count; ++k) {
                if (codes[k] < codes[j]) {
                    j = k;
                }
            }
            if (j != i) {
                final short temp1 = codes[i];
                codes[i] = codes[j];
                codes[j] = temp1;
                final short temp2 = xs[i];
                xs[i] = xs[j];
                xs[j] = temp2;
                final short temp3 = ys[i];
                ys[i] = ys[j];
                ys[j] = temp3;
                final byte temp4 = widths[i];
                widths[i] = widths[j];
                widths[j] = temp4;
                final byte temp5 = heights[i];
                heights[i] = heights[j];
                heights[j] = temp5;
            }
            ++i;
        }
    }

    /**
     * Returns -1 if the stream ends or fails.
     */
    private static byte readByte(final DataInputStream dis) {
        byte result;
        result = -1;
        try {
            result = dis.readByte();
        } catch (IOException ex) {}
        return result;
    }

    /**
     * Little-endian: the first byte read is the low byte, so bytes 0x34 0x12 give 0x1234. On
     * failure the assignment never happens and -1 is returned.
     */
    private static short readShort(final DataInputStream dis) {
        short result = -1;
        try {
            result = (short)((0xFF & dis.readByte()) | (0xFF & dis.readByte()) << 8);
        } catch (IOException ex) {}
        return result;
    }

    /**
     * Little-endian 32-bit read: bytes 0x02 0x01 0x00 0x00 give 258. Returns -1 on failure.
     */
    private static int readInt(final DataInputStream dis) {
        int result = -1;
        try {
            result = ((0xFF & dis.readByte()) | (0xFF & dis.readByte()) << 8 | (0xFF & dis.readByte()) << 16 | (0xFF & dis.readByte()) << 24);
        } catch (IOException ex) {}
        return result;
    }
    
    /**
     * Loads the atlas PNG once, with the same jar-then-ResourceCache fallback as loadMetrics, and
     * returns whether an image is held.
     */
    private boolean loadImage(final String path) {
        InputStream is = null;
        if (!this.imageLoaded) {
            if (this.imageFromCache) {
                final byte[] rawData = ResourceCache.get(path);
                if (rawData != null) {
                    is = new ByteArrayInputStream(rawData);
                }
            }
            else if ((is = MathUtil.openResource(path)) == null) {
                ResourceCache.loadFromRecordStore(path);
                this.imageFromCache = true;
            }
            try {
                if (is != null) {
                    this.image = Image.createImage(is);
                    this.imageLoaded = true;
                }
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
            finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ex) {}
            }
        }
        return this.imageLoaded;
    }

    /**
     * Atlas-backed font: font stays null, so load() must succeed before anything is drawn.
     */
    public BitmapFont(final String name) {
        this.font = null;
        this.spaceGlyph = -1;
        this.metricsLoaded = false;
        this.metricsFromCache = false;
        this.imageLoaded = false;
        this.imageFromCache = false;
        this.name = null;
        this.wrapAnywhere = true;
        this.layoutCache = new Hashtable();
        this.name = name;
    }
    
    /**
     * System-font instances are ready at once. The non-short-circuit & runs both loads even when
     * the metrics load fails, so each call attempts both resources.
     */
    public final boolean load() {
        if (this.font != null) {
            return true;
        }
        return this.loadMetrics("/" + this.name + ".wbl") & this.loadImage("/" + this.name + ".png");
    }
    
    /**
     * Binary search over the sorted charCodes that returns the glyph's index, or -1 when absent,
     * and 0 whenever GameCanvas2.checkChecksum4() is true. Example: codes {32, 65, 66} and 'B'
     * give mid 1, where 65 < 66 so lo becomes 2, then mid 2 matches.
     */
    private int findGlyph(final char code) {
        if (GameCanvas2.checkChecksum4()) {
            return 0;
        }
        int lo = 0;
        int hi = this.charCodes.length - 1;
        while (lo <= hi) {
            final int mid = (lo + hi) / 2;
            if (code < this.charCodes[mid]) {
                hi = mid - 1;
            }
            else {
                if (code <= this.charCodes[mid]) {
                    return mid;
                }
                lo = mid + 1;
            }
        }
        return -1;
    }
    
    /**
     * Starts a new layout. Zeroing cachedUpTo makes cacheGlyph redo every lookup, because
     * glyphIndices still holds the previous string's results.
     */
    private static void reset() {
        BitmapFont.lineCount = 0;
        BitmapFont.bufferedGlyphs = 0;
        BitmapFont.cachedUpTo = 0;
    }
    
    // Closes a line; trim drops the last glyphs that move on to the next line.
    private static void addLine(final int w, final int h, final int trim) {
        // Example: with 5 glyphs buffered and trim 1, this line ends at 4, and the fifth slot is
        // overwritten when that glyph is laid out again.
        BitmapFont.bufferedGlyphs -= trim;
        BitmapFont.lineEnds[BitmapFont.lineCount] = (short)BitmapFont.bufferedGlyphs;
        BitmapFont.lineWidths[BitmapFont.lineCount] = (short)w;
        BitmapFont.lineHeights[BitmapFont.lineCount] = (short)h;
        ++BitmapFont.lineCount;
    }
    
    private static void addGlyphIndex(final int idx) {
        // The slot is bufferedGlyphs, which a trim in addLine can move back.
        BitmapFont.glyphBuffer[BitmapFont.bufferedGlyphs++] = (short)idx;
    }
    
    static {
        new Vector();
        new Vector();
        new Vector();
        BitmapFont.lineCount = 0;
        BitmapFont.bufferedGlyphs = 0;
        BitmapFont.cachedUpTo = 0;
        // Fixed capacities of 256 lines and 2048 glyph positions per layout, shared by all
        // instances.
        BitmapFont.lineWidths = new short[256];
        BitmapFont.lineHeights = new short[256];
        BitmapFont.lineEnds = new short[256];
        BitmapFont.glyphBuffer = new short[2048];
        BitmapFont.glyphIndices = new short[2048];
    }
    
    /**
     * Looks up each string position at most once per layout; because wrapText can step its index
     * back, cachedUpTo keeps revisited positions from searching again. Does nothing in system-font
     * mode, where glyphIndices is not used.
     */
    private void cacheGlyph(final int i, final char ch) {
        if (this.font == null && i >= BitmapFont.cachedUpTo) {
            BitmapFont.glyphIndices[i] = (short)this.findGlyph(ch);
            BitmapFont.cachedUpTo = i + 1;
        }
    }
    
    /**
     * Bit 0x1 centres the width on x, 0x2 keeps x as the left edge and 0x4 makes x the right edge,
     * each relative to wX; with none set, x is returned without the wX offset. Example: x 10, wX
     * 0, wW 40 and bit 0x1 give -10.
     */
    private static int alignX(final int x, final int wX, final int wW, final int wAlign) {
        if ((wAlign & 0x1) != 0x0) {
            return wX + x - wW / 2;
        }
        if ((wAlign & 0x2) != 0x0) {
            return wX + x;
        }
        if ((wAlign & 0x4) != 0x0) {
            return wX + x - wW;
        }
        return x;
    }
    
    /**
     * Vertical counterpart: 0x400 centres, 0x800 aligns the top and 0x1000 the bottom, each
     * relative to wY; with no bit set, y is returned unchanged.
     */
    private static int alignY(final int y, final int wY, final int wH, final int wAlign) {
        if ((wAlign & 0x400) != 0x0) {
            return wY + y - wH / 2;
        }
        if ((wAlign & 0x800) != 0x0) {
            return wY + y;
        }
        if ((wAlign & 0x1000) != 0x0) {
            return wY + y - wH;
        }
        return y;
    }
    
    /**
     * Draws str on one line without wrapping. In system-font mode the flags shift the anchor by
     * the string's width or height; otherwise the glyphs are measured first, then each is drawn
     * through its own clip.
     */
    public final void drawString(final Graphics g, final int x, final int y, final String str, final int flags) {
        if (this.font != null) {
            g.setFont(this.font);
            int xo = 0;
            int yo = 0;
            final int lw = this.font.stringWidth(str);
            final int lh = this.font.getHeight();
            // The checks run in order, so a later one wins: centre over right over left, and
            // vertical centre over bottom over top. Anchor 0 in Graphics.drawString is top-left.
            if (flags != 0) {
                if ((flags & 0x2) == 0x2) {
                    xo = 0;
                }
                if ((flags & 0x4) == 0x4) {
                    xo = lw;
                }
                if ((flags & 0x1) == 0x1) {
                    xo = lw >> 1;
                }
                if ((flags & 0x800) == 0x800) {
                    yo = 0;
                }
                if ((flags & 0x1000) == 0x1000) {
                    yo = lh;
                }
                if ((flags & 0x400) == 0x400) {
                    yo = lh >> 1;
                }
            }
            g.drawString(str, x - xo, y - yo, 0);
            return;
        }
        // The caller's clip is saved because each glyph narrows it, and it is restored at the end.
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        reset();
        int lineW = 0;
        int lineH = 0;
        final int length = str.length();
        for (int i = 0; i < length; ++i) {
            final char key = str.charAt(i);
            // Characters missing from the atlas get -1 and add neither width nor a buffer entry.
            this.cacheGlyph(i, key);
            final short gi = BitmapFont.glyphIndices[i];
            if (gi >= 0) {
                final int gw = this.advances[gi] & 0xFF;
                final int gh = this.glyphHeights[gi] & 0xFF;
                lineW += gw;
                lineH = Math.max(lineH, gh);
                addGlyphIndex(gi);
            }
        }
        addLine(lineW, lineH, 0);
        final short lw = BitmapFont.lineWidths[0];
        final short lh = BitmapFont.lineHeights[0];
        final int dy = alignY(y, clipY, lh, flags);
        int dx = alignX(x, clipX, lw, flags);
        for (int j = 0; j < BitmapFont.bufferedGlyphs; ++j) {
            final short gi = BitmapFont.glyphBuffer[j];
            if (gi >= 0) {
                final int sx = this.srcX[gi] & 0xFFFF;
                final int sy = this.srcY[gi] & 0xFFFF;
                final int gw = this.advances[gi] & 0xFF;
                final int gh = this.glyphHeights[gi] & 0xFF;
                // Intersects the glyph cell with the saved clip; a glyph wholly outside is skipped
                // but still advances dx.
                final int vx = Math.max(dx, clipX);
                final int vy = Math.max(dy, clipY);
                final int vw = Math.min(dx + gw, clipX + clipW) - vx;
                final int vh = Math.min(dy + gh, clipY + clipH) - vy;
                if (vw > 0 && vh > 0) {
                    g.setClip(vx, vy, vw, vh);
                    // The whole atlas is shifted so the glyph's source cell lands at (dx, dy)
                    // inside a clip the size of the glyph. Example: srcX 40 drawn at dx 100 places
                    // the image at x 60.
                    g.drawImage(this.image, dx - sx, dy - sy, 0);
                }
                dx += gw;
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
    
    /*
     * Wraps the text to the clip width and draws it. The returned layout starts
     * with a header row: max line width, total height, line count, wrap width,
     * clip height, scroll offset, scroll loops and the current loop; every
     * further row is one line: width, height, then its glyphs.
     */
    public final short[][] wrapText(final Graphics g, final int x, final int y, final String str, final int align, final int scrollLoops) {
        // The clip gives both the wrap width and the drawing bounds; it is restored after drawing.
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        final int spacing = 0;
        short[][] array;
        // A null str draws nothing and returns null.
        if (str != null) {
            if (this.font != null) {
                g.setFont(this.font);
            }
            array = this.getCachedLayout(str);
            // a cached layout is only reused for the same wrap width
            if (array != null && (array[0][3] & 0xFFFF) != clipW) {
                array = null;
            }
            if (array == null) {
                reset();
                // breakIndex, breakW and breakH remember the last break candidate and the line's
                // size before it; glyphsSinceBreak counts the glyphs added after it, which addLine
                // trims when the line is cut there.
                int breakIndex = 0;
                int breakW = 0;
                int breakH = 0;
                int glyphsSinceBreak = 0;
                int lineW = 0;
                int lineH = 0;
                int index = 0;
                final int length = str.length();
                while (true) {
                    if (index < length) {
                        final char key = str.charAt(index);
                        this.cacheGlyph(index, key);
                        final boolean isSpace = key == ' ';
                        final boolean isNewline = key == '\n' || key == '~';
                        handled: {
                            // With wrapAnywhere, which both constructors set, every character is a
                            // break candidate, so once a line reaches or passes clipW it is cut
                            // before its last glyph. Example: clipW 20 and 8-pixel glyphs "abcd":
                            // at 'd' lineW is 24 and breakW 16, so a line "ab" of width 16 is
                            // closed, one glyph is trimmed, and 'c' is laid out again to start the
                            // next line.
                            if (isSpace || isNewline || this.wrapAnywhere) {
                                if (lineW >= clipW) {
                                    if (breakW != 0) {
                                        addLine(breakW, breakH, glyphsSinceBreak);
                                        index = breakIndex;
                                    }
                                    else {
                                        // The only break recorded is at the line's start, for
                                        // example when one glyph is at least clipW wide, so all of
                                        // it becomes a line.
                                        addLine(lineW, lineH, 0);
                                        breakIndex = index;
                                    }
                                    breakW = 0;
                                    breakH = 0;
                                    glyphsSinceBreak = 0;
                                    lineW = 0;
                                    lineH = 0;
                                    final char atBreak = str.charAt(index);
                                    if (atBreak != ' ' && atBreak != '\n' && atBreak != '~') {
                                        // The character now at index, the break or the one that
                                        // triggered it, is stepped back unless it is a space or
                                        // newline, so that the ++index below processes it again
                                        // on the new line. A space at the break is consumed and
                                        // never starts a line.
                                        --index;
                                    }
                                    break handled;
                                }
                                breakIndex = index;
                                breakW = lineW;
                                breakH = lineH;
                                glyphsSinceBreak = 0;
                            }
                            // A newline closes the line even when it is empty; an empty line takes
                            // the system font height, else the space glyph's height, else 0.
                            if (isNewline) {
                                if (lineH == 0) {
                                    if (this.font != null) {
                                        lineH = this.font.getHeight();
                                    }
                                    else if (this.spaceGlyph >= 0) {
                                        lineH = (this.glyphHeights[this.spaceGlyph] & 0xFF);
                                    }
                                }
                                addLine(lineW, lineH, 0);
                                breakIndex = index;
                                breakW = 0;
                                breakH = 0;
                                glyphsSinceBreak = 0;
                                lineW = 0;
                                lineH = 0;
                            }
                            else if (this.font != null) {
                                final int cw = this.font.charWidth(key);
                                final int ch = this.font.getHeight();
                                lineW += cw;
                                lineH = Math.max(lineH, ch);
                                addGlyphIndex(key);
                                ++glyphsSinceBreak;
                            }
                            else {
                                final short gi = BitmapFont.glyphIndices[index];
                                if (gi >= 0) {
                                    final int gw = this.advances[gi] & 0xFF;
                                    final int gh = this.glyphHeights[gi] & 0xFF;
                                    lineW += gw;
                                    lineH = Math.max(lineH, gh);
                                    addGlyphIndex(gi);
                                    ++glyphsSinceBreak;
                                }
                            }
                        }
                        ++index;
                        continue;
                    }
                    // At the end of the text, nothing pending, as after a trailing newline, adds
                    // no line.
                    if (lineW <= 0) {
                        break;
                    }
                    if (lineW < clipW) {
                        addLine(lineW, lineH, 0);
                        break;
                    }
                    if (breakW == 0) {
                        addLine(lineW, lineH, 0);
                        break;
                    }
                    // the last line is too wide: cut it at the last break and lay out the rest again
                    addLine(breakW, breakH, glyphsSinceBreak);
                    index = breakIndex;
                    breakW = 0;
                    breakH = 0;
                    glyphsSinceBreak = 0;
                    lineW = 0;
                    lineH = 0;
                }
                // Copies the shared buffers into a layout owned by the cache entry. lineEnds are
                // cumulative, so each line's count is the difference from the previous end: ends 4
                // and 9 give lines of 4 and 5 glyphs.
                int maxW = 0;
                int totalH = 0;
                array = new short[BitmapFont.lineCount + 1][];
                int gCount = 0;
                for (int li = 0; li < BitmapFont.lineCount; ++li) {
                    final int lineEnd = BitmapFont.lineEnds[li] & 0xFFFF;
                    int lineGlyphs;
                    if (li > 0) {
                        lineGlyphs = lineEnd - (BitmapFont.lineEnds[li - 1] & 0xFFFF);
                    }
                    else {
                        lineGlyphs = lineEnd;
                    }
                    final int lw = BitmapFont.lineWidths[li] & 0xFFFF;
                    final int lh = BitmapFont.lineHeights[li] & 0xFFFF;
                    maxW = Math.max(maxW, lw);
                    totalH += lh;
                    array[li + 1] = new short[lineGlyphs + 2];
                    array[li + 1][0] = (short)lw;
                    array[li + 1][1] = (short)lh;
                    for (int ci = 0; ci < lineGlyphs; ++ci) {
                        array[li + 1][ci + 2] = BitmapFont.glyphBuffer[gCount++];
                    }
                }
                // The scroll offset and the current loop start at 0.
                array[0] = new short[] { (short)maxW, (short)totalH, (short)BitmapFont.lineCount, (short)clipW, (short)clipH, 0, (short)scrollLoops, 0 };
                this.layoutCache.put(str, array);
            }
            // The loop limit is taken on every call, so a caller can change it for a cached
            // layout.
            array[0][6] = (short)scrollLoops;
            // scroll text taller than the clip upwards, restarting from the bottom for each loop
            if (array[0][6] != 0 && array[0][7] <= array[0][6]) {
                // minOffset is how far up the text must move for its bottom to meet the clip
                // bottom, or 0 if it fits. Example: height 100 and clipH 60 give -40.
                final int minOffset = array[0][1] - clipH > 0 ? clipH - array[0][1] : 0;
                // Each call moves the offset up one pixel. With loops 2, the first call sets loop
                // 1 and offset 60, then 59; loop 1 runs until the offset passes -100, then loop 2
                // restarts at 60; at -40 the counter passes the limit, the offset ends at -41 and
                // scrolling stops.
                if (array[0][5] == minOffset && array[0][7] == array[0][6]) {
                    ++array[0][7];
                }
                else if (array[0][7] == 0 || array[0][5] < -array[0][1]) {
                    ++array[0][7];
                    array[0][5] = (short)clipH;
                }
                --array[0][5];
            }
            // Vertical alignment uses the whole text height, then each line steps down by its own
            // height.
            int curY = alignY(y, clipY, array[0][1] & 0xFFFF, align);
            final int lines = array.length;
            for (int li = 1; li < lines; ++li) {
                final int lw = array[li][0] & 0xFFFF;
                final int lh = array[li][1] & 0xFFFF;
                // Lines whose scrolled top is below the clip bottom end drawing. The next check
                // draws a line only if its unscrolled top is at or below clipY.
                if (curY + array[0][5] > clipY + clipH) {
                    break;
                }
                // Lines above the clip still advance curY, so later lines keep their place.
                if (curY >= clipY) {
                    int curX = alignX(x, clipX, lw, align);
                    final int drawY = curY + array[0][5];
                    final int count = array[li].length;
                    for (int ci = 2; ci < count; ++ci) {
                        final int gi;
                        if ((gi = array[li][ci] & 0xFFFF) >= 0) {
                            if (this.font != null) {
                                final int cw = this.font.charWidth((char)gi);
                                final int ch = this.font.getHeight();
                                final int vx = Math.max(curX, clipX);
                                final int vy = Math.max(drawY, clipY);
                                final int vw = Math.min(curX + cw, clipX + clipW) - vx;
                                final int vh = Math.min(drawY + ch, clipY + clipH) - vy;
                                // Only characters overlapping the clip are drawn, but each still
                                // advances curX.
                                if (vw > 0 && vh > 0) {
                                    g.drawChar((char)gi, curX, drawY, 0);
                                }
                                curX += cw + spacing;
                            }
                            else {
                                final int sx = this.srcX[gi] & 0xFFFF;
                                final int sy = this.srcY[gi] & 0xFFFF;
                                final int gw = this.advances[gi] & 0xFF;
                                final int gh = this.glyphHeights[gi] & 0xFF;
                                final int vx = Math.max(curX, clipX);
                                final int vy = Math.max(drawY, clipY);
                                final int vw = Math.min(curX + gw, clipX + clipW) - vx;
                                final int vh = Math.min(drawY + gh, clipY + clipH) - vy;
                                if (vw > 0 && vh > 0) {
                                    // clipRect intersects with the full clip restored after the
                                    // last glyph, so the shifted atlas shows only this glyph's
                                    // cell; setClip restores it before the next glyph.
                                    g.clipRect(vx, vy, vw, vh);
                                    g.drawImage(this.image, curX - sx, drawY - sy, 0);
                                    g.setClip(clipX, clipY, clipW, clipH);
                                }
                                curX += gw + spacing;
                            }
                        }
                    }
                }
                curY += lh;
            }
            g.setClip(clipX, clipY, clipW, clipH);
        }
        else {
            array = null;
        }
        return array;
    }
    
    /**
     * Readies text for a screen that is about to show it: a layout kept from an earlier showing is
     * dropped, so the next wrapText lays it out again and its scroll starts over.
     */
    public final void preload(final String text) {
        this.evict(text);
    }

    /**
     * Returns null when no layout is cached for key.
     */
    private short[][] getCachedLayout(final String key) {
        return (short[][])this.layoutCache.get(key);
    }
}
