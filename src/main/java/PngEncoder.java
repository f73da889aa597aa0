/*
 * Reads raw resource bytes and turns one frame of palette-indexed pixels into an ARGB image, which
 * can be turned or mirrored. readResource fills a buffer of the size the caller gives. encode
 * finds the frame by its offset, maps each output pixel back to its source pixel, and looks up
 * that pixel's index in the RGB-triple palette. Pixels it cannot match stay transparent.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// Builds images from the game's indexed art: .p palettes (RGB triples) and .d pixel data
// (one palette index a byte, frames stored one after another). Index 0 is transparent.
public final class PngEncoder {

    /**
     * Always returns an array of size bytes. A short stream, or a path that cannot be opened,
     * leaves the rest as zeros, which encode draws as transparent.
     */
    public static byte[] readResource(String path, int size) {
        byte[] data = new byte[size];
        try {
            InputStream in = PngEncoder.class.getResourceAsStream(path);
            int read = 0;
            while (read < size) {
                int n = in.read(data, read, size - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
        } catch (Exception e) {
            System.out.println("no resource " + path);
        }
        return data;
    }

    // transform: 0 none, 1 turn 90 degrees clockwise, 2 turn 180, 3 turn 270, 4 mirror left-right.
    public static Image encode(int width, int height, int colors, byte[] pixels, byte[] palette, int a, int transform, int frame, int b) {
        // A quarter turn swaps the output's width and height, so a 10x4 frame turned once comes
        // out 4 wide and 10 high.
        boolean turned = transform == 1 || transform == 3;
        int w = turned ? height : width;
        int h = turned ? width : height;
        int[] argb = new int[w * h];
        int offset = frame * width * height;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = x;
                int sy = y;
                if (transform == 1) {
                    sx = y;
                    sy = height - 1 - x;
                } else if (transform == 2) {
                    sx = width - 1 - x;
                    sy = height - 1 - y;
                } else if (transform == 3) {
                    sx = width - 1 - y;
                    sy = x;
                } else if (transform == 4) {
                    sx = width - 1 - x;
                }
                int index = pixels[offset + sy * width + sx] & 0xff;
                // Index 0, indices at or past colors, and triples beyond the palette's end all
                // stay 0, which is a fully transparent pixel.
                if (index != 0 && index < colors && palette != null && index * 3 + 2 < palette.length) {
                    argb[y * w + x] = 0xff000000 | (palette[index * 3] & 0xff) << 16 | (palette[index * 3 + 1] & 0xff) << 8 | (palette[index * 3 + 2] & 0xff);
                }
            }
        }
        return Image.createRGBImage(argb, w, h, true);
    }
}
