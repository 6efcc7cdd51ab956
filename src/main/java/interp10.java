/*
 * One thread, started by initialize, reads an opcode byte and its operands on each pass, draws the
 * command with master10's bufferedScreen and turns the PC's bottom-up y into top-down rows, taking
 * pixels, colours and image files from decode. It then publishes the changed rectangle, calls
 * repaint and blocks on fDrawn until fAvailable is cleared or terminate runs.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/* Reads the remote PC's draw commands one at a time, draws each on master10's bufferedScreen
   and waits until paint has copied the changed rectangle out. */
public class interp10 implements Runnable, ImageObserver {

    /**
     * A new Boolean is an object of its own, not the shared Boolean.FALSE, so it can serve as this
     * class's lock and wait object.
     */
    public Boolean fDrawn = new Boolean(false);
    /**
     * Stays true until whoever reads the rectangle clears it and notifies fDrawn; until then run
     * reads no further command.
     */
    public boolean fAvailable = false;
    /**
     * Inclusive top-down bounds: x 10 with w 5 gives left 10 and right 14.
     */
    public int     left, top, right, bottom;
    receiv   drawCmd;
    decode   converter;
    master10 master;
    int      screenWidth, screenHeight;
    boolean  fTerminate;

    public void initialize(receiv r, sender s, decode d, master10 m, int width, int height) {
        drawCmd = r;
        converter = d;
        master = m;
        screenWidth = width;
        screenHeight = height;
        fTerminate = false;
        fAvailable = false;
        new Thread(this).start();
    }

    public void terminate() {
        fTerminate = true;
        synchronized (fDrawn) {
            // Wakes run from its wait so that it sees fTerminate and returns.
            fDrawn.notify();
        }
    }

    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        return master.imageUpdate(img, flags, x, y, w, h);
    }

    int num() {
        return drawCmd.getWord();
    }

    public void run() {
        Graphics g = master.bufferedScreen;
        while (!fTerminate) {
            int op = drawCmd.getByte();
            int x = 0, y = 0, w = 1, h = 1;
            Image img;
            switch (op) {
            case 0x01:  // DP_BITBLT
                x = num(); y = num(); w = num(); h = num();
                // On a screen 48 high, y 0 with h 10 becomes top row 38, covering rows 38 to 47.
                y = screenHeight - y - h;
                g.drawImage(converter.bitblt(w, h), x, y, null);
                break;
            case 0x02:  // DP_DRAWPOINT
                x = num(); y = screenHeight - num() - 1;
                g.setColor(converter.color());
                g.fillRect(x, y, 1, 1);
                break;
            case 0x04:  // DP_FILLRECT
                x = num(); y = num(); w = num(); h = num();
                y = screenHeight - y - h;
                g.setColor(converter.color());
                g.fillRect(x, y, w, h);
                break;
            case 0x08:  // DP_DRAWLINE
            case 0x10:  // DP_DRAWLINES
                int n = 2;
                if (op == 0x10) {
                    n = num();
                    // A polyline sends its colour before its points, a single line after them.
                    g.setColor(converter.color());
                }
                Polygon p = new Polygon();
                for (int i = 0; i < n; i++) p.addPoint(num(), screenHeight - num() - 1);
                if (op == 0x08) g.setColor(converter.color());
                g.drawPolyline(p.xpoints, p.ypoints, p.npoints);
                Rectangle r = p.getBounds();
                // getBounds spans max minus min, so points at x 2 and 6 give width 4, and 5 once
                // the end pixel is counted.
                x = r.x; y = r.y; w = r.width + 1; h = r.height + 1;
                break;
            case 0x20:  // DP_COPYAREA
                x = num(); y = num(); w = num(); h = num();
                int x2 = num(), y2 = num();
                // With height 48, h 5, y 0 and y2 10, the source top is 43, the destination top 33
                // and dy is -10; the destination is what gets reported as changed.
                g.copyArea(x, screenHeight - y - h, w, h, x2 - x, y - y2);
                x = x2; y = screenHeight - y2 - h;
                break;
            case 0x80:  // DP_IMAGEFILE
                x = num(); y = num();
                img = converter.imageFile();
                if (img != null) {
                    w = img.getWidth(null);
                    h = img.getHeight(null);
                }
                y = screenHeight - y - h;
                g.drawImage(img, x, y, null);
                break;
            // getByte gives -1 once the stream has ended, so that case lands here as well.
            default:    // an opcode that is not known ends the session as a closed stream does
                drawCmd.terminate();
            }
            // Also catches a stream that ended inside a command; after terminate, no disconnect is
            // asked for.
            if (!drawCmd.isValid()) {
                if (!fTerminate) master.disconnect(true);
                return;
            }
            synchronized (fDrawn) {
                left = x; top = y; right = x + w - 1; bottom = y + h - 1;
                fAvailable = true;
                master.repaint();
                while (fAvailable && !fTerminate) {
                    try { fDrawn.wait(); } catch (InterruptedException e) { }
                }
            }
        }
    }
}
