/*
 * Routes incoming notification broadcasts by their MessageType extra. A received file is opened
 * with a viewer. Other messages either bring up the dashboard, when no app screen is visible and
 * no call is running, or are re-broadcast as "Action.ReceiveMessage" for open screens. During a
 * call, only friend and group requests are passed on; other message types are dropped.
 */
package com.tordeno.capvui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.CapVApplication;
import com.tordeno.capvui.DashBoardActivity;

public class NotifyBroadCastReceiver extends BroadcastReceiver {
  
  @Override
  public void onReceive(Context context, Intent intent) {
	  Intent notificationIntent = null;
	  CapV.CapVTasks msgType = (CapV.CapVTasks) intent.getSerializableExtra("MessageType");
	  if(msgType != CapV.CapVTasks.FILE_RECEIVED_FOR_USER){
	  if(!CapVApplication.isActivityVisible() && !CapV.isVideoOrAudioCallRunning()){
		  Log.i("WebSocket", "!CapVApplication.isActivityVisible() && !CapV.isVideoOrAudioCallRunning()");
		
		if(NetworkUtils.checkInternetConnection(context)){
			// The original intent is attached so the dashboard can read the message. NEW_TASK is
			// needed to start an activity from a receiver context, and CLEAR_TOP brings an
			// existing dashboard to the top.
			notificationIntent = new Intent(context,DashBoardActivity.class);
		    notificationIntent.putExtra(Intent.EXTRA_INTENT, intent);
		    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(notificationIntent);
		}else{
			  Toast.makeText(context, "Network unavailable.please try again later", Toast.LENGTH_LONG).show();
		}
		
	  }else if(!CapV.isVideoOrAudioCallRunning()){
		sendMessage(context, intent);
	  }else if(CapV.isVideoOrAudioCallRunning() && (msgType == CapV.CapVTasks.FRIEND_REQUEST ||
			  msgType == CapV.CapVTasks.GROUP_REQUEST)){
		  sendMessage(context, intent);
	  }
	  }else if(msgType == CapV.CapVTasks.FILE_RECEIVED_FOR_USER){
		  Intent showFileintent = new Intent(Intent.ACTION_VIEW);
		  showFileintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  // The file is looked up by its "Received File Name" extra under CapVFileShare in
		  // external storage, with a wildcard type so any installed viewer may handle it.
		  Uri uri = Uri.fromFile(new File(Environment
          .getExternalStorageDirectory() + "/CapVFileShare/"+intent.getStringExtra("Received File Name")));
		  showFileintent.setDataAndType(uri, "*/*");

		  context.startActivity(showFileintent);
	  }
  }
  
  /**
   * Message types become their _ONRESUME variants, and requests keep their type plus fullName or
   * From Group; any other type gets no MessageType. Sender and message text are copied in every
   * case.
   */
  private void sendMessage(Context context, Intent intent) {
	  Intent intent1;
	  String fromUserName = intent.getStringExtra("From User");
	  CapV.CapVTasks msgType = (CapV.CapVTasks) intent.getSerializableExtra("MessageType");
	  intent1 = new Intent("Action.ReceiveMessage");
	  switch (msgType) {
	case ONE_TO_ONE_MESSAGE:
		intent1.putExtra("MessageType", CapV.CapVTasks.ONE_TO_ONE_RECEIVED_MESSAGE_ONRESUME);
		break;
	case GROUP_MESSAGE:
		intent1.putExtra("MessageType", CapV.CapVTasks.GROUP_RECEIVED_MESSAGE_ONRESUME);
		intent1.putExtra("From Group", intent.getStringExtra("From Group"));
		break;
	case FRIEND_REQUEST:
		intent1.putExtra("MessageType", CapV.CapVTasks.FRIEND_REQUEST);
		intent1.putExtra("fullName", intent.getStringExtra("fullName"));
		break;
	case GROUP_REQUEST:
		intent1.putExtra("MessageType", CapV.CapVTasks.GROUP_REQUEST);
		intent1.putExtra("From Group", intent.getStringExtra("From Group"));
		break;
	default:
		break;
	}
	  intent1.putExtra("From User", fromUserName);
	  intent1.putExtra("Received Message", intent.getStringExtra("Received Message"));
	  context.sendBroadcast(intent1);
  }
}
