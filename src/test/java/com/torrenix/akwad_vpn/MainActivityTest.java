/*
 * Robolectric tests of MainActivity's channel methods, each called through FlutterSide the way the
 * Dart side would call it. Every test starts with AndroidKeyStore installed and the VPN permission
 * already granted. VpnManager.instance is cleared afterwards, so the next test builds its own
 * manager. connect7 brings subscription 7 up and returns the backend's live peer statistics, which
 * tests edit to fake handshakes and byte counts before asking for status or traffic. Failures are
 * checked through the error code each call answers with.
 */
package com.torrenix.akwad_vpn;

import static com.torrenix.akwad_vpn.FlutterSide.call;
import static com.torrenix.akwad_vpn.FlutterSide.config;
import static com.torrenix.akwad_vpn.FlutterSide.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import app.channels.VpnManager;

import com.wireguard.crypto.Key;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import keystore.AndroidKeyStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

import com.wireguard.android.backend.Statistics;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        AndroidKeyStore.install();
        // The VPN permission is granted already, unless a test says otherwise.
        ShadowVpnService.setPrepareResult(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void resetManager() {
        // The manager is shared across the process, so without this reset the next test would
        // reuse one that may still be connected.
        VpnManager.instance = null;
    }

    private Object answer(String method, Object arguments) throws Exception {
        return call(activity, method, arguments).answer;
    }

    private Map<Key, Statistics.PeerStats> connect7() throws Exception {
        answer("configure", config(7));
        // A null success answer means connect finished.
        assertNull(answer("connect", id(7)));
        VpnManager manager = activity.getSession();
        // The map is the one the manager reads, so edits to it show in later answers.
        return manager.getBackend().getStatistics(manager.tunnel).peers;
    }

    private void reportHandshake(Map<Key, Statistics.PeerStats> peers, long epochMs) {
        for (Statistics.PeerStats peer : peers.values()) {
            // lastHandshake is an epoch time in milliseconds.
            peer.lastHandshake = epochMs;
        }
    }

    @Test
    public void identityIsKeptPerSubscription() throws Exception {
        Map<?, ?> first = (Map<?, ?>) answer("identity", id(7));
        // An Integer 7 must find the same identity as the Long 7 from id.
        assertEquals(first, answer("identity", Collections.singletonMap("subscriptionId", 7)));
        Map<?, ?> other = (Map<?, ?>) answer("identity", id(8));
        assertNotEquals(first.get("id"), other.get("id"));
        // A different subscription gets its own random id and its own key pair.
        assertNotEquals(first.get("publicKey"), other.get("publicKey"));
    }

    @Test
    public void configureIsStoredAndRefusedWhileUp() throws Exception {
        Map<String, Object> badKey = config(7);
        badKey.put("publicKey", "not a key");
        // A key that does not parse makes configure fail and store nothing, so status stays
        // unconfigured.
        assertEquals("error vpn_configure_failed", answer("configure", badKey));
        assertEquals("unconfigured", answer("status", id(7)));
        assertNull(answer("configure", config(7)));
        // A new manager reads the stored last_config.
        VpnManager.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a config stored, a manager that never connected reports disconnected rather than
        // unconfigured.
        assertEquals("disconnected", answer("status", id(7)));
        answer("connect", id(7));
        // Once connected, even a valid config is refused.
        assertEquals("error vpn_configure_failed", answer("configure", config(7)));
    }

    @Test
    public void connectWithPermissionGranted() throws Exception {
        answer("configure", config(7));
        // A non-null prepare result makes connect open the system consent screen first.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PERMISSION"));
        FlutterSide connect = call(activity, "connect", id(7));
        Intent permission = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Granting returns RESULT_OK to the activity, which lets connect go on.
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        FlutterSide.settle(activity);
        // The connect answer arrives only after the result is handled and the queued work has
        // settled.
        assertNull(connect.answer);
        Intent keeper = shadowOf(activity.getApplication()).getNextStartedService();
        // Connecting also starts the keeper service.
        assertEquals(AkwadVpnKeeperService.class.getName(), keeper.getComponent().getClassName());
        // No handshake has been faked yet, so the tunnel is still waiting for one.
        assertEquals("awaitingHandshake", answer("status", id(7)));
    }

    @Test
    public void connectFailures() throws Exception {
        answer("configure", config(7));
        // Only subscription 7 is configured, so connecting 8 fails.
        assertEquals("error vpn_connect_failed", answer("connect", id(8)));
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PERMISSION"));
        FlutterSide denied = call(activity, "connect", id(7));
        // Cancelling the consent screen answers the pending connect with a denial.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("error vpn_permission_denied", denied.answer);
        FlutterSide closed = call(activity, "connect", id(7));
        // Closing the activity while connect still waits on the consent screen fails that call.
        controller.pause().stop().destroy();
        assertEquals("error vpn_activity_closed", closed.answer);
    }

    @Test
    public void statusRules() throws Exception {
        Map<Key, Statistics.PeerStats> peers = connect7();
        // Status for a subscription other than the connected one reports that, not disconnected.
        assertEquals("otherSubscription", answer("status", id(8)));
        long connectTime = activity.getSession().lastConnectTime;
        reportHandshake(peers, System.currentTimeMillis());
        // A handshake from just now counts as connected.
        assertEquals("connected", answer("status", id(7)));
        // A handshake 181 seconds old no longer counts as connected.
        reportHandshake(peers, System.currentTimeMillis() - 181000);
        assertEquals("reconnecting", answer("status", id(7)));
        // A handshake 3 seconds before this connection began is ignored, so the tunnel still reads
        // as reconnecting.
        reportHandshake(peers, connectTime - 3000);
        assertEquals("reconnecting", answer("status", id(7)));
    }

    @Test
    public void trafficSumsPeers() throws Exception {
        // With nothing connected, traffic reports only that it is not active.
        assertEquals(Collections.singletonMap("active", false), answer("traffic", id(7)));
        Map<Key, Statistics.PeerStats> peers = connect7();
        // Asking for a subscription other than the connected one fails.
        assertEquals("error vpn_traffic_failed", answer("traffic", id(0)));
        Statistics.PeerStats second = new Statistics.PeerStats();
        // A second peer under a fresh key joins the live map.
        peers.put(Key.generatePrivateKey(), second);
        reportHandshake(peers, System.currentTimeMillis());
        for (Statistics.PeerStats peer : peers.values()) {
            peer.rxBytes = 1000;
            peer.txBytes = 300;
        }
        // The sums: rx is 1000 + 24 = 1024, and tx is 300 + 300 = 600.
        second.rxBytes = 24;
        Map<?, ?> traffic = (Map<?, ?>) answer("traffic", id(7));
        assertEquals(true, traffic.get("active"));
        assertEquals(1024L, traffic.get("rxBytes"));
        assertEquals(600L, traffic.get("txBytes"));
        // connectionId equals the manager's lastConnectTime.
        assertEquals(activity.getSession().lastConnectTime, traffic.get("connectionId"));
        assertTrue(traffic.containsKey("pingMs"));
        // The pingMs key is present with a null value.
        assertNull(traffic.get("pingMs"));
    }

    @Test
    public void disconnectAndSignOut() throws Exception {
        connect7();
        // Disconnect answers null, and the manager reports disconnected afterwards.
        assertNull(answer("disconnect", null));
        assertEquals("disconnected", answer("status", id(7)));
        // Disconnecting also stops the keeper service.
        assertEquals(AkwadVpnKeeperService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        answer("connect", id(7));
        answer("saveSession", Collections.singletonMap("session", "token"));
        // signOut disconnects the session and erases every saved member-session entry.
        assertNull(answer("signOut", null));
        assertEquals("disconnected", answer("status", id(7)));
        SharedPreferences memberSession = activity.getSharedPreferences("akwad_member_session", Activity.MODE_PRIVATE);
        assertTrue(memberSession.getAll().isEmpty());
    }

    @Test
    public void sessionIsSealed() throws Exception {
        assertNull(answer("readSession", null));
        String session = "{\"member\":\"m-1024\"}";
        assertNull(answer("saveSession", Collections.singletonMap("session", session)));
        SharedPreferences memberSession = activity.getSharedPreferences("akwad_member_session", Activity.MODE_PRIVATE);
        // The stored preference values do not contain the member text in plain form.
        assertFalse(memberSession.getAll().toString().contains("m-1024"));
        // readSession still returns exactly the text that was saved.
        assertEquals(session, answer("readSession", null));
        // A call without a session argument fails.
        assertEquals("error session_save_failed", answer("saveSession", new HashMap<>()));
        // An unknown method name is answered with notImplemented.
        assertEquals("notImplemented", answer("unknown", null));
    }

    @Test
    public void missingNativeLibrary() throws Exception {
        FlutterSide result = new FlutterSide();
        // The error code passed here is replaced when the task throws UnsatisfiedLinkError.
        activity.runInBackground(result, "vpn_status_failed", () -> {
            throw new UnsatisfiedLinkError("libwg-go.so");
        });
        // Waits for the background task and for the answer it posts to the main thread.
        FlutterSide.settle(activity);
        assertEquals("error vpn_native_unavailable", result.answer);
    }
}
