/*
 * Runs one of several unrelated actions, chosen by the kind code fixed at construction, with
 * payload cast to the type that kind expects. Kind 0 queues a status check for the keeper service
 * on VpnManager's single-thread executor. Kind 1 prefetches Flutter's default font manager. Kind 2
 * sends process lifecycle pause and stop events. Any other kind calls e(false) on the payload.
 */
package app.channels;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.torrenix.akwad_vpn.AkwadVpnKeeperService;

import io.flutter.embedding.engine.loader.LoaderTask;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public DispatchRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AkwadVpnKeeperService service = (AkwadVpnKeeperService) this.payload;
                VpnManager manager = VpnManager.factory.getInstance(service);
                // The check runs on the manager's executor rather than the calling thread, so it
                // is serialized with other work queued there.
                manager.executor.execute(new TaskRunnable(1, manager, service));
                return;
            case 1:
                ((LoaderTask) this.payload).owner.flutterJNI.prefetchDefaultFontManager();
                return;
            case 2:
                ProcessLifecycleOwner processOwner = (ProcessLifecycleOwner) this.payload;
                LifecycleRegistry registry = processOwner.registry;
                // ON_PAUSE is dispatched before ON_STOP. Setting pauseSent here lets the stop check
                // below fire in the same run.
                if (processOwner.resumedCounter == 0) {
                    processOwner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                // Stop fires only after pause has been sent, in this run or an earlier one. With
                // startedCounter 0 but resumedCounter above 0 and no earlier pause, neither event
                // fires.
                if (processOwner.startedCounter == 0 && processOwner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    processOwner.stopSent = true;
                    return;
                }
                return;
            default:
                ((io.flutter.plugin.platform.k_2) this.payload).e(false);
                return;
        }
    }
}
