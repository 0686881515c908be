// Stand-in for the tunnel backend's tunnel handle (the native backend is not served here).
package com.wireguard.android.backend;

/**
 * Empty here; the real interface declares getName and onStateChange.
 */
public interface Tunnel {
}
