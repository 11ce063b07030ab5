/*
 * Loads an animation resource of sprites, frames and per-animation step tables, and draws frames
 * from it. load only names the "/<name>.ani" resource, and loadAnimation must run before draw or
 * getFrame. It fills spriteIds and frames, which draw reads, and stepCounts and frameData, which
 * getFrame reads. Frame parts refer to sprites by index into spriteIds, which holds the ImageCache
 * ids those sprites were loaded under, so draw turns a part's sprite index into an ImageCache id.
 */
package app.font;

import java.io.IOException;
import java.io.InputStream;


import app.ImageCache;
import app.MathUtil;
import prividex.GameCanvas;
import game2.GameData;
import game2.GameScreen;

public final class AnimationSet
{

    /**
     * Per animation, two bytes per step; getFrame reads the first byte of each pair as the frame
     * number. Stays null when the attribute block is empty.
     */
    byte[][] frameData;
    /**
     * ImageCache ids of this set's sprites in file order; frame parts index into this array.
     */
    short[] spriteIds;
    /**
     * Step count of each animation, as read from one unsigned byte.
     */
    public byte[] stepCounts;
    /**
     * Per frame, four shorts per part: sprite index into spriteIds, transform code, x offset and y
     * offset, as draw reads them.
     */
    private short[][] frames;
    /**
     * Per frame, four shorts per collision box, kept as read.
     */
    public short[][] collisionBoxes;
    /**
     * Per frame, two shorts per box, kept as read.
     */
    private short[][] frameBoxes;
    /**
     * Per animation, four bytes that are read only when the flag byte after its step data is 1;
     * otherwise the entry stays null.
     */
    private byte[][] frameFlags;
    
