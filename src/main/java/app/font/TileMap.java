/*
 * Draws a scrolling tile map through an off-screen buffer that wraps around in both directions.
 * load names the "/<name>.mi" resource, loadMap reads the layers and loads their tile sets, and
 * setViewport sets the screen rectangle and sizes the buffer. scrollTo moves the view and paints
 * only the tiles that came into it, and render copies the visible part of the buffer to the
 * screen; both need the buffer made by setViewport. A tile at map column c is always painted at
 * buffer x = c * tileWidth mod the buffer width, and render finds the view in the buffer by the
 * same modulo. Tile sets are kept in static tables shared by every map.
 */
package app.font;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ImageCache;
import app.MathUtil;
import prividex.GameCanvas;
import game2.GameData;

public final class TileMap
{
    public short tileWidth;
    public short tileHeight;
    /**
     * Map size in tiles; drawTiles clamps its ranges to these.
     */
    private short mapCols;
    private short mapRows;
    public short pixelWidth;
    public short pixelHeight;
    /**
     * Screen position of the view's top-left corner; viewWidth and viewHeight give its size.
     */
    private short clipX;
    private short clipY;
    public short viewWidth;
    private short viewHeight;
    /**
     * Map pixel position of the view's top-left corner, set by scrollTo.
     */
    protected short viewX;
    protected short viewY;
    protected short layerCount = 0;
    /**
     * Indexed [layer][column][row]. Tile layers hold indices into their tile set, with 255 for
     * empty, and the last layer holds the transform bits.
     */
    protected byte[][][] tileLayers;
    /**
     * Per layer, the slot of its tile set in tileNames and tileData.
     */
    private short[] tileSetIds;
    /**
     * Column and row range now painted in the buffer; cachedMaxCol = -1 marks it empty, so the
     * next scrollTo repaints everything.
     */
    private short cachedMinCol;
    private short cachedMinRow;
    private short cachedMaxCol;
    private short cachedMaxRow;
    private Image buffer;
    private Graphics bufferGraphics;
    private app.ResourceLoader source;
    /**
     * Pixel limits that scrollTo keeps the view inside.
     */
    short boundLeft;
    short boundTop;
    short boundRight;
    short boundBottom;
    private boolean ready = false;
    private int auxValue = 0;
    private int auxState = 0;
    private Sprite[] sprites = new Sprite[10];
    private int spriteCount = 0;
    /**
     * Cache of loaded tile sets shared by all maps: the names and, per slot, the ImageCache ids of
     * its tiles; tileNameCount is the number of slots.
     */
    static String[] tileNames;
    static short[][] tileData;
    static short tileNameCount = 0;
    
    public static TileMap load(String filename)
    {
        TileMap map = new TileMap();
        map.source = app.ResourceLoader.create((new StringBuffer()).append("/").append(filename).append(".mi").toString());
        return map;
    }
    
    public final boolean loadMap()
    {
        if (!source.loaded)
        {
            InputStream stream;
            if ((stream = source.openStream()) != null)
            {
                try
                {
                    // File order: a layer-count byte, then columns, rows, tile width and tile
                    // height as shorts, then each layer.
                    short layers = layerCount = MathUtil.readByte(stream);
                    tileLayers = new byte[layers][][];
                    tileSetIds = new short[layers];

                    short cols = MathUtil.readShort(stream);
                    short rows = MathUtil.readShort(stream);
                    tileWidth = MathUtil.readShort(stream);
                    tileHeight = MathUtil.readShort(stream);
                    mapCols = cols;
                    mapRows = rows;
                    cachedMaxCol = -1;

                    for (byte i = 0; i < layers; i++)
                    {
                        GameData.loadProgress++;
                        GameCanvas.instance.repaint();
                        GameCanvas.instance.serviceRepaints();

                        // The last layer has no tile set of its own, so its tileSetIds entry stays
                        // 0.
                        if (i != layers - 1)
                        {
                            GameData.loadProgress++;
                            GameCanvas.instance.repaint();
                            GameCanvas.instance.serviceRepaints();

                            tileSetIds[i] = TileMap.loadTileSet(MathUtil.readString(stream));
                        }

                        // Stored by column then row, while the file lists tiles row by row, left
                        // to right.
                        tileLayers[i] = new byte[cols][rows];

                        for (int y = 0; y < rows; y++)
                        {
                            for (int x = 0; x < cols; x++)
                            {
                                tileLayers[i][x][y] = MathUtil.readByte(stream);
                            }
                        }
                    }

                    // Map size in pixels; resetBounds then lets the view scroll over the whole
                    // map.
                    pixelWidth = (short)(cols * tileWidth);
                    pixelHeight = (short)(rows * tileHeight);
                    resetBounds();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try
                    {
                        stream.close();
                    }
                    catch (IOException e) {}
                }
            }
        }

        return source.loaded;
    }
    
