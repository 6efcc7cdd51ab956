/* The texts that the logon panel and the control buttons show. */
public class mristr10 {

    /**
     * Labels of the logon panel's fields and buttons, read by logon10.init.
     */
    public String userId    = "User ID:";
    public String password  = "Password:";
    public String logon     = "Logon";
    public String cancel    = "Cancel";

    /**
     * Button labels, taken by cbtns10.setListener in the order of its keys array; buttonTest finds
     * each button by this text and takes the first match, so the labels must all differ.
     */
    public String ctrl      = "Ctrl";
    public String alt       = "Alt";
    public String graph     = "Graph";
    public String option    = "Option";
    public String command   = "Command";
    public String kanji     = "Kanji";
    public String zenhan    = "Zenkaku/Hankaku";
    public String muhenkan  = "Muhenkan";
    public String henkan    = "Henkan";
    public String insert    = "Insert";
    public String kana      = "Kana";
    public String nfer      = "Nfer";
    public String xfer      = "Xfer";
    public String eisu      = "Eisu";
    public String large     = "Large";
    public String small     = "Small";
    public String color256  = "256 colours";
    public String resize    = "Resize";
    public String mouse     = "Swap mouse";
    public String quit      = "Quit";
}
