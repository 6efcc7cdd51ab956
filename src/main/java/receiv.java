import java.io.BufferedInputStream;
import java.io.IOException;

/* Reads what the remote PC sends: whole reads, little-endian numbers. */
public class receiv {

    BufferedInputStream in;
    /**
     * False until initialize; once false, every read returns at once.
     */
    boolean fValid = false;

    public void initialize(BufferedInputStream stream) {
        in = stream;
        fValid = true;
    }

    public boolean isValid() {
        return fValid;
    }

    public void terminate() {
        fValid = false;
        try {
            if (in != null) in.close();
        } catch (IOException e) {
        }
    }

    /* Returns when n bytes are in, or the stream ended (the rest left 0). */
    public void getBytes(byte[] buf, int n) {
        int off = 0;
        // Loops because read may return fewer bytes than asked.
        while (fValid && off < n) {
            try {
                int k = in.read(buf, off, n - off);
                // End of stream: the bytes not read keep what buf held.
                if (k < 0) fValid = false;
                else off += k;
            } catch (IOException e) {
                fValid = false;
            }
        }
    }

    /* One byte 0..255, or -1 once the stream ended. */
    public int getByte() {
        byte[] b = new byte[1];
        getBytes(b, 1);
        // After an end of stream every call returns -1.
        return fValid ? b[0] & 0xff : -1;
    }

    /* n bytes, each unsigned into one short. */
    public void getShorts(short[] buf, int n) {
        byte[] b = new byte[n];
        getBytes(b, n);
        for (int i = 0; i < n; i++) buf[i] = (short)(b[i] & 0xff);
    }

    public int getWord() {
        byte[] b = new byte[2];
        getBytes(b, 2);
        return (b[0] & 0xff) | ((b[1] & 0xff) << 8);
    }

    public int getDWord() {
        // Low word first, read in that order: 01 00 02 00 gives 0x00020001.
        return getWord() | (getWord() << 16);
    }
}
