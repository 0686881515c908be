// Stand-in for Flutter's activity base (Flutter's engine is not served here): a plain Activity that
// draws nothing.
package io.flutter.embedding.android;

import android.app.Activity;

/**
 * Empty here; Flutter's activity creates and attaches an engine.
 */
public abstract class FlutterActivity extends Activity {
}
