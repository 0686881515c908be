// Stand-in for the tunnel backend's error for a config value that does not parse.
package com.wireguard.config;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
