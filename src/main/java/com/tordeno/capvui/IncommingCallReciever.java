/*
 * Routes an incoming-call broadcast according to whether the app is visible. When CapVApplication
 * reports a visible activity, the call extras are re-broadcast as Action.ReceiveMessage. Otherwise
 * DashBoardActivity is launched in a fresh task with the same extras.
 */
package com.tordeno.capvui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordeno.capv.wrapper.CapV;

public class IncommingCallReciever extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is swallowed, so a malformed intent is dropped silently.
        try {
            if (CapVApplication.isActivityVisible()) {
                Intent incommingIntent = new Intent("Action.ReceiveMessage");
                // MessageType is forwarded as received here, whereas the launch branch derives it
                // from GroupCall.
                incommingIntent.putExtra("MessageType", intent.getSerializableExtra("MessageType"));
                incommingIntent.putExtra("GroupCall", intent.getBooleanExtra("GroupCall", false));
                incommingIntent.putExtra("From User", intent.getStringExtra("From User"));
                incommingIntent.putExtra("fullName", intent.getStringExtra("fullName"));
                incommingIntent.putExtra("Video", intent.getBooleanExtra("Video", false));
                incommingIntent.putExtra("RoomNumber", intent.getStringExtra("RoomNumber"));
                context.getApplicationContext().sendBroadcast(incommingIntent);
            } else {


                Intent incommingCallIntent = new Intent(context.getApplicationContext(), DashBoardActivity.class);

                if (intent.getBooleanExtra("GroupCall", false)) {
                    incommingCallIntent.putExtra("MessageType", CapV.CapVTasks.GROUP_CALL_INCOMMING);
                } else {
                    incommingCallIntent.putExtra("MessageType", CapV.CapVTasks.ONE_ON_ONE_INCOMMING);
                }
                incommingCallIntent.putExtra("GroupCall", intent.getBooleanExtra("GroupCall", false));
                incommingCallIntent.putExtra("From User", intent.getStringExtra("From User"));
                incommingCallIntent.putExtra("fullName", intent.getStringExtra("fullName"));
                incommingCallIntent.putExtra("Video", intent.getBooleanExtra("Video", false));
                incommingCallIntent.putExtra("RoomNumber", intent.getStringExtra("RoomNumber"));
                // isReciever marks this launch as coming from an incoming call. NEW_TASK is
                // required to start an activity from a receiver's context, and CLEAR_TASK first
                // removes any activities already in that task.
                incommingCallIntent.putExtra("isReciever", true);
                incommingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.getApplicationContext().startActivity(incommingCallIntent);
            }
        }catch (Exception e)
        {

        }
    }
}
