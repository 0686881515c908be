// Stand-in for the tunnel backend's key type (the native backend is not served here): a 32-byte
// Curve25519 key.
package com.wireguard.crypto;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

public final class Key {
    public final byte[] bytes;

    public Key(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public static Key fromBase64(String text) throws KeyFormatException {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new KeyFormatException("Not base64");
        }
        if (bytes.length != 32) {
            throw new KeyFormatException("Not 32 bytes");
        }
        return new Key(bytes);
    }

    /**
     * A fresh random private key, clamped as X25519 wants it.
     */
    public static Key generatePrivateKey() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        bytes[0] &= (byte) 248;
        bytes[31] = (byte) ((bytes[31] & 127) | 64);
        return new Key(bytes);
    }

    public String toBase64() {
        return Base64.getEncoder().encodeToString(this.bytes);
    }

    @Override
    public boolean equals(Object other) {
        // Arrays.equals may stop at the first differing byte; the real Key compares in constant
        // time.
        return other instanceof Key && Arrays.equals(this.bytes, ((Key) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }
}
