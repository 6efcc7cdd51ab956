/*
 * Runs a remote-screen viewer session inside a browser applet. The runner thread first shows the
 * logon child applet and then opens a socket, plain or through sslsock, to the code base host.
 * Over it, the thread sends the guest screen block, runs an MD5-based challenge exchange and hands
 * the streams to drawCmd, eventCmd, converter and drawer. AWT input is clamped to the remote
 * screen, flipped vertically and forwarded through eventCmd, while paint copies the offscreen
 * bufferedImage, or only the region drawer marks ready. stop() waits on fLogonSem and
 * fNegotiationSem, so teardown cannot overlap the logon or the handshake.
 */
import java.applet.Applet;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MediaTracker;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;

public class master10 extends Applet implements Runnable , AppletStub , LayoutManager {

    final String Copyright = "Licensed Materials - Property of Example Software "+
    "  26L4430 (C) Copyright Example Software "+
    "1997, 1998 "+
    "  All rights reserved. "+
    "  US Government Users Restricted Rights Use, "+
    "duplication or disclosure "+
    "  restricted by GSA ADP Schedule Contract with "+
    "Example Software";

    /**
     * Each DP_ value is a distinct single bit; -128 is the byte form of bit 0x80, which does not
     * fit a positive byte.
     */
    final byte DP_BITBLT	=  0x01;
    final byte DP_DRAWPOINT 	=  0x02;
    final byte DP_FILLRECT  	=  0x04;
    final byte DP_DRAWLINE  	=  0x08;
    final byte DP_DRAWLINES	=  0x10;
    final byte DP_COPYAREA  	=  0x20;
    final byte DP_IMAGEFILE 	= -128;
    /**
     * CS_ values are single bits as well, except CS_32, which is 0 and so sets no bit.
     */
    final byte CS_MONO  	= 0x01;
    final byte CS_1     	= 0x02;
    final byte CS_2     	= 0x04;
    final byte CS_4     	= 0x08;
    final byte CS_8     	= 0x10;
    final byte CS_15    	= 0x20;
    final byte CS_16    	= 0x40;
    final byte CS_24    	= -128;
    final byte CS_32    	= 0x00;
    final byte IMAGE_BMP    	= 0x01;
    final byte IMAGE_JPG    	= 0x02;
    final byte IMAGE_GIF    	= 0x04;
    final byte IMAGE_PNG_I  	= 0x08;
    final byte IMAGE_PNG_T  	= 0x10;
    final byte TP_PC 		= 0x00;
    final byte TP_PDA 		= 0x01;

    /**
     * PROP_SERVER is not final and is left at the int default of 0, in front of the fixed indices
     * 1 to 12.
     */
    int PROP_SERVER;
    final int PROP_USERID		= 1;
    final int PROP_PASSWD		= 2;
    final int PROP_LOGON_PORT		= 3;
    final int PROP_GUEST_SCREEN_WIDTH	= 4;
    final int PROP_GUEST_SCREEN_HEIGHT  = 5;
    final int PROP_GUEST_OFFSCREEN_WIDTH= 6;
    final int PROP_GUEST_OFFSCREEN_HEIGHT= 7;
    final int PROP_GUEST_X		= 8;
    final int PROP_GUEST_Y		= 9;
    final int PROP_GUEST_SCROLL_X	= 10;
    final int PROP_GUEST_SCROLL_Y	= 11;
    final int PROP_GUEST_MODE		= 12;

    /**
     * DEFAULT_GUEST_X, DEFAULT_GUEST_Y and DEFAULT_GUEST_MODE below are plain fields and start at
     * 0.
     */
    final int DEFAULT_LOGONPORT 	= 25345;
    final int DEFAULT_GUEST_SCREEN_HEIGHT = 320;
    final int DEFAULT_GUEST_SCREEN_WIDTH  = 240;
    final int DEFAULT_GUEST_OFFSCREEN_HEIGHT = 320;
    final int DEFAULT_GUEST_OFFSCREEN_WIDTH  = 240;
    int DEFAULT_GUEST_X;
    int DEFAULT_GUEST_Y;	
    final int DEFAULT_GUEST_SCROLL_X	    = 120;
    final int DEFAULT_GUEST_SCROLL_Y	    = 120;
    int DEFAULT_GUEST_MODE;

    /**
     * Thread executing run(); a null value means no session thread exists, and start() creates one
     * only in that case.
     */
    Thread runner;
    private Socket slavedSocket;
    /**
     * eventCmd carries output and drawCmd carries input; run() initializes both from the socket's
     * streams before anything is written or read.
     */
    sender   eventCmd = new sender();
    receiv  drawCmd  = new receiv();
    decode    converter  = new decode();
    /**
     * drawer is initialized only after a successful negotiation, and paint synchronizes with it
     * through drawer.fDrawn.
     */
    interp10   drawer    = new interp10(); 
    mristr10  mri = new mristr10();
    logon10 logonApplet;
    cbtns10  buttonApplet;
    /**
     * Records whether buttonApplet was added, so stop() removes it only when it is actually a
     * child.
     */
    boolean fAddButtonApplet = false;
    /**
     * Switches layoutContainer from sizing the logon applet to placing the button panel; run()
     * sets it once the logon succeeds.
     */
    boolean fControlStat = false;
    boolean fIBM;

    /* Screen, host size.*/
    public Image     bufferedImage;
    /**
     * Offscreen graphics for bufferedImage; drawInfoBox and drawShadowRect draw here, and paint
     * copies the result to the screen.
     */
    public Graphics  bufferedScreen;
    /**
     * Remote screen size read in negotiate(); it stays 0 until then, and every mouse method clamps
     * coordinates to it.
     */
    public int       screenWidth, screenHeight;
    /**
     * Applet size captured in start(); it sizes the offscreen buffer and the clip used by paint.
     */
    public int       imageWidth, imageHeight;
    public int       guestX, guestY;
    public int       guestScrollX, guestScrollY;
    public int       guestScreenWidth;
    public int       guestScreenHeight;
    public int       guestOffX, guestOffY;
    public int       guestOffScreenWidth;
    public int       guestOffScreenHeight;
    public int       guestDrawPrimitive, guestColorNumber;
    public int       getMemorySize, hostScreenWidth,hostScreenHeight,guestDeltaX,guestDeltaY,guestMode;
    public Insets    insets;
    public boolean   fDownOut = false;
    public boolean   fUpOut = false;
    public boolean   fLeftOut = false;
    public boolean   fRightOut = false;
    public boolean   fEnableAnti = false;

