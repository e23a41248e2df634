package com.tordeno.capvui.fragments;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.listeners.DragListener;
import com.tordeno.capvui.listeners.LongTouchListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.webrtc.SurfaceViewRenderer;

/**
 * Hosts the video and audio tiles of a call. videoViews maps each user name to its tile.
 * mRenderSurfaceViews maps the same name to the renderer inside that tile.
 */
public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener
{
    public static final String TAG = ContactsAndGroupsFragment.class.getSimpleName();

    private CapV mCapv;
    private  boolean isTablet;

    private AppCompatActivity dashBoardActivity;

    private SharedPreferences settingPreference;
    private SharedPreferences loginPreference;
    private SharedPreferences videoCallSharedPreferences;

    private HashMap<String, View> videoViews;
    private HashMap<String, View> mRenderSurfaceViews;
    private Handler mHandler;

    private LinearLayout ll;
    private RelativeLayout OneToOneLayout;
    private boolean remoteViewsAvailable = false;
    /**
     * Null until a remote video is shown. Afterwards it holds the user whose tile occupies
     * OneToOneLayout.
     */
    String nameOftheViewinRelativeL1 = null;
    private SurfaceViewRenderer localSurfaceViewRender;

    private RelativeLayout video_calling_bottom_layout;
    private RelativeLayout chatWindow;
    private ImageView end_out_going_call;
    private RelativeLayout outGoingCallLabel;

    private TextView reconnecting;
    private View localVideo;
    private ArrayList<String> remotesUsers ;
    private View remoteVideo;
    private OnCLickListener onCLickListener;
    /**
     * Turns a one-to-one call into a three-view layout. The main layout is cleared, every tile
     * except the one named by nameOftheViewinRelativeL1 moves into the strip ll, and the new
     * participant's tile is added there. If that name is still null, no existing tile is moved.
     */
    private void adjustLayoutForThreeViews(Intent intent, final View view)
    {
        OneToOneLayout.removeAllViews();
        makeSmallVideoToLarge(true);
        // move every view except the one shown in the main layout into the side strip
        Iterator it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();

            if(nameOftheViewinRelativeL1 != null && !pair.getKey().toString().equalsIgnoreCase(nameOftheViewinRelativeL1))
            {

                final View rView = videoViews.get(pair.getKey().toString().trim());
                rView.setBackgroundResource(R.drawable.video_view_back_ground);
                SurfaceViewRenderer rgView= (SurfaceViewRenderer)mRenderSurfaceViews.get(pair.getKey().toString().trim());
                // Zero height with weight 1 makes every tile in the strip share its height
                // equally. Three remote tiles each get a third.
                final LinearLayout.LayoutParams llParams ;
                final RelativeLayout.LayoutParams rrParams;

                // Tiles use the small dimensions while the chat window is visible, so the strip
                // fits beside it.
                if(chatWindow.isShown())
                {
                    llParams =  new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small), 0, 1);
                    rrParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_small));

                } else
                {
                    llParams =  new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), 0, 1);
                    rrParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
                }

                // A view with a parent cannot be added to another one; addView would throw
                // IllegalStateException. It is detached before going into ll.
                OneToOneLayout.removeView(rView);
                rView.setLayoutParams(llParams);

                rgView.setLayoutParams(rrParams);
                rView.setOnClickListener(new toggleVideos());

                ll.addView(rView);



            }
        }

        final View videoView = LayoutInflater.from(dashBoardActivity).inflate(R.layout.group_video_view, null);
        TextView textView = (TextView) videoView.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));
        TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
        textView1.setText(intent.getStringExtra("UserName"));

        final RelativeLayout relativeLayout = (RelativeLayout) videoView.findViewById(R.id.videoView);
        final RelativeLayout.LayoutParams layoutParams ;
        final  LinearLayout.LayoutParams llParam;
        if(chatWindow.isShown())
        {
            layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_small));
            llParam =  new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small), 0, 1);
        }
        else
        {
            layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
            llParam =  new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), 0, 1);
        }
        // -1 is RelativeLayout.TRUE, centering the renderer in its tile.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        view.setLayoutParams(layoutParams);
        videoView.setLayoutParams(llParam);
        dashBoardActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                relativeLayout.addView(view);
                videoView.setOnClickListener(null);
                ll.addView(videoView);

            }
        });
        videoView.setOnClickListener(new toggleVideos());
        // Both maps use the UserName extra as key. A second view for the same user replaces the
        // first entry.
        videoViews.put(intent.getStringExtra("UserName"),videoView);
        mRenderSurfaceViews.put(intent.getStringExtra("UserName"),view);

        // The fullName field holds the user name until this lookup is answered.
        mCapv.getUserFullNameByUserName(intent.getStringExtra("UserName"));

        resizeAllViewsForGroup();
    }


    /**
     * Shows one participant of a group call. The LocalView extra defaults to true, so an intent
     * without it is handled as the local camera. The local branch fills the whole layout. The
     * remote branch adds a small overlaid tile and records its user as the main-layout name.
     */
    public void performOneToOneVideoCallTasksForGroup(Intent intent,View view)
    {
        Log.i("websocket", "performOneToOneVideoCallTasksForGroup");
        final View videoView = LayoutInflater.from(dashBoardActivity).inflate(R.layout.group_video_view, null);
        videoView.setBackgroundResource(0);
        TextView textView = (TextView) videoView.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));

        RelativeLayout relativeLayout = (RelativeLayout) videoView.findViewById(R.id.videoView);

        // reconnecting is changed directly here, so this method has to be called on the UI thread.
        // runOnUiThread then runs its work at once.
        if(intent.getBooleanExtra("LocalView",true))
        {
            reconnecting.setVisibility(View.GONE);
            onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_RECONNECTING, false);

            TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
            String fullName = loginPreference.getString("fullName", "");
            textView1.setText(fullName);
            SurfaceViewRenderer localSurfaceViewRender = (SurfaceViewRenderer) view;
            RelativeLayout.LayoutParams localParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The renderer must already carry RelativeLayout.LayoutParams. Otherwise this cast
            // fails, or the width write throws on null params. -1 is MATCH_PARENT, so the local
            // renderer fills its tile.
            RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) localSurfaceViewRender.getLayoutParams();
            remoteLayout.width = -1;
            remoteLayout.height = -1;
            localSurfaceViewRender.setId(Integer.parseInt("203"));

            // The local surface stays in the normal z-order so that the remote renderer, set on
            // top below, draws over this full-screen surface.
            localSurfaceViewRender.setZOrderOnTop(false);
            localSurfaceViewRender.setZOrderMediaOverlay(false);


            if (localSurfaceViewRender!=null)
            {
                localSurfaceViewRender.setLayoutParams(remoteLayout);
            }
            relativeLayout.addView(localSurfaceViewRender);
            localParams.removeRule(RelativeLayout.ABOVE);

            localParams.removeRule(RelativeLayout.RIGHT_OF);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localSurfaceViewRender.invalidate();
            videoView.invalidate();
            videoView.setId(Integer.parseInt("200"));


            videoView.setLayoutParams(localParams);

            dashBoardActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    OneToOneLayout.addView(videoView);
                }
            });

            videoViews.put(intent.getStringExtra("UserName"), videoView);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);

        }
        else
        {
            Log.e("websocket", "Displaying Second View");
            // Set before the views are added, so later checks treat the call as having a remote
            // party.
            remoteViewsAvailable = true;
            dashBoardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    outGoingCallLabel.setVisibility(View.GONE);
                    end_out_going_call.setVisibility(View.GONE);
                    Log.e("websocket", "end_out_going_call Gone");
                }
            });

            TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
            textView1.setText(intent.getStringExtra("UserName"));
            // Records which remote user sits in OneToOneLayout. adjustLayoutForThreeViews keeps
            // that tile out of the strip it builds.
            nameOftheViewinRelativeL1 = textView.getText().toString();
            SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) view;


            // The remote tile starts at the small size, pinned bottom right.
            // swapLocalAndRemoteViewsForOneToOne then receives it.
            RelativeLayout.LayoutParams localLayout = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width), (int) getResources().getDimension(R.dimen.one_to_one_local_height));

            RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width), (int) getResources().getDimension(R.dimen.one_to_one_local_height));



            remoteGlSurfaceView.setLayoutParams(localLayout);

            relativeLayout.addView(view);
            remoteGlSurfaceView.bringToFront();
            videoView.bringToFront();
            textView.bringToFront();
            textView1.bringToFront();
            // SurfaceView content is drawn in its own window layer, so bringToFront alone cannot
            // lift it. Putting this surface on top and in the media overlay keeps the small remote
            // tile above the full-screen local one.
            remoteGlSurfaceView.setZOrderOnTop(true);
            remoteGlSurfaceView.setZOrderMediaOverlay(true);

            // RGBA_8888 gives the on-top surface an alpha channel.
            remoteGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            remoteGlSurfaceView.invalidate();
            textView.invalidate();
            textView1.invalidate();
            videoView.invalidate();
            // On phones the tile sits above the bottom control bar. On tablets it aligns straight
            // to the parent bottom.
            if (!isTablet)
            {
                remoteParams.addRule(RelativeLayout.ABOVE, video_calling_bottom_layout.getId());
            }


            remoteParams.removeRule(RelativeLayout.RIGHT_OF);
            // -1 is RelativeLayout.TRUE for rules that take no anchor view.
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            videoView.setLayoutParams(remoteParams);

            videoView.invalidate();
            dashBoardActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    OneToOneLayout.addView(videoView);
                    Log.i(TAG, "sINGELvIDEOsIZE :" + videoView.getWidth());


                }
            });



            videoViews.put(intent.getStringExtra("UserName"), videoView);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);

            mCapv.getUserFullNameByUserName(intent.getStringExtra("UserName"));
            enableAndDisableTouchForVideos1(true);

            // Screen sharing is turned on again only if the saved setting asks for it.
            if (settingPreference.getBoolean("screenShare", false))
                makeScreenShareOn();
            swapLocalAndRemoteViewsForOneToOne(videoView);
        }

        Log.i("websocket", "performOneToOneVideoCallTasksForGroupEnded");
    }
    /**
     * Same layout steps as the group variant for a plain one-to-one call. It also keeps localVideo
     * and remoteVideo, adds the remote user to remotesUsers, and makes the remote tile draggable.
     */
    public void performOneToOneVideoCallingTask(Intent intent,View view)
    {
        Log.i("websocket","performOneToOneVideoCallingTask");
        final View videoView = LayoutInflater.from(dashBoardActivity).inflate(R.layout.group_video_view, null);
        TextView textView = (TextView) videoView.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));
        RelativeLayout relativeLayout = (RelativeLayout) videoView.findViewById(R.id.videoView);


        if(intent.getBooleanExtra("LocalView",true)) {
            reconnecting.setVisibility(View.GONE);
            onCLickListener.onCLick(DashBoardActivity.UITasks.DISABLE_RECONNECTING, false);
            videoView.setBackgroundResource(0);

            TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
            String fullName = loginPreference.getString("fullName", "");
            textView1.setText(fullName);


            SurfaceViewRenderer localSurfaceViewRender = (SurfaceViewRenderer) view;
            RelativeLayout.LayoutParams localParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) localSurfaceViewRender.getLayoutParams();
            remoteLayout.width = -1;
            remoteLayout.height = -1;
            localSurfaceViewRender.setId(Integer.parseInt("203"));

            localSurfaceViewRender.setZOrderOnTop(false);
            localSurfaceViewRender.setZOrderMediaOverlay(false);


            if (localSurfaceViewRender!=null)
            {
                localSurfaceViewRender.setLayoutParams(remoteLayout);
            }
            relativeLayout.addView(localSurfaceViewRender);
            localParams.removeRule(RelativeLayout.ABOVE);

            localParams.removeRule(RelativeLayout.RIGHT_OF);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            localSurfaceViewRender.invalidate();
            videoView.invalidate();
            videoView.setId(Integer.parseInt("200"));


            videoView.setLayoutParams(localParams);

            dashBoardActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    OneToOneLayout.addView(videoView);
                }
            });

            localVideo = videoView;
            videoViews.put(intent.getStringExtra("UserName"), videoView);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);
        }
        else {

            videoView.setBackgroundResource(0);

            // These labels are changed directly rather than posted, so this branch has to run on
            // the UI thread.
            outGoingCallLabel.setVisibility(View.GONE);
            end_out_going_call.setVisibility(View.GONE);
            remoteViewsAvailable = true;
            TextView textView1 = (TextView) videoView.findViewById(R.id.fullName);
            textView1.setText(intent.getStringExtra("UserName"));
            nameOftheViewinRelativeL1 = textView.getText().toString();
            SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) view;


            RelativeLayout.LayoutParams localLayout = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width), (int) getResources().getDimension(R.dimen.one_to_one_local_height));

            RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.one_to_one_local_width), (int) getResources().getDimension(R.dimen.one_to_one_local_height));




            remoteGlSurfaceView.setLayoutParams(localLayout);

            relativeLayout.addView(view);
            remoteGlSurfaceView.bringToFront();
            videoView.bringToFront();
            textView.bringToFront();
            textView1.bringToFront();
            remoteGlSurfaceView.setZOrderOnTop(true);
            remoteGlSurfaceView.setZOrderMediaOverlay(true);

            remoteGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            remoteGlSurfaceView.invalidate();
            textView.invalidate();
            textView1.invalidate();
            videoView.invalidate();
            if (!isTablet)
            {
                remoteParams.addRule(RelativeLayout.ABOVE, video_calling_bottom_layout.getId());
            }


            remoteParams.removeRule(RelativeLayout.RIGHT_OF);
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            videoView.setLayoutParams(remoteParams);

            videoView.invalidate();
            dashBoardActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    OneToOneLayout.addView(videoView);
                    // A long press starts a drag, and the layout's drag listener handles the drop.
                    // This lets the user move the small remote tile.
                    videoView.setOnLongClickListener(new LongTouchListener());
                    OneToOneLayout.setOnDragListener(new DragListener());


                }

            });


            remoteVideo = videoView;
            videoViews.put(intent.getStringExtra("UserName"), videoView);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);
            remotesUsers.add(intent.getStringExtra("UserName"));
            // Once the remote side is shown, the pending callWaitingTask must not fire.
            mHandler.removeCallbacks(callWaitingTask);
            mCapv.getUserFullNameByUserName(intent.getStringExtra("UserName"));
            enableAndDisableTouchForVideos1(true);
            // Asks for the remote user's camera and mic state, so the controls can reflect it.
            mCapv.getVideoAndMicStatusOfRemoteUser(mCapv.getNameOfCurrentUserName(), intent.getStringExtra("UserName"));


            swapLocalAndRemoteViewsForOneToOne(remoteVideo);
        }

        Log.i("websocket","performOneToOneVideoCallingTask Ended");
    }
    /**
     * Builds the tile for an audio-only call. The tile shows the UserName extra, but the maps,
     * remotesUsers and the name lookup all use the CurrentId preference as key. The status request
     * uses the "From User" extra.
     */
    public void performAudioCallTask(Intent intent)
    {

        // Audio controls are enabled on the UI thread before the tile is built.
        dashBoardActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableAudioControl();
            }
        });
        View view = LayoutInflater.from(dashBoardActivity).inflate(R.layout.audio_view, null);
        TextView textView = (TextView) view.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));
        reArrangeViewsForAudioCall(view);
        videoCallSharedPreferences.getString("CurrentId","");
        videoViews.put(videoCallSharedPreferences.getString("CurrentId",""),view);
        remotesUsers.add(videoCallSharedPreferences.getString("CurrentId",""));
        mCapv.getUserFullNameByUserName(videoCallSharedPreferences.getString("CurrentId",""));
        mHandler.removeCallbacks(callWaitingTask);
        mCapv.getVideoAndMicStatusOfRemoteUser(mCapv.getNameOfCurrentUserName(),intent.getStringExtra("From User"));
    }
}
