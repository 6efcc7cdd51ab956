/*
 * init lays out the fields and buttons; start arms the panel, and the first of Logon, Cancel or
 * stop after that records the outcome and notifies whoever waits on this object. The user id and
 * the password are read back exactly as typed.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Event;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/* The logon panel: takes the user id and the password, then wakes the thread waiting on it. */
public class logon10 extends Applet {

    mristr10  mri = new mristr10();
    TextField userId, password;
    Button    logon, cancel;
    /**
     * True from start until done runs, so only the first outcome of each showing counts; a stop
     * after Logon leaves the status true.
     */
    boolean   fShown = false;
    boolean   fLogonStatus = false;

    public void init() {
        Panel p = new Panel();
        p.setLayout(new GridLayout(3, 2, 5, 5));
        p.add(new Label(mri.userId));
        p.add(userId = new TextField(16));
        p.add(new Label(mri.password));
        p.add(password = new TextField(16));
        password.setEchoCharacter('*');
        p.add(logon = new Button(mri.logon));
        p.add(cancel = new Button(mri.cancel));
        setLayout(new GridBagLayout());
        add(p);
    }

    public void start() {
        fShown = true;
    }

    public void stop() {
        done(false);
    }

    /**
     * Synchronized because notify needs this object's monitor, which the waiting thread also
     * holds.
     */
    synchronized void done(boolean status) {
        if (fShown) {
            fShown = false;
            fLogonStatus = status;
            notify();
        }
    }

    public boolean action(Event e, Object arg) {
        if (e.target == logon || e.target == cancel) {
            getParent().requestFocus();   // the keys go on to the applet that holds this panel
            done(e.target == logon);
            return true;
        }
        return false;
    }

    public boolean getLogonStatus() {
        return fLogonStatus;
    }

    public String getUserId() {
        return userId.getText();
    }

    public String getPassword() {
        return password.getText();
    }
}