    /* original mouse Image.*/
    public Image    mouseSaveImage;
    public Graphics mouseSaveScreen;
    public String   host;
    public String   port;
    public int      logonPort;
    /**
     * fShadow says whether shadows are wanted; fShadowDrawn says whether the one-time shadow
     * around the remote screen still needs drawing.
     */
    public boolean  fShadow, fShadowDrawn;
    public int      nBrowser;
    /**
     * fTerminate ends the repaint loop in run() and, together with fReload and fDisconnect, picks
     * which branch paint takes.
     */
    boolean fInitializing, fTerminate, fReload;
    boolean fReloadJavaApp = false;
    boolean fDisconnect, fAlternateButton, fAlternateButton2, fDrawn;
    boolean fStarted = false;
    boolean fAlt, fCtrl, fCommand;
    String strUserId, strPassword;
    byte[] byteUserId, bytePassword;
    /**
     * Used only as a monitor: stop() waits on it until run() sets fNegotiated, which every exit
     * path of run() past the logon does.
     */
    Boolean fNegotiationSem = new Boolean(false);
    boolean fNegotiated;
    /**
     * Monitor paired with fLogon so that stop() waits until run() has finished with the logon
     * applet.
     */
    Boolean fLogonSem = new Boolean(false);
    boolean fLogon;
    int keyWidth, keyHeight;
    boolean fMouseButtonSwap = false;
    /**
     * True while the pointer was last inside the remote screen; it limits edge-pinning moves to
     * one per exit.
     */
    boolean fInsideScreen;
    /**
     * Last in-screen pointer position, already in remote coordinates with y flipped.
     */
    int     lastX, lastY;
    int     slavedPort;
    final int defaultSlavedPort = 25346;
    boolean fSSL;
    boolean fViewOnly;
    Image shadowImage;
    /**
     * The shadow image is tracked under ID 0, which is the ID isPictureReady(0) checks.
     */
    MediaTracker imageTracker = new MediaTracker(this);
    char slash;
    /**
     * Set by sendAbility(): 1 when a nonzero guest size was sent, otherwise 0.
     */
    byte         guestType = 0;

    /**
     * Key identifiers received in param1 of notifyKeyEvent.
     */
    static final int KEY_NONE		= 0;
    static final int KEY_CONTROL	= 1;
    static final int KEY_ALT		= 2;
    static final int KEY_KANJI		= 3;
    static final int KEY_ZENHAN		= 4;
    static final int KEY_MUKENKAN	= 5;
    static final int KEY_HENKAN		= 6;
    static final int KEY_INSERT		= 7;
    static final int KEY_LARGE		= 8;
    static final int KEY_SMALL		= 9;
    static final int KEY_RESIZE		= 10;
    static final int KEY_256_COLOR	= 11;
    static final int KEY_MOUSE		= 12;
    static final int KEY_FILE		= 13;
    static final int KEY_QUIT		= 14;
    static final int KEY_GRAPH		= 15;
    static final int KEY_KANA		= 16;
    static final int KEY_NFER		= 17;
    static final int KEY_XFER		= 18;
    static final int KEY_OPTION		= 19;
    static final int KEY_COMMAND	= 20;
    static final int KEY_EISU		= 21;
    static final int TOGGLE_OFF		= 0;
    static final int TOGGLE_ON		= 1;
    /**
     * Event kinds received in the function argument of notifyKeyEvent.
     */
    static final int EVENT_TOGGLE	= 0;
    static final int EVENT_PUSH		= 1;
    static final int EVENT_SELECT	= 2;

    /**
     * Creates both child applets with this applet as their stub. Their getCodeBase, getParameter
     * and getAppletContext calls therefore resolve to this applet's own methods, and their resize
     * requests reach appletResize.
     */
    public void init() {
        insets = getInsets();
        insets.top = 0;
        insets.left = 0;
        logonApplet = new logon10();
        logonApplet.setStub(this);
        logonApplet.init();
        buttonApplet = new cbtns10();
        buttonApplet.setStub(this);
        buttonApplet.init();
        fAddButtonApplet = false;
        // Registers this applet as the buttonApplet listener; the panel's button actions arrive in
        // notifyKeyEvent.
        buttonApplet.setListener(this);
        fControlStat = false;
        // This class is its own layout manager, so layoutContainer alone positions the two child
        // applets.
        setLayout(this);
    }

    /**
     * Reads the page parameters, builds the offscreen buffers and starts the session thread. It is
     * synchronized with the connection block in run() and the teardown block in stop().
     */
    public synchronized void start() {
        fInitializing = true;
        fTerminate = fReload = fDisconnect = false;
        fInsideScreen = fAlternateButton = fAlternateButton2 = fAlt = fCtrl = fCommand = false;
        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric string, so a
            // missing or malformed ControlPort falls back to 25346.
            slavedPort = Integer.valueOf(getParameter("ControlPort")).intValue();
        } catch(NumberFormatException nf) {
            slavedPort = defaultSlavedPort;
        }
        // KeyWidth and KeyHeight have no fallback; a missing or non-numeric value throws out of
        // start().
        keyWidth = Integer.valueOf(getParameter("KeyWidth")).intValue();
        keyHeight = Integer.valueOf(getParameter("KeyHeight")).intValue();
        if(getParameter("SSL").equals("on")) fSSL = true;
        else fSSL = false;
        // Input is forwarded only when EventReport is exactly "enable"; any other value puts the
        // session in view-only mode.
        if(getParameter("EventReport").equals("enable")) {
            fViewOnly = false;
        } else {
            fViewOnly = true;
        }
        nBrowser = 0;
        // Browser maps its first recognized value to 0, its second to 1, and any other text to 2.
        String str = getParameter("Browser");
        if(str.equals("Netscape")) {
            nBrowser = 0;
        } else if(str.equals("IE")){
            nBrowser = 1;
        } else {
            nBrowser = 2;
        }

        host = getCodeBase().getHost();
        int pt = getCodeBase().getPort();
        // URL.getPort() returns -1 when the code base names no port, and "80" is used in that
        // case; reload() tests this string.
        if (pt != -1) {
            port = String.valueOf(pt);
        } else {
            port = "80";
        }
        fIBM = true;

        fShadow = true;
        fShadowDrawn = false;
        // Shadow "no" also marks the shadow as drawn, so paint never waits on shadow.gif, which is
        // then not loaded at all.
        if (getParameter("Shadow").equals("no")) {
            fShadow = false;
            fShadowDrawn = true;

        }
        
        if (!fShadowDrawn) {
            shadowImage = getImage(getCodeBase(), "shadow.gif");
            imageTracker.addImage(shadowImage, 0);
        }

        slash = '/'; 
        // Buffers are created only when null, so a restart reuses them, but they are cleared to
        // white on every start.
        imageWidth  = size().width;
        imageHeight = size().height;
        screenHeight = 0;
        screenWidth  = 0;

