/*
 * Stores the app's settings as JSON text in one private SharedPreferences file, one JSON object
 * per key, and creates a per-subscription identity on demand. getSubscription reads the entry
 * while holding LOCK. Only when there is no entry does it build a random UUID and a fresh
 * WireGuard private key, and it saves them before returning, so the read and the save act as one
 * step. Saves use commit and throw when it fails, so a returned identity has already been written.
 */
package app.channels;

import android.content.Context;
import android.content.SharedPreferences;

import com.wireguard.crypto.Key;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings: JSON values kept in its SharedPreferences.
 */
public final class AppSettings {
    /**
     * Guards the read and first save of a subscription, so one subscription never gets two
     * identities.
     */
    public static final Object LOCK = new Object();
    private final SharedPreferences preferences;

    public AppSettings(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        this.preferences = context.getSharedPreferences("akwad_vpn", Context.MODE_PRIVATE);
    }

    /**
     * Returns the JSON stored under key, or null when there is none.
     */
    public final JSONObject readJson(String key) throws JSONException {
        String saved = this.preferences.getString(key, null);
        // Text that is not valid JSON makes the JSONObject constructor throw JSONException instead
        // of returning null.
        return saved == null ? null : new JSONObject(saved);
    }

    public final void putJson(String key, JSONObject json) {
        // commit writes synchronously and reports whether it succeeded; a false result becomes
        // IllegalStateException, so a caller never goes on with a value that was not saved.
        if (!this.preferences.edit().putString(key, json.toString()).commit()) {
            throw new IllegalStateException("Could not save " + key);
        }
    }

    /**
     * Returns the subscription's identity, {"id", "privateKey"}; the first call makes and saves
     * it, and every later call returns the same one.
     */
    public final JSONObject getSubscription(long id) throws JSONException {
        // Subscription 7, for example, is stored under "subscription_7".
        String key = "subscription_" + id;
        // LOCK is static, so the guard covers every AppSettings instance in the process, not just
        // this one.
        synchronized (LOCK) {
            JSONObject subscription = readJson(key);
            if (subscription == null) {
                subscription = new JSONObject().put("id", UUID.randomUUID().toString()).put("privateKey", Key.generatePrivateKey().toBase64());
                putJson(key, subscription);
            }
            return subscription;
        }
    }
}
