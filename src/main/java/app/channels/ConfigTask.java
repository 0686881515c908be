/*
 * Runs one of two session operations chosen by kind, as a Callable that always returns null. Kind
 * 0 disconnects the activity's session and then clears the given SharedPreferences. Any other kind
 * parses a JSON payload into a tunnel Config and stores both on the session. Failures, checked or
 * not, leave get() unwrapped through sneakyThrow.
 */
package app.channels;

import android.content.SharedPreferences;

import com.torrenix.akwad_vpn.MainActivity;
import com.wireguard.config.Config;

import functions.Callable;

import util.ConfigParser;

import org.json.JSONObject;

public final class ConfigTask implements Callable {
    public final int kind;
    public final MainActivity activity;
    public final Object payload;

    public ConfigTask(MainActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final Object get() {
        try {
            switch (this.kind) {
                case 0:
                    SharedPreferences sharedPreferences = (SharedPreferences) this.payload;
                    this.activity.getSession().disconnect();
                    // commit() writes synchronously and reports success, so a false return becomes
                    // an IllegalStateException that tells the caller the clear did not happen.
                    if (sharedPreferences.edit().clear().commit()) {
                        return null;
                    }
                    throw new IllegalStateException("Check failed.");
                default:
                    JSONObject json = (JSONObject) this.payload;
                    VpnManager session = this.activity.getSession();
                    // Configuration is refused while the backend reports state 3 for the session
                    // tunnel, before anything is parsed or saved.
                    if (session.getBackend().getState(session.tunnel) == 3) {
                        throw new IllegalStateException("Disconnect before configuration");
                    }
                    // Parsing runs before any of the three stores below. A bad payload or an
                    // unknown subscriptionId therefore throws and leaves last_config, lastConfig
                    // and config untouched.
                    Config serverConfig = ConfigParser.parseConfig(json, session.settings.getSubscription(json.getLong("subscriptionId")));
                    session.settings.putJson("last_config", json);
                    session.lastConfig = json;
                    session.config = serverConfig;
                    return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