        if(bufferedImage == null)
            bufferedImage = createImage(imageWidth, imageHeight);
        bufferedScreen = bufferedImage.getGraphics();
        bufferedScreen.setColor(Color.white);
        bufferedScreen.fillRect(0,0,imageWidth,imageHeight);

        // Fixed 11x17 buffer created alongside the screen buffer.
        if(mouseSaveImage == null)
            mouseSaveImage = createImage(11 , 17);
        mouseSaveScreen = mouseSaveImage.getGraphics();

        bufferedScreen.setColor(Color.white);
        bufferedScreen.fillRect(0,0,5,5);

        // fNegotiated false makes paint show a plain white area until run() finishes the
        // handshake.
        fInitializing = false;
        fNegotiated = false;

        // A second start() while the thread exists does not create another runner.
        if (runner == null) {
            runner = new Thread(this);
            runner.start();
        }
    }

    /**
     * Shuts the session down. It is reached from destroy(), disconnect() and reload(), and
     * teardown runs at most once per session because fStarted is cleared here.
     */
    public void stop() {
        // The logon applet is stopped first, and stop() then waits for run() to pass the logon and
        // the negotiation, so the teardown below never runs while those steps are still using the
        // socket.
        if(runner != null) {
            logonApplet.stop();
            synchronized(fLogonSem) {
                if(!fLogon) {
                    try { fLogonSem.wait(); } catch ( InterruptedException e ) { }
                }
            }
            synchronized(fNegotiationSem) {
                if(!fNegotiated) {
                    try { fNegotiationSem.wait(); } catch ( InterruptedException e ) { }
                }
            }
        }
        synchronized(this) {
            if(runner != null){
                if(fStarted) runner.stop();   // a runner that failed ends by itself; a stop as it ends can end the VM
                runner = null;
            }
            // fStarted is cleared first, so a later call from destroy() skips the whole teardown.
            if(fStarted) {
                fStarted = false;

                // fTerminate is set and a repaint requested before the streams close, so paint
                // switches to the message screen; disconnect() clears this flag so that the block
                // runs.
                if (!fTerminate) {
                    fTerminate = true;
                    repaint();


                    eventCmd.terminate();
                    drawCmd.terminate();
                    closeSocket(slavedSocket);
                    drawer.terminate();
                }


                // Removing the button panel and validating lets the layout drop it from the
                // display.
                if (fAddButtonApplet) {
                    remove(buttonApplet);
                    validate();
                }
            }

        }
    }

    /**
     * Runs the same shutdown as stop(); because fStarted is cleared there, a second pass does
     * nothing.
     */
    public void destroy() {
        stop();
    }

    /**
     * fNotify true calls notifyDisconnect before shutting down; reload() passes false.
     */
    public void disconnect(boolean fNotify) {
        getAppletContext().showStatus("Desktop On-Call :  disconnected with remote machine.");

        // fDisconnect makes paint show "Disconnected." instead of "Connection fail".
        fDisconnect = true;
        fTerminate = false;  //for reset the label: Disconnected with remote machine msg
        if (fNotify) notifyDisconnect();
        stop();
    }

    /**
     * Opens a fresh copy of ctrl10.html on the serving host and then disconnects without
     * notifying. fReload makes paint leave the area blank, with no info box.
     */
    public void reload() {
        fReload = true;
        URL url;
        try {
            if (port.equals("80")) {
                url  = new URL("http:"+slash+slash+host+slash+"ctrl10.html?"+(new Date()).getTime());
            } else {
                url  = new URL("http:"+slash+slash+host+":"+port+slash+"ctrl10.html?"+(new Date()).getTime());
            }
        } catch (MalformedURLException e) {
            url = null;
        }
        notifyReload();
        if (url != null) getAppletContext().showDocument(url);
        disconnect(false);
    }

    /**
     * Session thread. It waits for logon, connects and negotiates under this applet's lock, then
     * repaints once a second until fTerminate is set.
     */
    public void run() {

        // General Logon Process
        add(logonApplet);
        validate();
        logonApplet.start();
        // Blocks until something notifies logonApplet's monitor, after which the logon panel is
        // removed.
        synchronized (logonApplet) {
            try {
                logonApplet.wait();
            } catch ( InterruptedException e ) {
            }
        }
        remove(logonApplet);
        validate();

        // Releases a stop() that is waiting for the logon phase to end.
        synchronized(fLogonSem) {
            fLogon = true;
            fLogonSem.notify();
        }

        // On a failed logon, negotiation is also marked done, so the second wait in stop() cannot
        // block; paint then shows "Connection fail".
        if(!logonApplet.getLogonStatus()) {
            synchronized(fNegotiationSem) { fNegotiated = true; fNegotiationSem.notify(); }
            fTerminate = true;
            repaint();
            return;
        }

        strUserId = logonApplet.getUserId();
        strPassword = logonApplet.getPassword();
        // End of General Logon Process

        fControlStat = true;

        // Holding this lock keeps start() and the teardown block of stop() out while the socket
        // and streams are being set up.
        synchronized (this) {
            // openSocket returns null on any connection error, and that null is handled as a
            // connection failure.
            slavedSocket = openSocket(host, slavedPort);
            if(slavedSocket == null) {
                notifyFailure();
                synchronized(fNegotiationSem) { fNegotiated = true; fNegotiationSem.notify(); }
                fTerminate = true;
                repaint();
                return;
            }

            // On a stream error, both command objects are terminated and the socket is closed
            // before the same failure signalling as above.
            try {
                drawCmd.initialize(new BufferedInputStream(slavedSocket.getInputStream()));
                eventCmd.initialize(new BufferedOutputStream(slavedSocket.getOutputStream()));
            } catch (IOException e) {
                eventCmd.terminate();
                drawCmd.terminate();
                closeSocket(slavedSocket);
                notifyFailure();
                synchronized(fNegotiationSem) { fNegotiated = true; fNegotiationSem.notify(); }
                fTerminate = true;
                repaint();
                return;
            }

            // Protocol order: the client's ability block goes out first, then negotiate() reads
            // the server's header.
            sendAbility();
            boolean  connected = negotiate();
            // Negotiation is marked done whether it succeeded or not, so a waiting stop() always
            // proceeds.
            synchronized(fNegotiationSem) {
                fNegotiated = true;
                fNegotiationSem.notify();
            }

            if(!connected) {
                eventCmd.terminate();
                drawCmd.terminate();
                closeSocket(slavedSocket);
                notifyFailure();
                fTerminate = true;
                repaint();
                return;
            }

            // The converter and drawer start only after negotiate() has set screenWidth and
            // screenHeight; fStarted then lets handleEvent forward input.
            converter.initialize(drawCmd,eventCmd );
            drawer.initialize( drawCmd,eventCmd ,converter , this, screenWidth,screenHeight);
            fStarted = true;

        }

        getAppletContext().showStatus("Desktop On-Call :  JDK 1.0.x optimized applet was loaded.");
        // Adding the panel after fControlStat is set makes layoutContainer place it beside the
        // remote screen.
        add(buttonApplet);
        fAddButtonApplet = true;
        validate();

        // Each second, a full repaint is requested unless paint copied a drawer region during the
        // sleep, which sets fDrawn.
        while (!fTerminate) {

            fDrawn = false;
            try {
                Thread.sleep(1000);
            } catch(InterruptedException e) {
            }
            if(!fDrawn) repaint();
        }
    }

    /**
     * Writes the guest ability block. It always writes 8 bytes of screen width and height, and
     * when both are nonzero it writes 28 more bytes, for 36 in total.
     */
    void sendAbility() {
        byte[] iw = new byte[8];
        byte[] ia = new byte[4];
        byte[] ib = new byte[8];
        byte[] ic = new byte[8];
        int    w, h, offWidth, offHeight;
        int    ix, iy, scrollX, scrollY;

        w = guestScreenWidth;
        h = guestScreenHeight;

        offWidth = guestOffScreenWidth;
        offHeight = guestOffScreenHeight;

        // Each int is written big-endian, most significant byte first; for example, w = 240
        // becomes 00 00 00 F0.
        iw[0] = (byte)((w >> 24) & 0xff);
        iw[1] = (byte)((w >> 16) & 0xff);
        iw[2] = (byte)((w >>  8) & 0xff);
        iw[3] = (byte)( w & 0xff);

        iw[4] = (byte)((h >> 24) & 0xff);
        iw[5] = (byte)((h >> 16) & 0xff);
        iw[6] = (byte)((h >>  8) & 0xff);
        iw[7] = (byte)( h & 0xff);

        eventCmd.writeBytes(iw,0,8);

        // A zero width or height, which is the int default when nothing set these public fields,
        // sends only the first 8 bytes and sets guestType to 0.
        if (w != 0 && h != 0) {

            guestType = 1;

            iw[0] = (byte)((offWidth >> 24) & 0xff);
            iw[1] = (byte)((offWidth >> 16) & 0xff);
            iw[2] = (byte)((offWidth >>  8) & 0xff);
            iw[3] = (byte)( offWidth & 0xff);
            iw[4] = (byte)((offHeight >> 24) & 0xff);
            iw[5] = (byte)((offHeight >> 16) & 0xff);
            iw[6] = (byte)((offHeight >>  8) & 0xff);
            iw[7] = (byte)( offHeight & 0xff);

            // These four fixed bytes are sent unchanged between the offscreen size and the guest
            // position.
            ia[0] = 0x3f;
            ia[1] = 0x40;
            ia[2] = 0x00;
            ia[3] = 0x00;

            ix= guestX;
            iy= guestY;
            scrollX = guestScrollX;
            scrollY = guestScrollY;


            ib[0] = (byte)((ix >> 24) & 0xff);
            ib[1] = (byte)((ix >> 16) & 0xff);
            ib[2] = (byte)((ix >>  8) & 0xff);
            ib[3] = (byte)( ix & 0xff);

            ib[4] = (byte)((iy >> 24) & 0xff);
            ib[5] = (byte)((iy >> 16) & 0xff);
            ib[6] = (byte)((iy >>  8) & 0xff);
            ib[7] = (byte)( iy & 0xff);

            ic[0] = (byte)((scrollX >> 24) & 0xff);
            ic[1] = (byte)((scrollX >> 16) & 0xff);
            ic[2] = (byte)((scrollX >>  8) & 0xff);
            ic[3] = (byte)( scrollX & 0xff);

            ic[4] = (byte)((scrollY >> 24) & 0xff);
            ic[5] = (byte)((scrollY >> 16) & 0xff);
            ic[6] = (byte)((scrollY >>  8) & 0xff);
            ic[7] = (byte)( scrollY & 0xff);

            // Send order: offscreen size, the fixed four bytes, guest x and y, then scroll x and
            // y.
            eventCmd.writeBytes(iw,0,8);
            eventCmd.writeBytes(ia,0,4);
            eventCmd.writeBytes(ib,0,8);
            eventCmd.writeBytes(ic,0,8);
        } else {
            guestType = 0;
        }

    }


    /**
     * Reads the server header and, when the header asks for it, performs a challenge exchange.
     * Returns false on a malformed, refused or mismatched reply, otherwise true.
     */
    boolean negotiate() {
        short[]  basic = new short[7];
        byte[]   iv = new byte[4];
        byte[]  enc = new byte[36];
        byte[]   cv = new byte[16];
        byte[]   timeStamp = new byte[4];
        byte[] xchange = new byte[24];
        byte[] digest;
        MD5dtoc2 MD5 = new MD5dtoc2();

        drawCmd.getShorts(basic, 7);
        // The header sizes are little-endian byte pairs; for example, basic[2] = 0x20 and basic[3]
        // = 0x03 give 0x0320 = 800.
        screenWidth = ((basic[3]<<8) + basic[2]);
        screenHeight = ((basic[5]<<8) + basic[4]);
        // Any value of basic[6] other than 1 skips authentication and accepts the connection at
        // once.
        if(basic[6] == 1) {

            drawCmd.getBytes(iv, 4);   // server
            // The deprecated String.getBytes(int, int, byte[], int) keeps only the low 8 bits of
            // each char.
            byteUserId = new byte[strUserId.length()];
            strUserId.getBytes(0,strUserId.length(), byteUserId, 0);
            bytePassword  = new byte[strPassword.length()];
            strPassword.getBytes(0,strPassword.length(), bytePassword, 0);
            // Only the low 32 bits of the millisecond clock are used, written big-endian.
            long lt = System.currentTimeMillis();

            timeStamp[0] = (byte)(( lt>>24) & 0xff);
            timeStamp[1] = (byte)( (lt>>16) & 0xff);
            timeStamp[2] = (byte)( (lt>>8 ) & 0xff);
            timeStamp[3] = (byte)( lt & 0xff);

            int i;

            // Input to the first digest, 24 bytes: the timestamp at 0 to 3, the password at 4 to
            // 19, and the server value at 20 to 23.
            for (i = 0; i < 4; i++) xchange[i] = timeStamp[i];
            // The password is cut at 16 bytes; the following loop continues from the same i and
            // zero-fills the rest, so a 5-byte password fills 4 to 8 and zeros 9 to 19.
            for (i = 0; i < bytePassword.length && i < 16; i++) xchange[i+4] = bytePassword[i];
            for (        ; i < 16; i++) xchange[i+4] = 0;
            for (i = 0; i < 4; i++) xchange[i+20] = iv[i];
            digest = MD5.MD5Trans(xchange);

            // Reply layout, 36 bytes: the user id padded with zeros to 16 bytes, the first 16
            // digest bytes, then the same timestamp.
            for (i = 0; i < byteUserId.length && i < 16; i++) {
                enc[i] = byteUserId[i];}
            for (    ; i < 16; i++) {
                enc[i] = 0;
            }
            for (i = 0; i < 16; i++) enc[i+16] = digest[i];
            for (i = 0; i < 4; i++) enc[i+32] = timeStamp[i];
            eventCmd.writeBytes(enc,0,36);

            // After the reply, a first byte of 0 means accepted and is followed by a 16-byte
            // proof; any other byte means refused.
            if(!drawCmd.isValid()) return false;
            int b = drawCmd.getByte();
            if(b == 0) {
                drawCmd.getBytes(cv, 16);
                // The expected proof uses the same fields with the server value and timestamp
                // swapped, so it differs from the digest sent above.
                for (i = 0; i < 4; i++) xchange[i] = iv[i];
                for (i = 0; i < bytePassword.length && i < 16; i++) xchange[i+4] = bytePassword[i];
                for (        ; i < 16; i++) xchange[i+4] = 0;
                for (i = 0; i < 4; i++) xchange[i+20] = timeStamp[i];
                digest = MD5.MD5Trans(xchange);
                // The server's reply must match the digest computed here.
                for (i = 0; i < 16; i++) { if(digest[i] != cv[i]) return false;}
                return true;
            }
            else
                return false;
        }
        else
            return true;
    }

    /**
     * Overridden so that the AWT default update does not clear the background before paint, which
     * would cause flicker.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Has three states: a blank area before negotiation, a live copy of the remote screen, and a
     * message screen after termination, reload or disconnect.
     */
    public void paint(Graphics g) {
        if(fInitializing || !fNegotiated) {
            g.setColor(Color.white);
            g.clipRect(0,0, imageWidth, imageHeight);
            g.fillRect(0,0,imageWidth, imageHeight);
        }
        else if (!fTerminate && !fReload && !fDisconnect) {
            // The one-time shadow around the remote screen is drawn once shadow.gif has loaded;
            // until then each paint checks again.
            if (screenWidth > 0) {
                if (!fShadowDrawn) {
                    if (isPictureReady(0)) {
                        drawShadowRect(0, 0, screenWidth, screenHeight);
                        fShadowDrawn = true;
                        g.clipRect(0,0, imageWidth, imageHeight);
                        g.drawImage(bufferedImage,0,0,this);
                    }
                }

                // The drawer's fAvailable, left, top, right and bottom are read under
                // drawer.fDrawn's monitor, so they are consistent with each other.
                synchronized (drawer.fDrawn) {
                    // Bounds are inclusive; for example, left 10 and right 19 give a width of 10.
                    int w = drawer.right - drawer.left + 1;
                    int h = drawer.bottom - drawer.top + 1;
                    if (drawer.fAvailable) {
                        // The child Graphics is translated to (left, top) and clipped to the dirty
                        // region, so drawing the buffer at minus (left, top) copies exactly that
                        // region.
                        Graphics g1 = g.create(drawer.left, drawer.top, w, h);
                        g1.drawImage(bufferedImage, -drawer.left, -drawer.top, drawer);
                        g1.dispose();
                        // Clearing fAvailable and notifying lets the drawer continue; fDrawn tells
                        // the loop in run() to skip its next full repaint.
                        drawer.fAvailable = false;
                        fDrawn = true;
                        drawer.fDrawn.notify();
                    } else {
                        g.clipRect(0,0, imageWidth, imageHeight);
                        g.drawImage(bufferedImage,0,0,this);
                    }
                }
            }
        } else {
            // A reload leaves a white area; otherwise the message depends on fDisconnect.
            g.setColor(Color.white);
            g.clipRect(0,0, imageWidth, imageHeight);
            g.fillRect(0,0,imageWidth, imageHeight);
            if (!fReload) {
                if (fDisconnect) drawInfoBox("Disconnected."); else drawInfoBox("Connection fail");
            }
            g.clipRect(0,0, imageWidth, imageHeight);
            g.drawImage(bufferedImage,0,0,this);
        }

        g.clipRect(0,0, imageWidth, imageHeight);
    }

    /**
     * Draws a centered message box into the offscreen buffer, which paint then copies to the
     * screen.
     */
    void drawInfoBox(String info) {
        int h, width, x, y;
        // The box is 640 wide when the applet is at least 660 wide, else 20 narrower than the
        // applet; for example, an 800x600 applet gives x = (800-640-20)>>1 = 70 and y =
        // (600-48-20)>>1 = 266.
        width = (imageWidth >= 660) ? 640 : imageWidth - 20;
        y = (imageHeight - 48 - 20) >> 1;
        x = (imageWidth - width - 20) >> 1;
        h = 48;

        bufferedScreen.setColor(Color.white);
        bufferedScreen.fillRect(0,0, imageWidth, imageHeight);
        bufferedScreen.setColor(Color.lightGray);
        bufferedScreen.fillRect(x , y , width , h );

        // The shadow is skipped when shadows are off or shadow.gif has not finished loading.
        if (fShadow) {
            if(isPictureReady(0)) {
                drawShadowRect(x, y, width, h);
            }
        }

        bufferedScreen.draw3DRect(x+1, y+1, width - 2, h - 2, true);
        bufferedScreen.setColor(Color.black);
        bufferedScreen.drawRect(x , y , width , h);
        bufferedScreen.setFont(new Font("Helvetica", Font.BOLD, 24));
        bufferedScreen.setColor(Color.gray);
        // The text is drawn in gray offset by 2 pixels, then in white on top, which gives it a
        // drop shadow.
        bufferedScreen.drawString(info, x+10+2, y+h-17+2);
        bufferedScreen.setColor(Color.white);
        bufferedScreen.drawString(info, x+10, y+h-17);
    }

    /**
     * Tiles slices of shadowImage along the right and bottom edges of a rectangle. Each slice goes
     * through a clipped child Graphics, and a negative image offset picks the part of the image
     * that falls inside the clip.
     */
    void drawShadowRect(int x, int y, int width, int height) {
        Graphics  g;
        int i;

        //Right side
        g	= bufferedScreen.create(x + width, y + height - 20, 20, 40);
        // Offset -40 in a 20-wide clip shows image columns 40 to 59.
        g.drawImage(shadowImage, -40, 0, this);
        g.dispose();

        // Right-edge tiles are 40 high and placed while i stays at or below height-20; for height
        // 48, the condition 40 <= 28 fails, so no tile is placed.
        for(i = 40;  i <= height - 20; i += 40) {
            g = bufferedScreen.create(x + width, y + i, 20, 40);
            g.drawImage(shadowImage, -40, 0, this);
            g.dispose();
        }

        //Bottom side
        g	= bufferedScreen.create(x, y + height, 40, 20);
        g.drawImage(shadowImage, 0, 0, this);
        g.dispose();

        // Bottom-edge tiles step by 20 and show the image rows 20 to 39 through offset -20.
        for(i = 40;  i <= width - 20; i += 20) {
            g = bufferedScreen.create(x + i, y + height, 20, 20);
            g.drawImage(shadowImage, 0, -20, this);
            g.dispose();
        }

        //Corner sides
        g	= bufferedScreen.create(x + width, y, 20, 40);
        // The corner pieces are drawn last, over the ends of the tiled edges.
        g.drawImage(shadowImage, -60, 0, this);
        g.dispose();
        g	= bufferedScreen.create(x + width - 20, y + height, 40, 20);
        g.drawImage(shadowImage, 0, -20, this);
        g.dispose();
    }

    /**
     * checkID with load true starts loading images not yet loading and returns true only once
     * every image under that ID has finished.
     */
    public boolean isPictureReady(int number) {
        return imageTracker.checkID(number, true);
    }

    /**
     * Sends a move to the clamped point and then the press, choosing the remote button from the
     * AWT modifiers and the swap setting.
     */
    void myMouseDown(int x, int y, int modifiers) {
        if(x < 0) x = 0;
        if(y < 0) y = 0;

        // The point is clamped into 0 to screenWidth-1 and 0 to screenHeight-1, and y is then
        // flipped; for example, with screenHeight 600, AWT y 0 becomes 599.
        if(x>=screenWidth) x = screenWidth-1;
        if(y>=screenHeight) y = screenHeight-1;

        if (!fViewOnly) {
            eventCmd.mouseMove((short)x, (short)(screenHeight - y - 1));
            // modifiers & 0x03 keeps the shift and control bits of java.awt.Event; the toggles add
            // 4 for Alt, 2 for Ctrl and 16 for Command.
            byte buttons = (byte)((modifiers & 0x03) | (fAlt ? 4 : 0) | (fCtrl ? 2 : 0) | (fCommand ? 16 : 0));

			
            // These flags are kept for myMouseUp, so the release goes to the same remote button as
            // the press.
            if ((modifiers & Event.META_MASK) != 0) {
                fAlternateButton = true;
            } else fAlternateButton =false;

            if ((modifiers & Event.ALT_MASK) != 0) { 
                fAlternateButton2 = true;
            } else fAlternateButton2 = false;

            // Alt selects button 3 first; otherwise Meta selects button 2, and fMouseButtonSwap
            // exchanges buttons 1 and 2.
            if (fAlternateButton2) {
                eventCmd.mouseDown3(buttons);

            } else if (fMouseButtonSwap) { 
                if (fAlternateButton) {
                    eventCmd.mouseDown1(buttons);
                } else {
                    eventCmd.mouseDown2(buttons);
                }
            } else if (fAlternateButton) {
                eventCmd.mouseDown2(buttons);
            }else { 
                eventCmd.mouseDown1(buttons);
            }
            
        }
    }

    /**
     * Sends the release for the button chosen in myMouseDown, using the flags stored there rather
     * than this event's modifiers.
     */
    void myMouseUp(int x, int y, int modifiers) {
        if(x < 0) x = 0;
        if(y < 0) y = 0;

        if(x>=screenWidth) x = screenWidth-1;
        if(y>=screenHeight) y = screenHeight-1;

        if (!fViewOnly) {
            eventCmd.mouseMove((short)x, (short)(screenHeight - y - 1));
            byte buttons = (byte)((modifiers & 0x03) | (fAlt ? 4 : 0) | (fCtrl ? 2 : 0) | (fCommand ? 16 : 0));

            if (fAlternateButton2) {
                eventCmd.mouseUp3(buttons);
            } else if (fMouseButtonSwap) { 
                if (fAlternateButton) {
                    eventCmd.mouseUp1(buttons);
                } else {
                    eventCmd.mouseUp2(buttons);
                }
            } else if (fAlternateButton) {
                eventCmd.mouseUp2(buttons);
            }else { 
                eventCmd.mouseUp1(buttons);
            }
        }
    }

    /**
     * Only moves inside the remote screen are forwarded; negative coordinates are clamped to 0.
     */
    void myMouseMove(int x, int y, int modifiers) {
        if ((x < screenWidth) && (y < screenHeight)) {
            if (x < 0) x = 0;
            if (y < 0) y = 0;

            fInsideScreen = true;
            lastX = x;
            lastY = (screenHeight - y - 1);
            if (!fViewOnly)  
                eventCmd.mouseMove((short)lastX, (short)lastY);
        } else {
            // On the first move past the right or bottom edge, the remote pointer is pinned to
            // that edge once, and fInsideScreen then stops further moves.
            if (fInsideScreen && !fViewOnly) {
                // Remote y 0 is the bottom row because of the flip, so leaving past the bottom
                // pins to y 0.
                if (x >= screenWidth && y >= screenHeight)
                    eventCmd.mouseMove((short)(screenWidth -1), (short)0);
                else if (x >= screenWidth)
                    eventCmd.mouseMove((short)(screenWidth -1), (short)lastY);
                else if (y >= screenHeight)
                    eventCmd.mouseMove((short)lastX, (short)0);
                fInsideScreen = false;
            }

        }
    }

    /**
     * Clamped and flipped like a press; handleEvent calls this only when input is not view-only.
     */
    void myMouseDrag(int x, int y, int modifiers) {
        if(x<0)x = 0;
        if(y<0)y = 0;

        if(x>=screenWidth)x = screenWidth-1;
        if(y>=screenHeight)y = screenHeight-1;

        // Drags are sent even when screenWidth is still 0, which clamps x to -1.
        eventCmd.mouseDrag((short)x, (short)(screenHeight - y- 1));
    }

    void myMouseEnter(int x, int y, int modifiers) {
		
        eventCmd.mouseEnter();
    }

    /**
     * Pins the remote pointer to the corner or edge the pointer left through, then reports the
     * exit.
     */
    void myMouseExit(int x, int y, int modifiers) {
        if (fInsideScreen) {
            // Corners are tested before single edges; for example, leaving at the top-left gives
            // remote (0, screenHeight-1) because y is flipped.
            if ((x <= 0) && (y <= 0)) {
                eventCmd.mouseMove((short)0,(short)(screenHeight-1 ));
            } else if ((x >= screenWidth) && (y <= 0)) {
                eventCmd.mouseMove((short)(screenWidth-1),(short)(screenHeight-1 ));
            } else if ((x <= 0) && (y >= screenHeight)) {
                eventCmd.mouseMove((short)0, (short)0);
            } else if ((x >= screenWidth) && (y >= screenHeight)) {
                eventCmd.mouseMove((short)(screenWidth-1), (short)0);
            } else if (x <= 0) {
                eventCmd.mouseMove((short)0, (short)lastY);
            } else if (y <= 0) {
                eventCmd.mouseMove((short)lastX, (short)(screenHeight-1));
            } else if (x >= screenWidth) {
                eventCmd.mouseMove((short)(screenWidth-1), (short)lastY);
            } else if (y >= screenHeight) {
                eventCmd.mouseMove((short)lastX, (short)0);
            }
            fInsideScreen = false;
        }

        eventCmd.mouseExit();
    }

    // Sends a key press with the current modifier toggles
    void myKeyPress(int key, int modifiers) {
        // Only the low 8 bits of the key are sent, and a key whose low byte is 0, such as 256, is
        // dropped.
        if ((byte)key != 0) {
            eventCmd.keyPress((byte)key, 
                    (byte)(modifiers | (fAlt ? 4 : 0) | (fCtrl ? 2 : 0) | (fCommand ? 16 : 0)));
        }
    }

    // Sends a key release with the current modifier toggles
    void myKeyRelease(int key, int modifiers) {
        // After every release, including one that sent nothing, the Alt, Ctrl and Command toggles
        // are cleared, so a toggle applies to a single keystroke.
        if ((byte)key != 0) {
            eventCmd.keyRelease((byte)key, 
                    (byte)(modifiers | (fAlt ? 4 : 0) | (fCtrl ? 2 : 0) | (fCommand ? 16 : 0)));
        }
        //Reset alt/ctrl/command
        resetToggleKeys();
    }

    // Sends an action key press, mapped to the remote key code
    void myActionKeyPress(int key, int modifiers) {
        // Maps AWT action keys to remote codes: 0 to 7 for navigation, 17 to 26 for F1 to F10, and
        // 28 and 29 for F11 and F12.
        byte ch;

	switch (key){
	case Event.HOME:
	    ch=0;
	    break;
	case Event.END:
	    ch=1;
	    break;
	case Event.PGUP:
	    ch=2;
	    break;
	case Event.PGDN:
	    ch=3;
	    break;
	case Event.UP:
	    ch=4;
	    break;
	case Event.DOWN:
	    ch=5;
	    break;
	case Event.LEFT:
	    ch=6;
	    break;
	case Event.RIGHT:
	    ch=7;
	    break;
	case Event.F1:
	    ch=17;
	    break;
	case Event.F2:
	    ch=18;
	    break;
	case Event.F3:
	    ch=19;
	    break;
	case Event.F4:
	    ch=20;
	    break;
	case Event.F5:
	    ch=21;
	    break;				
	case Event.F6:
	    ch=22;
	    break;
	case Event.F7:
	    ch=23;
	    break;
	case Event.F8:
	    ch=24;
	    break;
	case Event.F9:
	    ch=25;
	    break;
	case Event.F10:
	    ch=26;
	    break;
	case Event.F11:
	    ch=28;
	    break;
	case Event.F12:
	    ch=29;
	    break;
	// Unmapped action keys send nothing and leave the toggles set.
	default:
	    return;
		    

	}
	eventCmd.keyPress(ch,
			  (byte)(modifiers | (fAlt ? 4 : 0) | (fCtrl ? 2 : 0) | (fCommand ? 16 : 0)));
	return;

	
    }

    // Sends an action key release, mapped to the remote key code
    void myActionKeyRelease(int key, int modifiers) {
	// Uses the same mapping as myActionKeyPress, so each press and its release carry the same
	// code.
	byte ch;

	switch (key){
	case Event.HOME:
	    ch=0;
	    break;
	case Event.END:
	    ch=1;
	    break;
	case Event.PGUP:
	    ch=2;
	    break;
	case Event.PGDN:
	    ch=3;
	    break;
	case Event.UP:
	    ch=4;
	    break;
	case Event.DOWN:
	    ch=5;
	    break;
	case Event.LEFT:
	    ch=6;
	    break;
	case Event.RIGHT:
	    ch=7;
	    break;
	case Event.F1:
	    ch=17;
	    break;
	case Event.F2:
	    ch=18;
	    break;
	case Event.F3:
	    ch=19;
	    break;
	case Event.F4:
	    ch=20;
	    break;
	case Event.F5:
	    ch=21;
	    break;				
	case Event.F6:
	    ch=22;
	    break;
	case Event.F7:
	    ch=23;
	    break;
	case Event.F8:
	    ch=24;
	    break;
	case Event.F9:
	    ch=25;
	    break;
	case Event.F10:
	    ch=26;
	    break;
	case Event.F11:
	    ch=28;
	    break;
	case Event.F12:
	    ch=29;
	    break;
	default:
	    // Even an unmapped key clears the toggles, matching myKeyRelease.
	    resetToggleKeys();
	    return;
		    

	}
	eventCmd.keyRelease(ch,
			    (byte)(modifiers | (fAlt ? 4 : 0) | 
				    (fCtrl ? 2 : 0) | (fCommand ? 16 : 0)));

	//Reset alt/ctrl/command
        resetToggleKeys();

	return;

    }

    /**
     * Forwards input only while a session is started and not terminating; before that, the event
     * goes to the default Applet handling.
     */
    public boolean handleEvent(Event event) {
        if(fTerminate || !fStarted)
            return super.handleEvent(event);
        // Press, release and move are routed even in view-only mode, because those methods check
        // fViewOnly themselves.
        switch (event.id) {
        case Event.MOUSE_DOWN:
            myMouseDown(event.x, event.y, event.modifiers);
            break;
        case Event.MOUSE_UP:
            myMouseUp(event.x, event.y, event.modifiers);
            break;
        case Event.MOUSE_MOVE:
            myMouseMove(event.x, event.y, event.modifiers);
            break;
        default:
            if (!fViewOnly) {
                switch (event.id) {
                case Event.KEY_RELEASE:
                    myKeyRelease(event.key, event.modifiers);
                    break;
                case Event.KEY_PRESS:
                    myKeyPress(event.key, event.modifiers);
                    break;
		case Event.KEY_ACTION:
		    // Function keys, page up/down, home/end and arrow keys
		    // arrive as action key events
                    myActionKeyPress(event.key, event.modifiers);
                    break;
                case Event.KEY_ACTION_RELEASE:
                    myActionKeyRelease(event.key, event.modifiers);
                    break;
                case Event.MOUSE_ENTER:
                    myMouseEnter(event.x, event.y, event.modifiers);
                    break;
                case Event.MOUSE_EXIT:
                    myMouseExit(event.x, event.y, event.modifiers);
                    break;
                case Event.MOUSE_DRAG:
                    myMouseDrag(event.x, event.y, event.modifiers);
                    break;
                }
            }
        }

        // Returns true to mark every event handled during a session, so none reaches the default
        // handling.
        return true;
    }

    /**
     * The page's SSL setting from start() picks the plain or the sslsock connection.
     */
    private Socket openSocket(String hostName,int portNumber) {
        if(!fSSL) return openSocketNormal(hostName,portNumber);
        else return openSocketSSL(hostName,portNumber);
    }

    /**
     * Maps both lookup and I/O errors to null, which run() treats as a connection failure.
     */
    private Socket openSocketNormal(String hostName,int portNumber) {
        try {
            return new Socket(hostName, portNumber);
        }catch(UnknownHostException e) {
            return null;
        }catch(IOException e) {
            return null;
        }
    }

    private Socket openSocketSSL(String hostName,int portNumber) {
        return new sslsock().openSocket(hostName,portNumber);
    }

    /**
     * Accepts null and ignores errors on close, so teardown paths can call it unconditionally.
     */
    private void closeSocket(Socket s) {
        try{
            if(s == null) return;
            s.close();
        }catch(IOException e) {
        }

    }

    /**
     * Callback from the button panel. function selects toggle, push or select, param1 the key, and
     * param2 the state or extra modifier bits.
     */
    public void notifyKeyEvent(int function, int param1, int param2) {
        // Takes the keyboard focus back from the button panel so typing goes to the remote screen
        // again.
        requestFocus();
        switch(function) {
        case EVENT_TOGGLE:
            switch(param1) {
            // Alt, Graph and Option all set the same fAlt flag, so they produce the same modifier
            // bit.
            case KEY_ALT:
            case KEY_GRAPH:
            case KEY_OPTION:
                fAlt = (param2 == TOGGLE_ON);
                break;
            case KEY_COMMAND:
                fCommand = (param2 == TOGGLE_ON);
                break;
            case KEY_CONTROL:
                fCtrl = (param2 == TOGGLE_ON);
                break;
            }
            break;
        case EVENT_PUSH:
            // Push keys merge param2 with the current toggles, using bits 2, 4 and 16 as in the
            // key methods.
            byte modifiers =(byte)( param2 |
                                     (fCtrl ? 2 : 0) |
                                     (fAlt ? 4 : 0) |
                                      (fCommand ? 16 : 0 ));
            switch(param1) {
            case KEY_KANJI:
                // Within this class only start() assigns fIBM, to true.
                if (fIBM) {
                    eventCmd.keyPress( (byte)11, (byte) 12);
                    eventCmd.keyRelease( (byte)11, (byte) 12);
                } else {
                    eventCmd.keyPress( (byte)15, (byte)2);
                    eventCmd.keyRelease( (byte)15, (byte)2);
                }
                break;
            case KEY_ZENHAN:
                eventCmd.keyPress((byte)11  , modifiers);
                eventCmd.keyRelease((byte)11  , modifiers);
                break;
            case KEY_MUKENKAN:
                eventCmd.keyPress((byte)13  , modifiers);
                eventCmd.keyRelease((byte)13  , modifiers);
                break;
            case KEY_HENKAN:
                eventCmd.keyPress((byte)12  , modifiers);
                eventCmd.keyRelease((byte)12  , modifiers);
                break;
            case KEY_INSERT:
                eventCmd.keyPress((byte)14  , modifiers);
                eventCmd.keyRelease((byte)14  , modifiers);
                break;
            // These keys send a single control code instead of a key press and release pair.
            case KEY_LARGE:
                eventCmd.control((byte)3);
                break;
            case KEY_SMALL:
                eventCmd.control((byte)2);
                break;
            case KEY_256_COLOR:
                eventCmd.control((byte)1);
                break;
            case KEY_FILE:
                startFileTransfer();
                break;
            // Ends the session with notification, the same path as disconnect(true).
            case KEY_QUIT:
                disconnect(true);
                break;
            case KEY_KANA:
                eventCmd.keyPress((byte)30  , modifiers);
                eventCmd.keyRelease((byte)30  , modifiers);
                break;
            case KEY_NFER:
                eventCmd.keyPress((byte)16  , modifiers);
                eventCmd.keyRelease((byte)16  , modifiers);
                break;
            case KEY_XFER:
                eventCmd.keyPress((byte)15  , modifiers);
                eventCmd.keyRelease((byte)15  , modifiers);
                break;
            case KEY_EISU:
                eventCmd.keyPress((byte)31  , modifiers);
                eventCmd.keyRelease((byte)31  , modifiers);
                break;				
            }
            break;
        case EVENT_SELECT:
            switch(param1) {
            // TOGGLE_OFF sends control code 5, and any other state sends 4.
            case KEY_RESIZE:
                if (param2 == TOGGLE_OFF) {
                    eventCmd.control((byte)0x05);
                } else {
                    eventCmd.control((byte)0x04);
                }
                break;
            case KEY_MOUSE:
                // The swap takes effect on the next press and release, through myMouseDown and
                // myMouseUp.
                fMouseButtonSwap = param2 == TOGGLE_ON;
                break;
            }
            break;
        }
    }

    void notifyReload() {
    }
	
    void notifyDisconnect() {
    }

    void notifyFailure() {
    }

    /**
     * Clears the panel's toggles and the local flags together, so the buttons and the sent
     * modifiers stay in step.
     */
    void resetToggleKeys() {
        buttonApplet.resetToggleKeys();
        fAlt = false;
        fCtrl = false;
        fCommand = false;
    }
    void startFileTransfer() {
    }


    /**
     * Returns the current size through the older size() call.
     */
    public Dimension	getSize() {
        return size();
    }
    //Layout Manager implementation.
    public void layoutContainer(Container target) {
        // After logon, the button panel sits 25 pixels right of the remote screen, for example at
        // x 825 for screenWidth 800; before that, the logon applet fills the whole applet.
        if(fControlStat) {
            buttonApplet.setBounds(screenWidth + 25, 0, keyWidth, keyHeight);
        }	else {
            Dimension size = getSize();
            logonApplet.setBounds(0, 0, size.width, size.height);
        }
    }
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    /**
     * Returns a fixed 10x10 preferred size, which minimumLayoutSize also returns.
     */
    public Dimension preferredLayoutSize(Container target) {
        return new Dimension(10,10);
    }

    public void addLayoutComponent(String name, Component comp) {
    }
    public void removeLayoutComponent(Component comp) {
    }

    //Stub implementation
    public void appletResize(int width, int height) {
        // Stub callback: a child applet's resize request resizes this applet.
        resize(width, height);
    }

}
