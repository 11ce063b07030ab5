/*
 * Static drawing facade over one shared MIDP Graphics; setGraphics must be called before any draw
 * method, since each one dereferences that field. Sprite and tile calls hand image ids to
 * ImageCache and MathUtil, and text goes through BitmapFont after the colour is set. layoutText
 * confines wrapped text to a box by swapping the clip and then putting the previous clip back.
 * saveClip and restoreClip share one saved rectangle, so a second save overwrites the first.
 */
package app;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 渲染核心 -- 封装 Graphics 的绘制操作
 */
public final class Painter {
    private static Graphics graphics;
    public static int HCENTER = Graphics.HCENTER;
    public static int VCENTER = Graphics.VCENTER;
    public static int LEFT = Graphics.LEFT;
    public static int TOP = Graphics.TOP;
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;

    public Painter() {
    }
    //绘制精灵
    public static void drawSprite(SpriteFrame spriteFrame, int x, int y, int transform, int anchor) {
        ImageCache.drawImage(graphics, spriteFrame.getImageId(), x, y, transform, anchor);
    }
    //绘制指定图片ID的精灵
    protected static void drawSpriteById(short spriteResId, int x, int y, int transform, int anchor) {
        ImageCache.drawImage(graphics, spriteResId, x, y, transform, anchor);
    }

    public static void drawImageRegion(Image image, int x, int y, int transform, int anchor) {
        // Draws the whole image, with a source region from 0,0 to its full size and the transform
        // applied.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }

    public static Graphics getGraphics() {
        return graphics;
    }

    public static void setGraphics(Graphics g) {
        graphics = g;
    }

    public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color) {
        graphics.setColor(color);
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public static void fillRect(int x, int y, int w, int h, int argb) {
        MathUtil.fillRect(graphics, x, y, w, h, argb);
    }

    public static void setClipRect(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public static void tileSprite(SpriteFrame src, int dx, int dy, int w, int h) {
        MathUtil.tileImage(graphics, src.getImageId(), dx, dy, w, h, 0);
    }

    public static void drawTextColored(BitmapFont bitmapFont, String text, int x, int y, int anchor, int color) {
        graphics.setColor(color);
        bitmapFont.drawText(graphics, x, y, text, anchor);
    }

    public static void drawTextDefault(BitmapFont bitmapFont, String text, int x, int y, int color) {
        graphics.setColor(color);
        // The anchor is fixed at 1 here rather than passed in.
        bitmapFont.drawText(graphics, x, y, text, 1);
    }

    public static void drawTextAligned(BitmapFont bitmapFont, String text, int x, int y, int width, int height, int flags, int color) {
        layoutText(0, bitmapFont, text, x, y, width, height, flags, color);
    }

    public static void layoutText(int scrollPasses, BitmapFont bitmapFont, String text, int x, int y, int width, int height, int flags, int color) {
        graphics.setColor(color);
        int offsetX = 0;
        int offsetY = 0;

        // 对齐标志: 2/4/1 控制水平偏移, 0x800/0x1000/0x400 控制垂直偏移
        if (flags != 0) {
            if ((flags & 2) == 2) {
                offsetX = 0;
            } else if ((flags & 4) == 4) {
                offsetX = width;
            } else if ((flags & 1) == 1) {
                offsetX = width >> 1;
            }

            if ((flags & 0x800) == 0x800) {
                offsetY = 0;
            } else if ((flags & 0x1000) == 0x1000) {
                offsetY = height;
            } else if ((flags & 0x400) == 0x400) {
                offsetY = height >> 1;
            }
        }

        // The caller's clip is read before it is replaced, so it can be restored after drawing.
        // setClip replaces the clip rather than intersecting it, so the text can draw anywhere
        // inside the box even beyond the caller's clip.
        int oldClipX = graphics.getClipX();
        int oldClipY = graphics.getClipY();
        int oldClipHeight = graphics.getClipHeight();
        int oldClipWidth = graphics.getClipWidth();
        graphics.setClip(x, y, width, height);
        // The box's clip rectangle and the computed offsets are passed on, with scrollPasses as
        // the last argument.
        bitmapFont.drawWrappedText(graphics, offsetX, offsetY, text, flags, graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight(), 0, 0, scrollPasses);
        graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * Only one rectangle is stored, so calls do not nest.
     */
    public static void saveClip() {
        savedClipX = graphics.getClipX();
        savedClipY = graphics.getClipY();
        savedClipWidth = graphics.getClipWidth();
        savedClipHeight = graphics.getClipHeight();
    }

    public static void restoreClip() {
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    public static void drawOutlinedString(String text, int x, int y, int outlineColor, int fillColor, int anchor) {
        // The outline is drawn first, one pixel up, down, right and left in outlineColor, and then
        // the text in fillColor on top. This gives a one-pixel border in the small system font.
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.setColor(outlineColor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.setColor(fillColor);
        graphics.drawString(text, x, y, anchor);
    }
}
