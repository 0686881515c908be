/*
 * Answers queries and commands about one subscription: kind chooses the action and subscriptionId
 * its target. Kind 0 builds a statistics map for an active tunnel and refreshes a ping measurement
 * kept on the session. Kinds 1 and 2 call connect, and kind 3 derives the public key from the
 * stored private key. Other kinds return the raw status string. Results travel back through
 * TaskRunner, and any failure propagates unchanged via sneakyThrow.
 */
package app.channels;

import android.os.SystemClock;

import com.torrenix.akwad_vpn.MainActivity;
import com.wireguard.android.backend.Statistics;
import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyPair;

import functions.Callable;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.Charsets;

import util.ConfigParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public final class VpnQueryTask implements Callable {
    public final int kind;
    public final MainActivity activity;
    public final long subscriptionId;

    public VpnQueryTask(MainActivity activity, long subscriptionId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public final Object get() {
        try {
            switch (this.kind) {
                case 0:
                    VpnManager session = this.activity.getSession();
                    // Zero and negative ids are rejected before the status lookup.
                    if (this.subscriptionId <= 0) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    String status = session.getStatus(this.subscriptionId);
                    // Only these three statuses count as active; any other status yields the
                    // single-entry map {active=false}.
                    if (CollectionsKt.listOf(new String[]{"connected", "awaitingHandshake", "reconnecting"}).contains(status)) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        if (status.equals("connected")) {
                            // A lastPingTime of 0 means no ping has run yet. With elapsedRealtime
                            // 25000 and lastPing 12000, the 13000 ms gap triggers a new ping,
                            // while a lastPing of 18000 would reuse lastPingMs.
                            long lastPing = session.lastPingTime;
                            // Re-measure the ping at most every 10 seconds
                            if (lastPing == 0 || elapsedRealtime - lastPing >= 10000) {
                                // The timestamp is set before pinging, so a failed or slow ping
                                // still waits the full 10 s before the next attempt.
                                session.lastPingTime = elapsedRealtime;
                                Double pingMs = null;
                                Process process = null;
                                try {
                                    // This sends one echo request (-c 1) with a 1 s reply wait (-W
                                    // 1) and numeric output (-n), with stderr merged into stdout.
                                    // LC_ALL=C keeps the output format independent of locale for
                                    // parsePingMs.
                                    ProcessBuilder builder = new ProcessBuilder("/system/bin/ping", "-n", "-c", "1", "-W", "1", "10.234.77.1").redirectErrorStream(true);
                                    builder.environment().put("LC_ALL", "C");
                                    process = builder.start();
                                    // The 2000 ms deadline caps the wait even if ping runs past
                                    // its own -W limit.
                                    long deadline = SystemClock.elapsedRealtime() + 2000;
                                    BufferedReader bufferedReader = null;
                                    // Poll until ping exits or the deadline passes
                                    while (SystemClock.elapsedRealtime() < deadline) {
                                        try {
                                            // exitValue() throws IllegalThreadStateException while
                                            // the process is still running, which the loop treats
                                            // as a cue to sleep 20 ms and poll again.
                                            process.exitValue();
                                        } catch (IllegalThreadStateException unused) {
                                            Thread.sleep(20);
                                            continue;
                                        }
                                        // Output is read only on exit code 0. A nonzero exit or a
                                        // timeout leaves bufferedReader null, so pingMs stays
                                        // null.
                                        if (process.exitValue() == 0) {
                                            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charsets.UTF_8), 8192);
                                        }
                                        break;
                                    }
                                    if (bufferedReader != null) {
                                        String output;
                                        try {
                                            StringWriter stringWriter = new StringWriter();
                                            char[] buffer = new char[8192];
                                            // Reads until end of stream, which arrives because the
                                            // process has already exited.
                                            for (int read = bufferedReader.read(buffer); read >= 0; read = bufferedReader.read(buffer)) {
                                                stringWriter.write(buffer, 0, read);
                                            }
                                            output = stringWriter.toString();
                                        } catch (Throwable readError) {
                                            try {
                                                throw readError;
                                            } catch (Throwable rethrown) {
                                                try {
                                                    bufferedReader.close();
                                                } catch (Throwable closeError) {
                                                    // A failure closing the reader is attached to the
                                                    // read error rather than replacing it.
                                                    ConfigParser.addSuppressed(readError, closeError);
                                                }
                                                throw rethrown;
                                            }
                                        }
                                        bufferedReader.close();
                                        pingMs = ConfigParser.parsePingMs(output);
                                    }
                                } catch (Exception unused2) {
                                    pingMs = null;
                                } finally {
                                    // destroy() runs on every path, which kills ping if the
                                    // deadline passed while it was still running.
                                    if (process != null) {
                                        process.destroy();
                                    }
                                }
                                session.lastPingMs = pingMs;
                            }
                        }
                        // Traffic counters are summed over all peers of the tunnel; with no peers
                        // both totals are 0.
                        HashMap<Key, Statistics.PeerStats> peers = session.getBackend().getStatistics(session.tunnel).peers;
                        Pair[] pairArr = new Pair[6];
                        pairArr[0] = new Pair("active", Boolean.TRUE);
                        long rxBytes = 0;
                        for (Statistics.PeerStats peerStats : peers.values()) {
                            rxBytes += peerStats.rxBytes;
                        }
                        pairArr[1] = new Pair("rxBytes", rxBytes);
                        long txBytes = 0;
                        for (Statistics.PeerStats peerStats2 : peers.values()) {
                            txBytes += peerStats2.txBytes;
                        }
                        pairArr[2] = new Pair("txBytes", txBytes);
                        // sampleMs comes from the same monotonic clock as the ping timestamps, not
                        // from wall-clock time.
                        pairArr[3] = new Pair("sampleMs", SystemClock.elapsedRealtime());
                        // This key carries session.lastConnectTime, not the subscriptionId passed
                        // to this task.
                        pairArr[4] = new Pair("connectionId", session.lastConnectTime);
                        // A previously measured lastPingMs is reported only while the status is
                        // exactly "connected"; the other active statuses get null.
                        pairArr[5] = new Pair("pingMs", status.equals("connected") ? session.lastPingMs : null);
                        return MapsKt.mapOf(pairArr);
                    } else {
                        return Collections.singletonMap("active", Boolean.FALSE);
                    }
                case 1:
                    this.activity.getSession().connect(this.subscriptionId);
                    return null;
                case 2:
                    this.activity.getSession().connect(this.subscriptionId);
                    return null;
                case 3:
                    JSONObject subscription = this.activity.getSession().settings.getSubscription(this.subscriptionId);
                    // Rebuilding the KeyPair from the stored base64 private key yields the
                    // matching public key. A missing privateKey or id field throws a
                    // JSONException.
                    KeyPair keyPair = new KeyPair(Key.fromBase64(subscription.getString("privateKey")));
                    return MapsKt.mapOf(new Pair("id", subscription.getString("id")), new Pair("publicKey", keyPair.publicKey.toBase64()));
                default:
                    return this.activity.getSession().getStatus(this.subscriptionId);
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
