package app.font;

import app.ImageCache;
import app.Painter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Program B's drawing calls on the frame's Graphics, which paint hands over first. Where the
 * drawing is the same as program A's, it is done by app.Painter.
 */
public final class Graphics2 {

    public static void paint(Graphics g) {
        Painter.setGraphics(g);
    }

    public static Graphics getGraphics() {
        return Painter.getGraphics();
    }

    public static void setClip(int x, int y, int w, int h) {
        Painter.setClipRect(x, y, w, h);
    }

    /** One saved clip only, as in Painter. */
    public static void saveClip() {
        Painter.saveClip();
    }

    public static void restoreClip() {
        Painter.restoreClip();
    }

    /** The whole image with a Sprite.TRANS_* transform; anchor 0 means top left. */
    public static void drawImage(ResourceLoader img, int x, int y, int transform, int anchor) {
        Painter.drawSprite(img.frame, x, y, transform, anchor);
    }

    public static void drawPlainImage(Image img, int x, int y, int anchor) {
        Painter.drawImageRegion(img, x, y, 0, anchor);
    }

    public static void drawSprite(short spriteId, int x, int y, int transform, int anchor) {
        ImageCache.drawImage(Painter.getGraphics(), spriteId, x, y, transform, anchor);
    }

    /** Repeats the image over w x h, as the 4 px border strips need. */
    public static void tileImage(ResourceLoader img, int x, int y, int w, int h) {
        Painter.tileSprite(img.frame, x, y, w, h);
    }

    /** An ARGB fill: an alpha below 0xFF blends, so 0x64000000 darkens what is under it. */
    public static void fillRect(int x, int y, int w, int h, int argb) {
        Painter.fillRect(x, y, w, h, argb);
    }

    /** An opaque fill in rgb. */
    public static void fillBar(int x, int y, int w, int h, int rgb) {
        Painter.getGraphics().setColor(rgb);
        Painter.getGraphics().fillRect(x, y, w, h);
    }

    public static void drawLine(int x1, int y1, int x2, int y2, int rgb) {
        Painter.getGraphics().setColor(rgb);
        Painter.getGraphics().drawLine(x1, y1, x2, y2);
    }

    public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int rgb) {
        Painter.fillTriangle(x1, y1, x2, y2, x3, y3, rgb);
    }

    /** A box filled with argb and framed by frameArt's corners. */
    public static void drawFrame(ResourceLoader frameArt, int x, int y, int w, int h, int argb) {
        fillRect(x, y, w, h, argb);
        drawHighlight(frameArt, x, y, w, h);
    }

    /**
     * Frames the rectangle with art in its four corners, mirrored to the right and flipped to the
     * bottom (transforms 0, 2, 1 and 3).
     */
    public static void drawHighlight(ResourceLoader art, int x, int y, int w, int h) {
        drawImage(art, x, y, 0, Graphics.TOP | Graphics.LEFT);
        drawImage(art, x + w, y, 2, Graphics.TOP | Graphics.RIGHT);
        drawImage(art, x, y + h, 1, Graphics.BOTTOM | Graphics.LEFT);
        drawImage(art, x + w, y + h, 3, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public static void drawOutlinedString(String s, int x, int y, int outlineRgb, int fillRgb, int anchor) {
        Painter.drawOutlinedString(s, x, y, outlineRgb, fillRgb, anchor);
    }

    /** flags are BitmapFont's: 2050 top left, 2049 top and centred on x. */
    public static void drawText(BitmapFont f, String s, int x, int y, int flags, int rgb) {
        Painter.getGraphics().setColor(rgb);
        f.drawString(Painter.getGraphics(), x, y, s, flags);
    }

    /** For the bitmap number font, which has its own colours. */
    public static void drawNumber(BitmapFont f, String s, int x, int y, int flags) {
        f.drawString(Painter.getGraphics(), x, y, s, flags);
    }

    public static void drawTextBox(BitmapFont f, String s, int x, int y, int w, int h, int flags, int rgb) {
        drawWrappedText(0, f, s, x, y, w, h, flags, rgb);
    }

    /**
     * Wraps s to the box (x, y, w, h), which wrapText reads as the clip, placed within it by the
     * flags as in Painter.layoutText; scrollLoops is wrapText's number of upward scroll passes.
     * The caller's clip is restored afterwards.
     */
    public static void drawWrappedText(int scrollLoops, BitmapFont f, String s, int x, int y, int w, int h, int flags, int rgb) {
        Graphics g = Painter.getGraphics();
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        int offsetX = (flags & 2) != 0 ? 0 : (flags & 4) != 0 ? w : (flags & 1) != 0 ? w >> 1 : 0;
        int offsetY = (flags & 0x800) != 0 ? 0 : (flags & 0x1000) != 0 ? h : (flags & 0x400) != 0 ? h >> 1 : 0;
        g.setClip(x, y, w, h);
        g.setColor(rgb);
        f.wrapText(g, offsetX, offsetY, s, flags, scrollLoops);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
