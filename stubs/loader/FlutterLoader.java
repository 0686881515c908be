// Stand-in for Flutter's loader (Flutter's engine is not served here).
package loader;

public final class FlutterLoader {
    public final FlutterJni flutterJni = new FlutterJni();
}