    public final void cancel()
    {
        // Marks the source unloaded, so the next loadMap reads the file again.
        source.loaded = false;
    }
    
    public final void setViewport(int x, int y, int w, int h)
    {
        this.clipX = (short) x;
        this.clipY = (short) y;
        this.viewWidth = (short) w;
        this.viewHeight = (short) h;
        short tw = this.tileWidth;
        short th = this.tileHeight;

        // buffer is at least one tile larger than the view in each direction
        int bufW;
        if (w % tw == 0)
            bufW = w + tw; 
        else 
        { 
            // Example with a tile width of 16: a width of 176 gives 176 + 16 = 192, and 170 gives
            // (10 + 2) * 16 = 192. A view that does not start on a tile edge can touch 12 tiles,
            // and this gives room for all of them.
            bufW = (w / tw + 2) * tw; 
        }
        
        int bufH;
        if (h % th == 0)
            bufH = h + th; 
        else 
        { 
            bufH = (h / th + 2) * th; 
        }

        // The buffer is rebuilt only when its size changes; an equal size keeps the tiles already
        // painted.
        if (buffer == null || bufW != buffer.getWidth() || bufH != buffer.getHeight())
        {
            buffer = Image.createImage(bufW, bufH);
            bufferGraphics = buffer.getGraphics();
            // The new buffer holds no tiles, so the next scrollTo paints the whole view.
            cachedMaxCol = -1;
        }
    }

    /**
     * Clamps only to the map edges; the values are then stored as given.
     */
    public final void setBounds(short left, short top, short right, short bottom)
    {
        if (left < 0)
        {
            left = 0;
        }

        if (top < 0)
        {
            top = 0;
        }

        if (right > pixelWidth)
        {
            right = pixelWidth;
        }

        if (bottom > pixelHeight)
        {
            bottom = pixelHeight;
        }

        boundLeft = left;
        boundTop = top;
        boundRight = right;
        boundBottom = bottom;
    }
    
    public final void resetBounds()
    {
        boundLeft = 0;
        boundTop = 0;
        boundRight = pixelWidth;
        boundBottom = pixelHeight;
    }
    
    /**
     * Fixes the scroll limits to the current view, so later scrollTo calls keep the view where it
     * is.
     */
    public final void setBoundsToView()
    {
        boundLeft = viewX;
        boundTop = viewY;
        boundRight = (short)(viewX + viewWidth);
        boundBottom = (short)(viewY + viewHeight);
    }
    
