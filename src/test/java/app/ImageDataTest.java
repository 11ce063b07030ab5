/*
 * Checks that ImageCache.loadImage takes exactly one image's bytes even when each read returns
 * only one byte, and that drawing id 0 with no Graphics and asking a fresh Animation for a frame
 * give nothing.
 */
package app;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class ImageDataTest {
    @Test
    public void indexedDataIsReadWholeFromAStreamThatGivesOneByteAtATime() throws Exception {
        // 1 bit per pixel, 8x1, one palette entry, then (8 / 8) + 1 data bytes and the next byte.
        InputStream in = new ByteArrayInputStream(new byte[] {1, 0, 8, 0, 1, 1, 0, 0, 0, 0, 5, 6, 42}) {
            // Caps every bulk read at one byte, so the loader must loop until its buffer is
            // filled.
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        ImageCache.loadImage(ImageCache.allocId(), in);
        // 42 is the byte after the image, so reading it shows the load stopped exactly at the
        // image's end.
        assertEquals(42, in.read());
    }

    @Test
    public void idZeroAndAnAnimationWithoutExtraSectionDrawNothing() {
        ImageCache.allocId();
        ImageCache.drawImage(null, (short) 0, 0, 0, 0, 0);
        assertEquals(-1, new Animation().getFrame(0, 0));
    }
}
