// Stand-in for the tunnel backend's error for a config value that does not parse.
package tunnel;

public class ConfigParseException extends Exception {
    public ConfigParseException(String message) {
        super(message);
    }
}
