/*
 * Builds one control per entry of the parallel events and keys arrays, a Button for a push and a
 * Checkbox for a toggle or a select, stacked one per grid row, and reports each click to master10
 * through notifyKeyEvent. A checkbox click also passes whether it is now on or off. setListener
 * has to run before any click, since it fills items and sets the listener.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Event;
import java.awt.GridLayout;

/* The column of control buttons beside the remote screen: each hands master10 its key event. */
public class cbtns10 extends Applet {

    static final int T = master10.EVENT_TOGGLE, P = master10.EVENT_PUSH, S = master10.EVENT_SELECT;
    /**
     * The events and keys arrays and the labels in setListener match index by index; for example,
     * index 17 is Resize, a select shown as a checkbox.
     */
    static final int[] events = { T, T, T, T, T, P, P, P, P, P, P, P, P, P, P, P, P, S, S, P };
    static final int[] keys = {
        master10.KEY_CONTROL, master10.KEY_ALT, master10.KEY_GRAPH, master10.KEY_OPTION,
        master10.KEY_COMMAND, master10.KEY_KANJI, master10.KEY_ZENHAN, master10.KEY_MUKENKAN,
        master10.KEY_HENKAN, master10.KEY_INSERT, master10.KEY_KANA, master10.KEY_NFER,
        master10.KEY_XFER, master10.KEY_EISU, master10.KEY_LARGE, master10.KEY_SMALL,
        master10.KEY_256_COLOR, master10.KEY_RESIZE, master10.KEY_MOUSE, master10.KEY_QUIT };

    master10    listener;
    Component[] items = new Component[keys.length];

    public void init() {
        setLayout(new GridLayout(keys.length, 1));
    }

    public void setListener(master10 l) {
        mristr10 m = l.mri;
        String[] labels = { m.ctrl, m.alt, m.graph, m.option, m.command, m.kanji, m.zenhan,
                            m.muhenkan, m.henkan, m.insert, m.kana, m.nfer, m.xfer, m.eisu,
                            m.large, m.small, m.color256, m.resize, m.mouse, m.quit };
        listener = l;
        for (int i = 0; i < keys.length; i++) {
            if (events[i] == P) items[i] = new Button(labels[i]);
            else items[i] = new Checkbox(labels[i]);
            add(items[i]);
        }
    }

    public boolean action(Event e, Object arg) {
        for (int i = 0; i < keys.length; i++) {
            if (e.target == items[i]) {
                int param2 = 0;
                if (events[i] != P)
                    param2 = ((Checkbox)items[i]).getState() ? master10.TOGGLE_ON : master10.TOGGLE_OFF;
                listener.notifyKeyEvent(events[i], keys[i], param2);
                return true;
            }
        }
        return false;
    }

    public void resetToggleKeys() {
        for (int i = 0; i < keys.length; i++) {
            // Only toggles are cleared; the Resize and mouse-swap selects keep their state.
            if (events[i] == T) ((Checkbox)items[i]).setState(false);
        }
    }
}
