package com.torrenix.akwad_vpn;

import app.channels.BackendProvider;
import app.channels.TaskRunner;
import app.channels.VpnManager;
import app.channels.VpnQueryTask;

import embedding.ActivityBase;

import messaging.MethodResult;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;

import functions.Callable;

import lazy.BackendHolder;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class MainActivity extends ActivityBase {
    /**
     * Must equal the request code used when the VPN permission screen is launched, or its result
     * is ignored here.
     */
    private static final int VPN_PERMISSION_REQUEST_CODE = 51821;
    public static final int defaultValue = 0;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The VpnManager is created lazily, on the first getSession call.
     */
    public final BackendHolder sessionProvider = new BackendHolder(new BackendProvider(0, this));
    public final String keyAlias = "akwad_member_session_v1";
    public MethodResult pendingResult;

    public long pendingArgument;

    public final VpnManager getSession() {
        return (VpnManager) this.sessionProvider.getValue();
    }

    /**
     * Returns the AES key stored under keyAlias. When none exists and z is false, it returns null
     * without creating one.
     */
    public final SecretKey getOrCreateSecretKey(boolean z) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
        // A keystore must be loaded before any read. AndroidKeyStore takes no stream and no
        // password.
        instance.load((KeyStore.LoadStoreParameter) null);
        String str = this.keyAlias;
        Key key = instance.getKey(str, (char[]) null);
        SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
        if (secretKey != null) {
            return secretKey;
        }
        if (!z) {
            return null;
        }
        KeyGenerator instance2 = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // With randomized encryption required, callers must let the cipher choose the GCM IV
        // instead of supplying a fixed one.
        instance2.init(new KeyGenParameterSpec.Builder(str, 3).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setRandomizedEncryptionRequired(true).build());
        return instance2.generateKey();
    }

    public final void connectInBackground(MethodResult methodResult, String str, Callable callable) {
        // Connection work runs on the session executor so it stays off the main thread.
        getSession().executor.execute(new TaskRunner(callable, this, str, methodResult));
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == VPN_PERMISSION_REQUEST_CODE) {
            MethodResult methodResult = this.pendingResult;
            if (methodResult != null) {
                long j = this.pendingArgument;
                // Cleared before answering, so each pending result is answered at most once.
                this.pendingResult = null;
                // Any other result code is treated as a denial.
                if (i2 == -1) {
                    connectInBackground(methodResult, "vpn_connect_failed", new VpnQueryTask(this, j, 2));
                } else {
                    methodResult.error("vpn_permission_denied", "VPN permission was not granted", (Object) null);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Answers a still-pending request with an error, so the caller is not left waiting after
        // the activity closes.
        MethodResult methodResult = this.pendingResult;
        if (methodResult != null) {
            methodResult.error("vpn_activity_closed", "VPN permission request was closed", (Object) null);
        }
        this.pendingResult = null;
        super.onDestroy();
    }
}
