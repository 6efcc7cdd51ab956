import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/* The MD5 digest that proves the password at logon. */
public class MD5dtoc2 {

    public byte[] MD5Trans(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to support MD5, so this is not expected to happen.
            throw new InternalError("MD5");
        }
    }
}
