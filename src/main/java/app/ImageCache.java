package app;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps image data by id and creates Image objects lazily in a pool of cache slots.
 * imageFlags[id]: 7 << 12 means data held but no Image; high nibble 1 means a permanent slot in
 * the low 12 bits; a negative value (high nibble 0xF) means queued for reuse at ring position low
 * 12 bits; other non-negative values are the slot index.
 */
public final class ImageCache
{

  /** Number of age ticks a cached image stays live after its last use */
  private static byte lifetime = 5;

  /**
   * Starts at 1 so id 0 is never handed out; drawImage and release skip id 0.
   */
  private static short nextId = 1;

  private static byte[][] imageData;

  private static int[][] palettes;

  public static short[][] imageInfo;

  private static short[] imageFlags;

  private static short freeCount = 0;

  private static short[] freeList;

  private static short capacity = 256;

  private static short count = 0;

  /**
   * ring is a circular queue of expired slot indexes from ringHead to ringTail; equal ends mean
   * empty.
   */
  private static short ringHead = 0;

  private static short ringTail = 0;

  private static Object[] images = new Object[capacity];

  private static short[] imageIds = new short[capacity];

  private static byte[] ageCounts = new byte[capacity];

  private static short[] ring = new short[capacity];

  /** Whether to create images immediately or deferred till use */
  public static boolean convertOnLoad = false;

  /**
   * Reuses a released id first. Otherwise palettes and imageData grow to twice the needed length,
   * e.g. nextId 300 gives 600 entries, so they are not copied on every call.
   */
  public static short allocId()
  {
    if (freeCount != 0)
    {
      return freeList[--freeCount];
    }

    short id;

    id = nextId++;

    int[][] oldPalettes = palettes;
    short min = nextId;

    if (oldPalettes == null)
    {
      palettes = new int[min << 1][];
    }
    else if (oldPalettes.length < min)
    {
      palettes = new int[min << 1][];
      System.arraycopy(oldPalettes, 0, palettes, 0, oldPalettes.length);
    }

    byte[][] oldData = imageData;


    if (oldData == null)
    {
      imageData = new byte[min << 1][];
    }
    else if (oldData.length < min)
    {
      byte[][] newData = new byte[min << 1][];
      System.arraycopy(oldData, 0, newData, 0, oldData.length);
      imageData = newData;
    }

    imageInfo = MathUtil.resize(imageInfo, nextId);
    imageFlags = MathUtil.resize(imageFlags, nextId);

    return id;
  }

  public static short register(short index, byte[] data, int[] palette,
      short[] info)
  {
    // New entries start deferred; the Image is created on first draw.
    imageFlags[index] = 7 << 12;
    imageInfo[index] = info;
    palettes[index] = palette;
    imageData[index] = data;

    return index;
  }

