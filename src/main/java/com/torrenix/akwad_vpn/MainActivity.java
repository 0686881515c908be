/*
 * Flutter host activity that answers method-channel calls for VPN control and for storing a member
 * session string. VPN calls are handed to runInBackground, which runs them on the executor of a
 * VpnManager built lazily through sessionProvider. "connect" may first need the system VPN
 * permission screen. In that case the channel result and subscription id are held in fields until
 * onActivityResult or onDestroy answers them. Only one pending connect is held, and a second one
 * before the answer replaces the first. The session is sealed with AES-GCM under an Android
 * Keystore key and saved as Base64 in a private SharedPreferences file.
 */
package com.torrenix.akwad_vpn;

import app.channels.BackendProvider;
import app.channels.ConfigTask;
import app.channels.TaskRunner;
import app.channels.VpnManager;
import app.channels.VpnQueryTask;

import io.flutter.embedding.android.FlutterActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import functions.Callable;

import lazy.SynchronizedLazy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

public final class MainActivity extends FlutterActivity {
    /**
     * onActivityResult matches this code to recognise the answer to the VPN permission screen.
     */
    private static final int VPN_PERMISSION_REQUEST_CODE = 51821;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * BackendProvider with kind 0 builds the VpnManager once, on the first getSession call, under
     * the lazy holder's lock.
     */
    public final SynchronizedLazy sessionProvider = new SynchronizedLazy(new BackendProvider(0, this));
    /**
     * Keystore alias of the session key. Changing it leaves the old key behind, so readSession
     * finds no key and answers null until a new session is saved.
     */
    public final String keyAlias = "akwad_member_session_v1";
    /**
     * Non-null only while a connect call waits for the permission screen.
     */
    public MethodChannel.Result pendingResult;

    public long pendingSubscriptionId;

    public final VpnManager getSession() {
        return (VpnManager) this.sessionProvider.getValue();
    }

