/*
 * Pairs a kind number with the object it refers to, and is handed to the WireGuard backend as its
 * Tunnel.
 */
package app.channels;

import com.wireguard.android.backend.Tunnel;

/**
 * The tunnel handle that VpnManager hands to the backend; kind 0 belongs to the VpnManager in
 * target.
 */
public final class TunnelHandle implements Tunnel {
    public final int kind;
    public final Object target;

    public TunnelHandle(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