    /**
     * Layout: a short sprite count and the sprites, then a short frame count. Each frame has three
     * length-prefixed blocks of shorts: 4 per part, 4 per collision box and 2 per box. Last comes a short
     * attribute count, where -1 or 0 means none. Any exception gives false.
     */
    public final boolean loadAnimation()
    {
        try
        {
            // An already loaded source is not read again, and the method then just reports
            // source.loaded.
            if (!this.source.loaded)
            {
                InputStream stream;
                if ((stream = this.source.openStream()) != null)
                {
                    try
                    {
                        short spriteCount = MathUtil.readShort(stream);
                        this.spriteIds = new short[spriteCount];

                        for (int i = 0; i < spriteCount; i++)
                        {
                            // While GameScreen.state is 18, every 50th sprite bumps the load
                            // progress and forces an immediate repaint, so the screen updates
                            // during a long load.
                            if (GameScreen.state == 18 && i % 50 == 0)
                            {
                                GameData.loadProgress++;
                                GameCanvas.instance.repaint();
                                GameCanvas.instance.serviceRepaints();
                            }

                            // Each sprite gets a fresh ImageCache id, and its image data is read
                            // from the stream in file order.
                            this.spriteIds[i] = ImageCache.allocId();
                            ImageCache.loadImage(this.spriteIds[i], stream);
                        }

                        short frameCount = MathUtil.readShort(stream);
                        this.frames = new short[frameCount][];
                        this.collisionBoxes = new short[frameCount][];
                        this.frameBoxes = new short[frameCount][];

                        for (int i = 0; i < frameCount; i++)
                        {
                            // Counts are single unsigned bytes (0..255), so a part count of 3
                            // gives 12 shorts.
                            short partCount = MathUtil.readUnsignedByte(stream);
                            this.frames[i] = new short[partCount << 2];

                            for (int j = 0; j < this.frames[i].length; j++)
                            {
                                this.frames[i][j] = MathUtil.readShort(stream);
                            }

                            partCount = MathUtil.readUnsignedByte(stream);
                            this.collisionBoxes[i] = new short[partCount << 2];

                            for (int j = 0; j < this.collisionBoxes[i].length; j++)
                            {
                                this.collisionBoxes[i][j] = MathUtil.readShort(stream);
                            }

                            partCount = MathUtil.readUnsignedByte(stream);
                            // Boxes here use two shorts each, so a count of 3 gives 6 shorts.
                            this.frameBoxes[i] = new short[partCount << 1];

                            for (int j = 0; j < this.frameBoxes[i].length; j++)
                            {
                                this.frameBoxes[i][j] = MathUtil.readShort(stream);
                            }
                        }

                        short attrCount;
                        // With no attributes, stepCounts, frameData and frameFlags stay null.
                        if ((attrCount = MathUtil.readShort(stream)) != -1 && attrCount != 0)
                        {
                            this.stepCounts = new byte[attrCount];
                            this.frameData = new byte[attrCount][];
                            this.frameFlags = new byte[attrCount][];

                            for (int i = 0; i < attrCount; i++)
                            {
                                short attrLen = MathUtil.readUnsignedByte(stream);
                                this.stepCounts[i] = (byte) attrLen;
                                this.frameData[i] = new byte[attrLen << 1];
                                // Reads attrLen pairs of bytes, so an animation of 5 steps reads
                                // 10 bytes.
                                stream.read(this.frameData[i]);

                                // A flag byte of 1 is followed by four bytes for frameFlags; any
                                // other value means none are stored.
                                if (MathUtil.readByte(stream) == 1)
                                {
                                    this.frameFlags[i] = new byte[4];
                                    stream.read(this.frameFlags[i]);
                                }
                            }
                        }
                    }

                    catch (IOException e)
                    {
                        // An IOException is printed and swallowed, and the arrays filled up to
                        // that point stay as they are.
                        e.printStackTrace();
                    }

                    finally
                    {
                        // The stream is closed even when reading fails; an exception from close
                        // reaches the outer catch and gives false.
                        stream.close();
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
    
    /**
     * Only builds the "/<filename>.ani" loader; no data is read until loadAnimation.
     */
    public static AnimationSet load(String filename)
    {
        AnimationSet animation = new AnimationSet();
        animation.source = app.ResourceLoader.create((new StringBuffer()).append("/").append(filename).append(".ani").toString());
        return animation;
    }
    
    /**
     * Transform remap for a horizontal flip, indexed by a part's transform code, so that code must
     * be 0..7. Each table swaps codes in pairs, so applying it twice gives back the original code.
     */
    private static byte[] flipXTable = new byte[]
    {
        2, 3, 0, 1, 5, 4, 7, 6
    };
    /**
     * The same kind of remap for a vertical flip.
     */
    private static byte[] flipYTable = new byte[]
    {
        1, 0, 3, 2, 6, 7, 4, 5
    };
    
    /**
     * Draws every part of one frame at (x, y); frame must index an entry of frames. A flip negates
     * the part's offset around (x, y) and remaps its transform through the flip table. Example:
     * part offset (10, 4), x = 100 and flipX give drawX = 100 - 10 - imageInfo[id][1], while
     * without the flip drawX = 110.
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
            drawX += flipX ? -partData[i + 2] : partData[i + 2];
            drawY += flipY ? -partData[i + 3] : partData[i + 3];
            
            if (flipX)
            {
                // The part is also moved left by imageInfo[..][1] of its sprite.
                drawX -= ImageCache.imageInfo[spriteIds[spriteIdx]][1];
                transform = flipXTable[transform];
            }
            
            if (flipY)
            {
                // The matching vertical shift, by imageInfo[..][2] of the part's sprite.
                drawY -= ImageCache.imageInfo[spriteIds[spriteIdx]][2];
                transform = flipYTable[transform];
            }
            
            Graphics2.drawSprite(spriteIds[spriteIdx], drawX, drawY, transform, 0);
        }
    }
    
    /**
     * Looks up the frame that animation anim shows at step, returning -1 when anim or step is out
     * of range. It needs the attribute block, since stepCounts is otherwise null. The result is
     * read unsigned, 0..255.
     */
    public final int getFrame(int anim, int step)
    {
        if (anim < 0 || anim >= stepCounts.length)
            return -1;
        
        if (step < 0 || step >= stepCounts[anim])
            return -1;
        
        // Step 3 reads frameData[anim][6]; the & 255 makes a stored byte of -1 come back as 255.
        return frameData[anim][step << 1] & 255;
    }
}
