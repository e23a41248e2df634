/*
 * Checks NetworkUtils' answers against Robolectric's shadowed ConnectivityManager and WifiManager.
 * Each test sets the active network or the wifi level through the shadows, then calls NetworkUtils
 * with the application context and compares the returned level, type or yes/no. tearDown puts the
 * shadow wifi level back to its default.
 */
package com.tordeno.capv.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tordeno.capv.service.CapVService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The signal and network-type decisions behind the low-signal warning and the video-or-audio
 * choice of a call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilsTest {

    /**
     * The application context that NetworkUtils reads its system services from.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Robolectric keeps this level for later tests; 1 is its default
        ShadowWifiManager.setSignalLevelInPercent(1f);
    }

    @Test
    public void wifiSignalLevelsMapToAverageGoodExcellent() {
        // Levels 2, 3 and 4 of the five-step scale (0 to 4) give AVERAGE, GOOD and EXCELLENT;
        // lower levels are not checked here.
        setWifiLevel(2);
        assertEquals(CapVService.RSSI_Level.AVERAGE, NetworkUtils.getSignalStrengthLevel(context));
        setWifiLevel(3);
        assertEquals(CapVService.RSSI_Level.GOOD, NetworkUtils.getSignalStrengthLevel(context));
        setWifiLevel(4);
        assertEquals(CapVService.RSSI_Level.EXCELLENT, NetworkUtils.getSignalStrengthLevel(context));
    }

    @Test
    public void networkTypeComesFromTheActiveConnection() {
        // Wifi is passed subtype 0. The mobile cases differ only in the telephony subtype: LTE
        // gives 4G, HSPA gives 3G and EDGE gives 2G.
        setActive(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals(NetworkUtils.NETWORK_TYPE.TYPE_WIFI, NetworkUtils.getNetworkType(context));
        setActive(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(NetworkUtils.NETWORK_TYPE.TYPE_4G, NetworkUtils.getNetworkType(context));
        setActive(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        assertEquals(NetworkUtils.NETWORK_TYPE.TYPE_3G, NetworkUtils.getNetworkType(context));
        setActive(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(NetworkUtils.NETWORK_TYPE.TYPE_2G, NetworkUtils.getNetworkType(context));

        // With no active network, the type is NOT_CONNECTED and checkInternetConnection reports
        // false.
        shadowOf(connectivityManager()).setActiveNetworkInfo(null);
        assertEquals(NetworkUtils.NETWORK_TYPE.TYPE_NOT_CONNECTED, NetworkUtils.getNetworkType(context));
        assertFalse(NetworkUtils.checkInternetConnection(context));
    }

    @Test
    public void videoCallsNeedA3gOr4gNetworkOrAGoodWifiSignal() {
        // On wifi, level 2 is not enough for video and level 3 is. On mobile, UMTS allows video
        // and GPRS does not.
        setActive(ConnectivityManager.TYPE_WIFI, 0);
        setWifiLevel(2);
        assertFalse(NetworkUtils.canMakeVideoCall(context));
        setWifiLevel(3);
        assertTrue(NetworkUtils.canMakeVideoCall(context));

        setActive(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        assertTrue(NetworkUtils.canMakeVideoCall(context));
        setActive(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
        assertFalse(NetworkUtils.canMakeVideoCall(context));
    }

    private ConnectivityManager connectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setActive(int type, int subType) {
        // Installs a CONNECTED, available NetworkInfo of the given type and subtype as the active
        // network.
        shadowOf(connectivityManager()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Robolectric's WifiManager.calculateSignalLevel(rssi, 5) answers this level, whatever the rssi.
     */
    private void setWifiLevel(int level) {
        // Converts a level from 0 to 4 into a fraction, for example 3 / 4f = 0.75, which the
        // shadow reports back as level 3.
        ShadowWifiManager.setSignalLevelInPercent(level / 4f);
    }
}
