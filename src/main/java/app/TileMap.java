/*
 * Loads a layered tile map from a resource and keeps a tile-aligned off-screen buffer that wraps
 * in both directions, then copies the visible window to the screen. readMap reads the header,
 * loads each tile layer's texture through loadTexture into ImageCache ids, and fills the per-layer
 * tile bytes. setViewport must run before centerOn or paint, because it creates the buffer they
 * draw into. centerOn clamps the scroll to the clip rectangle and redraws only the tiles newly
 * exposed since the cached range, and paint splits the wrapped buffer into up to four rectangles.
 * Tile size and map pixel size are static, so every instance shares them.
 */
package app;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameCanvas;
import app.state.GameConfig;

public final class TileMap
{

  public static short tileWidth;

  public static short tileHeight;

  private short mapCols;

  private short mapRows;

  public static short mapPixelWidth;
  public static short mapPixelHeight;

  private short clipX;

  private short clipY;

  public short viewWidth;

  private short viewHeight;

  protected short scrollX;

  protected short scrollY;

  protected short layerCount = 0;

  protected byte[][][] tileData;

  private short[] tileSetIds;

  /**
   * Inclusive tile range currently drawn into the buffer. Setting cachedX1 to -1 empties it: any
   * new range starting at column 0 or more then counts as not overlapping, so centerOn redraws
   * everything.
   */
  private short cachedX0;

  private short cachedY0;

  private short cachedX1;

  private short cachedY1;

  private Image buffer;

  private Graphics bufferGraphics;

  private ResourceLoader loader;

  /**
   * Map-pixel bounds that limit where centerOn may scroll. setClip, resetClip and clipToView each
   * replace all four.
   */
  short clipMinX;

  short clipMinY;

  short clipMaxX;

  short clipMaxY;

  private boolean paused = false;

  private int tickCount = 0;

  private int frameCount = 0;

  private Actor[] spriteSlots = new Actor[10];

  private int spriteCount = 0;

  /**
   * Only builds the loader for "/" + path + ".mi"; nothing is read until readMap is called.
   */
  public static TileMap load(String path)
  {
    TileMap tilemap = new TileMap();
    tilemap.loader = ResourceLoader.create("/" + path + ".mi");
    return tilemap;
  }

  public final boolean readMap()
  {

    // The stream is read only while the loader is not yet loaded. The result is whatever
    // loader.loaded holds afterwards.
    if (!loader.loaded)
    {
      InputStream stream;
      if ((stream = loader.openStream()) != null)
      {
        try
        {

          // read the number of layers defined in this map
          short layerCount = MathUtil.readByte(stream);
          this.layerCount = layerCount;

          // create tile data array
          this.tileData = new byte[layerCount][][];

          this.tileSetIds = new short[layerCount];

          // The header is read in this order: a layer-count byte, then map width, map height, tile
          // width and tile height.
          short mapWidth = MathUtil.readShort(stream);
          short mapHeight = MathUtil.readShort(stream);
          short tileWidth = TileMap.tileWidth = MathUtil.readShort(stream);
          short tileHeight = TileMap.tileHeight = MathUtil.readShort(stream);

          this.mapCols = mapWidth;
          mapRows = mapHeight;

          cachedX1 = -1;

          byte layer = 0;
          while (layer < layerCount)
          {
            // Bumps repaintCounter and forces an immediate repaint before each layer, so the
            // canvas is refreshed during a long load.
            GameConfig.repaintCounter++;
            GameCanvas.instance.repaint();
            GameCanvas.instance.serviceRepaints();

            // The last layer gets no texture because it holds only transform bits for the other
            // layers (see drawTiles), so its tileSetIds entry stays 0.
            if (layer != layerCount - 1)
            {
              GameConfig.repaintCounter++;
              GameCanvas.instance.repaint();
              GameCanvas.instance.serviceRepaints();

              tileSetIds[layer] = loadTexture(MathUtil.readString(stream));
            }

            // Stored as [x][y], but the stream is row by row, so y is the outer loop.
            tileData[layer] = new byte[mapWidth][mapHeight];
            for (int y = 0; y < mapHeight; y++)
            {
              for (int x = 0; x < mapWidth; x++)
              {
                tileData[layer][x][y] = MathUtil.readByte(stream);
              }
            }
            layer++;
          }

          // The short casts wrap if width times tile size exceeds 32767.
          mapPixelWidth = (short) (mapWidth * tileWidth);
          mapPixelHeight = (short) (mapHeight * tileHeight);

          resetClip();

        }
        catch (IOException e)
        {
          // On a read error the map may be partly filled and resetClip has not run.
          e.printStackTrace();
        }
        finally
        {
          try
          {
            stream.close();
          }
          catch (IOException e)
          {
          }
        }
      }
    }
    return loader.loaded;
  }

