// Stand-in for a task of Flutter's loader (Flutter's engine is not served here).
package io.flutter.embedding.engine.loader;

public final class LoaderTask {
    public final FlutterLoader owner;

    public LoaderTask(FlutterLoader owner) {
        this.owner = owner;
    }
}
