// Stand-in for the tunnel backend's error for a config that parses but cannot be used.
package com.wireguard.config;

/**
 * Unchecked here; the real exception is checked.
 */
public class BadConfigException extends RuntimeException {
    public BadConfigException(String message) {
        super(message);
    }
}
