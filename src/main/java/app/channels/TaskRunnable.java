/*
 * Runs VPN background work picked by a kind code, with first and second cast to the types that
 * kind expects. Kind 0 disconnects the VPN and stops the keeper service. Kind 1 updates the keeper
 * service from the current status. Any other kind reports an unavailable-operation error to a
 * Flutter method call.
 */
package app.channels;

import android.app.NotificationManager;

import com.torrenix.akwad_vpn.AkwadVpnKeeperService;
import com.torrenix.akwad_vpn.MainActivity;

import kotlin.collections.CollectionsKt;

import io.flutter.plugin.common.MethodChannel;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                VpnManager manager = (VpnManager) this.first;
                AkwadVpnKeeperService service = (AkwadVpnKeeperService) this.second;
                try {
                    // stopSelf sits in the finally block, so the service is stopped whether or not
                    // disconnect throws.
                    manager.disconnect();
                    return;
                } finally {
                    service.stopSelf();
                }
            case 1:
                VpnManager vpnManager = (VpnManager) this.first;
                AkwadVpnKeeperService keeperService = (AkwadVpnKeeperService) this.second;
                try {
                    // Argument 0 asks for status without a subscription filter, which is also the
                    // only case in which getStatus logs changes.
                    String status = vpnManager.getStatus(0L);
                    if (CollectionsKt.listOf(new String[]{"disconnected", "unconfigured"}).contains(status)) {
                        keeperService.stopSelf();
                        return;
                    } else {
                        // The notification is reposted only when the status differs from the last
                        // one shown. For example, "connected" followed by "connected" posts
                        // nothing.
                        if (status.equals(keeperService.connectionState)) {
                            return;
                        }
                        keeperService.connectionState = status;
                        keeperService.getSystemService(NotificationManager.class).notify(51821, keeperService.buildNotification(status));
                        return;
                    }
                } catch (Exception ignored) {
                    return;
                }
            default:
                MainActivity activity = (MainActivity) this.first;
                MethodChannel.Result result = (MethodChannel.Result) this.second;
                // No reply is sent once the activity has been destroyed.
                if (activity.isDestroyed()) {
                    return;
                }
                result.error("vpn_native_unavailable", "VPN operation unavailable", null);
                return;
        }
    }
}
