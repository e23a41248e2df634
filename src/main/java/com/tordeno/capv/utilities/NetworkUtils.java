package com.tordeno.capv.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.service.CapVService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Connectivity, network type and Wi-Fi signal checks, asked of Android's ConnectivityManager and
 * WifiManager, and the list orders the contact and chat screens use.
 */
public class NetworkUtils {

    public enum NETWORK_TYPE {
        TYPE_WIFI, TYPE_4G, TYPE_3G, TYPE_2G, TYPE_NOT_CONNECTED
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean checkInternetConnection1(Context context) {
        return checkInternetConnection(context);
    }

    /**
     * Kind of the active connection. A mobile connection is told by its sub type: GPRS, EDGE,
     * CDMA, 1xRTT and iDEN are 2G, LTE, NR and IWLAN 4G, every other one 3G. Any other connected
     * network (Ethernet, for one) counts as Wi-Fi.
     */
    public static NETWORK_TYPE getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected())
            return NETWORK_TYPE.TYPE_NOT_CONNECTED;
        if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE)
            return NETWORK_TYPE.TYPE_WIFI;
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE.TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NETWORK_TYPE.TYPE_4G;
            default:
                return NETWORK_TYPE.TYPE_3G;
        }
    }

    /**
     * Level of the Wi-Fi signal: of WifiManager's 5 levels, 0 to 2 are AVERAGE, 3 GOOD and 4
     * EXCELLENT.
     */
    public static CapVService.RSSI_Level getSignalStrengthLevel(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
        if (level == 4)
            return CapVService.RSSI_Level.EXCELLENT;
        if (level == 3)
            return CapVService.RSSI_Level.GOOD;
        return CapVService.RSSI_Level.AVERAGE;
    }

    /**
     * A video call needs a 3G or 4G connection, or Wi-Fi with a better than average signal; on
     * anything else the callers make an audio call instead.
     */
    public static boolean canMakeVideoCall(Context context) {
        switch (getNetworkType(context)) {
            case TYPE_WIFI:
                return getSignalStrengthLevel(context) != CapVService.RSSI_Level.AVERAGE;
            case TYPE_4G:
            case TYPE_3G:
                return true;
            default:
                return false;
        }
    }

    /**
     * Orders the contacts by their sort order: "A" (pending) before "B" (friends); entries keep
     * their order within each. One without a sort order goes last.
     */
    public static void sortArrayList(ArrayList<User> users) {
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User first, User second) {
                if (first.getSortOrder() == null)
                    return second.getSortOrder() == null ? 0 : 1;
                if (second.getSortOrder() == null)
                    return -1;
                return first.getSortOrder().compareTo(second.getSortOrder());
            }
        });
    }

    /**
     * Orders chat lines by the time they were sent, oldest first.
     */
    public static void sortUserChat(ArrayList<UserChat> chats) {
        Collections.sort(chats, new Comparator<UserChat>() {
            @Override
            public int compare(UserChat first, UserChat second) {
                return Long.compare(first.getSentDate(), second.getSentDate());
            }
        });
    }
}
