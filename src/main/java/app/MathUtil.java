package app;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers: resource streams and their big-endian readers, array growth, menu selection
 * by key, the level timer and the frame's fill and tile drawing.
 */
public final class MathUtil {
    /** The game loop runs while this is false; confirming exit sets it. */
    public static boolean exitRequested = false;
    public static int frameCounter = 0;
    /** Level timer in ms; it was timerValue when timerStart was taken, running up or down. */
    public static long timerValue;
    public static boolean countingUp;
    public static long timerStart;
    public static boolean resumed;
    public static int points;

    /** A resource by absolute path ("/x.ani"), or null when the jar does not hold it. */
    public static InputStream openResource(String path) {
        return MathUtil.class.getResourceAsStream(path);
    }

    public static short readShort(InputStream in) throws IOException {
        return new DataInputStream(in).readShort();
    }

    public static int readInt(InputStream in) throws IOException {
        return new DataInputStream(in).readInt();
    }

    public static byte readByte(InputStream in) throws IOException {
        return new DataInputStream(in).readByte();
    }

    public static short readUnsignedByte(InputStream in) throws IOException {
        return (short) new DataInputStream(in).readUnsignedByte();
    }

    /** The DataInputStream.readUTF layout: a u2 length, then modified UTF-8. */
    public static String readString(InputStream in) throws IOException {
        return new DataInputStream(in).readUTF();
    }

    /** A short count, then that many strings. */
    public static String[] readStringArray(InputStream in) throws IOException {
        String[] strings = new String[readShort(in)];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = readString(in);
        }
        return strings;
    }

    /** A short count, then that many bytes. */
    public static byte[] readByteArray(InputStream in) throws IOException {
        byte[] bytes = new byte[readShort(in)];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }

    // Each resize returns a copy of exactly n entries holding the old ones; a null array is empty.
    public static short[][] resize(short[][] a, int n) {
        short[][] b = new short[n][];
        if (a != null) System.arraycopy(a, 0, b, 0, Math.min(a.length, n));
        return b;
    }

    public static short[] resize(short[] a, int n) {
        short[] b = new short[n];
        if (a != null) System.arraycopy(a, 0, b, 0, Math.min(a.length, n));
        return b;
    }

    public static byte[] resize(byte[] a, int n) {
        byte[] b = new byte[n];
        if (a != null) System.arraycopy(a, 0, b, 0, Math.min(a.length, n));
        return b;
    }

    public static String[] resize(String[] a, int n) {
        String[] b = new String[n];
        if (a != null) System.arraycopy(a, 0, b, 0, Math.min(a.length, n));
        return b;
    }

    /** The same array while it holds n bytes, otherwise a copy twice that size. */
    public static byte[] ensureCapacity(byte[] a, int n) {
        return a != null && a.length >= n ? a : resize(a, n << 1);
    }

    /** The parts of s between the separators; null for an empty or null s. */
    public static String[] split(String s, String sep) {
        if (s == null || s.length() == 0) return null;
        String[] parts = new String[0];
        int start = 0;
        while (true) {
            int end = s.indexOf(sep, start);
            parts = resize(parts, parts.length + 1);
            parts[parts.length - 1] = s.substring(start, end < 0 ? s.length() : end);
            if (end < 0) return parts;
            start = end + sep.length();
        }
    }

    /** value + step, stopped at target rather than passing it; step 0 keeps value. */
    public static int approach(int value, int target, int step) {
        value += step;
        if (step > 0 && value > target || step < 0 && value < target) value = target;
        return value;
    }

    /** Up (code 1) and down (2) move v within 0..max, wrapping at the ends. */
    public static int wrapIndex(int v, int max) {
        return wrap(v + keyStep(1, 2), max);
    }

    /** Up (code 1) and down (2) move v within 0..max, stopping at the ends. */
    public static int selectVertical(int v, int max) {
        v += keyStep(1, 2);
        return v < 0 ? 0 : v > max ? max : v;
    }

    /** Left (code 4) and right (8) move v within 0..max, wrapping at the ends. */
    public static int selectHorizontal(int v, int max) {
        return wrap(v + keyStep(4, 8), max);
    }

    /** Program B's keys arrive in app.font.KeyInput, program A's in KeyInput. */
    private static int keyStep(int back, int forward) {
        return KeyInput.isLatestKey(back) || app.font.KeyInput.isLastPressed(back) ? -1
                : KeyInput.isLatestKey(forward) || app.font.KeyInput.isLastPressed(forward) ? 1 : 0;
    }

    private static int wrap(int v, int max) {
        return v < 0 ? max : v > max ? 0 : v;
    }

    /** A checksum of a table, for the integrity checks that compare a table with its set-up value. */
    public static int checksum(byte[] table) {
        int sum = 0;
        for (int i = 0; i < table.length; i++) sum = sum * 31 + table[i];
        return sum;
    }

    public static int checksum(int[] table) {
        int sum = 0;
        for (int i = 0; i < table.length; i++) sum = sum * 31 + table[i];
        return sum;
    }

    /** Restarts the level timer from its present value. */
    public static void resetTimer() {
        timerStart = System.currentTimeMillis();
    }

    /** Fills the rectangle with an ARGB colour; an alpha below 0xFF blends over what is there. */
    public static void fillRect(Graphics g, int x, int y, int w, int h, int argb) {
        if ((argb >>> 24) == 0xFF) {
            g.setColor(argb);
            g.fillRect(x, y, w, h);
            return;
        }
        if (w <= 0 || h <= 0 || (argb >>> 24) == 0) return;
        // A row image drawn down the rectangle: drawImage blends and keeps to the clip, which
        // MicroEmulator's drawRGB does neither of.
        int[] row = new int[w];
        for (int i = 0; i < w; i++) row[i] = argb;
        Image line = Image.createRGBImage(row, w, 1, true);
        for (int j = 0; j < h; j++) g.drawImage(line, x, y + j, Graphics.TOP | Graphics.LEFT);
    }

    /** Tiles image id over the w x h rectangle, cutting the last row and column at its edge. */
    public static void tileImage(Graphics g, short id, int x, int y, int w, int h, int transform) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        int tw = ImageCache.imageInfo[id][1], th = ImageCache.imageInfo[id][2];
        for (int ty = y; ty < y + h; ty += th) {
            for (int tx = x; tx < x + w; tx += tw) {
                ImageCache.drawImage(g, id, tx, ty, transform, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    /** Starts every frame with the whole screen as the clip, which the screens assume. */
    public static void clipToScreen(Graphics g) {
        g.setClip(0, 0, Short.MAX_VALUE, Short.MAX_VALUE);
    }
}
