/* Stand-in for the remote PC: its web server, which serves the applet's folder over HTTP, and its
   agent on the control port, which logs the applet on, sends a picture as its screen, prints each
   event it reads and marks the picture where the mouse presses and drags, as protocol.md says.
   Run: java stubs/slave.java [web=target/classes] [http=8080] [port=25346] [screen=stubs/screen.png]
                              [user=ID password=PW] [keystore=stubs/slave.p12 storepass=changeit] */
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class slave {

    static Map<String, String> opt = new HashMap<>();
    static BufferedImage screen;
    static final String[] EVENTS = { null, "mouseMove", "mouseDrag", "mouseDown1", "mouseDown2",
        "mouseDown3", "mouseUp1", "mouseUp2", "mouseUp3", "mouseEnter", "mouseExit", "keyPress",
        "keyRelease", "control" };
    static final String[] CONTROLS = { null, "256 colours", "small", "large", "resize on", "resize off" };

    public static void main(String[] args) throws Exception {
        for (String a : args) opt.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        BufferedImage picture = ImageIO.read(new File(opt.getOrDefault("screen", "stubs/screen.png")));
        screen = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        screen.getGraphics().drawImage(picture, 0, 0, null);

        Path web = Paths.get(opt.getOrDefault("web", "target/classes")).toAbsolutePath().normalize();
        HttpServer http = HttpServer.create(new InetSocketAddress(Integer.parseInt(opt.getOrDefault("http", "8080"))), 0);
        http.createContext("/", x -> {
            Path f = web.resolve(x.getRequestURI().getPath().substring(1)).normalize();
            byte[] body = f.startsWith(web) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
            x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) x.getResponseBody().write(body);
            x.close();
        });
        http.start();

        int port = Integer.parseInt(opt.getOrDefault("port", "25346"));
        ServerSocket control;
        if (opt.containsKey("keystore")) {
            char[] pass = opt.getOrDefault("storepass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(opt.get("keystore"))) { ks.load(in, pass); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            control = tls.getServerSocketFactory().createServerSocket(port);
        } else {
            control = new ServerSocket(port);
        }
        System.out.println("slave: web " + web + " on http port " + http.getAddress().getPort()
            + ", control port " + port + ", screen " + screen.getWidth() + "x" + screen.getHeight());
        while (true) {
            Socket s = control.accept();
            new Thread(() -> {
                try (s) { session(new DataInputStream(new BufferedInputStream(s.getInputStream())), s.getOutputStream()); }
                catch (IOException e) { System.out.println("session ended: " + e); }
            }).start();
        }
    }

    static byte[] md5(byte[] a, byte[] b, byte[] c) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(a); md.update(b); md.update(c);
            return md.digest();
        } catch (NoSuchAlgorithmException e) { throw new IOException(e); }
    }

    static byte[] pad16(String s) {
        return Arrays.copyOf(s.getBytes(), 16);
    }

    static void session(DataInputStream in, OutputStream out) throws IOException {
        int gw = in.readInt(), gh = in.readInt();
        if (gw != 0 && gh != 0) in.skipNBytes(28);
        int w = screen.getWidth(), h = screen.getHeight();
        boolean ask = opt.containsKey("user");
        out.write(new byte[] { 1, 0, (byte)w, (byte)(w >> 8), (byte)h, (byte)(h >> 8), (byte)(ask ? 1 : 0) });
        out.flush();
        if (ask) {
            byte[] iv = new byte[4], enc = new byte[36];
            new SecureRandom().nextBytes(iv);
            out.write(iv);
            out.flush();
            in.readFully(enc);
            byte[] t = Arrays.copyOfRange(enc, 32, 36), pw = pad16(opt.getOrDefault("password", ""));
            if (!Arrays.equals(Arrays.copyOf(enc, 16), pad16(opt.get("user")))
                    || !Arrays.equals(Arrays.copyOfRange(enc, 16, 32), md5(t, pw, iv))) {
                System.out.println("logon refused");
                out.write(1);
                out.flush();
                return;
            }
            out.write(0);
            out.write(md5(iv, pw, t));
        }
        System.out.println("logged on");
        DataOutputStream cmd = new DataOutputStream(new BufferedOutputStream(out));
        synchronized (screen) { bitblt(cmd, false); }
        int lastX = 0, lastY = 0;
        while (true) {
            int type = in.read();
            if (type < 1 || type >= EVENTS.length) break;
            String line = EVENTS[type];
            if (type <= 2) {
                int x = in.readShort(), y = in.readShort();
                line += " x=" + x + " y=" + y;
                if (type == 2) draw(cmd, 0x08, lastX, lastY, x, y);
                lastX = x; lastY = y;
            } else if (type <= 8) {
                line += " buttons=" + in.read();
                if (type == 3) draw(cmd, 0x04, Math.max(lastX - 2, 0), Math.max(lastY - 2, 0), 5, 5);
            } else if (type >= 11 && type <= 12) {
                line += " key=" + in.read() + " modifiers=" + in.read();
            } else if (type == 13) {
                int code = in.read();
                line += " code=" + code + (code >= 1 && code < CONTROLS.length ? " (" + CONTROLS[code] + ")" : "");
                if (code == 1) synchronized (screen) { bitblt(cmd, true); }
            }
            System.out.println(line);
        }
        System.out.println("applet closed the connection");
    }

    static void word(DataOutputStream o, int v) throws IOException {
        o.write(v);
        o.write(v >> 8);
    }

    /* A DP_FILLRECT (x y w h) or DP_DRAWLINE (x1 y1 x2 y2) in red, on the applet and on the picture. */
    static void draw(DataOutputStream o, int op, int a, int b, int c, int d) throws IOException {
        o.write(op);
        word(o, a); word(o, b); word(o, c); word(o, d);
        o.write(new byte[] { 0, 0, (byte)255 });
        o.flush();
        int h = screen.getHeight();
        synchronized (screen) {
            Graphics g = screen.getGraphics();
            g.setColor(Color.red);
            if (op == 0x04) g.fillRect(a, h - b - d, c, d);
            else g.drawLine(a, h - 1 - b, c, h - 1 - d);
        }
    }

    /* The whole picture as one DP_BITBLT: in CS_24, or in CS_8 with the 3-3-2 palette. */
    static void bitblt(DataOutputStream o, boolean colors256) throws IOException {
        int w = screen.getWidth(), h = screen.getHeight();
        o.write(0x01);
        word(o, 0); word(o, 0); word(o, w); word(o, h);
        o.write(colors256 ? 0x10 : 0x80);
        if (colors256) {
            for (int i = 0; i < 256; i++)
                o.write(new byte[] { (byte)((i & 3) * 255 / 3), (byte)((i >> 2 & 7) * 255 / 7), (byte)((i >> 5) * 255 / 7), 0 });
        }
        for (int y = h - 1; y >= 0; y--) {
            for (int x = 0; x < w; x++) {
                int c = screen.getRGB(x, y), r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
                if (colors256) o.write((r >> 5) << 5 | (g >> 5) << 2 | b >> 6);
                else o.write(new byte[] { (byte)b, (byte)g, (byte)r });
            }
        }
        o.flush();
        System.out.println("sent the screen in " + (colors256 ? "256 colours" : "24-bit colour"));
    }
}
