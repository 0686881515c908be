/*
 * Supplies values on demand through one get method whose behaviour is chosen by the kind code
 * fixed at construction, with target cast to the type that kind expects. VpnManager passes kind 2
 * with itself as target to build its lazily created backend.
 */
package app.channels;

import android.content.Context;

import com.torrenix.akwad_vpn.MainActivity;
import com.wireguard.android.backend.GoBackend;

import functions.Callable;

import kotlin.jvm.internal.Intrinsics;

public final class BackendProvider implements Callable {
    public final int kind;
    public final Object target;

    public BackendProvider(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // functions.Callable
    public final Object get() {
        // Kind 0 returns the VpnManager for the activity's application context, kind 1 disconnects
        // the activity's session and yields null, and any other kind builds a GoBackend. A target
        // of the wrong type for its kind fails with ClassCastException.
        switch (this.kind) {
            case 0:
                MainActivity activity = (MainActivity) this.target;
                Context applicationContext = activity.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                return VpnManager.factory.getInstance(applicationContext);
            case 1:
                ((MainActivity) this.target).getSession().disconnect();
                return null;
            default:
                VpnManager manager = (VpnManager) this.target;
                // Creates the backend lazily for VpnManager's SynchronizedLazy, so it is built on
                // first getBackend call.
                return new GoBackend(manager.appContext);
        }
    }
}