  public final void stopLoading()
  {
    loader.loaded = false;
  }

  public final void setViewport(int x, int y, int width, int height)
  {
    clipX = (short) x;
    clipY = (short) y;
    viewWidth = (short) width;
    viewHeight = (short) height;

    int bufferWidth;
    int bufferHeight;

    // The buffer holds every tile a view of this size can touch at once. For example, with
    // 16-pixel tiles a 176-wide view needs 192 when aligned, and a 180-wide view can span 13
    // tiles, giving 208. Wrapped redraws therefore never overwrite tiles still on screen.
    if (width % tileWidth == 0)
      bufferWidth = width + tileWidth;
    else
      bufferWidth = (width / tileWidth + 2) * tileWidth;

    if (height % tileHeight == 0)
      bufferHeight = height + tileHeight;
    else
      bufferHeight = (height / tileHeight + 2) * tileHeight;

    // The buffer is only recreated when its size changes; otherwise its drawn tiles and the cached
    // range are kept.
    if (buffer == null || bufferWidth != buffer.getWidth()
        || bufferHeight != buffer.getHeight())
    {
      buffer = Image.createImage(bufferWidth, bufferHeight);
      bufferGraphics = buffer.getGraphics();
      // The new buffer is blank: an empty cached range makes the next centerOn fill it whole.
      cachedX1 = -1;
    }
  }

  public final void setClip(short minX, short minY, short maxX, short maxY)
  {
    // Clamps the clip to the map's pixel bounds. It does not check that min is below max.
    if (minX < 0)
    {
      minX = 0;
    }
    if (minY < 0)
    {
      minY = 0;
    }
    if (maxX > mapPixelWidth)
    {
      maxX = mapPixelWidth;
    }
    if (maxY > mapPixelHeight)
    {
      maxY = mapPixelHeight;
    }

    clipMinX = minX;
    clipMinY = minY;
    clipMaxX = maxX;
    clipMaxY = maxY;
  }

  public final void resetClip()
  {
    clipMinX = 0;
    clipMinY = 0;
    clipMaxX = mapPixelWidth;
    clipMaxY = mapPixelHeight;
  }

  public final void clipToView()
  {
    clipMinX = scrollX;
    clipMinY = scrollY;
    clipMaxX = (short) (scrollX + viewWidth);
    clipMaxY = (short) (scrollY + viewHeight);
  }

