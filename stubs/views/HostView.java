// Stand-in for Flutter's host view (Flutter's engine is not served here): a FrameLayout that draws
// nothing of its own.
package views;

import android.content.Context;
import android.widget.FrameLayout;

public class HostView extends FrameLayout {
    public HostView(Context context) {
        super(context);
    }
}