    /**
     * Centres the view on (px, py), clamped to the bounds. Example: viewWidth 176 gives halfW 88.
     * Then px 50 with boundLeft 0 gives viewX 0, and px 300 with boundRight 640 gives viewX 212.
     */
    public final void scrollTo(int px, int py)
    {
        int halfW = viewWidth >> 1;
        int halfH = viewHeight >> 1;

        if (px - halfW < boundLeft)
            viewX = boundLeft;
        else if (px + halfW >= boundRight)
            viewX = (short) (boundRight - viewWidth);
        else
            viewX = (short) (px - halfW);

        if (py - halfH < boundTop)
            viewY = boundTop;
        else if (py + halfH >= boundBottom)
            viewY = (short) (boundBottom - viewHeight);
        else
            viewY = (short) (py - halfH);

        short tw = this.tileWidth;
        short th = this.tileHeight;
        short oMinCol = this.cachedMinCol;
        short oMinRow = this.cachedMinRow;
        short oMaxCol = this.cachedMaxCol;
        short oMaxRow = this.cachedMaxRow;
        // Tile range the view touches. Example: viewX 20, tile width 16 and viewWidth 176 give
        // minCol 1 and maxCol 1 + 175 / 16 + 1 = 12. That is 12 columns, as many as the 192-pixel
        // buffer holds, so the painted range never overlaps itself in the buffer.
        short minCol = (short) (this.viewX / tw);
        short maxCol = (short) (minCol + (this.viewWidth - 1) / tw + 1);
        short minRow = (short) (this.viewY / th);
        short maxRow = (short) (minRow + (this.viewHeight - 1) / th + 1);
        // When the new range does not overlap the painted one, as after a jump or with a fresh
        // buffer, every visible tile is repainted.
        boolean outOfCache = minCol > oMaxCol || minRow > oMaxRow || maxCol < oMinCol || maxRow < oMinRow;

        if (outOfCache)
        {
            drawTiles(minCol, minRow, maxCol, maxRow);
            cachedMinCol = minCol;
            cachedMinRow = minRow;
            cachedMaxCol = maxCol;
            cachedMaxRow = maxRow;
            return;
        }

        // Paints only the columns that came into view, over the whole new row range. Scrolling
        // right from columns 1..12 to 2..13 paints column 13 into buffer x 13 * 16 mod 192 = 16,
        // the cell column 1 used.
        if (oMinCol != minCol)
        {
            int startCol;
            int endCol;
            if (oMinCol < minCol)
            {
                startCol = oMaxCol + 1;
                endCol = maxCol;
            }
            else
            {
                startCol = minCol;
                endCol = oMinCol - 1;
            }

            drawTiles(startCol, minRow, endCol, maxRow);
            cachedMinCol = minCol;
            cachedMaxCol = maxCol;
        }

        // Then the new rows are painted over the new column range; a move in both directions needs
        // both passes.
        if (oMinRow != minRow || oMaxRow != maxRow)
        {
            int startRow;
            int endRow;
            if (oMinRow < minRow)
            {
                startRow = oMaxRow + 1;
                endRow = maxRow;
            }
            else
            {
                startRow = minRow;
                endRow = oMinRow - 1;
            }

            drawTiles(minCol, startRow, maxCol, endRow);
            cachedMinRow = minRow;
            cachedMaxRow = maxRow;
        }
    }
    
    /**
     * Paints the inclusive tile range into the buffer after clamping it to the map.
     */
    private void drawTiles(int minX, int minY, int maxX, int maxY)
    {
        int bufW = buffer.getWidth();
        int bufH = buffer.getHeight();

        if (minX < 0)
            minX = 0;
        if (minY < 0)
            minY = 0;
        if (maxX >= mapCols)
            maxX = mapCols - 1;
        if (maxY >= mapRows)
            maxY = mapRows - 1;

        short tw = tileWidth;
        short th = tileHeight;
        Graphics g = bufferGraphics;
        // Buffer cell of the first row; the wrap below keeps later cells inside the buffer.
        int bufY = minY * th % bufH;
        // the last layer holds the per-tile transform bits of the other layers
        int layer = layerCount - 1;

        for (int y = minY; y <= maxY; y++)
        {
            int bufX = minX * tw % bufW;

            for (int x = minX; x <= maxX; x++)
            {
                // The clip keeps each tile inside its own cell of the buffer, which is cleared
                // to the new buffer's white first so that no earlier tile shows through.
                g.setClip(bufX, bufY, tw, th);
                MathUtil.fillRect(g, bufX, bufY, tw, th, -1);

                for (int l = 0; l < layerCount - 1; l++)
                {
                    // Tile index 255 leaves the layer empty. The transform for layer l is bits 2l
                    // and 2l+1 of the last layer's tile, so layer 1 uses (t >> 2) & 3.
                    if ((tileLayers[l][x][y] & 255) != 255)
                        ImageCache.drawImage(bufferGraphics, tileData[tileSetIds[l]][tileLayers[l][x][y] & 255], bufX, bufY, tileLayers[layer][x][y] >> (l << 1) & 3, 0);
                }

                bufX += tw;
                if (bufX >= bufW)
                    bufX -= bufW;
            }

            bufY += th;
            if (bufY >= bufH)
                bufY -= bufH;
        }
    }
    
