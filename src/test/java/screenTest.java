/*
 * Drives a page10, started at W by H before each test and closed after, by writing command bytes
 * to its out stream and reading colours back with pixel as 0xRRGGBB ints. Commands count y up from
 * the bottom, so command row y is pixel row H - 1 - y. Each drawing test writes all its commands,
 * then waits for a pixel of the last one before checking the earlier ones, relying on commands
 * being handled in stream order.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class screenTest {

    static final int W = 64, H = 48, RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, WHITE = 0xffffff;
    page10 page;

    @Before
    public void start() throws Exception {
        page = new page10();
        page.started(W, H);
    }

    @After
    public void close() throws Exception {
        page.close();
    }

    @Test
    public void theScreenShowsTheRightWayUp() throws Exception {
        page.cmd(0x01, 0, 0, 2, 2);
        // A 0x80 pixel is three bytes, blue then green then red, and rows come bottom first, so
        // the first 0, 0, 255 is red at pixel row H - 1.
        page.out.write(new byte[] { (byte)0x80, 0, 0, (byte)255, 0, (byte)255, 0,     // bottom row: red, green
                                    (byte)255, 0, 0, (byte)255, (byte)255, (byte)255 });  // top row: blue, white
        page.waitFor(() -> page.pixel(1, H - 1) == GREEN);
        assertEquals(BLUE, page.pixel(0, H - 2));
        assertEquals(WHITE, page.pixel(1, H - 2));
        assertEquals(RED, page.pixel(0, H - 1));
    }

    @Test
    public void eachDrawCommandLandsWhereItSays() throws Exception {
        // Each command's colour follows its coordinates, so each color call belongs to the cmd
        // above it: a white screen, a red point, a green rectangle and a blue line.
        page.cmd(0x04, 0, 0, W, H);                 // DP_FILLRECT over the whole screen
        page.color(WHITE);
        page.cmd(0x02, 5, 0);                       // DP_DRAWPOINT on the bottom row
        page.color(RED);
        page.cmd(0x04, 10, 40, 4, 2);               // DP_FILLRECT, rows 40 and 41 from the bottom
        page.color(GREEN);
        page.cmd(0x08, 20, 10, 30, 10);             // DP_DRAWLINE along row 10 from the bottom
        page.color(BLUE);
        // The colour comes before the three points: a red line from 40 30 down to 40 20, then
        // across to 50 20.
        page.cmd(0x10, 3);                          // DP_DRAWLINES: an L
        page.color(RED);
        page.words(40, 30, 40, 20, 50, 20);
        page.cmd(0x20, 10, 40, 4, 2, 0, 0);         // DP_COPYAREA of the green rectangle to 0 0
        BufferedImage png = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        png.setRGB(1, 0, BLUE);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        ImageIO.write(png, "png", file);
        // The PNG, black then blue, has its byte count written ahead of its bytes and lands on
        // command row 30, pixel row H - 31.
        page.cmd(0x80, 60, 30);                     // DP_IMAGEFILE
        page.out.write(0x08);
        page.words(file.size(), 0);
        file.writeTo(page.out);
        page.waitFor(() -> page.pixel(61, H - 31) == BLUE);
        assertEquals(0, page.pixel(60, H - 31));
        assertEquals(RED, page.pixel(5, H - 1));
        assertEquals(WHITE, page.pixel(6, H - 1));
        // The rectangle spans x 10 to 13 on command rows 40 and 41, so 13, H - 42 is its corner
        // and the pixels above and to its right stay white.
        assertEquals(GREEN, page.pixel(13, H - 42));
        assertEquals(WHITE, page.pixel(13, H - 43));
        assertEquals(WHITE, page.pixel(14, H - 42));
        assertEquals(BLUE, page.pixel(25, H - 11));
        assertEquals(RED, page.pixel(40, H - 25));
        assertEquals(RED, page.pixel(45, H - 21));
        assertEquals(WHITE, page.pixel(45, H - 25));
        assertEquals(GREEN, page.pixel(0, H - 1));
        assertEquals(GREEN, page.pixel(3, H - 2));
        assertEquals(WHITE, page.pixel(4, H - 1));
    }

    @Test
    public void everyColourSpaceDecodes() throws Exception {
        // Palette entries are blue, green, red, then a fourth byte; CS_1 and CS_2 indexes pack
        // from the top bit, and CS_15 and CS_16 pixels are low byte first, so 0x1f, 0 is 0x001f,
        // blue.
        int[][] pixels = {
            { 0x01, 0b01000000 },                                             // CS_MONO: black, white
            { 0x02, 0, 0, 0, 0, 255, 0, 0, 0, 0b01000000 },                  // CS_1
            { 0x04, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 0, 0b00110000 }, // CS_2: index 0, 3
            { 0x20, 0, 0, 0xff, 0x7f },                                       // CS_15: black, white
            { 0x40, 0x1f, 0, 0, 0xf8 },                                       // CS_16: blue, red
            { 0x00, 255, 0, 0, 0, 0, 0, 255, 0 },                             // CS_32: blue, red
        };
        int[][] expected = { { 0, WHITE }, { 0, BLUE }, { 0, RED }, { 0, WHITE }, { BLUE, RED }, { BLUE, RED } };
        for (int i = 0; i < pixels.length; i++) {
            page.cmd(0x01, 2 * i, 0, 2, 1);
            for (int b : pixels[i]) page.out.write(b);
        }
        // CS_4 entry i has red i * 17, so byte 0x12 gives red 17 then 34; CS_8 entry i has green
        // i, so bytes 200 and 100 give greens 200 and 100.
        page.cmd(0x01, 20, 0, 2, 1);                // CS_4 and CS_8 with a palette: index 1 then 2
        page.out.write(0x08);
        for (int i = 0; i < 16; i++) page.out.write(new byte[] { 0, 0, (byte)(i * 17), 0 });
        page.out.write(0x12);
        page.cmd(0x01, 30, 0, 2, 1);
        page.out.write(0x10);
        for (int i = 0; i < 256; i++) page.out.write(new byte[] { 0, (byte)i, 0, 0 });
        page.out.write(new byte[] { (byte)200, 100 });
        page.waitFor(() -> page.pixel(31, H - 1) == 100 << 8);
        for (int i = 0; i < pixels.length; i++) {
            assertEquals("colour space " + pixels[i][0], expected[i][0], page.pixel(2 * i, H - 1));
            assertEquals("colour space " + pixels[i][0], expected[i][1], page.pixel(2 * i + 1, H - 1));
        }
        assertEquals(17 << 16, page.pixel(20, H - 1));
        assertEquals(34 << 16, page.pixel(21, H - 1));
        assertEquals(200 << 8, page.pixel(30, H - 1));
    }

    @Test
    public void theEndOfTheStreamShowsDisconnected() throws Exception {
        // Ending the test's sending side must make page report disconnected and end the stream it
        // sends back.
        page.s.shutdownOutput();
        page.waitFor(page::disconnected);
        assertEquals(-1, page.in.read());
    }

    @Test
    public void anUnknownOpcodeEndsTheSession() throws Exception {
        // 0x03 is not among the single-bit opcodes the other tests send.
        page.out.write(0x03);
        page.waitFor(page::disconnected);
        assertEquals(-1, page.in.read());
    }
}
