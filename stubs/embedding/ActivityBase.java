// Stand-in for Flutter's activity base (Flutter's engine is not served here): a plain Activity that
// draws nothing.
package embedding;

import android.app.Activity;

public abstract class ActivityBase extends Activity {
}
