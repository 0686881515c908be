// Stand-in for Flutter's method channel call (Flutter's engine is not served here): a method name
// and its arguments, as the Dart side sends them.
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The value under key when the arguments are a map, else null.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Arguments that are not a map give null here; Flutter also reads a JSONObject and throws
        // ClassCastException for other types.
        return this.arguments instanceof Map ? (T) ((Map<?, ?>) this.arguments).get(key) : null;
    }
}
