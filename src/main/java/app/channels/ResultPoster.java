/*
 * Delivers a finished task's outcome to a Flutter MethodChannel result after TaskRunner posts it
 * to the main handler. Kind 0 sends value as the success result. Other kinds send value as the
 * error code with a fixed message. Nothing is reported once the activity is destroyed.
 */
package app.channels;

import com.torrenix.akwad_vpn.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class ResultPoster implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final MethodChannel.Result callback;
    public final Object value;

    public ResultPoster(MainActivity activity, MethodChannel.Result callback, Object value, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                if (!this.activity.isDestroyed()) {
                    this.callback.success(this.value);
                    return;
                }
                return;
            default:
                if (!this.activity.isDestroyed()) {
                    // In this branch value must be a String because it is cast for the error code;
                    // TaskRunner passes its tag here.
                    this.callback.error((String) this.value, "VPN operation unavailable", null);
                    return;
                }
                return;
        }
    }
}