    /**
     * Copies the view from the wrap-around buffer to the screen at (clipX, clipY). sx and sy are
     * where the view's top-left falls in the buffer, and ex and ey where its right and bottom
     * edges fall. When an end is not past its start the view wraps, so it is drawn in two or four
     * pieces.
     */
    public final void render()
    {
        int bufW = buffer.getWidth();
        int bufH = buffer.getHeight();
        short cx = clipX;
        short cy = clipY;
        short cw = viewWidth;
        short ch = viewHeight;
        int sx = viewX % bufW;
        int ex = (viewX + cw) % bufW;
        int sy = viewY % bufH;
        int ey = (viewY + ch) % bufH;

        Graphics2.setClip(cx, cy, cw, ch);

        // Example: buffer width 192, viewX 150 and width 176 give sx 150 and ex 326 mod 192 = 134.
        // The left piece is 176 - 134 = 42 wide (buffer x 150..191), and the right piece is 134
        // wide from buffer x 0, drawn at cx + 42.
        if (ex > sx)
        {
            if (ey > sy)
            {
                drawRegion(sx, sy, cw, ch, cx, cy);
            }
            else
            {
                drawRegion(sx, sy, cw, ch - ey, cx, cy);
                drawRegion(sx, 0, cw, ey, cx, cy + ch - ey);
            }
        }
        else if (ey > sy)
        {
            drawRegion(sx, sy, cw - ex, ch, cx, cy);
            drawRegion(0, sy, ex, ch, cx + cw - ex, cy);
        }
        else
        {
            drawRegion(sx, sy, cw - ex, ch - ey, cx, cy);
            drawRegion(sx, 0, cw - ex, ey, cx, cy + ch - ey);
            drawRegion(0, sy, ex, ch - ey, cx + cw - ex, cy);
            drawRegion(0, 0, ex, ey, cx + cw - ex, cy + ch - ey);
        }

        // Leaves the clip set to the whole view for the drawing that follows.
        Graphics2.setClip(clipX, clipY, viewWidth, viewHeight);
    }
    
    /**
     * Draws the whole buffer offset so that (sx, sy) lands at (dx, dy), with the clip limiting it
     * to sw by sh.
     */
    private void drawRegion(int sx, int sy, int sw, int sh, int dx, int dy)
    {
        Graphics2.setClip(dx, dy, sw, sh);
        Graphics2.getGraphics().drawImage(buffer, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Returns the cache slot of a tile set, loading "/<filename>.mp" when the name is not cached.
     * That file holds an unsigned-byte image count, then that many images, each given a new
     * ImageCache id. A null name gives -1, and so does a read error.
     */
    private static short loadTileSet(String filename)
    {
        if (filename == null)
            return -1;

        short i = 0;
        short insertPos = -1;

        // Linear search by name, noting the last empty slot passed.
        for (; i < tileNameCount && !filename.equals(tileNames[i]); i++)
        {
            if (tileNames[i] == null)
                insertPos = i;
        }

        if (i == tileNameCount)
        {
            if (insertPos == -1)
                insertPos = i;

            InputStream stream = null;
            try
            {
                // With no empty slot, both tables grow by one through MathUtil.resize.
                if (insertPos == tileNameCount)
                {
                    tileNames = MathUtil.resize(tileNames, ++tileNameCount);
                    tileData = MathUtil.resize(tileData, tileNameCount);
                }

                tileNames[insertPos] = filename;
                short count = MathUtil.readUnsignedByte(stream = MathUtil.openResource((new StringBuffer()).append("/").append(filename).append(".mp").toString()));
                tileData[insertPos] = new short[count];

                for (int j = 0; j < count; j++)
                {
                    // Bumps progress and repaints every 10th image.
                    if (j % 10 == 0)
                    {
                        GameData.loadProgress++;
                        GameCanvas.instance.repaint();
                        GameCanvas.instance.serviceRepaints();
                    }

                    short id = ImageCache.allocId();
                    tileData[insertPos][j] = id;
                    ImageCache.loadImage(id, stream);
                }
            }

            catch (IOException e)
            {
                e.printStackTrace();
                return -1;
            }

            finally
            {
                try
                {
                    if (stream != null)
                        stream.close();
                }
                catch (IOException e) {}
            }
        }

        // For a cached name, i is its slot; for a name appended at the end, i equals insertPos.
        return i;
    }
    
    /**
     * rect needs at least four entries: left, top, right and bottom of the view in map pixels,
     * with right and bottom one past the view.
     */
    public final void getView(short[] rect)
    {
        rect[0] = this.viewX;
        rect[1] = this.viewY;
        rect[2] = (short) (rect[0] + this.viewWidth);
        rect[3] = (short) (rect[1] + this.viewHeight);
    }
}