    /**
     * Returns the AES key stored under keyAlias. When none exists and create is false, it returns
     * null without creating one.
     */
    public final SecretKey getOrCreateSecretKey(boolean create) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded, with no stream, before entries can be read.
        keyStore.load(null);
        Key key = keyStore.getKey(this.keyAlias, null);
        // An entry under the alias that is not a SecretKey counts as absent, so with create true a
        // new AES key is generated under the same alias.
        SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
        if (secretKey != null) {
            return secretKey;
        }
        if (!create) {
            return null;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Randomized encryption makes the keystore reject an IV chosen by the caller when
        // encrypting. saveSession therefore lets the cipher pick the IV and reads it back with
        // getIV.
        keyGenerator.init(new KeyGenParameterSpec.Builder(this.keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setRandomizedEncryptionRequired(true).build());
        return keyGenerator.generateKey();
    }

    public final void runInBackground(MethodChannel.Result result, String tag, Callable task) {
        // The work runs on the session executor so it stays off the main thread.
        getSession().executor.execute(new TaskRunner(task, this, tag, result));
    }

    /**
     * Answers one call of Flutter's method channel; the VPN work runs through runInBackground,
     * and a failure reaches Flutter as the method's error code.
     */
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Number accepts an Integer or a Long from Flutter, and longValue widens either one. Only
        // identity, connect, status and traffic use it.
        Number subscriptionId = call.argument("subscriptionId");
        // This private file holds "session_iv" and "session", and the signOut task receives it.
        SharedPreferences memberSession = getSharedPreferences("akwad_member_session", MODE_PRIVATE);
        switch (call.method) {
            case "identity":
                // The last VpnQueryTask argument differs per method: 3 identity, 1 connect with
                // permission already held, 2 connect after the permission screen, 4 status, 0
                // traffic.
                runInBackground(result, "vpn_identity_failed", new VpnQueryTask(this, subscriptionId.longValue(), 3));
                return;
            case "configure":
                // The channel arguments arrive as a Map and are copied into a JSONObject for the
                // configure task.
                runInBackground(result, "vpn_configure_failed", new ConfigTask(this, new JSONObject((Map) call.arguments), 1));
                return;
            case "connect":
                // prepare returns null when this app already holds the VPN permission, so the
                // connection can start at once.
                Intent intent = VpnService.prepare(this);
                if (intent == null) {
                    runInBackground(result, "vpn_connect_failed", new VpnQueryTask(this, subscriptionId.longValue(), 1));
                    return;
                }
                // onActivityResult finishes the call once the user has answered the permission
                // screen.
                this.pendingResult = result;
                this.pendingSubscriptionId = subscriptionId.longValue();
                startActivityForResult(intent, VPN_PERMISSION_REQUEST_CODE);
                return;
            case "status":
                runInBackground(result, "vpn_status_failed", new VpnQueryTask(this, subscriptionId.longValue(), 4));
                return;
            case "traffic":
                runInBackground(result, "vpn_traffic_failed", new VpnQueryTask(this, subscriptionId.longValue(), 0));
                return;
            case "disconnect":
                // Disconnect uses BackendProvider with kind 1, the same class the lazy provider
                // uses with kind 0.
                runInBackground(result, "vpn_disconnect_failed", new BackendProvider(1, this));
                return;
            case "signOut":
                runInBackground(result, "vpn_sign_out_failed", new ConfigTask(this, memberSession, 0));
                return;
            case "saveSession":
                try {
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // The cipher chooses the IV, which is kept beside the sealed text.
                    cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(true));
                    // The text is encoded as UTF-8 before sealing. The sealed bytes carry the GCM
                    // tag, which readSession checks with a 128-bit length.
                    byte[] sealed = cipher.doFinal(((String) call.argument("session")).getBytes(StandardCharsets.UTF_8));
                    // Both values go in one edit so the IV and the sealed text stay paired. commit
                    // writes synchronously and returns false on failure, which is thrown into the
                    // catch below.
                    if (!memberSession.edit().putString("session_iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).putString("session", Base64.encodeToString(sealed, Base64.NO_WRAP)).commit()) {
                        throw new IllegalStateException("Check failed.");
                    }
                    result.success(null);
                } catch (Exception e) {
                    // Every failure here, including a missing "session" argument, becomes the same
                    // code and message with no details.
                    result.error("session_save_failed", "VPN operation unavailable", null);
                }
                return;
            case "readSession":
                try {
                    SecretKey secretKey = getOrCreateSecretKey(false);
                    String iv = memberSession.getString("session_iv", null);
                    String sealed = memberSession.getString("session", null);
                    // A missing key, IV or sealed text means nothing was saved, or the key is
                    // gone, so the answer is null rather than an error.
                    if (secretKey == null || iv == null || sealed == null) {
                        result.success(null);
                        return;
                    }
                    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                    // If the IV or the text was altered or the key replaced, doFinal throws a tag
                    // mismatch and the call ends as session_read_failed.
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)));
                    result.success(new String(cipher.doFinal(Base64.decode(sealed, Base64.NO_WRAP)), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    result.error("session_read_failed", "VPN operation unavailable", null);
                }
                return;
            default:
                result.notImplemented();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass.
        if (requestCode == VPN_PERMISSION_REQUEST_CODE) {
            MethodChannel.Result methodResult = this.pendingResult;
            if (methodResult != null) {
                // The field is cleared before answering so onDestroy cannot answer the same result
                // a second time; a channel result takes only one reply.
                this.pendingResult = null;
                if (resultCode == RESULT_OK) {
                    // Kind 2 marks a connect that passed through the permission screen; the direct
                    // path uses kind 1.
                    runInBackground(methodResult, "vpn_connect_failed", new VpnQueryTask(this, this.pendingSubscriptionId, 2));
                } else {
                    methodResult.error("vpn_permission_denied", "VPN permission was not granted", null);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // A connect still waiting for the permission screen gets an error here, so the Dart side
        // is not left waiting forever.
        MethodChannel.Result methodResult = this.pendingResult;
        if (methodResult != null) {
            methodResult.error("vpn_activity_closed", "VPN permission request was closed", null);
        }
        this.pendingResult = null;
        super.onDestroy();
    }
}
