// Stand-in for androidx's window insets wrapper (androidx comes as AARs, which Maven leaves off the
// class path).
package compat;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsCompat {
    public final WindowInsets insets;

    private InsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static InsetsCompat fromWindowInsets(View view, WindowInsets insets) {
        return new InsetsCompat(insets);
    }
}