  public final void centerOn(int x, int y)
  {
    short newTileY0;
    short newTileY1;

    int hw = (viewWidth >> 1);
    int hh = (viewHeight >> 1);

    // Keeps the view inside the clip. With viewWidth 176 (half 88) and a clip of 0..640: x=50
    // gives scrollX 0, x=600 gives 464, and x=300 gives 212. If the clip is narrower than the
    // view, the first branch wins.
    if ((x - hw) < clipMinX)
    {
      scrollX = clipMinX;
    }
    else if ((x + hw) >= clipMaxX)
    {
      scrollX = (short) (clipMaxX - viewWidth);
    }
    else
    {
      scrollX = (short) (x - hw);
    }

    if ((y - hh) < clipMinY)
    {
      scrollY = clipMinY;
    }
    else if ((y + hh) >= clipMaxY)
    {
      scrollY = (short) (clipMaxY - viewHeight);
    }
    else
    {
      scrollY = (short) (y - hh);
    }

    int tileWidth = TileMap.tileWidth;
    int tileHeight = TileMap.tileHeight;

    int oldTileX0 = cachedX0;
    int oldTileY0 = cachedY0;
    int oldTileX1 = cachedX1;
    int oldTileY1 = cachedY1;

    short newTileX0 = (short) (scrollX / tileWidth);
    // One column more than the view needs, so a partly shown tile is covered. For example, scrollX
    // 40, tile 16 and viewWidth 176 give columns 2..13, which is 12 tiles or 192 pixels, the
    // buffer width.
    short newTileX1 = (short) (newTileX0 + ((viewWidth - 1) / tileWidth) + 1);
    newTileY0 = (short) (scrollY / tileHeight);
    newTileY1 = (short) (newTileY0 + ((viewHeight - 1) / tileHeight) + 1);

    // Disjoint ranges, or an empty cache, get a full redraw of the new range.
    int noOverlap = (newTileX0 > oldTileX1) || (newTileY0 > oldTileY1)
        || (newTileX1 < oldTileX0) || (newTileY1 < oldTileY0) ? 1 : 0;

    // fill tiles into the cache
    if (noOverlap != 0)
    {
      drawTiles(newTileX0, newTileY0, newTileX1, newTileY1);
      cachedX0 = newTileX0;
      cachedY0 = newTileY0;
      cachedX1 = newTileX1;
      cachedY1 = newTileY1;
      return;
    }

    // Horizontal pass: moving right draws columns oldX1+1..newX1, and moving left draws
    // newX0..oldX0-1, both over the new rows. Ranges past the map edge are clamped in drawTiles.
    if (oldTileX0 != newTileX0)
    {
      int left;
      int right;
      int top;
      int bottom;

      if (oldTileX0 < newTileX0)
      {
        left = oldTileX1 + 1;
        right = newTileX1;
        top = newTileY0;
        bottom = newTileY1;
      }
      else
      {
        left = newTileX0;
        right = oldTileX0 - 1;
        top = newTileY0;
        bottom = newTileY1;
      }
      drawTiles(left, top, right, bottom);
      cachedX0 = newTileX0;
      cachedX1 = newTileX1;
    }

    // Vertical pass over the full new column range. It runs after the horizontal pass, so corner
    // tiles may be drawn twice.
    if ((oldTileY0 != newTileY0) || (oldTileY1 != newTileY1))
    {
      int left;
      int right;
      int top;
      int bottom;

      if (oldTileY0 < newTileY0)
      {
        left = newTileX0;
        right = newTileX1;
        top = oldTileY1 + 1;
        bottom = newTileY1;
      }
      else
      {
        left = newTileX0;
        right = newTileX1;
        top = newTileY0;
        bottom = oldTileY0 - 1;
      }
      drawTiles(left, top, right, bottom);
      cachedY0 = newTileY0;
      cachedY1 = newTileY1;
    }
  }

