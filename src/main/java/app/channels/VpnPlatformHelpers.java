/*
 * Static one-line wrappers for platform calls: the connection notification builder and its
 * channel, an sRGB color space, locale language ranges, autofill importance on a FlutterView, and
 * starting a foreground service. The notification builder uses the same channel id as the channel
 * created here, so notifications land in that channel.
 */
package app.channels;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorSpace;
import android.view.View;

import com.torrenix.akwad_vpn.AkwadVpnKeeperService;

import java.util.Locale;

import io.flutter.embedding.android.FlutterView;

public abstract class VpnPlatformHelpers {
    public static void noOp() {
    }

    public static Notification.Builder createServiceNotification(AkwadVpnKeeperService service) {
        return new Notification.Builder(service, "akwad_vpn_connection");
    }

    public static NotificationChannel createNotificationChannel() {
        // Low importance shows the notification without sound.
        return new NotificationChannel("akwad_vpn_connection", "Akwad VPN", NotificationManager.IMPORTANCE_LOW);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static Locale.LanguageRange createLanguageRange(String range) {
        return new Locale.LanguageRange(range);
    }

    public static void idle() {
    }

    public static void setAutofillImportant(FlutterView view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void startForegroundCompat(Context context, Intent intent) {
        // Requires API 26. VpnManager calls it only after checking the SDK level.
        context.startForegroundService(intent);
    }
}
