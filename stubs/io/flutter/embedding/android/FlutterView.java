// Stand-in for Flutter's host view (Flutter's engine is not served here): a FrameLayout that draws
// nothing of its own.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }
}
