/*
 * Returns a socket whose TLS handshake has finished, using the default factory and so the default
 * trust store; any I/O failure, the handshake included, gives null.
 */
import java.io.IOException;
import java.net.Socket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/* Opens the control connection through TLS. */
public class sslsock {

    public Socket openSocket(String hostName, int portNumber) {
        try {
            SSLSocket s = (SSLSocket)SSLSocketFactory.getDefault().createSocket(hostName, portNumber);
            s.startHandshake();
            return s;
        } catch (IOException e) {
            return null;
        }
    }
}
