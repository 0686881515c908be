// Stand-in for the tunnel backend's error for a config that parses but cannot be used.
package tunnel;

public class ConfigException extends RuntimeException {
    public ConfigException(String message) {
        super(message);
    }
}
