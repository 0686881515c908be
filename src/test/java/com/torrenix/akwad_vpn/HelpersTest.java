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

import androidx.lifecycle.d_2;
import androidx.lifecycle.m_2;

import context.Completion;
import context.Context;
import context.ContextElement;
import context.ContextKey;
import context.ElementKey;
import context.EmptyContext;
import context.Interceptor;

import crypto.Key;
import crypto.KeyDecodeException;

import executor.ExecutorHolder;
import executor.PoolThreadFactory;

import io.flutter.plugin.platform.k_2;

import java.util.Arrays;
import java.util.Collections;

import kotlin.jvm.functions.Function2;

import loader.FlutterLoader;
import loader.LoaderTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import runtime.Defaults;
import runtime.LambdaBase;

import tunnel.ConfigException;
import tunnel.ConfigParseException;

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
        ContextKey keyA = new ContextKey() { };
        ContextKey keyB = new ContextKey() { };
        Named a = new Named(keyA, "a");
        Named b = new Named(keyB, "b");
        Context ab = a.plus(b);
        assertEquals("[a, b]", ab.toString());
        assertSame(b, ab.get(keyB));
        assertEquals(2, ab.fold(0, (count, element) -> (Integer) count + 1));
        assertEquals("[b, a2]", ab.plus(new Named(keyA, "a2")).toString());
        assertSame(a, ab.minusKey(keyB));
        assertSame(EmptyContext.INSTANCE, a.minusKey(keyA));
        assertSame(ab, EmptyContext.INSTANCE.plus(ab));
        Context withInterceptor = new NamedInterceptor("i").plus(a).plus(b);
        assertEquals("[a, b, i]", withInterceptor.toString());
        assertEquals("[b, i]", withInterceptor.minusKey(keyA).toString());
    }

    @Test
    public void lambdaRendering() {
        assertEquals(2, new Adder(null).getArity());
        assertEquals("Function2<java.lang.Object, java.lang.Object, java.lang.Object>", new Adder(null).toString());
        assertTrue(new Adder(new Completion() { }).toString().startsWith(Adder.class.getName() + "@"));
        assertNull(Defaults.DEFAULT_SETTINGS.first);
    }

    @Test
    public void configRules() throws Exception {
        JSONObject subscription = new JSONObject().put("privateKey", Key.generatePrivateKey().toBase64());
        JSONObject config = new JSONObject(FlutterSide.config(7));
        assertNotNull(ConfigParser.parseConfig(config, subscription));
        assertThrows(JSONException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("dns", null), subscription));
        assertThrows(KeyDecodeException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("publicKey", "AAAA"), subscription));
        assertThrows(ConfigParseException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("address", "10.234.77.256/32"), subscription));
        assertThrows(ConfigParseException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("dns", "example.com"), subscription));
        assertThrows(ConfigException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("address", "10.234.77.2/33"), subscription));
        assertThrows(ConfigException.class, () -> ConfigParser.parseConfig(new JSONObject(config.toString()).put("endpoint", "127.0.0.1:65536"), subscription));
        assertNotNull(ConfigParser.parseConfig(new JSONObject(config.toString()).put("allowedIps", "0.0.0.0/0, ::/0"), subscription));
    }

    @Test
    public void pingAndSuppression() throws Exception {
        assertEquals(23.4, ConfigParser.parsePingMs("64 bytes from 10.234.77.1: icmp_seq=1 ttl=64 time=23.4 ms"), 0);
        assertNull(ConfigParser.parsePingMs("1 packets transmitted, 0 received, 100% packet loss"));
        Exception cause = new Exception("read");
        Exception suppressed = new Exception("close");
        ConfigParser.addSuppressed(cause, suppressed);
        assertSame(suppressed, cause.getSuppressed()[0]);
    }

    @Test
    public void dispatchRunnable() {
        LoaderTask loaderTask = new LoaderTask(new FlutterLoader());
        new DispatchRunnable(1, loaderTask).run();
        assertTrue(loaderTask.owner.flutterJni.fontManagerPrefetched);
        m_2 stopped = new m_2();
        new DispatchRunnable(2, stopped).run();
        assertEquals(Arrays.asList(d_2.ON_PAUSE, d_2.ON_STOP), stopped.f.events);
        assertTrue(stopped.c && stopped.d);
        m_2 started = new m_2();
        started.a = 1;
        new DispatchRunnable(2, started).run();
        assertEquals(Collections.singletonList(d_2.ON_PAUSE), started.f.events);
        assertFalse(started.d);
        m_2 resumed = new m_2();
        resumed.a = 1;
        resumed.b = 1;
        new DispatchRunnable(2, resumed).run();
        assertTrue(resumed.f.events.isEmpty());
        k_2 platformView = new k_2();
        new DispatchRunnable(3, platformView).run();
        assertEquals(false, platformView.flag);
    }

    @Test
    public void executorAndPlatformHelpers() {
        assertTrue(new ExecutorHolder(0).inner instanceof ExecutorHolder);
        PoolThreadFactory factory = new PoolThreadFactory();
        assertNotEquals(factory.newThread(() -> { }).getName(), factory.newThread(() -> { }).getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(WindowInsetsProvider.INSTANCE.getInsets(activity).insets);
        assertEquals(Insets.of(0, 0, 0, 24), SurfaceHelpers.createBottomInsets(24));
    }
}
