/*
 * Drives MainActivity's method-channel handler from tests and records how it replied. call builds
 * the MethodCall and passes this object as the Result. It then settles, so answers posted from the
 * manager's executor reach the main thread before the caller reads answer. id and config build the
 * argument maps the Dart code would send, and waitFor polls for conditions that other threads set.
 */
package com.torrenix.akwad_vpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyPair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays Flutter's Dart side: calls MainActivity's channel handler and keeps the answer.
 */
final class FlutterSide implements MethodChannel.Result {
    /**
     * The initial text tells a handler that never replied apart from one that answered null.
     */
    Object answer = "(no answer)";

    static FlutterSide call(MainActivity activity, String method, Object arguments) throws Exception {
        FlutterSide result = new FlutterSide();
        activity.onMethodCall(new MethodCall(method, arguments), result);
        settle(activity);
        return result;
    }

    static Map<String, Object> id(long subscriptionId) {
        // The id is boxed as a Long; MainActivityTest also checks that an Integer id finds the
        // same identity.
        return Collections.singletonMap("subscriptionId", subscriptionId);
    }

    /**
     * A config JSON for the subscription, as the server sends it.
     */
    static Map<String, Object> config(long subscriptionId) {
        // A fresh mutable map on each call, so a test can change one field, as the bad-key case
        // does.
        Map<String, Object> config = new HashMap<>();
        config.put("subscriptionId", subscriptionId);
        config.put("address", "10.234.77.2/32");
        config.put("dns", "10.234.77.1");
        // The server's own key pair; the server knows the identity's public key.
        config.put("publicKey", new KeyPair(Key.generatePrivateKey()).publicKey.toBase64());
        config.put("endpoint", "127.0.0.1:51820");
        config.put("allowedIps", "0.0.0.0/0");
        return config;
    }

    /**
     * Waits for the manager's queued work, then delivers the answers it posted to the main thread.
     */
    static void settle(MainActivity activity) throws Exception {
        // get blocks until an empty task, submitted after the earlier ones, has run; idle then
        // runs the callbacks they posted to the main looper.
        activity.getSession().executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks every 20 ms for about 10 seconds and then returns without failing, so callers
        // assert the condition themselves afterwards.
        for (int waited = 0; !condition.getAsBoolean() && waited < 10000; waited += 20) {
            Thread.sleep(20);
        }
    }

    @Override
    public void success(Object result) {
        this.answer = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // Only the code is kept, so tests compare against "error " followed by the code.
        this.answer = "error " + errorCode;
    }

    @Override
    public void notImplemented() {
        this.answer = "notImplemented";
    }
}
