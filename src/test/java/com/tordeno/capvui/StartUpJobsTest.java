package com.tordeno.capvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.TextView;

import com.tordeno.capv.wrapper.CapV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/**
 * The app's start as a user sees it: the splash screen fetches the global config and the OAuth
 * client details, then opens the login screen, or the dashboard for a user still signed in, or
 * tells why it can't.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobsTest {

    private Host host;
    private SharedPreferences loginPreferences;

    @Before
    public void setUp() {
        host = new Host();
        loginPreferences = host.app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startFetchesConfigAndClientDetailsThenOpensLogin() {
        assertTrue(host.launch() instanceof SplashScreenActivity);
        host.follow(LoginActivity.class);

        SharedPreferences settings = host.app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        assertEquals(host.backend.umUrl(), settings.getString("um_url", null));
        String[] client = new String(Base64.decode(loginPreferences.getString(CapV.BASIC_AUTH, "Basic ").substring(6),
                Base64.DEFAULT)).split(":");
        assertEquals(client[0], loginPreferences.getString(CapV.CLIENTID, null));
        assertEquals(client[1], loginPreferences.getString(CapV.SECRET_KEY, null));
    }

    @Test
    public void signedInUserGoesToTheDashboard() {
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        // What an earlier run left: the client details it fetched and the login of a user who
        // didn't log out.
        CapV.getGlobalConfig(host.app);
        host.waitFor(() -> loginPreferences.getString(CapV.BASIC_AUTH, null) != null);
        loginPreferences.edit().putString(CapV.USER_NAME, "alice_10048").putString(CapV.PASSWORD, "secret")
                .putBoolean("Logout", false).commit();

        host.launch();
        DashBoardActivity dashboard = host.follow(DashBoardActivity.class);
        host.waitFor(() -> dashboard.findViewById(R.id.contactsList) != null
                && dashboard.findViewById(R.id.contactsList).isShown());
    }

    @Test
    public void withoutNetworkTheSplashScreenSaysSo() {
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        host.launch();

        assertEquals("Network unavailable.please try again later", alertText());
    }

    @Test
    public void withoutClientDetailsTheSplashScreenSendsToTheAdmin() throws Exception {
        // The config server can't be reached, so no OAuth client details come.
        int closedPort;
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        host.app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit()
                .putString("configUrl", "http://127.0.0.1:" + closedPort + "/global/configuration/service/10048/,/").commit();

        host.launch();

        assertEquals("Please contact your local admin / verify userName and Password", alertText());
    }

    /** Waits for the alert the splash screen shows and returns its text. */
    private String alertText() {
        host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }
}
