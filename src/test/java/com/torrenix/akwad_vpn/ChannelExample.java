/*
 * Runs the whole flow in order, from identity to sign-out, as a single JUnit method with no
 * assertions. Answers are only printed, so a broken step shows up as an error or "(no answer)" in
 * the output rather than as a failure. The permission result, the faked peer statistics and the
 * keeper service are driven by hand between channel calls.
 */
package com.torrenix.akwad_vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import app.channels.VpnManager;

import java.util.Collections;
import java.util.Map;

import keystore.AndroidKeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import com.wireguard.android.backend.Statistics;

/**
 * The start: plays Flutter's side through one session, as a user's taps would call the channel,
 * and prints each answer. Run with: mvn -q test -Dtest=ChannelExample
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {
    private MainActivity activity;

    @Test
    public void run() throws Exception {
        AndroidKeyStore.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> seven = FlutterSide.id(7);

        show("identity", seven);
        show("status", seven);
        show("configure", FlutterSide.config(7));

        // The system's VPN permission screen opens, the user grants it and the system remembers.
        FlutterSide connect = FlutterSide.call(activity, "connect", seven);
        // From here on, prepare calls see the permission as granted.
        ShadowVpnService.setPrepareResult(null);
        // Answers the consent activity that connect started with RESULT_OK, which lets connect go
        // on.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        FlutterSide.settle(activity);
        // connect answers only after the result has arrived and the queued work has run.
        System.out.println("connect -> " + connect.answer);
        show("status", seven);

        // As the server: a handshake now, and some traffic.
        VpnManager manager = activity.getSession();
        // These are the statistics objects the manager reads, so the changes show in the next
        // status and traffic answers.
        for (Statistics.PeerStats peer : manager.getBackend().getStatistics(manager.tunnel).peers.values()) {
            peer.lastHandshake = System.currentTimeMillis();
            peer.rxBytes = 48213;
            peer.txBytes = 9120;
        }
        show("status", seven);
        show("traffic", seven);

        // The keeper service, started from the intent that connect sent.
        Intent keeperIntent = shadowOf(activity.getApplication()).getNextStartedService();
        ServiceController<AkwadVpnKeeperService> keeper = Robolectric.buildService(AkwadVpnKeeperService.class, keeperIntent).create().startCommand(0, 1);
        // Polls until the service's first check has set connectionState.
        FlutterSide.waitFor(() -> keeper.get().connectionState != null);
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(51821);
        System.out.println("keeper notification -> " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));

        // The session travels as opaque text; readSession gives the same text back.
        show("saveSession", Collections.singletonMap("session", "{\"member\":\"m-1024\",\"token\":\"t0k3n\"}"));
        show("readSession", null);
        show("disconnect", null);
        show("status", seven);
        // signOut also clears the saved session, as MainActivityTest checks.
        show("signOut", null);
        keeper.destroy();
    }

    private void show(String method, Object arguments) throws Exception {
        // A call that never answers prints "(no answer)".
        System.out.println(method + " -> " + FlutterSide.call(activity, method, arguments).answer);
    }
}
