// Stand-in for the tunnel backend's config (the native backend is not served here).
package com.wireguard.config;

import com.wireguard.crypto.Key;

/**
 * Flat fields for one peer, unlike the real Config, which holds an Interface and a list of Peers.
 */
public final class Config {
    public final Key privateKey;
    public final String address;
    public final String dns;
    /**
     * The server's public key, the tunnel's one peer.
     */
    public final Key publicKey;
    public final String endpoint;
    public final String allowedIps;

    public Config(Key privateKey, String address, String dns, Key publicKey, String endpoint, String allowedIps) {
        this.privateKey = privateKey;
        this.address = address;
        this.dns = dns;
        this.publicKey = publicKey;
        this.endpoint = endpoint;
        this.allowedIps = allowedIps;
    }
}
