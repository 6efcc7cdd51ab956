/* Stand-in for the web browser that hosts the applet: it fetches a page, runs the page's first
   applet in a window, and is that applet's AppletStub and AppletContext. Nothing more. */
import java.applet.*;
import java.awt.*;
import java.awt.event.*;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.regex.*;

@SuppressWarnings("removal")
public class browser implements AppletStub, AppletContext {

    static Frame frame = new Frame();
    static Applet current;
    static Dimension tag = new Dimension();   // the applet's width and height on its page
    URL page, codeBase;
    Map<String, String> params = new HashMap<>();

    public static void main(String[] args) throws Exception {
        frame.setLayout(new FlowLayout() {   // the applet keeps its tag's size, whenever the frame is laid out
            public void layoutContainer(Container c) {
                Insets in = c.getInsets();
                for (Component k : c.getComponents()) k.setBounds(in.left, in.top, tag.width, tag.height);
            }
        });
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                new Thread(() -> open(null)).start();
            }
        });
        open(new URL(args[0]));
    }

    static String attr(String tag, String name) {
        Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(tag);
        if (!m.find()) return null;
        return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
    }

    /* Stops and destroys the applet shown, then shows the page at url; none: the browser ends. */
    static synchronized void open(URL url) {
        try {
            if (current != null) {
                current.stop();
                current.destroy();
                frame.remove(current);
                current = null;
            }
            if (url == null) System.exit(0);
            String html;
            try (InputStream in = url.openStream()) {
                html = new String(in.readAllBytes(), "ISO-8859-1");
            }
            Matcher m = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>").matcher(html);
            if (!m.find()) throw new IllegalArgumentException("no applet on " + url);
            browser b = new browser();
            b.page = url;
            String base = attr(m.group(1), "codebase");
            b.codeBase = new URL(url, base == null ? "." : base.endsWith("/") ? base : base + "/");
            Matcher p = Pattern.compile("(?i)<param\\b([^>]*)>").matcher(m.group(2));
            while (p.find()) b.params.put(attr(p.group(1), "name").toLowerCase(), attr(p.group(1), "value"));
            String code = attr(m.group(1), "code").replaceAll("\\.class$", "");
            ClassLoader loader = new URLClassLoader(new URL[] { b.codeBase });
            Applet a = (Applet)loader.loadClass(code).getDeclaredConstructor().newInstance();
            int w = Integer.parseInt(attr(m.group(1), "width")), h = Integer.parseInt(attr(m.group(1), "height"));
            a.setStub(b);
            tag.setSize(w, h);
            frame.setTitle(url.toString());
            frame.add(a);
            frame.setVisible(true);
            b.appletResize(w, h);
            frame.validate();
            current = a;
            a.init();
            a.start();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Always true here, while under AppletStub an applet is active only from just before start
     * until stop.
     */
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return params.get(name.toLowerCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {
        Insets in = frame.getInsets();
        frame.setSize(width + in.left + in.right, height + in.top + in.bottom);
    }

    /**
     * Gives no audio clip, unlike AppletContext, which returns one for the URL.
     */
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    /**
     * Null for every name, where AppletContext returns the page's applet of that name.
     */
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(java.util.List.of(current)); }
    public void showDocument(URL url) { new Thread(() -> open(url)).start(); }
    public void showDocument(URL url, String target) { showDocument(url); }
    /**
     * Prints to standard output instead of a status window.
     */
    public void showStatus(String status) { System.out.println(status); }
    /**
     * Streams are dropped, and getStream and getStreamKeys show none, whereas AppletContext keeps
     * each under its key.
     */
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