  public static short loadImage(short id, InputStream in) throws IOException
  {

    // The first byte picks the format: 0xff a length-prefixed PNG, 0x89 a PNG running to the end
    // of the stream, anything else the bits per pixel of an indexed image.
    short type = MathUtil.readUnsignedByte(in);

    if (type == 0xff)
    {

      int pngSize = MathUtil.readInt(in);

      byte[] png = new byte[pngSize];

      int i = 0;
      int ihdrIndex = 0;

      while (i < pngSize)
      {
        png[i] = (byte) in.read();

        // Remembers where "IHDR" ends; width and height follow as 4-byte big-endian values.
        if (ihdrIndex == 0 && i > 4 && png[i] == 'R' && png[i - 1] == 'D'
            && png[i - 2] == 'H' && png[i - 3] == 'I')
        {
          ihdrIndex = i;
        }

        i++;
      }
      // Byte 0 is forced to 0x89, the first PNG signature byte.
      png[0] = (byte) 0x89;

      // mark as not yet converted to an image
      imageFlags[id] = 7 << 12;

      imageData[id] = new byte[pngSize];
      System.arraycopy(png, 0, imageData[id], 0, pngSize);

      imageInfo[id] = new short[3];
      imageInfo[id][0] = 0x89;
      // Only the low two bytes of each IHDR field are kept: width at +3 and +4, height at +7 and
      // +8.
      imageInfo[id][1] = (short) (((png[ihdrIndex + 3] & 0xff) << 8) + (png[ihdrIndex + 4] & 0xff));
      imageInfo[id][2] = (short) (((png[ihdrIndex + 7] & 0xff) << 8) + (png[ihdrIndex + 8] & 0xff));
    }
    else if (type == 0x89)
    {

      // The type byte was the first signature byte, so data starts at index 1. Reading runs to the
      // end of the stream, so such a frame must be the last in it.
      int i = 1;
      int ihdrIndex = 0;

      byte[] png = null;

      int cur = in.read();
      while (cur != -1)
      {
        png = MathUtil.resize(png, i + 1);
        png[i] = (byte) cur;
        cur = in.read();

        if (ihdrIndex == 0 && i > 4 && png[i] == 'R' && png[i - 1] == 'D'
            && png[i - 2] == 'H' && png[i - 3] == 'I')
        {
          ihdrIndex = i;
        }

        i++;
      }
      png[0] = (byte) 0x89;

      // mark as not yet converted to an image
      imageFlags[id] = 7 << 12;

      imageData[id] = new byte[i];
      System.arraycopy(png, 0, imageData[id], 0, i);

      imageInfo[id] = new short[3];
      imageInfo[id][0] = type;
      imageInfo[id][1] = (short) (((png[ihdrIndex + 3] & 0xff) << 8) + (png[ihdrIndex + 4] & 0xff));
      imageInfo[id][2] = (short) (((png[ihdrIndex + 7] & 0xff) << 8) + (png[ihdrIndex + 8] & 0xff));
    }
    else
    {

      // indexed image: bits per pixel, width and height
      imageFlags[id] = 7 << 12;
      imageInfo[id] = new short[3];
      imageInfo[id][0] = type;
      imageInfo[id][1] = MathUtil.readShort(in);
      imageInfo[id][2] = MathUtil.readShort(in);

      short paletteSize = MathUtil.readUnsignedByte(in);

      palettes[id] = new int[paletteSize];

      // read palette
      for (int pIndex = 0; pIndex < paletteSize; ++pIndex)
      {
        palettes[id][pIndex] = MathUtil.readInt(in);
      }

      // read index data
      imageData[id] = new byte[((imageInfo[id][1] * imageInfo[id][2]) / (8 / imageInfo[id][0])) + 1];

      new DataInputStream(in).readFully(imageData[id], 0, imageData[id].length);

    }

    // Creates the Image now and drops the source data; the permanent bit keeps tickAges from ever
    // queuing the slot.
    if (convertOnLoad)
    {
      if (imageInfo[id][0] != 0x89)
      {
        imageFlags[id] = createFromRgb(unpackPixels(imageInfo[id],
                                                    palettes[id],
                                                    imageData[id]),
                                       imageInfo[id][1],
                                       imageInfo[id][2],
                                       id);
      }
      else
      {
        imageFlags[id] = createFromPng(imageData[id], id);
      }

      // reset image data here
      palettes[id] = null;
      imageData[id] = null;

      // flag as permanently loaded so it is never aged out
      imageFlags[id] |= 1 << 12;
    }

    return id;
  }

  /**
   * Blit a loaded image in cache at x, y.
   */
  public static void drawImage(Graphics g, short index, int x, int y,
      int transform, int anchor)
  {
    short rx = 0;
    short ry = 0;

    if (index != 0)
    {
      short rw = imageInfo[index][1];
      short rh = imageInfo[index][2];
      Image image = null;
      if (imageFlags[index] == (7 << 12))
      {
        // convert deferred image data on first use
        if (imageInfo[index][0] != 0x89)
        {
          imageFlags[index] = createFromRgb(unpackPixels(imageInfo[index],
                                                         palettes[index],
                                                         imageData[index]),
                                            imageInfo[index][1],
                                            imageInfo[index][2],
                                            index);
        }
        else
        {
          imageFlags[index] = createFromPng(imageData[index], index);
        }

      }

      else if ((imageFlags[index] & (0xF << 12)) != 1 << 12
          && imageFlags[index] < 0)
      {
        // image is queued for reuse: take it back out of the ring
        short ringPos = (short) (imageFlags[index] & 0xFFF);
        // The queue head entry moves into this image's queue position and its owner takes that
        // position, so this image gets its own slot back while the queue stays contiguous.
        short headSlot = ring[ringHead++];
        ringHead %= capacity;

        if (images[headSlot] != null)
        {
          imageFlags[imageIds[headSlot]] = imageFlags[index];
        }

        imageFlags[index] = ring[ringPos];
        ring[ringPos] = headSlot;
      }

      // entry has accessed image since last age update so reset aging down
      // counter
      ageCounts[(imageFlags[index] & 0xFFF)] = lifetime;

      image = (Image) images[(imageFlags[index] & 0xFFF)];
      // draw the image at the specified location
      g.drawRegion(image, rx, ry, rw, rh, transform, x, y, anchor);
    }
  }