  /**
   * Draws a range of tiles into the wrapping buffer.
   * 
   * @param tileStartX
   *          the first tile column
   * @param tileStartY
   *          the first tile row
   * @param tileEndX
   *          the last tile column (inclusive)
   * @param tileEndY
   *          the last tile row (inclusive)
   */
  private void drawTiles(int tileStartX, int tileStartY, int tileEndX,
      int tileEndY)
  {
    int bufferWidth = buffer.getWidth();
    int bufferHeight = buffer.getHeight();

    // Clamps to real tiles, since newTileX1 can reach mapCols when the view sits on the right
    // edge.
    if (tileStartX < 0)
    {
      tileStartX = 0;
    }
    if (tileStartY < 0)
    {
      tileStartY = 0;
    }
    if (tileEndX >= mapCols)
    {
      tileEndX = (mapCols - 1);
    }
    if (tileEndY >= mapRows)
    {
      tileEndY = (mapRows - 1);
    }

    int tileWidth = TileMap.tileWidth;
    int tileHeight = TileMap.tileHeight;
    Graphics g = bufferGraphics;
    // Buffer position is the map pixel modulo the buffer size. For example, row 13 with 16-pixel
    // tiles in a 208-high buffer lands at 0.
    int destY = (tileStartY * tileHeight) % bufferHeight;
    // the last layer holds a 2-bit transform for each of the other layers
    int topLayer = layerCount - 1;
    for (int y = tileStartY; y <= tileEndY; y++)
    {
      int destX = (tileStartX * tileWidth) % bufferWidth;
      for (int x = tileStartX; x <= tileEndX; x++)
      {
        // The clip keeps a larger or transformed tile image inside its own cell.
        g.setClip(destX, destY, tileWidth, tileHeight);
        // The cell is cleared to a new buffer's white first, so no earlier tile shows through.
        MathUtil.fillRect(g, destX, destY, tileWidth, tileHeight, -1);
        // Draws layers 0..layerCount-2 from the bottom up, and a tile byte of 0xff leaves that
        // layer empty. Layer n takes bits 2n..2n+1 of the top layer's byte as the MIDP sprite
        // transform 0–3. For example, 0x06 gives layer 0 transform 2 and layer 1 transform 1.
        for (int layer = 0; layer < layerCount - 1; ++layer)
        {
          if ((tileData[layer][x][y] & 0xff) != 0xff)
            ImageCache.drawImage(bufferGraphics,
                                 textureFrames[tileSetIds[layer]][(tileData[layer][x][y] & 0xff)],
                                 destX,
                                 destY,
                                 tileData[topLayer][x][y] >> (layer << 1) & 0x3,
                                 0);
        }
        destX += tileWidth;
        // One subtraction is enough because the buffer is always at least one tile wide.
        if (destX >= bufferWidth)
        {
          destX -= bufferWidth;
        }
      }
      destY += tileHeight;
      if (destY >= bufferHeight)
      {
        destY -= bufferHeight;
      }
    }
  }

  public final void paint()
  {
    int bufferWidth = buffer.getWidth();
    int bufferHeight = buffer.getHeight();

    short clipX, clipY, clipWidth, clipHeight;

    clipX = this.clipX;
    clipWidth = viewWidth;
    clipY = this.clipY;
    clipHeight = viewHeight;

    // x0 and x1 are the view's left and right edges inside the buffer. If x1 > x0 the view does
    // not wrap horizontally. Otherwise it is split: for example, buffer 192, scrollX 100 and width
    // 176 give x0 100 and x1 84, so 92 pixels come from 100..191 and 84 from 0..83, placed at
    // clipX+92. The same logic applies vertically.
    int x0 = scrollX % bufferWidth;
    int x1 = (scrollX + clipWidth) % bufferWidth;
    int y0 = scrollY % bufferHeight;
    int y1 = (scrollY + clipHeight) % bufferHeight;

    Painter.setClipRect(clipX, clipY, clipWidth, clipHeight);

    if (x1 > x0)
    {
      if (y1 > y0)
      {
        drawRegion(x0,
                   y0,
                   clipWidth,
                   clipHeight,
                   clipX,
                   clipY);
      }
      else
      {
        drawRegion(x0,
                   y0,
                   clipWidth,
                   (clipHeight - y1),
                   clipX,
                   clipY);
        drawRegion(x0,
                   0,
                   clipWidth,
                   y1,
                   clipX,
                   (clipY + clipHeight) - y1);
      }
    }
    else
    {
      if (y1 > y0)
      {
        drawRegion(x0,
                   y0,
                   (clipWidth - x1),
                   clipHeight,
                   clipX,
                   clipY);
        drawRegion(0,
                   y0,
                   x1,
                   clipHeight,
                   (clipX + clipWidth) - x1,
                   clipY);
      }
      else
      {
        drawRegion(x0,
                   y0,
                   (clipWidth - x1),
                   (clipHeight - y1),
                   clipX,
                   clipY);
        drawRegion(x0,
                   0,
                   (clipWidth - x1),
                   y1,
                   clipX,
                   clipY + clipHeight - y1);
        drawRegion(0,
                   y0,
                   x1,
                   (clipHeight - y1),
                   (clipX + clipWidth) - x1,
                   clipY);
        drawRegion(0,
                   0,
                   x1,
                   y1,
                   (clipX + clipWidth) - x1,
                   (clipY + clipHeight) - y1);
      }
    }

    // Restores the full viewport clip, which drawRegion narrowed for each piece.
    Painter.setClipRect(this.clipX, this.clipY, viewWidth, viewHeight);
  }

