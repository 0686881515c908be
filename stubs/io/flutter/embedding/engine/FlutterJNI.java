// Stand-in for Flutter's native engine bridge (Flutter's engine is not served here): records what
// it is asked.
package io.flutter.embedding.engine;

public final class FlutterJNI {
    public boolean fontManagerPrefetched;

    /**
     * Only sets a flag; Flutter calls into native code.
     */
    public void prefetchDefaultFontManager() {
        this.fontManagerPrefetched = true;
    }
}
