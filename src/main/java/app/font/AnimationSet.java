package app.font;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;

import app.ImageCache;
import app.MathUtil;
import prividex.GameCanvas;
import game2.GameData;
import game2.GameScreen;

/**
 * Animation read from a "/name.ani" resource. It holds sprites, frames made of placed parts,
 * per-frame offsets and boxes, and optional attribute entries.
 */
public final class AnimationSet
{

    byte[][] frameData;
    short[] spriteIds;
    public byte[] partCounts;
    private short[][] frames;
    public short[][] frameOffsets;
    private short[][] frameBoxes;
    private byte[][] frameFlags;
    
    /**
     * Layout: a short sprite count and the sprites, then a short frame count. Each frame has three
     * length-prefixed blocks of shorts: 4 per part, 4 per offset and 2 per box. Last comes a short
     * attribute count, where -1 or 0 means none. Any exception gives false.
     */
    public final boolean loadAnimation()
    {
        try
        {
            if (!this.source.loaded)
            {
                InputStream stream;
                if ((stream = this.source.openStream()) != null)
                {
                    InputStream is = stream;
                    AnimationSet anim = this;

                    try
                    {
                        short spriteCount = MathUtil.readShort(is);
                        anim.spriteIds = new short[spriteCount];

                        for (int i = 0; i < spriteCount; i++)
                        {
                            // Progress repaints happen only in screen state 18, every 50 sprites.
                            if (GameScreen.state == 18 && i % 50 == 0)
                            {
                                GameData.loadProgress++;
                                ((Canvas) GameCanvas.instance).repaint();
                                ((Canvas) GameCanvas.instance).serviceRepaints();
                            }

                            anim.spriteIds[i] = ImageCache.allocSlot();
                            ImageCache.loadImage(anim.spriteIds[i], is);
                        }

                        short frameCount = MathUtil.readShort(is);
                        anim.frames = new short[frameCount][];
                        anim.frameOffsets = new short[frameCount][];
                        anim.frameBoxes = new short[frameCount][];

                        for (int i = 0; i < frameCount; i++)
                        {
                            short partCount = MathUtil.readUnsignedByte(is);
                            // Each part is four shorts: sprite index, transform, x offset and y
                            // offset.
                            anim.frames[i] = new short[partCount << 2];

                            for (int j = 0; j < anim.frames[i].length; j++)
                            {
                                anim.frames[i][j] = MathUtil.readShort(is);
                            }

                            partCount = MathUtil.readUnsignedByte(is);
                            anim.frameOffsets[i] = new short[partCount << 2];

                            for (int j = 0; j < anim.frameOffsets[i].length; j++)
                            {
                                anim.frameOffsets[i][j] = MathUtil.readShort(is);
                            }

                            partCount = MathUtil.readUnsignedByte(is);
                            anim.frameBoxes[i] = new short[partCount << 1];

                            for (int j = 0; j < anim.frameBoxes[i].length; j++)
                            {
                                anim.frameBoxes[i][j] = MathUtil.readShort(is);
                            }
                        }

                        short attrCount;
                        // With no attributes, partCounts, frameData and frameFlags stay null.
                        if ((attrCount = MathUtil.readShort(is)) != -1 && attrCount != 0)
                        {
                            anim.partCounts = new byte[attrCount];
                            anim.frameData = new byte[attrCount][];
                            anim.frameFlags = new byte[attrCount][];

                            for (int i = 0; i < attrCount; i++)
                            {
                                short attrLen = MathUtil.readUnsignedByte(is);
                                // Kept as a byte, so lengths above 127 read back negative.
                                anim.partCounts[i] = (byte) attrLen;
                                anim.frameData[i] = new byte[attrLen << 1];
                                is.read(anim.frameData[i]);
                                byte flag;

                                // frameFlags[i] stays null unless the flag byte is 1.
                                if ((flag = MathUtil.readByte(is)) == 1)
                                {
                                    anim.frameFlags[i] = new byte[4];
                                    is.read(anim.frameFlags[i]);
                                }
                            }
                        }
                    }

                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    finally
                    {
                        is.close();
                    }
                }
            }

            return this.source.loaded;
        }

        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    public app.ResourceLoader source;
    
    public static AnimationSet load(String filename)
    {
        AnimationSet animation = new AnimationSet();
        animation.source = app.ResourceLoader.create((new StringBuffer()).append("/").append(filename).append(".ani").toString());
        return animation;
    }
    
    /**
     * Transform remapping for a horizontal flip. It is indexed by transform, so transforms must be
     * 0..7.
     */
    private static byte[] flipXTable = new byte[]
    {
        2, 3, 0, 1, 5, 4, 7, 6
    };
    private static byte[] flipYTable = new byte[]
    {
        1, 0, 3, 2, 6, 7, 4, 5
    };
    
    /**
     * Flipping mirrors each part's offset around (x, y) and remaps its transform through the
     * tables.
     */
    public final void draw(int x, int y, int frame, boolean flipX, boolean flipY)
    {
        short[] partData = frames[frame];
        
        for (int i = 0; i < partData.length; i += 4)
        {
            short spriteIdx = partData[i];
            short transform = partData[i + 1];
            int drawX = x;
            int drawY = y;
            drawX += flipX ? -partData[i + 2] : (int) partData[i + 2];
            drawY += flipY ? -partData[i + 3] : (int) partData[i + 3];
            
            if (flipX)
            {
                // The part is also moved left by spriteInfo[..][1] of its sprite.
                drawX -= ImageCache.imageInfo[spriteIds[spriteIdx]][1];
                transform = flipXTable[transform];
            }
            
            if (flipY)
            {
                drawY -= ImageCache.imageInfo[spriteIds[spriteIdx]][2];
                transform = flipYTable[transform];
            }
            
            Graphics2.drawSprite(spriteIds[spriteIdx], drawX, drawY, transform, 0);
        }
    }
    
    /**
     * Looks up an attribute entry, returning -1 when frame or partIdx is out of range. It needs
     * the attribute block, since partCounts is otherwise null. The result is read unsigned,
     * 0..255.
     */
    public final int getFrameSpriteId(int frame, int partIdx)
    {
        if (frame < 0 || frame >= partCounts.length)
            return -1;
        
        if (partIdx < 0 || partIdx >= partCounts[frame])
            return -1;
        
        return frameData[frame][partIdx << 1] & 255;
    }
}
