/*
 * Unit checks under Robolectric of the context classes, lambda rendering, ConfigParser's
 * validation and ping parsing, reflective suppression, DispatchRunnable's kinds, and a few
 * executor and window-inset helpers. The nested classes make context elements readable. Named
 * prints its name, so a context's toString shows element order. NamedInterceptor places one
 * element under ElementKey. Adder is a two-argument lambda whose body is never run.
 */
package com.torrenix.akwad_vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Insets;

import app.channels.DispatchRunnable;
import app.channels.SurfaceHelpers;
import app.insets.WindowInsetsProvider;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import context.Completion;
import context.Context;
import context.ContextElement;
import context.ContextKey;
import context.ElementKey;
import context.EmptyContext;
import context.Interceptor;

import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyFormatException;

import executor.ExecutorHolder;
import executor.PoolThreadFactory;

import io.flutter.plugin.platform.k_2;

import java.util.Arrays;
import java.util.Collections;

import kotlin.jvm.functions.Function2;

import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.loader.LoaderTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import runtime.Defaults;
import runtime.LambdaBase;

import com.wireguard.config.BadConfigException;
import com.wireguard.config.ParseException;

import util.ConfigParser;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    static class Named extends ContextElement {
        final String name;

        Named(ContextKey key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    static final class NamedInterceptor extends Named implements Interceptor {
        NamedInterceptor(String name) {
            super(ElementKey.INSTANCE, name);
        }
    }

    static final class Adder extends LambdaBase implements Function2<Object, Object, Object> {
        Adder(Completion completion) {
            super(completion);
        }

        @Override
        public Object invoke(Object first, Object second) {
            return null;
        }
    }

    @Test
    public void combiningContexts() {
        // Anonymous keys match only themselves, so these two never collide.
        ContextKey keyA = new ContextKey() { };
        ContextKey keyB = new ContextKey() { };
        Named a = new Named(keyA, "a");
        Named b = new Named(keyB, "b");
        // b is added last and so becomes the outermost element.
        Context ab = a.plus(b);
        assertEquals("[a, b]", ab.toString());
        assertSame(b, ab.get(keyB));
        // fold starts at 0 and adds one per element, giving 2.
        assertEquals(2, ab.fold(0, (count, element) -> (Integer) count + 1));
        // Adding a2 under a's key drops a and places a2 outermost, so the order becomes b, then
        // a2.
        assertEquals("[b, a2]", ab.plus(new Named(keyA, "a2")).toString());
        // Removing the outer element returns the inner one itself, with no new node.
        assertSame(a, ab.minusKey(keyB));
        assertSame(EmptyContext.INSTANCE, a.minusKey(keyA));
        assertSame(ab, EmptyContext.INSTANCE.plus(ab));
        Context withInterceptor = new NamedInterceptor("i").plus(a).plus(b);
        // The interceptor was added first yet prints last, because combining keeps it outermost.
        assertEquals("[a, b, i]", withInterceptor.toString());
        // After a is removed, the interceptor is still outermost.
        assertEquals("[b, i]", withInterceptor.minusKey(keyA).toString());
    }

    @Test
    public void lambdaRendering() {
        // Adder takes two arguments, so its arity is 2.
        assertEquals(2, new Adder(null).getArity());
        assertEquals("Function2<java.lang.Object, java.lang.Object, java.lang.Object>", new Adder(null).toString());
        // With a completion set, toString falls back to the default Object form: the class name,
        // then @.
        assertTrue(new Adder(new Completion() { }).toString().startsWith(Adder.class.getName() + "@"));
        assertNull(Defaults.DEFAULT_SETTINGS.first);
    }

    @Test
    public void configRules() throws Exception {
        // Only privateKey is read from the subscription.
        JSONObject subscription = new JSONObject().put("privateKey", Key.generatePrivateKey().toBase64());
        JSONObject config = new JSONObject(FlutterSide.config(7));
        assertNotNull(ConfigParser.parseConfig(config, subscription));
        // org.json's put with a null value removes the key, so dns is missing and getString throws
        // JSONException.
        assertThrows(JSONException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("dns", null), subscription));
        // Four base64 characters decode to three bytes, far too short for a key.
        assertThrows(KeyFormatException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("publicKey", "AAAA"), subscription));
        // 256 is past the limit of 255 for an IPv4 part.
        assertThrows(ParseException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("address", "10.234.77.256/32"), subscription));
        // A host name is refused without any lookup.
        assertThrows(ParseException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("dns", "example.com"), subscription));
        // 33 exceeds the 32 bits of an IPv4 address.
        assertThrows(BadConfigException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("address", "10.234.77.2/33"), subscription));
        // 65536 is one past the highest port.
        assertThrows(BadConfigException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("endpoint", "127.0.0.1:65536"), subscription));
        // Entries are trimmed, so the space after the comma is accepted, and the IPv6 entry is
        // checked against 128 bits.
        assertNotNull(ConfigParser.parseConfig(new JSONObject(config.toString()).put("allowedIps", "0.0.0.0/0, ::/0"), subscription));
    }

    @Test
    public void pingAndSuppression() throws Exception {
        // A delta of 0 demands the exact value.
        assertEquals(23.4, ConfigParser.parsePingMs("64 bytes from 10.234.77.1: icmp_seq=1 ttl=64 time=23.4 ms"), 0);
        // Output with no time= figure yields null.
        assertNull(ConfigParser.parsePingMs("1 packets transmitted, 0 received, 100% packet loss"));
        Exception cause = new Exception("read");
        Exception suppressed = new Exception("close");
        ConfigParser.addSuppressed(cause, suppressed);
        // Passes only where Suppression finds addSuppressed.
        assertSame(suppressed, cause.getSuppressed()[0]);
    }

    @Test
    public void dispatchRunnable() {
        LoaderTask loaderTask = new LoaderTask(new FlutterLoader());
        // Kind 1 runs against the loader task and prefetches the font manager.
        new DispatchRunnable(1, loaderTask).run();
        assertTrue(loaderTask.owner.flutterJNI.fontManagerPrefetched);
        ProcessLifecycleOwner stopped = new ProcessLifecycleOwner();
        // With no activity started or resumed, kind 2 dispatches ON_PAUSE and then ON_STOP, and
        // marks both as sent.
        new DispatchRunnable(2, stopped).run();
        assertEquals(Arrays.asList(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), stopped.registry.events);
        assertTrue(stopped.pauseSent && stopped.stopSent);
        ProcessLifecycleOwner started = new ProcessLifecycleOwner();
        // With one activity still started, ON_STOP is left out and only ON_PAUSE goes out.
        started.startedCounter = 1;
        new DispatchRunnable(2, started).run();
        assertEquals(Collections.singletonList(Lifecycle.Event.ON_PAUSE), started.registry.events);
        assertFalse(started.stopSent);
        ProcessLifecycleOwner resumed = new ProcessLifecycleOwner();
        // With an activity resumed as well, neither event is dispatched.
        resumed.startedCounter = 1;
        resumed.resumedCounter = 1;
        new DispatchRunnable(2, resumed).run();
        assertTrue(resumed.registry.events.isEmpty());
        k_2 platformView = new k_2();
        new DispatchRunnable(3, platformView).run();
        assertEquals(false, platformView.flag);
    }

    @Test
    public void executorAndPlatformHelpers() {
        assertTrue(new ExecutorHolder(0).inner instanceof ExecutorHolder);
        PoolThreadFactory factory = new PoolThreadFactory();
        // Each call takes the next number, so two threads never share a name.
        assertNotEquals(factory.newThread(() -> { }).getName(), factory.newThread(() -> { }).getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The insets are read from a fully set-up activity window.
        assertNotNull(WindowInsetsProvider.INSTANCE.getInsets(activity).insets);
        // Only the bottom edge carries the given 24.
        assertEquals(Insets.of(0, 0, 0, 24), SurfaceHelpers.createBottomInsets(24));
    }
}
