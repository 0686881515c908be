/*
 * Reads the current window insets from the context's WindowManager and wraps them as
 * WindowInsetsCompat, through one shared instance that keeps no state.
 */
package app.insets;

import android.content.Context;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

public final class WindowInsetsProvider {
    public static final WindowInsetsProvider INSTANCE = new WindowInsetsProvider();

    public final WindowInsetsCompat getInsets(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // getCurrentWindowMetrics requires API 30.
        WindowInsets windowInsets = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets();
        Intrinsics.checkNotNullExpressionValue(windowInsets, "context.getSystemService\u2026indowMetrics.windowInsets");
        // No view is passed, so the result carries no root-view information.
        return WindowInsetsCompat.toWindowInsetsCompat(windowInsets, null);
    }
}
