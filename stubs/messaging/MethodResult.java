// Stand-in for Flutter's method channel result (Flutter's engine is not served here): the answer
// to one call from the Dart side.
package messaging;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
