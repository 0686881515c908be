/*
 * Manages the app's WireGuard tunnel. It loads the saved config, raises or lowers the tunnel
 * through a lazily created GoBackend, and derives a status string from the backend state and the
 * peers' handshake times. connect and disconnect also start and stop the keeper service, whose
 * status checks run getStatus on this manager's single-thread executor. config, lastConfig, the
 * connect time and the last logged status are shared mutable fields. loadLastConfig must run
 * before config is read. Instances are obtained through the static factory.
 */
package app.channels;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.torrenix.akwad_vpn.AkwadVpnKeeperService;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Statistics;
import com.wireguard.config.BadConfigException;
import com.wireguard.config.Config;
import com.wireguard.config.ParseException;
import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyFormatException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kotlin.jvm.internal.Intrinsics;

import lazy.LazyState;
import lazy.SynchronizedLazy;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConfigParser;

public final class VpnManager {
    /**
     * Volatile, so a reference written by one thread is visible to other threads without locking.
     */
    public static volatile VpnManager instance;
    public final Context appContext;
    public final SynchronizedLazy backendHolder;
    public final TunnelHandle tunnel;

    public final AppSettings settings;

    /**
     * Parsed tunnel config. It is null until loadLastConfig finds a saved config, and while it is
     * null getStatus reports unconfigured.
     */
    public Config config;
    /**
     * Saved JSON that config was parsed from. Its subscriptionId is compared against the ids
     * passed to connect and getStatus.
     */
    public JSONObject lastConfig;

    /**
     * Wall-clock milliseconds of the last connect attempt, reset to 0 by disconnect. getStatus
     * measures the handshake grace period from it.
     */
    public long lastConnectTime;
    public long lastPingTime;
    public Double lastPingMs;
    /**
     * Last status that getStatus logged, kept so that only changes are logged.
     */
    public String lastStatus;

    /**
     * Tasks submitted here run one at a time, in submission order.
     */
    public final ExecutorService executor;

    public static final VpnManagerFactory factory = new VpnManagerFactory(0);

    public VpnManager(Context context) {
        // Only the application context is stored; the activity or service passed in is not kept.
        this.appContext = context.getApplicationContext();
        Context app = this.appContext;
        Intrinsics.checkNotNullExpressionValue(app, "app");
        this.settings = new AppSettings(app);
        // The backend is not built here. BackendProvider kind 2 creates it when getBackend is
        // first called.
        this.backendHolder = new SynchronizedLazy(new BackendProvider(2, this));
        this.executor = Executors.newSingleThreadExecutor();
        this.tunnel = new TunnelHandle(0, this);
    }

