// Stand-in for Minecraft's NativeImage (class_1011): a PNG read through javax.imageio.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class class_1011 implements AutoCloseable {
    private final BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("not an image");
        return new class_1011(image);
    }

    public int method_4307() {
        return image.getWidth();
    }

    public int method_4323() {
        return image.getHeight();
    }

    /** Pixels as Minecraft keeps them: RGBA bytes, read as little-endian ints. */
    public int[] method_48463() {
        int[] pixels = image.getRGB(0, 0, method_4307(), method_4323(), null, 0, method_4307());
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            pixels[i] = argb & 0xFF00FF00 | argb >> 16 & 0xFF | (argb & 0xFF) << 16;
        }
        return pixels;
    }

    /**
     * Does nothing here, since the pixels live in a Java image; NativeImage frees its native
     * memory.
     */
    @Override
    public void close() {
    }
}
