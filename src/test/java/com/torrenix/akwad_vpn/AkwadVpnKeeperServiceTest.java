/*
 * Robolectric tests of the keeper service that runs beside a VPN session. Each test builds
 * MainActivity with the VPN permission already granted and configures subscription 7 through the
 * channel. It then starts the service, sometimes after connecting, and checks the foreground
 * notification, the service's connectionState and whether the service stops itself. A handshake is
 * faked by writing lastHandshake into the backend's peer statistics, and the test then polls,
 * since the service checks on its own scheduler. After each test the service is destroyed, its
 * checks are drained and VpnManager.instance is cleared, so the next test gets a new manager.
 */
package com.torrenix.akwad_vpn;

import static com.torrenix.akwad_vpn.FlutterSide.call;
import static com.torrenix.akwad_vpn.FlutterSide.config;
import static com.torrenix.akwad_vpn.FlutterSide.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import app.channels.VpnManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

import com.wireguard.android.backend.Statistics;

@RunWith(RobolectricTestRunner.class)
public class AkwadVpnKeeperServiceTest {
    private MainActivity activity;
    private ServiceController<AkwadVpnKeeperService> keeper;

    @Before
    public void setUp() throws Exception {
        // A null prepare result means the system reports that no consent screen is needed.
        ShadowVpnService.setPrepareResult(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // connect can only succeed once a config is stored.
        call(activity, "configure", config(7));
    }

    @After
    public void tearDown() throws Exception {
        // stop assumes a service was started, which every test here does.
        stop();
        VpnManager.instance = null;
    }

    /**
     * Destroys the service and waits until no check of it runs any more.
     */
    private void stop() throws Exception {
        keeper.destroy();
        // Waits at most 5 seconds; settle then delivers any answer a late check posted, so nothing
        // spills into the next test.
        keeper.get().scheduler.awaitTermination(5, TimeUnit.SECONDS);
        FlutterSide.settle(activity);
    }

    private AkwadVpnKeeperService start(Intent intent) throws Exception {
        // Any earlier service is torn down first, so the checks of two services never run at once.
        if (keeper != null) {
            stop();
        }
        // startCommand(0, 1) delivers the intent with no flags and start id 1; a null intent is a
        // plain start.
        keeper = Robolectric.buildService(AkwadVpnKeeperService.class, intent).create().startCommand(0, 1);
        return keeper.get();
    }

    private static CharSequence text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void notificationFollowsStatus() throws Exception {
        call(activity, "connect", id(7));
        AkwadVpnKeeperService service = start(null);
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        Notification first = shadowOf(service).getLastForegroundNotification();
        // Before any handshake, the first notification reports that the connection is being
        // verified.
        assertEquals("جارٍ التحقق من الاتصال · Verifying connection", text(first));
        // The notification's channel must already be registered with the NotificationManager.
        assertNotNull(notifications.getNotificationChannel(first.getChannelId()));
        VpnManager manager = activity.getSession();
        // Marks every peer as having just completed a handshake, which the service's next check
        // reads as connected.
        for (Statistics.PeerStats peer : manager.getBackend().getStatistics(manager.tunnel).peers.values()) {
            peer.lastHandshake = System.currentTimeMillis();
        }
        // connectionState is null until a check has run.
        FlutterSide.waitFor(() -> service.connectionState != null);
        assertEquals("connected", service.connectionState);
        // The connected text replaces the verifying text.
        assertEquals("متصل بأمان · Connected", text(shadowOf(notifications).getNotification(51821)));
    }

    @Test
    public void stopsItselfWhenDisconnected() throws Exception {
        // Without a connect, the service finds no session up and stops itself.
        AkwadVpnKeeperService service = start(null);
        FlutterSide.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void disconnectAction() throws Exception {
        call(activity, "connect", id(7));
        // The first action of the foreground notification is the disconnect button.
        Notification.Action action = shadowOf(start(null)).getLastForegroundNotification().actions[0];
        // Pulls out the intent that the action's PendingIntent would send, as a tap would deliver
        // it.
        Intent stop = shadowOf(action.actionIntent).getSavedIntent();
        AkwadVpnKeeperService service = start(stop);
        FlutterSide.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Handling that intent disconnects the session as well as stopping the service.
        assertEquals("disconnected", call(activity, "status", id(7)).answer);
    }
}
