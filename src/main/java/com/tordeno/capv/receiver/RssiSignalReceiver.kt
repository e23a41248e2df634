/*
 * Turns Wi-Fi signal and connectivity broadcasts into one "Action.ReceiveMessage" broadcast
 * carrying SIGNAL_STRENGTH_LOW, for whoever listens on that action; every other signal level or
 * network type is ignored.
 */
package com.tordeno.capv.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import com.tordeno.capv.service.CapVService
import com.tordeno.capv.utilities.NetworkUtils
import com.tordeno.capv.wrapper.CapV

class RssiSignalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            WifiManager.RSSI_CHANGED_ACTION -> {
                when (NetworkUtils.getSignalStrengthLevel(context)) {
                    // Only the AVERAGE level sends the message; any other level falls into the
                    // empty branch.
                    CapVService.RSSI_Level.AVERAGE -> {
                        val signalLevelStatus = Intent("Action.ReceiveMessage")
                        signalLevelStatus.putExtra("MessageType", CapV.CapVTasks.SIGNAL_STRENGTH_LOW)
                        context.sendBroadcast(signalLevelStatus)
                    }
                    else -> {}
                }
            }
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                when (NetworkUtils.getNetworkType(context)) {
                    // A connectivity change reports a weak signal only when NetworkUtils
                    // classifies the network as 2G.
                    NetworkUtils.NETWORK_TYPE.TYPE_2G -> {
                        // Uses the same action and extra as the RSSI branch, so receivers cannot
                        // tell which event caused it.
                        val signalLevelStatus = Intent("Action.ReceiveMessage")
                        signalLevelStatus.putExtra("MessageType", CapV.CapVTasks.SIGNAL_STRENGTH_LOW)
                        context.sendBroadcast(signalLevelStatus)
                    }
                    else -> {}
                }
            }
        }
    }
}
