package app.channels;

import com.torrenix.akwad_vpn.AkwadVpnKeeperService;

import loader.LoaderTask;

/**
 * Runs one of several unrelated actions, chosen by kind, on an untyped payload; the payload's type
 * must match the kind or the cast fails.
 */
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
                int flags = AkwadVpnKeeperService.serviceFlags;
                VpnManager manager = VpnManager.factory.getInstance(service);
                // Moves the status refresh onto the manager's single-thread executor, so it runs
                // in order with other manager work.
                manager.executor.execute(new TaskRunnable(1, manager, service));
                return;
            case 1:
                ((LoaderTask) this.payload).owner.flutterJni.prefetchDefaultFontManager();
                return;
            case 2:
                androidx.lifecycle.m_2 processOwner = (androidx.lifecycle.m_2) this.payload;
                androidx.lifecycle.j_2 registry = processOwner.f;
                // ON_PAUSE is dispatched before ON_STOP. Setting c here lets the stop check below
                // fire in the same run.
                if (processOwner.b == 0) {
                    processOwner.c = true;
                    registry.a(androidx.lifecycle.d_2.ON_PAUSE);
                }
                if (processOwner.a == 0 && processOwner.c) {
                    registry.a(androidx.lifecycle.d_2.ON_STOP);
                    processOwner.d = true;
                    return;
                }
                return;
            default:
                ((io.flutter.plugin.platform.k_2) this.payload).e(false);
                return;
        }
    }
}
