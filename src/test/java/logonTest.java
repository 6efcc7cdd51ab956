/*
 * Checks the logon panel both as master10 uses it and on its own: what the user types reaches
 * master10, Cancel ends in Connection fail, after which reload opens ctrl10.html on the code base,
 * and stop counts only while the panel is up.
 */
import static org.junit.Assert.*;

import java.awt.Panel;
import org.junit.After;
import org.junit.Test;

public class logonTest {

    page10 page;

    @After
    public void close() throws Exception {
        if (page != null) page.close();
    }

    @Test
    public void logonHandsTheUserOnToTheConnection() throws Exception {
        page = new page10();
        page.logon("alice", "secret");
        // With null the PC asks for no password, so the test checks only what master10 stored.
        page.accept(640, 480, null, true);
        page.waitForStart();
        assertEquals("alice", page.m.strUserId);
        assertEquals("secret", page.m.strPassword);
        assertFalse(page.m.logonApplet.isShowing());
    }

    @Test
    public void cancelShowsConnectionFail() throws Exception {
        page = new page10();
        page.waitForLogonPanel();
        page10.press(page.m.logonApplet.cancel);
        page.waitFor(page::failed);
    }

    @Test
    public void reloadAsksForTheControlPageOnTheCodeBase() throws Exception {
        page = new page10();
        page.waitForLogonPanel();
        page10.press(page.m.logonApplet.cancel);
        page.waitFor(page::failed);
        page.m.reload();
        assertTrue(page.shown.toString(), page.shown.toString().startsWith("http://localhost:8080/ctrl10.html?"));
    }

    @Test
    public void stopEndsTheLogonOnlyWhileThePanelIsUp() throws Exception {
        logon10 l = new logon10();
        // action calls getParent().requestFocus(), so the panel needs a parent.
        new Panel().add(l);
        l.init();
        l.start();
        l.stop();
        assertFalse(l.getLogonStatus());
        l.start();
        page10.press(l.logon);
        // done already ran for Logon, so this stop leaves the status true.
        l.stop();
        assertTrue(l.getLogonStatus());
    }
}
