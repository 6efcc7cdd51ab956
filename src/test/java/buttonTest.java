/*
 * Starts a session on a 64 x 48 screen before each test, clicks the control buttons by label and
 * checks the bytes that reach the PC in the order sender writes them.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class buttonTest {

    page10 page;

    @Before
    public void start() throws Exception {
        page = new page10();
        page.started(64, 48);
    }

    @After
    public void close() throws Exception {
        page.close();
    }

    Component button(String label) {
        for (Component c : page.m.buttonApplet.getComponents()) {
            if (label.equals(c instanceof Button ? ((Button)c).getLabel() : ((Checkbox)c).getLabel())) return c;
        }
        throw new AssertionError(label);
    }

    void press(String... labels) {
        for (String l : labels) page10.press(button(l));
    }

    void expect(int... v) throws Exception {
        assertArrayEquals(page10.bytes(v), page.read(v.length));
    }

    @Test
    public void eachPushSendsItsKeyOrControl() throws Exception {
        mristr10 t = page.m.mri;
        assertTrue(page.m.buttonApplet.isShowing());
        press(t.kanji, t.zenhan, t.muhenkan, t.henkan, t.insert, t.kana, t.nfer, t.xfer, t.eisu,
              t.large, t.small, t.color256);
        // Each of the first nine pushes sends a key press (11) and a release (12) with the same
        // key and modifiers; Large, Small and 256 colours each send one control event (13) with
        // its code.
        expect(11, 11, 12, 12, 11, 12, 11, 11, 0, 12, 11, 0, 11, 13, 0, 12, 13, 0, 11, 12, 0, 12, 12, 0,
               11, 14, 0, 12, 14, 0, 11, 30, 0, 12, 30, 0, 11, 16, 0, 12, 16, 0, 11, 15, 0, 12, 15, 0,
               11, 31, 0, 12, 31, 0, 13, 3, 13, 2, 13, 1);
    }

    @Test
    public void togglesGoWithTheNextKeyOrClickUntilAKeyIsReleased() throws Exception {
        mristr10 t = page.m.mri;
        press(t.ctrl, t.graph);
        page.m.handleEvent(new Event(page.m, 0, Event.KEY_PRESS, 0, 0, 'a', 0));
        page.m.handleEvent(new Event(page.m, 0, Event.KEY_RELEASE, 0, 0, 'a', 0));
        assertFalse(((Checkbox)button(t.ctrl)).getState());
        press(t.command);
        page.m.handleEvent(new Event(page.m, 0, Event.MOUSE_DOWN, 1, 1, 0, 0));
        press(t.alt);
        page.m.handleEvent(new Event(page.m, 0, Event.KEY_PRESS, 0, 0, 'b', 0));
        // Ctrl and Graph go with both the press and the release of a, after which Ctrl is cleared;
        // Command goes with the click, which first moves to y 46 (48 - 1 - 1), and Alt with the
        // press of b.
        expect(11, 97, 6, 12, 97, 6, 1, 0, 1, 0, 46, 3, 16, 11, 98, 20);
    }

    @Test
    public void selectsTurnResizeAndTheMouseSwapOnAndOff() throws Exception {
        mristr10 t = page.m.mri;
        press(t.resize, t.resize, t.mouse);
        page.m.handleEvent(new Event(page.m, 0, Event.MOUSE_DOWN, 1, 1, 0, 0));
        press(t.mouse);
        page.m.handleEvent(new Event(page.m, 0, Event.MOUSE_DOWN, 1, 1, 0, 0));
        // Each Resize press sends a control event, while the swap sends nothing itself; with the
        // swap on, a plain click goes out as button 2 (type 4), and once it is off, as button 1
        // (type 3).
        expect(13, 4, 13, 5, 1, 0, 1, 0, 46, 4, 0, 1, 0, 1, 0, 46, 3, 0);
    }

    @Test
    public void quitDisconnects() throws Exception {
        press(page.m.mri.quit);
        page.waitFor(page::disconnected);
        // A read of -1 shows that the applet closed its end of the socket.
        assertEquals(-1, page.in.read());
    }
}
