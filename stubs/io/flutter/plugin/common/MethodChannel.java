// Stand-in for Flutter's method channel (Flutter's engine is not served here): only its Result, the
// answer to one call from the Dart side.
package io.flutter.plugin.common;

public final class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