  private static short createFromRgb(int[] rgb, int w, int h, short index)
  {
    // processAlpha is true, so palette entries are ARGB values.
    return store(Image.createRGBImage(rgb, w, h, true), index);
  }

  private static short createFromPng(byte[] bytes, short index)
  {
    return store(Image.createImage(bytes, 0, bytes.length), index);
  }

  /**
   * Returns the slot index. A queued slot is reused first, marking its previous owner deferred;
   * otherwise a slot is appended, growing the tables by 10 when one short of capacity.
   */
  private static short store(Object img, short index)
  {
    if (ringHead != ringTail)
    {
      short slot = ring[ringHead++];
      ringHead %= capacity;
      if (images[slot] != null)
      {
        // evicted image must be recreated on next use
        imageFlags[imageIds[slot]] = 7 << 12;
      }

      images[slot] = img;
      imageIds[slot] = index;

      return slot;
    }

    if (count == capacity - 1)
    {
      short newSize = (short) (capacity + 10);

      // optimise realloc to inc by 10
      Object[] oldImages = images;
      short min = newSize;

      if (oldImages == null)
      {
        // images grows to twice the new size; the other tables grow to newSize.
        images = new Object[min << 1];
      }
      else if (oldImages.length < min)
      {
        images = new Object[min << 1];
        System.arraycopy(oldImages, 0, images, 0, oldImages.length);
      }
      ageCounts = MathUtil.resize(ageCounts, newSize);
      imageIds = MathUtil.resize(imageIds, newSize);
      ring = MathUtil.resize(ring, newSize);

      // expand capacity of cache
      capacity = newSize;
    }

    // Slot indexes must stay below 4096 to fit the low 12 bits of imageFlags.
    images[count] = img;
    imageIds[count] = index;

    return count++;
  }

  /**
   * Counts down every live, non-permanent slot; with lifetime 5, a slot not drawn during 5 calls
   * is queued, keeping its Image until store hands the slot out.
   */
  public static void tickAges()
  {
    for (short i = 0; i < count; ++i)
    {
      // skip expired slots and permanently loaded images
      if (ageCounts[i] != 0 && (imageFlags[imageIds[i]] & (0xF << 12)) != 1 << 12)
      {

        // expired: queue the slot for reuse
        if ((--ageCounts[i]) == 0)
        {
          imageFlags[imageIds[i]] = (short) ((0xF << 12) | ringTail);
          ring[ringTail++] = i;
          ringTail %= capacity;
        }
      }
    }
  }

  /**
   * Releases an image id and returns it to the free list.
   * 
   * @param id
   *          the image to release
   */
  public static void release(short id)
  {
    if (id == 0)
    {
      return;
    }

    if (imageFlags[id] != (7 << 12))
    {

      // permanently loaded image
      if ((imageFlags[id] & (0xF << 12)) == 1 << 12)
      {
        images[imageFlags[id] & 0xfff] = null;
      }
      else if (imageFlags[id] >= 0)
      {
        // cached image: drop it and queue its slot for reuse
        images[imageFlags[id]] = null;

        // add flag to end of ring
        ring[ringTail] = imageFlags[id];

        // The null image lets store reuse this slot without marking any owner deferred.
        ageCounts[imageFlags[id]] = 0;

        imageFlags[id] = (short) ((0xF << 12) | ringTail++);

        ringTail %= capacity;
      }
      else
      {
        // Queued slot: clears the Image at that ring position.
        short ringPos = (short) (imageFlags[id] & 0xfff);

        images[ring[ringPos]] = null;
      }
    }

    imageData[id] = null;
    palettes[id] = null;
    imageInfo[id] = null;

    // 0 marks a released id until allocId hands it out again.
    imageFlags[id] = 0;

    // resize free list to take 1 more image id
    freeList = MathUtil.resize(freeList, freeCount + 1);
    // insert id into free list
    freeList[freeCount++] = id;
  }

