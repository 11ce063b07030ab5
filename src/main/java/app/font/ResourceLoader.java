package app.font;

import app.SpriteFrame;

/**
 * Program B's image handle: load(name) is the handle of "/name.png", an app.SpriteFrame, and does
 * no I/O; load() is polled until the image is in app.ImageCache.
 */
public final class ResourceLoader {
    SpriteFrame frame;

    public static ResourceLoader load(String name) {
        ResourceLoader handle = new ResourceLoader();
        handle.frame = SpriteFrame.create(name);
        return handle;
    }

    public boolean load() {
        return frame.load();
    }

    public int getWidth() {
        return frame.getWidth();
    }

    public int getHeight() {
        return frame.getHeight();
    }
}
