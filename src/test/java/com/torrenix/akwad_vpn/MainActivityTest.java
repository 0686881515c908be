package com.torrenix.akwad_vpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.channels.VpnManager;
import app.channels.VpnQueryTask;

import messaging.MethodResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void resetManager() {
        VpnManager.instance = null;
    }

    @Test
    public void statusOfUnconfiguredSubscription() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object[] answer = new Object[1];
        activity.connectInBackground(new MethodResult() {
            public void success(Object result) {
                answer[0] = result;
            }

            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = errorCode;
            }

            public void notImplemented() {
            }
        }, "vpn_status_failed", new VpnQueryTask(activity, 7, 4));
        activity.getSession().executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("unconfigured", answer[0]);
    }
}
