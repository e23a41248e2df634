package com.tordeno.capvui.fragments;

import android.app.AlertDialog;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tordeno.capv.musicplayer.AudioPlayer;
import com.tordeno.capv.pojo.VideoDetails;
import com.tordeno.capv.webrtc.NBMWebRTCPeer;
import com.tordeno.capv.webrtc.commands.CallIdle;
import com.tordeno.capv.webrtc.commands.RejectCall;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.webrtc.SurfaceViewRenderer;

public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ContactsAndGroupsFragment.class.getSimpleName();

    private OnCLickListener onCLickListener;
    private ImageView muteVideoImageView;
    private ImageView muteAudioImageView;
    private ImageView recordingVideo;
    private ImageView shareScreen;
    private ImageView category;
    private ImageView flipCamera;
    private ImageView addUserToCall;
    private ImageView chatView;
    private GridLayout recodedVideos;

    private AppCompatActivity dashBoardActivity;

    private View localVideo;
    private View remoteVideo;

    private RelativeLayout chatWindow;

    private LinearLayout totalLeftlayout;

    private LinearLayout tabs;

    private RelativeLayout OneToOneLayout;

    private boolean isTabsVisible = true;

    private RelativeLayout video_calling_bottom_layout;

    private RelativeLayout videoCallingLayout;

    private RelativeLayout incomming_call;

    /**
     * Set when a video is maximized, and read by enableViewsOnLeftPart to decide whether the left
     * part needs restoring.
     */
    private boolean maximizeVideo = false;

    private boolean isTablet;

    private RelativeLayout mContactsHeader;
    private RelativeLayout mGroupHeader;
    private RelativeLayout addFriendToGroupsFooter;

    /**
     * Starts as NONE. enableVideoViews and rejectIncommingCall branch on this value.
     */
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks =
            CapV.VideoOrAudioCallTasks.NONE;

    private NBMWebRTCPeer nbmWebRTCPeer;

    private CapV mCapv;

    /**
     * Both maps are keyed by the user name shown on a video label. One holds the container view
     * and the other its render surface.
     */
    private HashMap<String, View> videoViews,mRenderSurfaceViews;

    private AlertDialog redirectingToAudioCall;
    private AudioPlayer audioPlayer;

    /**
     * The idle command is dropped silently when the web socket is down. A JSON error is only
     * printed.
     */
    private void sendIdleMessage(){
        CallIdle idleCommand = new CallIdle(mCapv.getNameOfCurrentUserName());
        if(mCapv.isWebSocketConnected()){
            try {
                mCapv.sendMessageonWebSocket(idleCommand.compile());
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is true for one-on-one calls and false for group calls, for both video and audio.
     * Nothing is sent while the web socket is disconnected.
     */
    private void rejectIncommingCall(){
        if(mCapv.isWebSocketConnected()){
            RejectCall rejectCallCommand = null;
            switch(videoOrAudioCallTasks){
                case VIDEO_ONE_ON_ONE_INCOMMING:
                case AUDIO_ONE_ON_ONE_INCOMMING:
                    rejectCallCommand = new RejectCall(mCapv.getRoomId(),true);
                    break;
                case VIDEO_GROUP_CALL_INCOMMING:
                case AUDIO_GROUP_CALL_INCOMMING:
                    rejectCallCommand = new RejectCall(mCapv.getRoomId(),false);
                    break;
                default:
                    break;
            }
            try{
                mCapv.sendMessageonWebSocket(rejectCallCommand.compile());
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    private ArrayList<String> remotesUsers;

    /**
     * Each remote peer connection is closed before the list is emptied, so no name is left without
     * its closed connection. remotesUsers must be non-null here.
     */
    public void removeRemoteUsers(){
        for(String remoteUser : remotesUsers){
            nbmWebRTCPeer.closeConnection(remoteUser);
        }
        remotesUsers.clear();
    }

    /**
     * Playing a recording hides every call control and the group header and footer. A live call
     * shows the mute, share and, on phones, chat buttons. The chat window is always hidden first,
     * and on phones the lists and tabs are hidden too.
     */
    private void enableVideoViews(){
        chatWindow.setVisibility(View.GONE);
        if(!isTablet) {
            disableAllListViews();
            tabs.setVisibility(View.GONE);
        } else {
            mContactsHeader.setVisibility(View.GONE);
        }
        if( videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.PLAY_RECORDING_VIDEO){
            if(!isTablet) {
                chatView.setVisibility(View.GONE);
            }
            muteVideoImageView.setVisibility(View.GONE);
            muteAudioImageView.setVisibility(View.GONE);
            recordingVideo.setVisibility(View.GONE);
            shareScreen.setVisibility(View.GONE);
            flipCamera.setVisibility(View.GONE);
            chatView.setVisibility(View.GONE);
            mGroupHeader.setVisibility(View.GONE);
            addFriendToGroupsFooter.setVisibility(View.GONE);
            addUserToCall.setVisibility(View.GONE);
        }else{
            if(!isTablet) {
                chatView.setVisibility(View.VISIBLE);
            }
            muteVideoImageView.setVisibility(View.VISIBLE);
            shareScreen.setVisibility(View.VISIBLE);
            muteAudioImageView.setVisibility(View.VISIBLE);
        }
        videoCallingLayout.setVisibility(View.VISIBLE);
    }

    private void disableVideoViewLayout(){
        if(!isTablet) {
            tabs.setVisibility(View.VISIBLE);
            displayCorrespondingList();
        }
        videoCallingLayout.setVisibility(View.GONE);
    }

    /**
     * An open alert dialog is dismissed before the incoming-call panel and its ringtone are shown.
     * On phones the lists and tabs are hidden behind it.
     */
    private void enableIncommingCallView(){
        dismissAlertDialog();
        incomming_call.setVisibility(View.VISIBLE);
        audioPlayer.setFileNmae("capv_calling tone.mp3");
        audioPlayer.playAudio();
        if(!isTablet) {
            disableAllListViews();
            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the incoming-call panel and returns to the list view, which brings back the tabs on
     * phones.
     */
    private void disableIncommingCallView(){
        incomming_call.setVisibility(View.GONE);
        disableVideoViewLayout();
    }

    public void swapLocalAndRemoteViewsForGroup(View view,String id){
        if(isTablet) {
            // On tablets, a tap on a group video maximizes it. Padding is removed, the chat
            // window's params get a width of 400 px, the left panel is hidden and the chat is
            // dismissed.
            OneToOneLayout.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) chatWindow.getLayoutParams();
            layoutParams1.width = 400;
            disableViewOnLeftPart();
            dismissChat();
        }

        // id is parsed as a decimal view id, so a non-numeric id throws NumberFormatException.
        SurfaceViewRenderer glSurfaceView = (SurfaceViewRenderer) view.findViewById(Integer.parseInt(id));
        RelativeLayout.LayoutParams paramsGlSurfaceView = (RelativeLayout.LayoutParams) glSurfaceView.getLayoutParams();
        int height = paramsGlSurfaceView.height;

        Log.i(TAG, "Height :"+height);

        localVideo.setBackgroundResource(0);
        remoteVideo.setBackgroundResource(0);
        // Only a tap on a surface that does not already fill its parent swaps the two views. A tap
        // on the full-size surface goes to enableOrDisableVideoControls instead.
        if(height != ViewGroup.LayoutParams.MATCH_PARENT){
            SurfaceViewRenderer localGlSurfaceView = (SurfaceViewRenderer) localVideo.findViewById(Integer.parseInt("203"));
            RelativeLayout.LayoutParams localParamsGlSurfaceView = (RelativeLayout.LayoutParams) localGlSurfaceView.getLayoutParams();
            int localHeight = localParamsGlSurfaceView.height;
            // Whichever of localVideo or remoteVideo currently fills the layout becomes the
            // thumbnail, and the other one is stretched to MATCH_PARENT.
            if(localHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                TextView textView = (TextView) localVideo.findViewById(R.id.userName);
                RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) localGlSurfaceView.getLayoutParams();
                RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
                localLayout.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
                localLayout.height = (int) this.getResources().getDimension(R.dimen.one_to_one_local_height);
                localParams.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
                localParams.height = (int) this.getResources().getDimension(R.dimen.one_to_one_local_height);
                localGlSurfaceView.setLayoutParams(localLayout);
                localGlSurfaceView.bringToFront();
                localVideo.bringToFront();
                textView.bringToFront();

                // A SurfaceView draws in its own window, so bringToFront alone does not lift it
                // over another surface. The thumbnail surface is put on top here, and the
                // full-size one is set back to false further down. Both sides must be flipped on
                // every swap or the two surfaces fight for the top.
                localGlSurfaceView.setZOrderOnTop(true);
                localGlSurfaceView.setZOrderMediaOverlay(true);
                // The thumbnail surface is layered over the full-size one, so it is given a
                // translucent RGBA_8888 format.
                localGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

                localGlSurfaceView.invalidate();
                textView.invalidate();
                localVideo.invalidate();

                if(!isTablet) {
                    localParams.addRule(RelativeLayout.ABOVE, video_calling_bottom_layout.getId());
                }

                // Leftover RIGHT_OF and BELOW rules from an earlier arrangement would pull the
                // thumbnail out of its bottom-left corner, so they are removed before anchoring
                // it.
                localParams.removeRule(RelativeLayout.RIGHT_OF);
                localParams.removeRule(RelativeLayout.BELOW);
                localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                localParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                if(!isTablet) {
                    // setPadding takes raw pixels. On phones the 150 px bottom padding, together
                    // with the ABOVE rule, keeps the thumbnail clear of the bottom control bar.
                    // Tablets get neither.
                    localVideo.setPadding(0, 0, 0, 150);
                }
                localVideo.setLayoutParams(localParams);
                localVideo.invalidate();
                // Removing and re-adding moves the view to the end of OneToOneLayout's children
                // and lays it out again with the new params.
                OneToOneLayout.removeView(localVideo);
                OneToOneLayout.addView(localVideo);

                SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) remoteVideo.findViewById(Integer.parseInt("204"));
                TextView remoteText = (TextView) remoteVideo.findViewById(R.id.userName);
                RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) remoteGlSurfaceView.getLayoutParams();
                RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) remoteVideo.getLayoutParams();
                remoteVideo.setBackgroundResource(0);
                remoteLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                remoteLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
                remoteParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                remoteParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                remoteGlSurfaceView.setZOrderOnTop(false);
                remoteGlSurfaceView.setZOrderMediaOverlay(false);
                remoteText.bringToFront();

                if (remoteGlSurfaceView != null)
                    remoteGlSurfaceView.setLayoutParams(remoteLayout);


                // Every positional rule and margin is cleared so the full-size view covers the
                // whole layout. This also drops the 30 px left margin that
                // displayVideosSideBySideForOneToOne gives the right-hand view.
                remoteParams.removeRule(RelativeLayout.ABOVE);
                remoteParams.removeRule(RelativeLayout.RIGHT_OF);
                remoteParams.removeRule(RelativeLayout.BELOW);
                remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                remoteParams.setMargins(0, 0, 0, 0);
                remoteGlSurfaceView.invalidate();
                remoteText.invalidate();
                remoteVideo.invalidate();
                remoteVideo.setPadding(0, 0, 0, 0);
                remoteVideo.setLayoutParams(remoteParams);
                OneToOneLayout.removeView(remoteVideo);
                OneToOneLayout.addView(remoteVideo);
            } else {
                TextView textView = (TextView) remoteVideo.findViewById(R.id.userName);
                SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) remoteVideo.findViewById(Integer.parseInt("204"));
                RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) remoteGlSurfaceView.getLayoutParams();
                RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) remoteVideo.getLayoutParams();
                localLayout.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
                localLayout.height = (int) this.getResources().getDimension(R.dimen.one_to_one_local_height);
                remoteParams.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
                remoteParams.height = (int) this.getResources().getDimension(R.dimen.one_to_one_local_height);
                remoteGlSurfaceView.setLayoutParams(localLayout);
                remoteGlSurfaceView.bringToFront();
                remoteVideo.bringToFront();
                textView.bringToFront();

                remoteGlSurfaceView.setZOrderOnTop(true);
                remoteGlSurfaceView.setZOrderMediaOverlay(true);
                remoteGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);

                remoteGlSurfaceView.invalidate();
                textView.invalidate();
                remoteVideo.invalidate();

                remoteParams.removeRule(RelativeLayout.RIGHT_OF);
                remoteParams.removeRule(RelativeLayout.BELOW);
                remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                remoteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                if(!isTablet) {
                    remoteVideo.setPadding(0, 0, 0, 150);
                }
                remoteVideo.setLayoutParams(remoteParams);
                remoteVideo.invalidate();
                OneToOneLayout.removeView(remoteVideo);
                OneToOneLayout.addView(remoteVideo);


                TextView remoteText = (TextView) localVideo.findViewById(R.id.userName);
                RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) localGlSurfaceView.getLayoutParams();
                RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
                localVideo.setBackgroundResource(0);
                remoteLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                remoteLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
                localParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                localParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                localGlSurfaceView.setZOrderOnTop(false);
                localGlSurfaceView.setZOrderMediaOverlay(false);
                remoteText.bringToFront();

                if(localGlSurfaceView!= null)
                    localGlSurfaceView.setLayoutParams(remoteLayout);


                localParams.setMargins(0,0,0,0);
                localParams.removeRule(RelativeLayout.ABOVE);
                localParams.removeRule(RelativeLayout.RIGHT_OF);
                localParams.removeRule(RelativeLayout.BELOW);
                localParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                localParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                localGlSurfaceView.invalidate();
                remoteText.invalidate();
                localVideo.invalidate();
                localVideo.setPadding(0, 0, 0, 0);
                localVideo.setLayoutParams(localParams);
                OneToOneLayout.removeView(localVideo);
                OneToOneLayout.addView(localVideo);
            }
        } else {
            enableOrDisableVideoControls();
        }
    }

    /**
     * The local view becomes a one_to_one_local-sized thumbnail at the bottom left, and the remote
     * view fills the layout. Unlike the swap in swapLocalAndRemoteViewsForGroup, the BELOW rule is
     * not removed here.
     */
    public void displayFullScreenForOneToOne(){
        TextView textView = (TextView) localVideo.findViewById(R.id.userName);
        SurfaceViewRenderer localGlSurfaceView = (SurfaceViewRenderer) localVideo.findViewById(Integer.parseInt("203"));

        RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) localGlSurfaceView.getLayoutParams();
        RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
        localLayout.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
        localLayout.height = (int)  this.getResources().getDimension(R.dimen.one_to_one_local_height);
        localParams.width = (int) this.getResources().getDimension(R.dimen.one_to_one_local_width);
        localParams.height = (int) this.getResources().getDimension(R.dimen.one_to_one_local_height);
        localGlSurfaceView.setLayoutParams(localLayout);
        localGlSurfaceView.bringToFront();
        localVideo.bringToFront();
        textView.bringToFront();

        localGlSurfaceView.setZOrderOnTop(true);
        localGlSurfaceView.setZOrderMediaOverlay(true);
        localGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);


        localGlSurfaceView.invalidate();
        textView.invalidate();
        localVideo.invalidate();

        localParams.removeRule(RelativeLayout.RIGHT_OF);
        localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        localParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        if(!isTablet) {
            localVideo.setPadding(0, 0, 0, 150);
        }
        localVideo.setLayoutParams(localParams);
        localVideo.invalidate();
        OneToOneLayout.removeView(localVideo);
        OneToOneLayout.addView(localVideo);

        SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) remoteVideo.findViewById(Integer.parseInt("204"));
        TextView remoteText = (TextView) remoteVideo.findViewById(R.id.userName);
        RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) remoteGlSurfaceView.getLayoutParams();
        RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) remoteVideo.getLayoutParams();
        remoteLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        remoteLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
        remoteParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
        remoteParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        remoteGlSurfaceView.setZOrderOnTop(false);
        remoteGlSurfaceView.setZOrderMediaOverlay(false);
        remoteText.bringToFront();

        if(remoteGlSurfaceView != null) {
            remoteGlSurfaceView.setLayoutParams(remoteLayout);
        }

        remoteParams.setMargins(0,0,0,0);
        remoteParams.removeRule(RelativeLayout.ABOVE);
        remoteParams.removeRule(RelativeLayout.RIGHT_OF);
        remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        remoteGlSurfaceView.invalidate();
        remoteText.invalidate();
        remoteVideo.invalidate();
        remoteVideo.setPadding(0,0,0,0);
        remoteVideo.setLayoutParams(remoteParams);
        OneToOneLayout.removeView(remoteVideo);
        OneToOneLayout.addView(remoteVideo);
    }

    /**
     * Views are looked up by the user name shown in each label. The keys of videoViews and
     * mRenderSurfaceViews must match that text exactly.
     */
    public void displayVideosSideBySideForOneToOne(){
        TextView textView = (TextView) localVideo.findViewById(R.id.userName);

        View lView = videoViews.get(textView.getText().toString());
        SurfaceViewRenderer lsView = (SurfaceViewRenderer) mRenderSurfaceViews.get(textView.getText().toString());

        RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) lsView.getLayoutParams();
        RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
        remoteLayout.width = (int) this.getResources().getDimension(R.dimen.one_to_one_width);
        remoteLayout.height = (int) this.getResources().getDimension(R.dimen.one_to_one_height);
        remoteParams.width = (int) this.getResources().getDimension(R.dimen.one_to_one_width);
        remoteParams.height = (int) this.getResources().getDimension(R.dimen.one_to_one_height);
        if(lsView != null) {
            lsView.setLayoutParams(remoteLayout);
        }
        remoteParams.setMargins(0,0,0,0);
        remoteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        remoteParams.removeRule(RelativeLayout.ABOVE);
        lView.setLayoutParams(remoteParams);
        lView.setPadding(0,0,0,0);
        OneToOneLayout.removeView(lView);
        OneToOneLayout.addView(lView);


        TextView remoteText = (TextView) remoteVideo.findViewById(R.id.userName);

        View rView = videoViews.get(remoteText.getText().toString());
        SurfaceViewRenderer rsView = (SurfaceViewRenderer) mRenderSurfaceViews.get(remoteText.getText().toString());

        RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) rsView.getLayoutParams();
        RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) rView.getLayoutParams();
        localLayout.width = (int) this.getResources().getDimension(R.dimen.one_to_one_width);
        localLayout.height = (int) this.getResources().getDimension(R.dimen.one_to_one_height);
        localParams.width = (int) this.getResources().getDimension(R.dimen.one_to_one_width);
        localParams.height = (int) this.getResources().getDimension(R.dimen.one_to_one_height);
        rsView.setLayoutParams(localLayout);
        // The remote view sits at the right edge with a 30 px left margin, while the local view
        // sits at the left edge with no margin. Both use one_to_one_width by one_to_one_height.
        localParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        localParams.setMargins(30, 0, 0, 0);
        localParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        localParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localParams.removeRule(RelativeLayout.ABOVE);
        rView.setLayoutParams(localParams);
        rView.setPadding(0, 0, 0, 0);
        OneToOneLayout.removeView(rView);
        OneToOneLayout.addView(rView);
    }

    /**
     * maximizeVideo is set on phones too. Only tablets notify the activity and hide the left
     * panel.
     */
    private void disableViewOnLeftPart(){
        maximizeVideo = true;
        if(isTablet) {
            onCLickListener.onCLick(DashBoardActivity.UITasks.MAXIMIZE_VIDEO,false);
            totalLeftlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Views are restored only after a tablet maximize and only while the redirect-to-audio dialog
     * is not showing. Otherwise maximizeVideo stays true, so a later call can still restore them.
     */
    private void enableViewsOnLeftPart(){
        if(maximizeVideo && isTablet) {
            if(redirectingToAudioCall == null || !redirectingToAudioCall.isShowing()) {
                maximizeVideo = false;
                totalLeftlayout.setVisibility(View.VISIBLE);
                onCLickListener.onCLick(DashBoardActivity.UITasks.MINIMIZE_VIDEO,false);
                tabs.setVisibility(View.VISIBLE);
                // Restoring also resets the category icon, highlights contacts and marks the tabs
                // visible, so the left part reopens on the contacts tab.
                category.setImageDrawable(getResources().getDrawable(R.drawable.categoriesonselect));
                highlightContacts();
                isTabsVisible = true;
            }
        }
    }

    /*Resizes every video view and its surface to the multiple-view grid size*/
    private void resizeAllViews(){
        if(isTablet){}
        SurfaceViewRenderer glSurfaceView;
        RelativeLayout.LayoutParams gllayoutParams;
        GridLayout.LayoutParams layoutParams;
        Iterator<Map.Entry<String, View>> it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,View> pair = it.next();
            View view = pair.getValue();
            glSurfaceView = (SurfaceViewRenderer)view.findViewById(R.id.glView);
            // Entries without a glView surface keep their current size. The container and the
            // surface get different width dimensions but share the same height dimension.
            if(glSurfaceView != null) {
                layoutParams = (GridLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = (int) getResources().getDimension(R.dimen.view_dimen_width_multiple);
                layoutParams.height = (int) getResources().getDimension(R.dimen.view_dimen_height_multiple);
                gllayoutParams = (RelativeLayout.LayoutParams) glSurfaceView.getLayoutParams();
                gllayoutParams.width = (int) getResources().getDimension(R.dimen.video_dimen_width_multiple);
                gllayoutParams.height = (int) getResources().getDimension(R.dimen.view_dimen_height_multiple);
            }
        }
    }

    /**
     * The result is parsed as a JSON array of strings. A parse failure, a null list or an empty
     * list shows the "does not exist" tile instead of playing. Null details show it with an empty
     * name.
     */
    public void onRecordedStreamAdded(VideoDetails videoDetails){
        String userName;
        if(videoDetails != null) {
            ArrayList<String> pl = null;
            String name = videoDetails.getStatus();
            userName = getFullName(name);
            try{
                Type listType = new TypeToken<ArrayList<String>>() {}.getType();
                pl = new Gson().fromJson(
                        videoDetails.getResult().toString(), listType);
            }catch(Exception e){
                e.printStackTrace();
            }
            if(pl != null && pl.size() > 0){
                playRecordedVideo(videoDetails,pl);
            }else{
                displayVideoDoesNotExit(userName);
            }
        }else{
            displayVideoDoesNotExit("");
        }
    }

    /**
     * The tile is inflated without a parent, so its size is set here to the one_to_one_local
     * dimensions before it is appended to recodedVideos.
     */
    private void displayVideoDoesNotExit(String userName){
        View notLoggedView = LayoutInflater.from(dashBoardActivity).inflate(R.layout.user_status_layout, null);
        TextView notLoggedStatus = (TextView)notLoggedView.findViewById(R.id.userStatus);
        notLoggedStatus.setText(userName+" video does not exist");
        LinearLayout.LayoutParams reLayoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width),
                (int) getResources().getDimension(R.dimen.one_to_one_local_height));
        notLoggedView.setLayoutParams(reLayoutParams);
        recodedVideos.addView(notLoggedView);
    }
}
