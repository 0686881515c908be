// Stand-in for Flutter's loader (Flutter's engine is not served here).
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

public final class FlutterLoader {
    public final FlutterJNI flutterJNI = new FlutterJNI();
}
