// Stand-in for the tunnel backend's error for a key that is not 32 bytes of base64.
package crypto;

public class KeyDecodeException extends Exception {
    public KeyDecodeException(String message) {
        super(message);
    }
}
