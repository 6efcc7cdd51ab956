import static org.junit.Assert.*;

import java.applet.*;
import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.BooleanSupplier;

/* A test's page and PC: master10 in a window, started as ctrl10.html starts it, and the PC's socket. */
@SuppressWarnings("removal")
class page10 implements AppletStub, AppletContext {

    Map<String, String> params = new HashMap<>();
    Frame frame = new Frame();
    master10 m = new master10();
    ServerSocket pc;
    Socket s;
    DataInputStream in;
    DataOutputStream out;
    URL shown;
    String status;

    page10(ServerSocket server, String... extra) throws Exception {
        pc = server;
        // Defaults as ctrl10.html gives them; the pairs in extra override them.
        String[] p = { "ControlPort", "" + pc.getLocalPort(), "KeyWidth", "130", "KeyHeight", "480",
                       "SSL", "off", "EventReport", "enable", "Browser", "Other", "Shadow", "yes" };
        for (int i = 0; i < p.length; i += 2) params.put(p[i], p[i + 1]);
        for (int i = 0; i < extra.length; i += 2) params.put(extra[i], extra[i + 1]);
        m.setStub(this);
        frame.add(m);
        frame.setSize(800, 500);
        frame.setVisible(true);
        m.init();
        m.start();
    }

    page10(String... extra) throws Exception {
        this(new ServerSocket(0), extra);
    }

    void close() throws IOException {
        if (s != null) s.close();
        pc.close();
        frame.dispose();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries 50 ms apart, about 10 seconds, then the condition must hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    static void press(Component c) {
        if (c instanceof Button) {
            c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ((Button)c).getLabel()));
        } else {
            Checkbox b = (Checkbox)c;
            // The state flips first, as a click would, and the event carries the new state.
            b.setState(!b.getState());
            c.dispatchEvent(new ItemEvent(b, ItemEvent.ITEM_STATE_CHANGED, b, b.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        }
    }

    /* The panel is started and master10 waits on it: a press before then would wake nobody. */
    void waitForLogonPanel() throws InterruptedException {
        waitFor(() -> m.logonApplet.isShowing() && m.logonApplet.fShown && m.runner.getState() == Thread.State.WAITING);
    }

    /* Types into the logon panel once master10 waits on it, and presses Logon. */
    void logon(String user, String password) throws Exception {
        waitForLogonPanel();
        m.logonApplet.userId.setText(user);
        m.logonApplet.password.setText(password);
        press(m.logonApplet.logon);
    }

    static byte[] md5(byte[] a, byte[] b, byte[] c) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(a);
        md.update(b);
        md.update(c);
        return md.digest();
    }

    /* The PC's side of the start, for the user alice; password null: none asked. The PC's proof is
       wrong when proofRight is false. Returns whether the applet's digest was right. */
    boolean accept(int w, int h, String password, boolean proofRight) throws Exception {
        s = pc.accept();
        // A read that hangs fails the test after 10 seconds.
        s.setSoTimeout(10000);
        in = new DataInputStream(s.getInputStream());
        out = new DataOutputStream(s.getOutputStream());
        // The applet opens with eight zero bytes.
        assertEquals(0L, in.readLong());
        // 1, 0, then width and height low byte first, then 1 if a password is asked.
        out.write(new byte[] { 1, 0, (byte)w, (byte)(w >> 8), (byte)h, (byte)(h >> 8), (byte)(password == null ? 0 : 1) });
        if (password == null) return true;
        // The password is padded with zeros or cut to 16 bytes; the PC's nonce is 9 8 7 6.
        byte[] iv = { 9, 8, 7, 6 }, enc = new byte[36], pw = Arrays.copyOf(password.getBytes(), 16);
        out.write(iv);
        // The user id padded to 16 bytes, MD5 of the applet's nonce, password and PC's nonce, then
        // that 4-byte applet nonce.
        in.readFully(enc);
        byte[] t = Arrays.copyOfRange(enc, 32, 36);
        if (!Arrays.equals(Arrays.copyOf(enc, 16), Arrays.copyOf("alice".getBytes(), 16))
                || !Arrays.equals(Arrays.copyOfRange(enc, 16, 32), md5(t, pw, iv))) {
            // 1 rejects the logon.
            out.write(1);
            s.close();
            return false;
        }
        out.write(0);
        // The PC proves itself with its nonce first; a wrong proof repeats the applet's order.
        out.write(proofRight ? md5(iv, pw, t) : md5(t, pw, iv));
        return true;
    }

    /* master10 has shown its buttons and sleeps in its loop: stop() then kills no thread inside AWT. */
    void waitForStart() throws InterruptedException {
        waitFor(() -> m.fStarted && m.runner.getState() == Thread.State.TIMED_WAITING);
    }

    /* Logged on with no password to a PC whose screen is w x h. */
    void started(int w, int h) throws Exception {
        logon("alice", "");
        accept(w, h, null, true);
        waitForStart();
    }

    /* paint shows "Connection fail" */
    boolean failed() {
        return m.fNegotiated && m.fTerminate && !m.fDisconnect && !m.fReload;
    }

    /* paint shows "Disconnected.", and the session is stopped */
    boolean disconnected() {
        return m.fNegotiated && m.fDisconnect && !m.fReload && !m.fStarted;
    }

    int pixel(int x, int y) {
        // Drops the alpha byte.
        return ((BufferedImage)m.bufferedImage).getRGB(x, y) & 0xffffff;
    }

    /* A draw command: opcode, then 16-bit little-endian numbers. */
    void cmd(int op, int... words) throws IOException {
        out.write(op);
        words(words);
    }

    void words(int... words) throws IOException {
        for (int w : words) {
            // Low byte first: 300 goes out as 2C 01.
            out.write(w);
            out.write(w >> 8);
        }
    }

    void color(int rgb) throws IOException {
        // Blue, green, red, the order decode.rgb reads.
        out.write(new byte[] { (byte)rgb, (byte)(rgb >> 8), (byte)(rgb >> 16) });
    }

    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        // Lets a test write values above 127 as plain ints.
        for (int i = 0; i < v.length; i++) b[i] = (byte)v[i];
        return b;
    }

    /* The next n bytes that the applet sends. */
    byte[] read(int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    public boolean isActive() { return true; }
    /**
     * The document and the code base are the same.
     */
    public URL getDocumentBase() { return getCodeBase(); }
    public URL getCodeBase() {
        try { return new URL("http://localhost:8080/"); } catch (MalformedURLException e) { throw new IllegalStateException(e); }
    }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }
    public AudioClip getAudioClip(URL url) { return null; }
    /**
     * Any image asked for is a new 80 x 40 image, all black.
     */
    public Image getImage(URL url) { return new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return null; }
    public void showDocument(URL url) { shown = url; }
    public void showDocument(URL url, String target) { shown = url; }
    public void showStatus(String text) { status = text; }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
