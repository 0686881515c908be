// Stand-in for the tunnel backend's key pair (the native backend is not served here): the public
// key is derived from the private one by X25519, through the JDK's "XDH".
package com.wireguard.crypto;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;

import javax.crypto.KeyAgreement;

public final class KeyPair {
    public final Key privateKey;
    public final Key publicKey;

    /**
     * There is no no-argument constructor here, unlike the real KeyPair, which can generate its
     * own private key.
     */
    public KeyPair(Key privateKey) {
        this.privateKey = privateKey;
        try {
            // X25519 of the private key with the base point u = 9 is the public key.
            KeyFactory factory = KeyFactory.getInstance("XDH");
            KeyAgreement agreement = KeyAgreement.getInstance("XDH");
            agreement.init(factory.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, privateKey.bytes)));
            agreement.doPhase(factory.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, BigInteger.valueOf(9))), true);
            this.publicKey = new Key(agreement.generateSecret());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