  /**
   * Clears all images from cache
   */
  public static void clearAll()
  {
    // dont clear cache if were generating everything immediately
    if (convertOnLoad)
    {
      return;
    }
    // Every id holding a slot goes back to deferred and is recreated from its kept data on its
    // next draw; capacity is kept.
    for (int i = 0; i < count; ++i)
    {
      imageFlags[imageIds[i]] = 7 << 12;
    }

    images = new Object[capacity];
    count = 0;
    ringHead = 0;
    ringTail = 0;
  }

  /**
   * Converts an indexed image to an RGB image.
   * 
   * @param info
   *          the source image information
   * @param palette
   *          the source colour palette
   * @param data
   *          the pixel indexes to unpack
   * @return the RGB image
   */
  private static int[] unpackPixels(short[] info, int[] palette, byte[] data)
  {
    // Pixels are packed high bits first across the whole image; a last partial byte is read from
    // its top bits, e.g. 10 pixels at 1 bit: byte 0 gives 8, bits 7 and 6 of byte 1 the last 2.
    int[] pixels;

    pixels = new int[info[1] * info[2]];

    int totalPixels = info[1] * info[2];
    int j = 0;
    int pixelIndex = 0;

    // info[0] is the number of bits per pixel
    switch (info[0])
    {
      case 1:
        while (pixelIndex < totalPixels - 7)
        {
          pixels[pixelIndex++] = palette[(data[j] >> 7) & 0x01];
          pixels[pixelIndex++] = palette[(data[j] >> 6) & 0x01];
          pixels[pixelIndex++] = palette[(data[j] >> 5) & 0x01];
          pixels[pixelIndex++] = palette[(data[j] >> 4) & 0x01];

          pixels[pixelIndex++] = palette[(data[j] >> 3) & 0x01];
          pixels[pixelIndex++] = palette[(data[j] >> 2) & 0x01];
          pixels[pixelIndex++] = palette[(data[j] >> 1) & 0x01];
          pixels[pixelIndex++] = palette[data[j++] & 0x01];
        }
        int k = 7;
        while (pixelIndex < totalPixels)
        {
          pixels[pixelIndex++] = palette[(data[j] >> k--) & 0x01];
        }
        break;
      case 2:
        while (pixelIndex < totalPixels - 3)
        {
          pixels[pixelIndex++] = palette[(data[j] >> 6) & 0x3];
          pixels[pixelIndex++] = palette[(data[j] >> 4) & 0x3];
          pixels[pixelIndex++] = palette[(data[j] >> 2) & 0x3];
          pixels[pixelIndex++] = palette[data[j++] & 0x3];
        }
        k = 6;
        while (pixelIndex < totalPixels)
        {
          pixels[pixelIndex++] = palette[(data[j] >> k) & 0x3];
          k -= 2;
        }
        break;
      case 0x4:
        while (pixelIndex < totalPixels - 1)
        {
          pixels[pixelIndex++] = palette[(data[j] >> 4) & 0xf];
          pixels[pixelIndex++] = palette[data[j++] & 0xf];
        }
        k = 4;
        while (pixelIndex < totalPixels)
        {
          pixels[pixelIndex++] = palette[(data[j] >> k) & 0xf];
          k = 0;
        }
        break;
      case 0x8:
        for (int i = 0; i < totalPixels; ++i)
        {
          pixels[i] = palette[data[i] & 0xff];
        }
        break;
    }

    return pixels;
  }

  static SpriteFrame[] pool = new SpriteFrame[16];

  static int tempCount = 0;
}
