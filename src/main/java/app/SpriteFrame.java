package app;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A single UI image, the handle of "/name.png". create does no I/O and hands out one handle per
 * name; load() is polled until the image is in ImageCache.
 */
public final class SpriteFrame {
    private static Hashtable frames = new Hashtable();
    private ResourceLoader resource;
    private short imageId;

    public static SpriteFrame create(String name) {
        SpriteFrame frame = (SpriteFrame) frames.get(name);
        if (frame == null) {
            frame = new SpriteFrame();
            frame.resource = ResourceLoader.create("/" + name + ".png");
            frames.put(name, frame);
        }
        return frame;
    }

    public boolean load() {
        InputStream in;
        if (imageId == 0 && (in = resource.openStream()) != null) {
            try {
                short id = ImageCache.allocId();
                ImageCache.loadImage(id, in);
                imageId = id;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageId != 0;
    }

    public short getImageId() {
        return imageId;
    }

    public int getWidth() {
        return ImageCache.imageInfo[imageId][1];
    }

    public int getHeight() {
        return ImageCache.imageInfo[imageId][2];
    }
}
