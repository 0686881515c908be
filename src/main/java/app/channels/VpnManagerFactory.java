/*
 * Creates the process-wide VpnManager lazily with double-checked locking: a read without a lock
 * serves the usual case, and the second check under the lock lets only the first of several racing
 * callers construct it.
 */
package app.channels;

import android.content.Context;

/**
 * Hands out the one VpnManager of the process, kept in VpnManager.instance.
 */
public final class VpnManagerFactory {
    public final int kind;

    public VpnManagerFactory(int kind) {
        this.kind = kind;
    }

    public final VpnManager getInstance(Context context) {
        VpnManager manager = VpnManager.instance;
        if (manager != null) {
            return manager;
        }
        synchronized (this) {
            if (VpnManager.instance == null) {
                // Only the call that constructs the manager uses its context; contexts passed by
                // later callers are ignored.
                VpnManager.instance = new VpnManager(context);
            }
            return VpnManager.instance;
        }
    }
}
