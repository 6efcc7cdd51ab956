import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/* Turns the colours, pixels and image files of the remote PC's draw commands into what interp10 draws. */
public class decode {

    receiv drawCmd;

    public void initialize(receiv r, sender s) {
        drawCmd = r;
    }

    /* blue, green, red at b[i] */
    int rgb(byte[] b, int i) {
        // Three bytes 0x11, 0x22, 0x33 give 0x332211.
        return ((b[i + 2] & 0xff) << 16) | ((b[i + 1] & 0xff) << 8) | (b[i] & 0xff);
    }

    int five(int v) {
        // Scales five bits to 0..255: 31 gives 255, 16 gives 131.
        return (v & 31) * 255 / 31;
    }

    Color color() {
        byte[] b = new byte[3];
        drawCmd.getBytes(b, 3);
        return new Color(rgb(b, 0));
    }

    /* A colour space byte, then the pixels of w x h, rows from the bottom up. */
    Image bitblt(int w, int h) {
        int cs = drawCmd.getByte();
        int bits;
        int[] palette = null;
        switch (cs) {
        case 0x01:  // CS_MONO
            bits = 1;
            palette = new int[] { 0x000000, 0xffffff };
            break;
        case 0x02:  // CS_1
        case 0x04:  // CS_2
        case 0x08:  // CS_4
        case 0x10:  // CS_8
            // 0x02, 0x04, 0x08 and 0x10 give 1, 2, 4 and 8 bits; 8 bits read 256 palette entries
            // of 4 bytes, the fourth byte unused.
            bits = cs >> 1;
            palette = new int[1 << bits];
            byte[] p = new byte[4 * palette.length];
            drawCmd.getBytes(p, p.length);
            for (int i = 0; i < palette.length; i++) palette[i] = rgb(p, 4 * i);
            break;
        case 0x20:  // CS_15
        case 0x40:  // CS_16
            bits = 16;
            break;
        case 0x80:  // CS_24
            bits = 24;
            break;
        case 0x00:  // CS_32
            bits = 32;
            break;
        default:    // the pixels can't be told from what follows
            // Ends the stream, so interp10 stops after this command.
            drawCmd.terminate();
            return null;
        }
        // Checked after the palette, so the palette bytes are read even for an empty area.
        if (w == 0 || h == 0) return null;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Each row is whole bytes: w = 3 at 1 bit gives (3 + 7) / 8 = 1 byte.
        byte[] row = new byte[(w * bits + 7) / 8];
        for (int y = h - 1; y >= 0; y--) {
            drawCmd.getBytes(row, row.length);
            for (int x = 0; x < w; x++) {
                int k = x * bits, v;
                if (bits < 16) {
                    // Pixels are packed from the high bit: at 2 bits, x = 1 gives k = 2, shift 8 -
                    // 2 - 2 = 4 and mask 3.
                    v = palette[(row[k >> 3] >> (8 - bits - (k & 7))) & ((1 << bits) - 1)];
                } else if (bits > 16) {
                    // Blue, green, red at the pixel's first byte; at 32 bits the fourth byte is
                    // skipped.
                    v = rgb(row, k >> 3);
                } else {
                    // Low byte first.
                    int s = (row[k >> 3] & 0xff) | ((row[(k >> 3) + 1] & 0xff) << 8);
                    // 0x20 is five bits each; otherwise green has six bits and is scaled by 63.
                    if (cs == 0x20) v = (five(s >> 10) << 16) | (five(s >> 5) << 8) | five(s);
                    else v = (five(s >> 11) << 16) | (((s >> 5) & 63) * 255 / 63 << 8) | five(s);
                }
                img.setRGB(x, y, v);
            }
        }
        return img;
    }

    /* A format byte, a length, then a BMP, JPEG, GIF or PNG file; ImageIO tells them apart. */
    Image imageFile() {
        // The format byte is read past; ImageIO does not need it.
        drawCmd.getByte();
        // A 32-bit little-endian length.
        int len = drawCmd.getDWord();
        byte[] file = new byte[len];
        drawCmd.getBytes(file, len);
        try {
            // ImageIO returns null when no reader knows the bytes; a read error also gives null.
            return ImageIO.read(new ByteArrayInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }
}