    public final void connect(long subscriptionId) throws BadConfigException, ParseException, KeyFormatException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        Context context = this.appContext;
        loadLastConfig();
        JSONObject saved = this.lastConfig;
        // Throws IllegalStateException when no config is saved or when the saved config belongs to
        // a different subscription.
        if (saved == null || saved.getLong("subscriptionId") != subscriptionId || this.config == null) {
            throw new IllegalStateException("Check failed.");
        }
        // 3 is the backend's "up" state; nothing to do if the tunnel is already running
        if (getBackend().getState(this.tunnel) == 3) {
            return;
        }
        // Timing is reset before the tunnel is raised, so getStatus measures the handshake grace
        // period from this attempt.
        this.lastConnectTime = System.currentTimeMillis();
        this.lastPingTime = 0L;
        this.lastPingMs = null;
        try {
            getBackend().setState(3, this.tunnel, this.config);
            Intent intent = new Intent(context, AkwadVpnKeeperService.class);
            // From Android O, a background service must be started with startForegroundService,
            // and the service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VpnPlatformHelpers.startForegroundCompat(context, intent);
                return;
            }
            context.startService(intent);
            return;
        } catch (Exception e) {
            // If raising the tunnel or starting the service fails after the tunnel reached state
            // 3, the tunnel is moved to state 1 before the exception is rethrown, so a failed
            // connect does not stay in state 3.
            if (getBackend().getState(this.tunnel) == 3) {
                getBackend().setState(1, this.tunnel, null);
            }
            throw e;
        }
    }

    public final GoBackend getBackend() {
        // The first call triggers creation of the backend through backendHolder.
        return (GoBackend) this.backendHolder.getValue();
    }

    public final void loadLastConfig() throws BadConfigException, ParseException, KeyFormatException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Runs only while config is null, so once a config is parsed the settings are not read
        // again. If parsing throws, both fields keep their old values, because they are assigned
        // only after parsing succeeds.
        if (this.config == null) {
            JSONObject saved = this.settings.readJson("last_config");
            if (saved != null) {
                long subscriptionId = saved.getLong("subscriptionId");
                // The parser receives both the saved JSON and the subscription stored under its
                // id.
                Config parsed = ConfigParser.parseConfig(saved, this.settings.getSubscription(subscriptionId));
                this.lastConfig = saved;
                this.config = parsed;
            }
        }
    }

    public final String getStatus(long subscriptionId) throws BadConfigException, ParseException, KeyFormatException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String status;
        loadLastConfig();
        if (getBackend().getState(this.tunnel) == 3) {
            // A positive id that differs from the saved one yields otherSubscription. An id of 0
            // or below skips this check.
            if (subscriptionId > 0 && (this.lastConfig == null || this.lastConfig.getLong("subscriptionId") != subscriptionId)) {
                status = "otherSubscription";
            } else {
                HashMap<Key, Statistics.PeerStats> peerMap = getBackend().getStatistics(this.tunnel).peers;

                Key[] providedArray = peerMap.keySet().toArray(new Key[0]);
                Intrinsics.checkNotNullExpressionValue(providedArray, "peers(...)");

                List<Long> handshakes = new ArrayList<>();

                // Peers with no stats or no handshake time are skipped. If no peer remains,
                // lastHandshake becomes 0.
                for (Key key : providedArray) {
                    Statistics.PeerStats peerStats = peerMap.get(key);

                    Long handshake;
                    if (peerStats != null) {
                        handshake = peerStats.lastHandshake;
                    } else {
                        handshake = null;
                    }

                    if (handshake != null) {
                        handshakes.add(handshake);
                    }
                }

                // most recent handshake over all peers
                Iterator<Long> it = handshakes.iterator();
                Long max = null;
                if (it.hasNext()) {
                    max = it.next();

                    while (it.hasNext()) {
                        Long next = it.next();
                        if (max.compareTo(next) < 0) {
                            max = next;
                        }
                    }
                }

                long lastHandshake;
                if (max != null) {
                    lastHandshake = max;
                } else {
                    lastHandshake = 0;
                }
                long now = System.currentTimeMillis();
                // This is negative if the handshake time lies in the future, for example after the
                // clock changes.
                long sinceHandshake = now - lastHandshake;

                // Connected needs a handshake no earlier than 2 s before the connect and less than
                // about 180 s old. Example: connect at t, handshake at t+5000 and now at t+60000
                // gives sinceHandshake 55000, so the status is connected. With no handshake at
                // all, the first 25 s after connect report awaitingHandshake, and later checks
                // report reconnecting.
                if (lastHandshake < this.lastConnectTime - 2000 || 0L > sinceHandshake || sinceHandshake >= 180001) {
                    status = lastHandshake <= 0 && System.currentTimeMillis() - this.lastConnectTime <= 25000 ? "awaitingHandshake" : "reconnecting";
                } else {
                    status = "connected";
                }
            }
        } else {
            // When the tunnel is not in state 3, the status is unconfigured if no config has been
            // loaded and disconnected otherwise.
            status = this.config == null ? "unconfigured" : "disconnected";
        }
        // Only unfiltered calls (id 0) log, and only when the status has changed, for example as
        // STATUS_CONNECTED.
        if (subscriptionId == 0 && !status.equals(this.lastStatus)) {
            this.lastStatus = status;
            String upperCase = status.toUpperCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            Log.i("AkwadVpn", "STATUS_" + upperCase);
        }
        return status;
    }

    public final void disconnect() {
        Context context = this.appContext;
        // only touch the backend if it has already been created
        if (this.backendHolder.value != LazyState.UNINITIALIZED) {
            if (getBackend().getState(this.tunnel) == 3) {
                getBackend().setState(1, this.tunnel, null);
            }
            this.lastConnectTime = 0L;
            // The keeper service is stopped even if the tunnel was not in state 3.
            context.stopService(new Intent(context, AkwadVpnKeeperService.class));
        }
    }
}
