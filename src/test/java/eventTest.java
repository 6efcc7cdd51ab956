/*
 * Starts a session on a 64 x 48 screen, feeds AWT 1.0 events straight into master10.handleEvent
 * and checks the sender bytes that reach the PC. Pointer y goes out flipped as H - 1 - y, so a
 * click at y 1 arrives as 46.
 */
import static org.junit.Assert.*;

import java.awt.Event;
import org.junit.After;
import org.junit.Test;

public class eventTest {

    static final int W = 64, H = 48;
    page10 page;

    void start(String... extra) throws Exception {
        page = new page10(extra);
        page.started(W, H);
    }

    @After
    public void close() throws Exception {
        page.close();
    }

    void ev(int id, int x, int y, int key, int modifiers) {
        page.m.handleEvent(new Event(page.m, 0, id, x, y, key, modifiers));
    }

    void expect(int... v) throws Exception {
        assertArrayEquals(page10.bytes(v), page.read(v.length));
    }

    @Test
    public void mouseAndKeysGoToThePc() throws Exception {
        start();
        ev(Event.MOUSE_ENTER, 3, 4, 0, 0);
        ev(Event.MOUSE_MOVE, 3, 4, 0, 0);
        ev(Event.MOUSE_DOWN, 3, 4, 0, Event.SHIFT_MASK);
        ev(Event.MOUSE_DRAG, 5, 6, 0, 0);
        ev(Event.MOUSE_UP, 5, 6, 0, 0);
        ev(Event.KEY_PRESS, 0, 0, 'a', 0);
        ev(Event.KEY_RELEASE, 0, 0, 'a', 0);
        ev(Event.MOUSE_EXIT, -1, 6, 0, 0);
        // A press or release first sends a move (type 1) to its point, and Shift gives the
        // button-1 press a buttons byte of 1; the exit sends a move to x 0, at the y of the last
        // move, before type 10.
        expect(9, 1, 0, 3, 0, 43, 1, 0, 3, 0, 43, 3, 1, 2, 0, 5, 0, 41, 1, 0, 5, 0, 41, 6, 0,
               11, 97, 0, 12, 97, 0, 1, 0, 0, 0, 43, 10);
    }

    @Test
    public void yIsFlippedAndClampedToTheScreen() throws Exception {
        start();
        ev(Event.MOUSE_DOWN, -5, -5, 0, 0);
        ev(Event.MOUSE_DRAG, W + 9, H + 9, 0, 0);
        ev(Event.MOUSE_MOVE, 10, 10, 0, 0);
        ev(Event.MOUSE_MOVE, W + 9, 20, 0, 0);
        // Coordinates are clamped before the flip, so (-5, -5) arrives as (0, H - 1) and (W + 9, H
        // + 9) as (W - 1, 0); the move off the right edge keeps the y of the move before it, 37.
        expect(1, 0, 0, 0, H - 1, 3, 0, 2, 0, W - 1, 0, 0, 1, 0, 10, 0, 37, 1, 0, W - 1, 0, 37);
    }

    @Test
    public void theModifiersChooseTheButtonAndTheSwapExchangesOneAndTwo() throws Exception {
        start();
        ev(Event.MOUSE_DOWN, 1, 1, 0, Event.META_MASK);
        ev(Event.MOUSE_UP, 1, 1, 0, 0);
        ev(Event.MOUSE_DOWN, 1, 1, 0, Event.ALT_MASK | Event.CTRL_MASK);
        page.m.notifyKeyEvent(master10.EVENT_SELECT, master10.KEY_MOUSE, master10.TOGGLE_ON);
        ev(Event.MOUSE_DOWN, 1, 1, 0, 0);
        ev(Event.MOUSE_DOWN, 1, 1, 0, Event.META_MASK);
        // Meta picks button 2 and the release that follows goes to button 2 as well, while Alt
        // with Ctrl picks button 3; once the swap is on, a plain click goes to button 2 and Meta
        // to button 1.
        expect(1, 0, 1, 0, 46, 4, 0, 1, 0, 1, 0, 46, 7, 0, 1, 0, 1, 0, 46, 5, 2,
               1, 0, 1, 0, 46, 4, 0, 1, 0, 1, 0, 46, 3, 0);
    }

    @Test
    public void actionKeysAreMappedToTheirCodes() throws Exception {
        start();
        ev(Event.KEY_ACTION, 0, 0, Event.HOME, 0);
        ev(Event.KEY_ACTION, 0, 0, Event.INSERT, 0);
        ev(Event.KEY_ACTION, 0, 0, Event.UP, Event.SHIFT_MASK);
        ev(Event.KEY_ACTION, 0, 0, Event.F11, 0);
        ev(Event.KEY_ACTION_RELEASE, 0, 0, Event.F12, 0);
        // Five events give four triples, so one of them sends nothing; the last triple is the
        // release of F12 (type 12).
        expect(11, 0, 0, 11, 4, 1, 11, 28, 0, 12, 29, 0);
    }

    @Test
    public void viewOnlySendsNothing() throws Exception {
        start("EventReport", "disable");
        ev(Event.MOUSE_ENTER, 3, 4, 0, 0);
        ev(Event.MOUSE_MOVE, 3, 4, 0, 0);
        ev(Event.MOUSE_DOWN, 3, 4, 0, 0);
        ev(Event.MOUSE_DRAG, 5, 6, 0, 0);
        ev(Event.KEY_PRESS, 0, 0, 'a', 0);
        ev(Event.MOUSE_MOVE, W + 1, 4, 0, 0);
        ev(Event.MOUSE_UP, 3, 4, 0, 0);
        Thread.sleep(200);
        // With EventReport set to disable, nothing reaches the socket; the pause gives any write
        // time to arrive.
        assertEquals(0, page.in.available());
    }
}
