// Stand-in for the Android keystore, which Robolectric does not have: a provider named
// "AndroidKeyStore" serving KeyStore and KeyGenerator "AES", keeping its keys in memory. The
// host's side (the example, the tests) calls install().
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStore extends Provider {
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "In-memory stand-in for the Android keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /**
     * Replaces an earlier "AndroidKeyStore" provider with a fresh one holding no keys.
     */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        KEYS.clear();
        Security.addProvider(new AndroidKeyStore());
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            }
            this.alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("KeyGenParameterSpec required");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // Always 32 bytes, ignoring the spec's key size, purposes and block modes, which the
            // Android keystore enforces.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            // The key material is readable here; an Android keystore key's getEncoded returns
            // null.
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(this.alias, key);
            return key;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        /**
         * Loads nothing; keys live only in memory until install() clears them, while Android's
         * keystore keeps them across restarts.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        /**
         * Imports throw here; the Android keystore accepts imported key entries.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }
    }
}
