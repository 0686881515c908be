// Stand-in for the tunnel backend's error for a key that is not 32 bytes of base64.
package com.wireguard.crypto;

public class KeyFormatException extends Exception {
    public KeyFormatException(String message) {
        super(message);
    }
}
