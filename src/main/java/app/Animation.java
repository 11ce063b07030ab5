/*
 * Loads a sprite animation from a ".ani" resource and draws its frames. open only builds the
 * instance and its loader; load must succeed before drawFrame or getFrame is used. load reads the
 * stream in one fixed order: sprite images into ImageCache, then for each frame its part list,
 * collision boxes and rectangles, then an optional section of per-action step data. drawFrame
 * places each part of a frame relative to a point and mirrors offsets and draw flags when flipped.
 */
package app;

import app.game.GameCanvas;
import app.state.GameConfig;
import app.state.GameMain;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Animation {
    byte[][] frameData;
    short[] spriteIds;
    public byte[] stepCounts;
    /**
     * For each frame, groups of four shorts as drawFrame reads them: index into spriteIds, draw
     * flags, x offset, y offset.
     */
    private short[][] frameParts;
    /**
     * Four shorts per box for each frame, read straight from the stream.
     */
    public short[][] collisionBoxes;
    /**
     * Two shorts per entry for each frame.
     */
    private short[][] partRects;

	
	private byte[][] extraData;

    /**
     * Maps a draw-flag value 0 to 7 to the value used when the part is mirrored horizontally, e.g.
     * 0 becomes 2; mirrorYMap does the same vertically, e.g. 0 becomes 1. A flag outside 0 to 7
     * throws.
     */
    private static byte[] mirrorXMap = {2, 3, 0, 1, 5, 4, 7, 6};
    private static byte[] mirrorYMap = {1, 0, 3, 2, 6, 7, 4, 5};
    public ResourceLoader resource;
    
    /**
     * Reads nothing when the resource is already marked loaded or gives no stream, and returns
     * resource.loaded as it stands afterwards; any other exception returns false.
     */
    public final boolean load() {
        try {
            InputStream stream;
            if(!resource.loaded && (stream = resource.openStream())!=null) {
				try {
					short spriteCount = MathUtil.readShort(stream);
					this.spriteIds = new short[spriteCount];

					for(int i = 0; i < spriteCount; ++i) {
						// During state 18, sprites 0, 5, 10 and so on each force a synchronous
						// repaint, so the screen is redrawn while a long sprite list loads.
						if(GameMain.activeState == 18 && i % 5 == 0) {
							++GameConfig.repaintCounter;
							GameCanvas.instance.repaint();
							GameCanvas.instance.serviceRepaints();
						}

						// Each sprite gets a fresh ImageCache id, and its image is read from the
						// same stream, so the reads must follow the file layout exactly.
						this.spriteIds[i] = ImageCache.allocId();
						ImageCache.loadImage(this.spriteIds[i], stream);
					}

					short frameTotal = MathUtil.readShort(stream);
					this.frameParts = new short[frameTotal][];
					this.collisionBoxes = new short[frameTotal][];
					this.partRects = new short[frameTotal][];

					short partCount;
					for(int i = 0; i < frameTotal; ++i) {
						partCount = MathUtil.readByte(stream);
						// The count is in parts, four shorts each: a count of 3 reads 12 shorts.
						this.frameParts[i] = new short[partCount << 2];

						for(int k = 0; k < this.frameParts[i].length; ++k) {
							this.frameParts[i][k] = MathUtil.readShort(stream);
						}

						partCount = MathUtil.readByte(stream);
						this.collisionBoxes[i] = new short[partCount << 2];

						for(int k = 0; k < this.collisionBoxes[i].length; ++k) {
							this.collisionBoxes[i][k] = MathUtil.readShort(stream);
						}

						partCount = MathUtil.readByte(stream);
						// Two shorts per entry: a count of 3 reads 6 shorts.
						this.partRects[i] = new short[partCount << 1];

						for(int k = 0; k < this.partRects[i].length; ++k) {
							this.partRects[i][k] = MathUtil.readShort(stream);
						}
					}

	
					short extraCount;
					
					
					
					// A count of -1 or 0 means there is no extra section; stepCounts, frameData
					// and extraData then stay null.
					if((extraCount = MathUtil.readShort(stream)) != -1 && extraCount != 0) {
						this.stepCounts = new byte[extraCount];
						this.frameData = new byte[extraCount][];
						this.extraData = new byte[extraCount][];

						for(int i = 0; i < extraCount; ++i) {
							partCount = MathUtil.readByte(stream);
							this.stepCounts[i] = (byte)partCount;
							// Two bytes per entry; getFrame reads only the first byte of each
							// pair.
							this.frameData[i] = new byte[partCount << 1];
							new DataInputStream(stream).readFully(this.frameData[i]);
							
							// A flag byte of 1 is followed by four more bytes; any other value
							// leaves extraData[i] null.
							if(MathUtil.readByte(stream) == 1) {
								this.extraData[i] = new byte[4];
								new DataInputStream(stream).readFully(this.extraData[i]);
							}
						}
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Runs even after an IOException; a failing close reaches the outer catch and
					// gives false.
					stream.close();
				}
            }
            return resource.loaded;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does not load: "hero" gives a loader for "/hero.ani", and the caller must still call load.
     */
    public static Animation open(String name) {
    	Animation anim;
        (anim = new Animation()).resource = ResourceLoader.create("/" + name + ".ani");
        return anim;
    }

    public final void drawFrame(int x, int y, int frame, boolean flipX, boolean flipY) {
    	int i;
		int baseX = x;
		int baseY = y;
		int px = x;
		int py = y;
    	short[] parts = frameParts[frame];
        for(i = 0; i < parts.length; i += 4) {
        	int offsetX = parts[i + 2];
            int offsetY = parts[i + 3];
            short sprite = parts[i];
            short flags = parts[i + 1];

            // each part is offset from the frame origin
            px = flipX ? baseX - offsetX : baseX + offsetX;
            py = flipY ? baseY - offsetY : baseY + offsetY;

            if(flipX) {
                // Subtracting the sprite width makes the flipped part end where it began
                // unflipped: x 100, offset 10, width 16 gives 74, covering 74 to 90, the mirror of
                // 110 to 126 about 100.
                px -= ImageCache.imageInfo[spriteIds[sprite]][1];
                flags = mirrorXMap[flags];
            }

            if(flipY) {
                py -= ImageCache.imageInfo[spriteIds[sprite]][2];
                flags = mirrorYMap[flags];
            }

            Painter.drawSpriteById(spriteIds[sprite], px, py, flags, 0);
        }

    }

    /**
     * Returns the first byte of the pair as 0 to 255, or -1 when action or step is out of range
     * or the animation has no extra section.
     */
    public final int getFrame(int action, int step) {
        if(stepCounts != null && action >= 0 && action < stepCounts.length) {
            if(step >= 0 && step < stepCounts[action]) {
                // step 2 reads byte 4, the first of the third pair.
                return frameData[action][step << 1] & 255;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
