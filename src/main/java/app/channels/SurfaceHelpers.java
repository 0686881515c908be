/*
 * Collects one-line static wrappers around platform APIs. They cover the VPN builder's metering
 * flag, building and updating an overlay SurfaceControl through transactions, starting the keeper
 * service in the foreground, creating image readers and building window insets. Each method
 * forwards its arguments with fixed settings and keeps no state.
 */
package app.channels;

import android.app.Notification;
import android.content.pm.ServiceInfo;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.net.VpnService;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowInsets;

import com.torrenix.akwad_vpn.AkwadVpnKeeperService;

public abstract class SurfaceHelpers {
    public static void noOp() {
    }

    public static void setUnmetered(VpnService.Builder builder) {
        // Overrides the builder's default metered setting so the VPN network is declared
        // unmetered.
        builder.setMetered(false);
    }

    public static void setSurfaceFormat(SurfaceControl.Builder builder) {
        builder.setFormat(PixelFormat.RGBA_8888);
    }

    public static SurfaceControl.Builder newSurfaceControlBuilder() {
        return new SurfaceControl.Builder();
    }

    public static void setSurfaceBufferSize(SurfaceControl.Builder builder, int w, int h) {
        builder.setBufferSize(w, h);
    }

    public static void setSurfaceTransparent(SurfaceControl.Builder builder) {
        builder.setOpaque(false);
    }

    public static void setOverlaySurfaceName(SurfaceControl.Builder builder) {
        builder.setName("Flutter Overlay Surface");
    }

    public static Surface createSurface(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static SurfaceControl.Transaction newSurfaceTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static void showSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, true);
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    public static void setSurfaceLayer(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        // Puts the surface at layer 1000, so it draws above sibling surfaces with lower layers.
        // Like the visibility calls, this takes effect only when the transaction is applied.
        transaction.setLayer(surfaceControl, 1000);
    }

    public static void startForegroundWithType(AkwadVpnKeeperService service, Notification notification) {
        // Uses notification id 51821, the same id TaskRunnable uses to post status updates, so
        // those updates replace this foreground notification. The special-use type must be one
        // declared for the service on platform versions that enforce foreground service types.
        service.startForeground(51821, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }

    public static ImageReader createVideoImageReader(int width, int height) {
        // PRIVATE format with GPU-sampled usage keeps frames in an opaque layout the GPU can
        // sample. Up to 7 images can be acquired at once.
        return ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static ImageReader createImageReader(int width, int height) {
        // RGBA_8888 buffers can serve both as GPU render targets and as sampled textures, with at
        // most 3 acquired at once.
        return ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }

    public static Insets createBottomInsets(int bottom) {
        // Only the bottom edge is set; left, top and right stay 0.
        return Insets.of(0, 0, 0, bottom);
    }

    public static WindowInsets.Builder newWindowInsetsBuilder(WindowInsets insets) {
        return new WindowInsets.Builder(insets);
    }
}
