// Stand-in for androidx's window insets wrapper (androidx comes as AARs, which Maven leaves off the
// class path).
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /**
     * View is ignored here, unlike androidx, which reads an attached view's root insets.
     */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        return new WindowInsetsCompat(insets);
    }
}
