package app.channels;

import android.app.Activity;

import com.torrenix.akwad_vpn.MainActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Delivers a task outcome on the handler thread. Kind 0 sends value as a success; any other kind
 * sends value as the error code with a fixed message.
 */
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
        Activity activity = this.activity;
        switch (this.kind) {
            case 0:
                Object obj = this.value;
                MethodChannel.Result methodResult = this.callback;
                int i = MainActivity.defaultValue;
                // Once the activity is destroyed, no reply is sent and the callback is never
                // answered.
                if (!activity.isDestroyed()) {
                    methodResult.success(obj);
                    return;
                }
                return;
            default:
                String str = (String) this.value;
                MethodChannel.Result methodResult2 = this.callback;
                int i2 = MainActivity.defaultValue;
                if (!activity.isDestroyed()) {
                    methodResult2.error(str, "VPN operation unavailable", null);
                    return;
                }
                return;
        }
    }
}