  /**
   * Copies a source rectangle by clipping to the destination and offsetting the whole buffer so
   * that (x_src, y_src) lands on (x_dest, y_dest).
   */
  private void drawRegion(int x_src, int y_src, int width, int height,
      int x_dest, int y_dest)
  {
    Painter.setClipRect(x_dest, y_dest, width, height);
    Painter.getGraphics().drawImage(buffer,
                                    x_dest - x_src,
                                    y_dest - y_src,
                                    Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Fills rect with the view's left, top, right and bottom in map pixels; right and bottom are
   * exclusive.
   */
  public final void getBounds(short[] rect)
  {
    rect[0] = scrollX;
    rect[1] = scrollY;
    rect[2] = (short) (rect[0] + viewWidth);
    rect[3] = (short) (rect[1] + viewHeight);
  }

  /**
   * Texture tables are static and shared by all maps. textureNames and textureFrames are parallel,
   * and a null name is treated as a free slot.
   */
  static String[] textureNames;

  static short[][] textureFrames;

  static short textureCount = 0;

  /**
   * Loads a texture
   * 
   * @param path
   *          the path to load from
   * @return the texture index, or -1 on failure
   */
  private static short loadTexture(String path)
  {
    if (path == null)
    {
      return -1;
    }

    // A linear search returns the index of an already loaded texture without reading it again.
    // Otherwise a null slot is reused, or both arrays grow by one.
    short i = 0;
    short empty = -1;

    // search indexed texture for a match.
    while (i < textureCount && (path.equals(textureNames[i]) == false))
    {
      if (textureNames[i] == null)
      {
        empty = i;
      }

      i++;
    }

    // no match
    if (i == textureCount)
    {
      if (empty == -1)
      {
        empty = i;
      }

      // no existing slot for a new texture
      InputStream stream = null;
      try
      {
        if (empty == textureCount)
        {
          textureNames = MathUtil.resize(textureNames, ++textureCount);
          textureFrames = MathUtil.resize(textureFrames, textureCount);
        }

        // record the texture name
        textureNames[empty] = path;

        // the frame count for this texture
        int frameCount = MathUtil.readUnsignedByte((stream = MathUtil.openResource("/"
            + path + ".mp")));

        textureFrames[empty] = new short[frameCount];

        // load frames
        for (int j = 0; j < frameCount; ++j)
        {
          // The canvas is repainted every 10 frames while the texture loads.
          if ((j % 10) == 0)
          {
            GameConfig.repaintCounter++;
            GameCanvas.instance.repaint();
            GameCanvas.instance.serviceRepaints();
          }

          short id = ImageCache.allocId();

          textureFrames[empty][j] = id;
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
          {
            stream.close();
          }
        }
        catch (IOException e)
        {
        }
      }
    }

    return i;
  }
}
