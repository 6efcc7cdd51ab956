/*
 * Each test plays the PC through page10's server socket and drives the logon and the start of the
 * connection either to success or to the Connection fail state. In the password tests, the applet
 * proves the password with an MD5 over its own 4 bytes, the password and the PC's 4 bytes, and the
 * PC answers with the same digest in the other order.
 */
import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.After;
import org.junit.Test;

public class connectTest {

    page10 page;

    static {   // the applet's TLS trusts the PC's certificate; the first TLS socket fixes this
        System.setProperty("javax.net.ssl.trustStore", "stubs/slave.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    @After
    public void close() throws Exception {
        page.close();
    }

    @Test
    public void logonWithoutPasswordStartsTheScreen() throws Exception {
        page = new page10();
        page.started(320, 200);
        assertEquals(320, page.m.screenWidth);
        assertEquals(200, page.m.screenHeight);
        assertEquals("Desktop On-Call :  JDK 1.0.x optimized applet was loaded.", page.status);
    }

    @Test
    public void rightPasswordIsProvenBothWays() throws Exception {
        page = new page10();
        page.logon("alice", "secret");
        assertTrue(page.accept(640, 480, "secret", true));
        page.waitForStart();
    }

    @Test
    public void aPasswordOverSixteenCharactersIsCutToItsField() throws Exception {
        page = new page10();
        page.logon("alice", "a-password-of-24-letters");
        // page10.accept also cuts the password to 16 bytes, so a match shows that the applet sent
        // no more than that.
        assertTrue(page.accept(640, 480, "a-password-of-24-letters", true));
        page.waitForStart();
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        page = new page10();
        page.logon("alice", "guess");
        // The applet's digest is over guess and the PC's over secret, so the PC answers 1 and
        // closes.
        assertFalse(page.accept(640, 480, "secret", true));
        page.waitFor(page::failed);
    }

    @Test
    public void wrongProofFromThePcFails() throws Exception {
        page = new page10();
        page.logon("alice", "secret");
        // The PC returns the applet's order instead of its own, which the applet must reject
        // before starting the screen.
        assertTrue(page.accept(640, 480, "secret", false));
        page.waitFor(page::failed);
        assertFalse(page.m.fStarted);
    }

    @Test
    public void aPcThatCantBeReachedFails() throws Exception {
        page = new page10();
        // Closed before the logon, so the connect is refused.
        page.pc.close();
        page.logon("alice", "");
        page.waitFor(page::failed);
    }

    @Test
    public void leavingThePageWhileThePcCantBeReachedEnds() throws Exception {
        page = new page10(new java.net.ServerSocket(0), "SSL", "on");
        page.logon("alice", "");
        page.s = page.pc.accept();   // the TLS handshake waits for an answer that never comes
        Thread leave = new Thread(page.m::stop);
        leave.start();
        // stop blocks while the connection attempt lasts; closing the PC's end makes the handshake
        // fail, which must let stop return and leave the failed state.
        page.waitFor(() -> leave.getState() == Thread.State.WAITING);
        page.s.close();
        leave.join(10000);
        assertFalse(leave.isAlive());
        assertTrue(page.failed());
    }

    @Test
    public void tlsWhenSslIsOn() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream("stubs/slave.p12"), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // A TLS server holding the certificate that the static block makes trusted.
        page = new page10(tls.getServerSocketFactory().createServerSocket(0), "SSL", "on");
        page.started(640, 480);
    }
}
