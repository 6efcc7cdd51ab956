/*
 * Writes each user event as a type byte followed by its operands: moves and drags carry x and y as
 * big-endian 16-bit values, for example a move to (3, 43) as 1, 0, 3, 0, 43. Every write passes
 * through the synchronized writeBytes, which flushes each event and drops all writes after the
 * first IOException.
 */
import java.io.BufferedOutputStream;
import java.io.IOException;

/* Writes to the remote PC: the start of the connection and the user's events, big-endian. */
public class sender {

    BufferedOutputStream out;
    boolean fValid = false;

    public void initialize(BufferedOutputStream stream) {
        out = stream;
        fValid = true;
    }

    public void terminate() {
        fValid = false;
    }

    public synchronized void writeBytes(byte[] b, int off, int len) {
        if (!fValid) return;
        try {
            out.write(b, off, len);
            out.flush();
        } catch (IOException e) {
            fValid = false;
        }
    }

    void point(int type, short x, short y) {
        byte[] b = { (byte)type, (byte)(x >> 8), (byte)x, (byte)(y >> 8), (byte)y };
        writeBytes(b, 0, 5);
    }

    /**
     * len picks how many of the three bytes go out: 1 sends only the type, 2 adds v1, 3 adds v2.
     */
    void event(int type, byte v1, byte v2, int len) {
        byte[] b = { (byte)type, v1, v2 };
        writeBytes(b, 0, len);
    }

    public void mouseMove(short x, short y)     { point(1, x, y); }
    public void mouseDrag(short x, short y)     { point(2, x, y); }
    public void mouseDown1(byte buttons)        { event(3, buttons, (byte)0, 2); }
    public void mouseDown2(byte buttons)        { event(4, buttons, (byte)0, 2); }
    public void mouseDown3(byte buttons)        { event(5, buttons, (byte)0, 2); }
    public void mouseUp1(byte buttons)          { event(6, buttons, (byte)0, 2); }
    public void mouseUp2(byte buttons)          { event(7, buttons, (byte)0, 2); }
    public void mouseUp3(byte buttons)          { event(8, buttons, (byte)0, 2); }
    public void mouseEnter()                    { event(9, (byte)0, (byte)0, 1); }
    public void mouseExit()                     { event(10, (byte)0, (byte)0, 1); }
    public void keyPress(byte key, byte mods)   { event(11, key, mods, 3); }
    public void keyRelease(byte key, byte mods) { event(12, key, mods, 3); }
    public void control(byte code)              { event(13, code, (byte)0, 2); }
}
