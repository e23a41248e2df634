package com.tordeno.capv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.tordeno.capv.pojo.VideoDetails;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capv.wrapper.CapVListener;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import capv.backend.Backend;

/**
 * Login through CapV.initialization: CapVService gets the token from the replacement backend and
 * opens the socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CapVServiceTest {

    private Backend backend;
    private Application application;
    private ServiceController<CapVService> service;
    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        backend = new Backend(0);
        backend.start();
        backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        application = RuntimeEnvironment.getApplication();
        application.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit()
                .putString("configUrl", backend.configUrl()).commit();
        CapV.getGlobalConfig(application);
        final SharedPreferences loginPreferences = application.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return loginPreferences.getString(CapV.BASIC_AUTH, null) != null;
            }
        });
    }

    @After
    public void tearDown() {
        WebSocketClient webSocket = WebSocketMesseger.getWebSocket();
        if (webSocket != null) {
            webSocket.close();
        }
        if (service != null) {
            service.destroy();
        }
        backend.stop();
    }

    @Test
    public void loginOpensTheSocket() {
        startServiceOfLogin("Alice", "secret");

        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return listener.initialized;
            }
        });
        assertTrue(WebSocketMesseger.getWebSocket().getConnection().isOpen());
        SharedPreferences loginPreferences = application.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        assertNotNull(loginPreferences.getString(CapV.ACCESS_TOKEN, null));
        assertEquals("alice_10048", loginPreferences.getString(CapV.USER_NAME, null));
        assertFalse(loginPreferences.getBoolean("Logout", true));
    }

    @Test
    public void refusedTokenIsAnErrorAndLogsOut() {
        startServiceOfLogin("alice", "wrong");

        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return listener.errors > 0;
            }
        });
        assertFalse(listener.initialized);
        SharedPreferences loginPreferences = application.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        assertTrue(loginPreferences.getBoolean("Logout", false));
        assertFalse(loginPreferences.getBoolean(CapV.CONNECTING, true));
    }

    /**
     * CapV starts the service with its login bundle; Robolectric only records the start, so the
     * recorded intent is delivered here.
     */
    private void startServiceOfLogin(String userName, String password) {
        SharedPreferences loginPreferences = application.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        CapV.initialization(application, userName, password, loginPreferences.getString(CapV.CLIENTID, null),
                loginPreferences.getString(CapV.SECRET_KEY, null), listener);
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(CapVService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(CapVService.class, started).create().startCommand(0, 1);
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static class Listener implements CapVListener {
        boolean initialized;
        int errors;

        @Override
        public void onInitialization(boolean tryIt) {
            initialized = true;
        }

        @Override
        public void onError() {
            errors++;
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onLocalVideoAdded(Intent data, View local) {
        }

        @Override
        public void onRemoteVideoAdded(Intent data, View remote) {
        }

        @Override
        public void onLocalVideoAvailable(View local) {
        }

        @Override
        public void onRecordedStreamAdded(VideoDetails aVideoDetails) {
        }

        @Override
        public void performCapVtasks(Intent data, View local) {
        }
    }
}
