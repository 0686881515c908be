/*
 * Checks and assembles a WireGuard tunnel config from the server's JSON, and offers two small
 * parsing helpers. parseConfig reads every field first, so a missing one fails before any value is
 * parsed. It then validates the address, the DNS server, the endpoint port and each allowed
 * network. Addresses go through checkNetwork and parseAddress, which accept only numeric IPv4 or
 * IPv6 text, and every number goes through parseNumber. parsePingMs pulls a round-trip time out of
 * ping output, and addSuppressed attaches one exception to another by reflection.
 */
package util;

import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyFormatException;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import reflect.Suppression;

import com.wireguard.config.BadConfigException;
import com.wireguard.config.ParseException;
import com.wireguard.config.Config;

public abstract class ConfigParser {
    /**
     * Compiled once and reused; matches an integer or decimal millisecond value followed by a
     * space and "ms".
     */
    private static final Pattern PING_TIME = Pattern.compile("time=(\\d+(?:\\.\\d+)?) ms");

    /**
     * Builds the tunnel config from the server's config JSON and the subscription's own private
     * key. A missing field throws JSONException, a bad key KeyFormatException, a value that does
     * not parse ParseException, and a prefix or port out of range BadConfigException.
     */
    public static Config parseConfig(JSONObject config, JSONObject subscription) throws JSONException, KeyFormatException, ParseException {
        Key privateKey = Key.fromBase64(subscription.getString("privateKey"));
        String address = config.getString("address");
        String dns = config.getString("dns");
        Key publicKey = Key.fromBase64(config.getString("publicKey"));
        String endpoint = config.getString("endpoint");
        String allowedIps = config.getString("allowedIps");
        checkNetwork(address);
        // The DNS server must be a bare address, so the parsed result only serves as a check; a
        // host name here throws ParseException.
        parseAddress(dns);
        // The last colon separates host from port, so an IPv6 endpoint such as [::1]:9000 still
        // yields 9000; text with no colon, or with a colon in first place, is rejected.
        int colon = endpoint.lastIndexOf(':');
        if (colon <= 0) {
            throw new ParseException("endpoint: " + endpoint);
        }
        // parseNumber accepts digits only, so a signed port never gets here; 65536 then fails the
        // range check below.
        int port = parseNumber(endpoint.substring(colon + 1));
        if (port < 1 || port > 65535) {
            throw new BadConfigException("endpoint port: " + port);
        }
        for (String network : allowedIps.split(",")) {
            checkNetwork(network.trim());
        }
        // The strings are passed on as they were read, not in their parsed forms.
        return new Config(privateKey, address, dns, publicKey, endpoint, allowedIps);
    }

    /**
     * Checks an "address/prefix" network; the prefix may be left out.
     */
    private static void checkNetwork(String network) throws ParseException {
        // Splits at the first slash; when there is no slash, the prefix counts as 0.
        int slash = network.indexOf('/');
        InetAddress address = parseAddress(slash < 0 ? network : network.substring(0, slash));
        int prefix = slash < 0 ? 0 : parseNumber(network.substring(slash + 1));
        if (prefix < 0 || prefix > address.getAddress().length * 8) {
            throw new BadConfigException("prefix: " + network);
        }
    }

    /**
     * Parses a numeric IPv4 or IPv6 address; a host name is refused, so nothing is looked up.
     */
    private static InetAddress parseAddress(String text) throws ParseException {
        try {
            // Only hex digits, dots and a colon: JDK reads that as an IPv6 literal, never a name.
            if (text.matches("[0-9a-fA-F.]*:[0-9a-fA-F:.]*")) {
                return InetAddress.getByName(text);
            }
            // A limit of -1 keeps trailing empty parts, so "1.2.3.4." splits into five parts and
            // is refused instead of passing as four.
            String[] parts = text.split("\\.", -1);
            if (parts.length == 4) {
                byte[] bytes = new byte[4];
                for (int i = 0; i < 4; i++) {
                    int part = parseNumber(parts[i]);
                    if (part > 255) {
                        throw new ParseException("address: " + text);
                    }
                    // The cast keeps the low 8 bits, so 200 is stored as the byte -56 and still
                    // means 200 in the address.
                    bytes[i] = (byte) part;
                }
                // getByAddress builds the address from the bytes alone, with no name lookup.
                return InetAddress.getByAddress(bytes);
            }
        } catch (UnknownHostException ignored) {
            // Falls through to the same failure as any other text that is no address.
        }
        throw new ParseException("address: " + text);
    }

    private static int parseNumber(String text) throws ParseException {
        // At most nine digits keeps the value below 1,000,000,000, so Integer.parseInt cannot
        // overflow; empty text, signs and spaces are refused.
        if (!text.matches("\\d{1,9}")) {
            throw new ParseException("number: " + text);
        }
        return Integer.parseInt(text);
    }

    /**
     * The round trip in ms from ping's "time=... ms", or null when the output has none.
     */
    public static Double parsePingMs(String output) {
        Matcher matcher = PING_TIME.matcher(output);
        // Only the first match counts; "time=23.4 ms" gives 23.4.
        return matcher.find() ? Double.valueOf(matcher.group(1)) : null;
    }

    /**
     * Attaches suppressed to cause where Throwable.addSuppressed exists.
     */
    public static void addSuppressed(Throwable cause, Throwable suppressed) throws ReflectiveOperationException {
        Method method = Suppression.addSuppressedMethod;
        // When the method is absent the call does nothing and suppressed is dropped.
        if (method != null) {
            // Failures of the reflective call surface as ReflectiveOperationException, such as
            // InvocationTargetException.
            method.invoke(cause, suppressed);
        }
    }
}
