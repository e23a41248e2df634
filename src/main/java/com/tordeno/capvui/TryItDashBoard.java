package com.tordeno.capvui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordeno.capv.network.FileReceiveTask;
import com.tordeno.capv.network.GeneralPostTask;
import com.tordeno.capv.pojo.FileData;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.pojo.VideoDetails;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.utilities.FileUtils;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.webrtc.WebRtcClient;
import com.tordeno.capv.webrtc.commands.TryItAudioMute;
import com.tordeno.capv.webrtc.commands.TryItSendMessage;
import com.tordeno.capv.webrtc.commands.TryItVideoMute;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capv.wrapper.CapVListener;
import com.tordeno.capvui.adapter.EmotionsGridViewAdapter;
import com.tordeno.capvui.adapter.TryItChatAdapter;
import com.tordeno.capvui.dialog.NoticeDialogFragment;
import com.tordeno.capvui.listeners.AdapterListener;
import com.tordeno.capvui.utilities.FileChooser;
import com.tordeno.capvui.utilities.FileTransferTask;
import com.tordeno.capvui.utilities.MarshMallowPermission;
import com.tordeno.capvui.utilities.Utils;
import com.tordeno.capvui.utilities.ViewController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.webrtc.SurfaceViewRenderer;

/**
 * Acts as the click listener for every control button, the notice dialog's listener, and the CapV
 * listener through which the call manager delivers video views and call events.
 */
public class TryItDashBoard extends Activity implements View.OnClickListener,NoticeDialogFragment.NoticeDialogListener, CapVListener {
    /**
     * Opening text of the invite shared by the add-user button; the room link is appended after
     * it.
     */
    public static final String LET_ME_RECOMMEND_YOU_JOIN_VIDEO_CALLING = "\nLet me recommend you join video calling \n\n";
    public static final String CAPV = "Capv";
    public static final String CHOOSE_ONE = "choose one";
    public static final String PERMISSION_DENY_TO_ACCESS_CAMERA = "Permission deny to access camera";
    private static final String TAG = TryItDashBoard.class.getSimpleName();
    /**
     * Intent extra key that onLocalVideoAdded, onRemoteVideoAdded and performGroupVideoCallTask
     * write; it is the same string that performOneToOneVideoCallTasks reads as a literal to decide
     * full-size versus overlay placement.
     */
    public static final String LOCAL_VIEW="LocalView";
    /**
     * Room id from the launching intent's "RoomId" extra; the share and invite links are built
     * from WebSocketMesseger.roomId instead, and this field is only logged.
     */
    String roomId;
    /**
     * Read only when screen sharing is turned off during an audio call; while it is null that loop
     * is skipped.
     */
    private ArrayList<String> remotesUsers;
    /**
     * True between onResume and onPause; delayEndCall only leaves the screen while this is true.
     */
    private boolean isActivityVisible=false;
    /**
     * Toolbar icons; the mute icons swap drawables to show the current state, and
     * muteVideoImageView is disabled while screen sharing replaces the camera.
     */
    private ImageView muteVideoImageView, muteAudioImageView, close_chat,  adduser, chatView, recordingVideo, flipCamera, shareScreen, attachment;
    /**
     * OneToOneLayout holds the large view (and the small overlay in two-person mode);
     * leftViewsOnScroll/rightViewsOnScroll are the strip's side counters that jump to either end
     * when tapped.
     */
    private RelativeLayout OneToOneLayout, chatWindow,emotionsRoot,video_calling_bottom_layout,leftViewsOnScroll,rightViewsOnScroll;
    /**
     * Container for strip thumbnails once three or more participants are in the call; its layout
     * params are edited as FrameLayout params, so its parent must be a FrameLayout.
     */
    private LinearLayout ll;
    private CapV mCapVManager;
    private SharedPreferences loginPreferences,settingPreference;
    private String userIdOrGroupId;
    /**
     * Call type from the launching intent; passed unchanged to initializeVideoCall both from
     * onCreate and after the camera permission is granted.
     */
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks;
    /**
     * Messenger returned by activateTryIt; its presence is part of the connection check and it
     * carries the mute and unmute commands.
     */
    private WebSocketMesseger webSocketForVideoCall;
    private VideoViewScrollReciever horizontalScrollReciever;
    private FileStatusReciever fileStatusReciever;
    private TextView name_of_chat_person,noofmsg,invite,leftSideViewsNumber,rightSideViewsNumber;
    private EditText enterMessage;
    public ProgressBar progressBar,chatHistoryProgressBar;
    private TryItChatAdapter groupChatAdapter;
    private ListView chatListView;
    ArrayList<UserChat> groupChatArrayList;
    private EditText invitees_email;
    private RelativeLayout full_invite_layout;
    /**
     * Both maps are keyed by the participant's user name: videoViews holds the inflated wrapper
     * (label, mute icons, video container) and mRenderSurfaceViews the renderer inside it. Every
     * add and remove must touch both, because layout code looks a name up in one map and casts the
     * other map's entry without null checks.
     */
    private HashMap<String, View> videoViews,mRenderSurfaceViews;
    private HorizontalScrollView mobileScrollViewsRoot;
    private ScrollView tabScrollViewsRoot;
    private View groupVideoCallSeperator;
    private ProgressDialog progressDialog;
    /**
     * Number of views present when the call was torn down here; END_THE_CALL uses it to choose
     * between leaving at once and leaving after a delay, and both exits reset it to 0.
     */
    private int noOfVideos=0;
    /**
     * Re-entry guard for fileTR; it is cleared when fileTR returns, not when a file is chosen.
     */
    private boolean isButtonClicked=false;
    private boolean muteAudio = false, muteVideo = false;
    /**
     * Name of a participant kept in OneToOneLayout rather than the strip. The second arriving view
     * sets it to the overlay's name; swaps, makeSmallVideoToLargeOnUserLeft, toggleVideos and
     * resizeViewToBigAgain set it to the full-size view's name. Layout loops skip this name when
     * sizing strip tiles.
     */
    String nameOftheViewinRelativeL1 = null;
    /**
     * Name of the small overlay in two-person mode; only swapLocalAndRemoteViews sets it.
     */
    String nameOftheViewinRelativeL2 = null;
    /**
     * Index of the strip thumbnail at the left edge on phones, as derived by the scroll receiver;
     * updateVideosPositon turns it into the left and right counters.
     */
    private int currentHorizonTalPosition=0;
    boolean isTablet = false;
    /**
     * Unread chat counter shown on the badge while the chat window is hidden; opening the chat
     * resets it to 0.
     */
    private int mNoOfmeaagesWhileInCall=0;
    private boolean isChatViewEnabled=false;
    /**
     * Strip thumbnail size recorded by displaySizes; the scroll receiver divides the scroll offset
     * by the width to find which thumbnail is at the left edge.
     */
    private int singleVideoViewWidth;
    private int singleVideoViewHeight;
    private Handler mHandler;
    /**
     * Set once the exit button has torn the call down, so onDestroy does not run exitVideoCall a
     * second time.
     */
    private boolean exit=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.try_it_dashboard);
        // Keeps the display on for the whole time this window is shown, so the screen does not dim
        // during a call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        chatHistoryProgressBar=(ProgressBar)findViewById(R.id.chatHistoryProgressBar);
        mHandler=new Handler();
        // Call type chosen by the launching screen; a missing extra leaves this null and the
        // switch in initializeVideoCall would then fail.
        videoOrAudioCallTasks = (CapV.VideoOrAudioCallTasks) getIntent().getSerializableExtra("CallingType");
        roomId=getIntent().getStringExtra("RoomId");
        // Mode 0 is Context.MODE_PRIVATE; loginPreferences supplies the sender name for invites,
        // settingPreference the server URLs and the persisted screen-share flag.
        loginPreferences=getSharedPreferences("LoginPreferences",0);
        settingPreference=getSharedPreferences("SettingPreference",0);
        // Both maps are created here, before activateTryIt at the end of onCreate lets the manager
        // deliver video callbacks that write into them.
        videoViews=new HashMap<String,View>();
        mRenderSurfaceViews=new HashMap<String,View>();
        GridView emotionsGridView = (GridView) findViewById(R.id.emotionsGridView);
        EmotionsGridViewAdapter emotionsGridViewAdapter=new EmotionsGridViewAdapter(this);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        invite=(TextView)findViewById(R.id.invite);
        shareScreen=(ImageView)findViewById(R.id.shareScreen);
        flipCamera=(ImageView)findViewById(R.id.flip_camera);
        attachment=(ImageView)findViewById(R.id.attachment);
        invitees_email=(EditText)findViewById(R.id.invitees_email);
        // Clears the error look that validateEmails applies as soon as the field holds any text
        // again.
        invitees_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    invitees_email.setHintTextColor(getResources().getColor(R.color.hint_color));
                    invitees_email.setBackground(getResources().getDrawable(R.drawable.create_room_et_bg));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ImageView closeIniviteUsers=(ImageView)findViewById(R.id.closeIniviteUsers);
        emotionsGridViewAdapter.setOnCLickListener(new EmotionsGridViewAdapter.OnClickListener() {
            @Override
            public void onClick(CapVService.Emotions emotion, int position) {
                // Emoticons are appended after a space to whatever is already typed, so repeated
                // taps build up a message such as " :) :)".
                enterMessage.append(" "+emotion.getString());

            }
        });
        emotionsGridView.setAdapter(emotionsGridViewAdapter);
        // Strip scroll offsets arrive as broadcasts with an int "Length" extra; this registration
        // pairs with the unregister in onDestroy.
        horizontalScrollReciever=new VideoViewScrollReciever();
        IntentFilter horiZontalScroll=new IntentFilter();
        horiZontalScroll.addAction("com.caprus.scroll");
        registerReceiver(horizontalScrollReciever, horiZontalScroll);
        fileStatusReciever=new FileStatusReciever();
        // Upload status broadcasts from FileTransferTask are matched to chat rows by time stamp in
        // FileStatusReciever.
        registerReceiver(fileStatusReciever, new IntentFilter(CapV.COM_CAPV_MAINFRAGMENT_RECIEVER));
        ll = (LinearLayout) findViewById(R.id.root);
        emotionsRoot=(RelativeLayout)findViewById(R.id.emotionsRoot) ;
        chatWindow=(RelativeLayout)findViewById(R.id.chatWindow);
        OneToOneLayout=(RelativeLayout)findViewById(R.id.oneToOneVideo);
        video_calling_bottom_layout=(RelativeLayout)findViewById(R.id.video_calling_bottom_layout);
        leftViewsOnScroll=(RelativeLayout)findViewById(R.id.leftViewsOnScroll);
        rightViewsOnScroll=(RelativeLayout)findViewById(R.id.rightViewsOnScroll);
        Button inviteUsers=(Button)findViewById(R.id.inviteUsers);
        groupVideoCallSeperator=(View)findViewById(R.id.groupVideoCallSeperator);
        // The same id gridViewRoot is a vertical ScrollView on tablets and a HorizontalScrollView
        // on phones, so exactly one of tabScrollViewsRoot and mobileScrollViewsRoot is set; code
        // that touches the strip container branches on isTablet for this reason.
        isTablet=getResources().getBoolean(R.bool.isTablet);
        if(isTablet) {
            tabScrollViewsRoot=(ScrollView)findViewById(R.id.gridViewRoot);
            tabScrollViewsRoot.setVisibility(View.GONE);
        }else{
            mobileScrollViewsRoot=(HorizontalScrollView)findViewById(R.id.gridViewRoot);
            mobileScrollViewsRoot.setVisibility(View.GONE);
        }


        ImageView send=(ImageView)findViewById(R.id.send);
        name_of_chat_person=(TextView)findViewById(R.id.name_of_chat_person);
        noofmsg=(TextView)findViewById(R.id.noofmsg);
        leftSideViewsNumber=(TextView)findViewById(R.id.leftSideViewsNumber);
        rightSideViewsNumber=(TextView)findViewById(R.id.rightSideViewsNumber);
        enterMessage=(EditText)findViewById(R.id.enterMessage);
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed when the screen first opens even though the message field
        // exists.
        inputManager.hideSoftInputFromWindow(enterMessage.getWindowToken(), 0);
        full_invite_layout=(RelativeLayout)findViewById(R.id.full_invite_layout);
        chatListView=(ListView)findViewById(R.id.chatListView);
        groupChatArrayList = new ArrayList<>();
        // The adapter is bound to groupChatArrayList itself, so every add to that list must be
        // followed by notifyDataSetChanged for the row to appear.
        groupChatAdapter= new TryItChatAdapter(TryItDashBoard.this, 0, groupChatArrayList);
        chatListView.setAdapter(groupChatAdapter);
        groupChatAdapter.setListener(new AdapterListener() {
            @Override
            public void onClick(View view, int position) {
                // Row tap handler. A row whose upload failed is uploaded again; otherwise a file
                // row is opened from the download folder, from its original path, or downloaded
                // first. Text rows fall through with nothing to do.
                final UserChat userChat=groupChatArrayList.get(position);
                switch (view.getId()) {
                    case R.id.you_text_layout:
                    case R.id.me_text_layout:
                    case R.id.fileUploadTryAgain:
                        String fileStatus=userChat.getFileStatusText();
                        // "Retry" is one of the status texts FileStatusReciever writes into a row;
                        // any other text, or none, goes to the open path.
                        if(fileStatus!=null && fileStatus.equals("Retry")){
                            FileData fileData= userChat.getFileData();
                            String fileAbsolutepath=fileData.getFileAbsolutePath();
                            File file=new File(fileAbsolutepath);
                            chatHistoryProgressBar.setVisibility(View.VISIBLE);
                            // The spinner is hidden by a fixed two-second timer, not by the
                            // transfer finishing.
                            mHandler.postDelayed(dismissDelayProgressBar, 2000);
                            // Reuses the row's original time stamp so the status broadcast for
                            // this retry updates the same row.
                            new FileTransferTask(file,"dummy",false,TryItDashBoard.this,userChat.getTimeStamp(),WebSocketMesseger.roomId).execute();
                        }else {
                            boolean isFile = userChat.isFile();
                            if (isFile) {
                                // Downloaded files live in a CapVFileShare folder on external
                                // storage, created on first use.
                                File dir = new File(Environment.getExternalStorageDirectory().toString() + "/CapVFileShare/");
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                final File file = new File(dir, userChat.getFileData().getFileName());
                                // A received file name such as "../x" would resolve outside the
                                // folder; isInsideDirectory rejects it and the tap is ignored.
                                if (!isInsideDirectory(dir, file)) {
                                    break;
                                }
                                if (file != null && file.exists()) {
                                    try {
                                        Utils.openFile(TryItDashBoard.this, file);
                                    } catch (Exception e) {
                                        Toast.makeText(TryItDashBoard.this, "Unable to open file", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Rows created by fileTR keep the sender's absolute path, so
                                    // the sender opens the local original instead of downloading.
                                    if (userChat.getFileData().getFileAbsolutePath() != null) {
                                        try {
                                            Utils.openFile(TryItDashBoard.this, new File(userChat.getFileData().getFileAbsolutePath()));
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    } else {
                                        // Download URL: the um_url preference with "common"
                                        // replaced by "comtryit", then the file's url, "=", the
                                        // file id, "/" and the encoded name. For a base
                                        // "H/common/", url "get?f", id "7" and name "a b.txt" this
                                        // gives "H/comtryit/get?f=7/a%20b.txt". The preference
                                        // must be set, since a null value is dereferenced here.
                                        String umrl = settingPreference.getString("um_url",null).replace("common","comtryit");
                                        String fileNme= Uri.encode(userChat.getFileData().getFileName());
                                        String url=umrl+userChat.getFileData().getUrl()+"="+userChat.getFileData().getFileId()+"/"+fileNme;
                                        try {
                                            // Uri.encode already turns spaces in the name into
                                            // %20; this replace covers spaces in the base and url
                                            // parts.
                                            url=url.replace(" ", "%20");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        chatHistoryProgressBar.setVisibility(View.VISIBLE);
                                        mHandler.postDelayed(dismissDelayProgressBar, 2000);
                                        // The file handle opened on success is the one inside the
                                        // download folder, computed before the download started.
                                        new FileReceiveTask(TryItDashBoard.this,null,userChat.getFileData().getFileName()){
                                            @Override
                                            public void getResponse(Boolean response) {
                                                Log.i(TAG,"response :"+response);
                                                Log.i(TAG,"response :"+response);
                                                // A false response leaves the row as it was; the
                                                // user can tap again to retry.
                                                if(response) {
                                                    try {
                                                        Utils.openFile(TryItDashBoard.this, file);
                                                    } catch (Exception e) {
                                                        Toast.makeText(TryItDashBoard.this, "Unable to open file", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        }.execute(url);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
        adduser=(ImageView)findViewById(R.id.adduser);
        ImageView exitVideoCall=(ImageView)findViewById(R.id.exit);
        ImageView close_emotions=(ImageView)findViewById(R.id.close_emotions);
        ImageView smiley=(ImageView)findViewById(R.id.smiley);
        chatView=(ImageView)findViewById(R.id.chatView);
        recordingVideo=(ImageView)findViewById(R.id.recordingVideo);
        muteAudioImageView=(ImageView)findViewById(R.id.muteAudio);
        muteVideoImageView=(ImageView)findViewById(R.id.muteVideo);
        close_chat=(ImageView)findViewById(R.id.close_chat);
        adduser.setOnClickListener(this);
        send.setOnClickListener(this);
        exitVideoCall.setOnClickListener(this);
        close_emotions.setOnClickListener(this);
        smiley.setOnClickListener(this);
        close_chat.setOnClickListener(this);
        chatView.setOnClickListener(this);
        muteAudioImageView.setOnClickListener(this);
        muteVideoImageView.setOnClickListener(this);
        leftViewsOnScroll.setOnClickListener(this);
        rightViewsOnScroll.setOnClickListener(this);
        invite.setOnClickListener(this);
        inviteUsers.setOnClickListener(this);
        closeIniviteUsers.setOnClickListener(this);
        attachment.setOnClickListener(this);
        flipCamera.setOnClickListener(this);
        shareScreen.setOnClickListener(this);
        if(isTablet) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Same listeners as set above; setting them again only replaces them.
            close_chat.setOnClickListener(this);
            chatView.setOnClickListener(this);
        }
        mCapVManager=CapV.getInstance();
        // The UI listener is set before activateTryIt so callbacks raised during activation reach
        // this screen.
        mCapVManager.setUiListener(this);
        webSocketForVideoCall=mCapVManager.activateTryIt(this);
        // Without an open web socket the call cannot be signalled, so the user is sent back to the
        // dashboard and this screen finishes.
        if (!checkXmmpAndWebSocketStatus()) {
            Toast.makeText(this, "please login Again", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, DashBoardNewActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Without camera permission the call is not started here; onRequestPermissionsResult
            // starts it when a grant arrives with request code 1.
            if (!MarshMallowPermission.checkPermissionForCamera(TryItDashBoard.this)) {
                MarshMallowPermission.requestPermissionForCamera(TryItDashBoard.this);
            } else {
                initializeVideoCall("sd", videoOrAudioCallTasks);
            }
        }

    }

    /**
     * Receives an upload's status ("Sent" or "Retry") and shows it on the file rows with the
     * upload's time stamp.
     */
    public class FileStatusReciever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every file row carrying this time stamp gets the status text; two uploads started
            // within the same second share a DateFormat time stamp, so both rows would change.
            // Received rows have an empty time stamp and only match an empty one.
            String timeStamp=intent.getStringExtra(CapV.FILE_TIME_STAMP);
            for(UserChat chat:groupChatArrayList){
                if(chat.isFile() && timeStamp.equals(chat.getTimeStamp())){
                    chat.setFileStatusText(intent.getStringExtra(CapV.FILE_STATUS));
                }
            }
            groupChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts the phone strip's scroll offset into the index of the left-most thumbnail and
     * refreshes the side counters; tablets only log.
     */
    public class VideoViewScrollReciever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            //Tracks the horizontal scroll position and updates the side view counters
            if(tabScrollViewsRoot!=null){
                Log.i(TAG,"total wIDTH :"+tabScrollViewsRoot.getWidth());
            }
            Log.i(TAG,"cURRENT POSIYION :"+intent.getIntExtra("Length",0));
            int currentLength=intent.getIntExtra("Length",0);
            if(!isTablet){
                // With 300 px thumbnails: offset 600 gives 2.0 and index 2; 650 gives 2.17, within
                // 0.2 of 2, so index 2; 870 gives 2.9, so index 3; 750 gives 2.5 and leaves the
                // index unchanged.
                float tempCurrentPosition=(float)currentLength/singleVideoViewWidth;
                if(((float)currentLength%singleVideoViewWidth)==0){ //Scrolled exactly to the start of a video view
                    currentHorizonTalPosition= (int) tempCurrentPosition;
                    updateVideosPositon(currentHorizonTalPosition);
                }else if(currentLength==0){ //Scroll is in its default position

                    updateVideosPositon(0);
                    currentHorizonTalPosition=0;

                }else if(tempCurrentPosition>0){//Partially scrolled: snap to the nearest video view when close to it

                    float fraction=tempCurrentPosition % 1;
                    int decimalPart=(int)tempCurrentPosition;
                    int updateValue=-1;
                    if(fraction>0 && fraction<0.2){
                        updateValue=decimalPart;
                    }else if(fraction>0.8 && fraction<1){
                        updateValue=decimalPart+1;
                    }
                    if(updateValue>=0){
                        currentHorizonTalPosition= updateValue;
                        updateVideosPositon(currentHorizonTalPosition);
                    }

                }
            }
        }
    }

    //Returns to the dashboard when the notice dialog is confirmed
    @Override
    public void onDialogPositiveClick(Intent data) {
        Intent intent = new Intent(TryItDashBoard.this, DashBoardNewActivity.class);
        // CLEAR_TOP reuses an existing dashboard instance in the back stack and drops the screens
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns on the delayed end-call navigation, which checks this flag.
        isActivityVisible=true;
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides any keyboard left open when returning to the call.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, delayEndCall does nothing, so an end of call that fires in the background
        // leaves this screen open.
        isActivityVisible=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receivers from onCreate. The call is torn down here only if the exit
        // button has not already done it. deactivateTryIt pairs with activateTryIt in onCreate.
        unregisterReceiver(horizontalScrollReciever);
        unregisterReceiver(fileStatusReciever);
        if(!exit) {
            // Covers the case where the activity is destroyed while the call is still running.
            exitVideoCall();
        }
        // Pairs with activateTryIt in onCreate and runs even when the exit button already ended
        // the call.
        mCapVManager.deactivateTryIt();
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open chat window; in any other state the press is ignored, so this
        // screen is left through the exit button or a call-end event.
        if(chatWindow.isShown()) {
            resizeTheViewsWhenToggleChatWindow();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //Instance state is not saved
    }
    /**
     * Manager lifecycle callbacks are not acted on in this screen.
     */
    @Override
    public void onInitialization(boolean initialized) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onLocalVideoAdded(final Intent intent,final View videoView) {
        // Marks the view as local before routing; performGroupVideoCallTask then rewrites the flag
        // from the map size, so the placement depends on arrival order.
        intent.putExtra(LOCAL_VIEW,true);
        CapV.VideoOrAudioCallTasks messageType= (CapV.VideoOrAudioCallTasks)intent.getSerializableExtra("VideoTaskType");
        // Only group and try-it call types are laid out; any other type is ignored here.
        switch(messageType){
            case VIDEO_GROUP_CALL_OUT_GOING:
            case VIDEO_GROUP_CALL_INCOMMING:
            case VIDEO_CALL_TRY_IT_OUT_GOING:
            case VIDEO_CALL_TRY_IT_INCOMMING:
                performGroupVideoCallTask(intent,videoView);
                break;
        }
    }
    @Override
    public void onRemoteVideoAdded(final Intent intent,final View videoView) {
        // One-to-one call types are only tagged and get no layout in this screen; group and try-it
        // types share the local path.
        CapV.VideoOrAudioCallTasks messageType= (CapV.VideoOrAudioCallTasks)intent.getSerializableExtra("VideoTaskType");
        switch(messageType){
            case VIDEO_ONE_ON_ONE_INCOMMING:
            case VIDEO_ONE_ON_ONE_OUT_GOING:
                intent.putExtra(LOCAL_VIEW,false);
                break;
            case VIDEO_GROUP_CALL_OUT_GOING:
            case VIDEO_GROUP_CALL_INCOMMING:
            case VIDEO_CALL_TRY_IT_OUT_GOING:
            case VIDEO_CALL_TRY_IT_INCOMMING:
                performGroupVideoCallTask(intent,videoView);
                break;
        }
    }

    @Override
    public void onRecordedStreamAdded(VideoDetails videoDetails) {

    }
    @Override
    public void performCapVtasks(final Intent intent,final View view) {
        // Dispatches call events by the "MessageType" extra; the mute buttons also call this
        // directly with a locally built intent.
        CapV.CapVTasks messageType= (CapV.CapVTasks)intent.getSerializableExtra("MessageType");
        switch(messageType){
            case END_THE_CALL:
                // noOfVideos is set by exitVideoCall. At 0 or 1 (including when the call was not
                // left from here) the exit waits three seconds through delayEndCall, which only
                // navigates while visible; with more views it returns to the dashboard at once.
                if(noOfVideos<=1) {
                    mHandler.postDelayed(delayEndCall,3000);
                }else{
                    progressBar.setVisibility(View.GONE);
                    Intent loginIntentIntent=new Intent(TryItDashBoard.this, DashBoardNewActivity.class);
                    startActivity(loginIntentIntent);
                    noOfVideos=0;
                    finish();
                }
                break;
            case ROOM_OVER_FLOW:
                // The room refused this user name; the screen stays open so no call is set up.
                Toast.makeText(TryItDashBoard.this,"User already ocuupied in the room. Please try again with different user name.",Toast.LENGTH_LONG).show();
                break;
            case TRY_IT_RECEIVE_MESSAGE:
                receiveMessage(intent.getStringExtra("Message"),intent.getStringExtra("From User"));
                break;
            case VC_PARTICIPANT_TOGGLE_MEDIA:
                Log.i(TAG,"mediaType"+intent.getStringExtra("mediaType"));
                Log.i(TAG,"from"+intent.getStringExtra("From User"));
                Log.i(TAG,"status"+intent.getBooleanExtra("Status",false));
                // A sender without a tile yields null, which changeStatusOfViews ignores.
                View updateView=videoViews.get(intent.getStringExtra("From User"));
                boolean status=intent.getBooleanExtra("Status",false);
                String mediaType=intent.getStringExtra("mediaType");
                boolean video=false;
                // Only "video" selects the camera icon; "mic" and any other value, including the
                // "audio" sent by this screen's own mute button, select the microphone icon.
                if(mediaType.equalsIgnoreCase("video")){
                    video=true;
                }else if(mediaType.equalsIgnoreCase("mic")){
                    video=false;
                }
                changeStatusOfViews(updateView,status,video);
                break;
            case PARTICIPANT_LEFT:
                // Branches on the count before removal and on whether the leaver is the view held
                // as nameOftheViewinRelativeL1: more than three keeps the strip, three drops back
                // to two-person mode, two leaves one full-size view.
                final String participantName=intent.getStringExtra("From User");
                View particateLeftView=videoViews.get(participantName);
                // The leaver is the main view, so the first remaining map entry is promoted to
                // OneToOneLayout and the strip is resized.
                if(videoViews.size()>3 && nameOftheViewinRelativeL1!=null && participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)&& OneToOneLayout.getVisibility()==View.VISIBLE){
                    OneToOneLayout.removeView(particateLeftView);
                    nameOftheViewinRelativeL1=null;
                    videoViews.remove(participantName);
                    mRenderSurfaceViews.remove(participantName);
                    makeSmallVideoToLargeOnUserLeft();
                    resizeAllViews();
                }else if(videoViews.size()>3){
                    ll.removeView(particateLeftView);
                    videoViews.remove(participantName);
                    mRenderSurfaceViews.remove(participantName);
                    resizeAllViews();
                    updateVideosPositon(currentHorizonTalPosition);
                }else if(videoViews.size()==3 && !participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)){
                    disableScrollView();
                    groupVideoCallSeperator.setVisibility(View.GONE);
                    ll.removeView(particateLeftView);
                    videoViews.remove(participantName);
                    mRenderSurfaceViews.remove(participantName);
                    reArrangeTheLayoutsWhenParLeft();
                    if(isTablet){
                        tabScrollViewsRoot.setVisibility(View.GONE);
                    }else{
                        mobileScrollViewsRoot.setVisibility(View.GONE);
                    }
                    disableScrollView();
                }else if(videoViews.size()==3 && participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)){
                    disableScrollView();
                    groupVideoCallSeperator.setVisibility(View.GONE);
                    OneToOneLayout.removeView(particateLeftView);
                    videoViews.remove(participantName);
                    mRenderSurfaceViews.remove(participantName);
                    makeSmallVideoToLargeOnUserLeft();
                    reArrangeTheLayoutsWhenParLeft();
                    if(isTablet) {
                        tabScrollViewsRoot.setVisibility(View.GONE);
                    }else{
                        mobileScrollViewsRoot.setVisibility(View.GONE);
                    }


                }else if(videoViews.size()==2 && !participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)){
                    OneToOneLayout.removeView(particateLeftView);
                    videoViews.remove(participantName);
                    mRenderSurfaceViews.remove(participantName);
                    if(isTablet){
                        tabScrollViewsRoot.setVisibility(View.GONE);
                    }else{
                        mobileScrollViewsRoot.setVisibility(View.GONE);
                    }


                }else if(videoViews.size()==2 && participantName.equalsIgnoreCase(nameOftheViewinRelativeL1)){
                    OneToOneLayout.removeView(particateLeftView);
                    videoViews.remove(participantName);
                    mRenderSurfaceViews.remove(participantName);
                    makeSmallVideoToLargeOnUserLeft();
                    if(isTablet){
                        tabScrollViewsRoot.setVisibility(View.GONE);
                    }else{
                        mobileScrollViewsRoot.setVisibility(View.GONE);
                    }

                }
                // With a single view no strip is needed whichever branch ran.
                if(videoViews.size()==1) {
                    if(isTablet) {
                        tabScrollViewsRoot.setVisibility(View.GONE);
                    }else{
                        mobileScrollViewsRoot.setVisibility(View.GONE);
                    }
                }
                //Scroll the video list back to its start
                if(isTablet) {
                    if(tabScrollViewsRoot!=null) {
                        tabScrollViewsRoot.fullScroll(View.FOCUS_UP);
                    }
                }else if(mobileScrollViewsRoot!=null) {
                    mobileScrollViewsRoot.fullScroll(View.FOCUS_LEFT);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Every call type currently goes to doVideoCall with the given name; the switch has only a
     * default case.
     */
    private void initializeVideoCall(String userNameOrGroupName,CapV.VideoOrAudioCallTasks videoCallTasks){
        switch(videoCallTasks){
            default:
                mCapVManager.doVideoCall(userNameOrGroupName,videoCallTasks);
                break;
        }
    }

    @Override
    public void onLocalVideoAvailable(final View surfaceView) {
        // The renderer swap touches views and is posted to the UI thread; it is skipped during an
        // audio call, when there is no camera tile to refresh.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!mCapVManager.isAudioCallRunning()) {
                    // The current user's entries must already exist in both maps; they are added
                    // when the first local view arrives.
                    View view=videoViews.get(mCapVManager.getNameOfCurrentUserName());
                    View sView=mRenderSurfaceViews.get(mCapVManager.getNameOfCurrentUserName());
                    RelativeLayout.LayoutParams sViewParams=(RelativeLayout.LayoutParams)sView.getLayoutParams();
                    TextView textView=(TextView)view.findViewById(R.id.userName);
                    SurfaceViewRenderer localSurfaceViewRender=(SurfaceViewRenderer)surfaceView;
                    RelativeLayout relativeLayout=(RelativeLayout)view.findViewById(R.id.videoView);
                    relativeLayout.removeAllViews();
                    RelativeLayout.LayoutParams localLayout=(RelativeLayout.LayoutParams)localSurfaceViewRender.getLayoutParams();
                    // A MATCH_PARENT height means the old renderer filled the tile, so the new one
                    // fills it and stays behind other surfaces; otherwise it takes the old overlay
                    // size and draws on top.
                    if(sViewParams.height==RelativeLayout.LayoutParams.MATCH_PARENT) {
                        view.setBackgroundResource(0);
                        localLayout.width=ViewGroup.LayoutParams.MATCH_PARENT;
                        localLayout.height=ViewGroup.LayoutParams.MATCH_PARENT;
                        localSurfaceViewRender.setZOrderOnTop(false);
                        localSurfaceViewRender.setZOrderMediaOverlay(false);
                        textView.bringToFront();
                        if(localSurfaceViewRender!=null){
                            localSurfaceViewRender.setLayoutParams(localLayout);
                        }
                        localSurfaceViewRender.invalidate();
                        textView.invalidate();
                        view.invalidate();
                    }else{
                        localLayout.width=sViewParams.width;
                        localLayout.height=sViewParams.height;
                        localSurfaceViewRender.setZOrderOnTop(true);
                        localSurfaceViewRender.setZOrderMediaOverlay(true);
                        localSurfaceViewRender.bringToFront();
                        textView.bringToFront();
                        if(localSurfaceViewRender!=null){
                            localSurfaceViewRender.setLayoutParams(localLayout);
                        }
                        localSurfaceViewRender.invalidate();
                        textView.invalidate();
                        view.invalidate();
                    }
                    relativeLayout.addView(localSurfaceViewRender);
                    mRenderSurfaceViews.remove(mCapVManager.getNameOfCurrentUserName());
                    // Replacing the map entry points later resizes and swaps at the new renderer
                    // instead of the detached one.
                    mRenderSurfaceViews.put(mCapVManager.getNameOfCurrentUserName(),localSurfaceViewRender);
                    ((ImageView)view.findViewById(R.id.screenShare)).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing; the trailing separator
     * keeps a sibling like "CapVFileShareX" from passing as inside "CapVFileShare". Any
     * IOException counts as outside.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Hides the chat spinner; posted two seconds after each upload or download starts.
     */
    private Runnable dismissDelayProgressBar = new Runnable() {

        @Override
        public void run() {
            chatHistoryProgressBar.setVisibility(View.GONE);
        }
    };

    /**
     * True only when activateTryIt returned a messenger and the shared web socket has an open
     * connection; each link in the chain is null-checked in order.
     */
    public boolean checkXmmpAndWebSocketStatus() {
        boolean status=false;
        if(webSocketForVideoCall != null && WebSocketMesseger.getWebSocket()!=null && WebSocketMesseger.getWebSocket().getConnection()!=null && WebSocketMesseger.getWebSocket().getConnection().isOpen()) {
            status=true;
        }
        return status;
    }
    /**
     * Places a new view by the count already laid out: none makes it the full-size view, one makes
     * it the corner overlay, two switches to main-plus-strip, three or more adds a strip
     * thumbnail. The LocalView flag is rewritten from this position, not from who owns the stream.
     */
    public void performGroupVideoCallTask(final Intent intent, final View videoView){
        if(videoViews.size()==0){
            intent.putExtra(LOCAL_VIEW,true);
            performOneToOneVideoCallTasks(intent,videoView);
        }else if(videoViews.size()==1){
            intent.putExtra(LOCAL_VIEW,false);
            performOneToOneVideoCallTasks(intent,videoView);
        }else if(videoViews.size()==2){
            // Tap-to-swap listeners from two-person mode are removed; strip tiles get toggleVideos
            // listeners instead.
            enableAndDisableTouchForVideos(false);

            adjustLayoutForThreeViews(intent,videoView);
            if(isTablet){
                tabScrollViewsRoot.setVisibility(View.VISIBLE);
            }else{
                mobileScrollViewsRoot.setVisibility(View.VISIBLE);
            }
            groupVideoCallSeperator.setVisibility(View.VISIBLE);
            // displaySizes must run after the tiles get their strip params, since the scroll
            // receiver divides by the width it records.
            displaySizes();
            updateVideosPositon(currentHorizonTalPosition);
        }else if(videoViews.size()>=3){
            adjustLayoutForMultipleViews(intent,videoView);
            displaySizes();
            updateVideosPositon(currentHorizonTalPosition);
        }
        // After the first view only one entry exists, so no remote status is requested; every
        // later arrival asks the manager for that user's mic and video state so the icons start
        // right.
        if(videoViews.size()!=1){
            mCapVManager.getVideoAndMicStatusOfRemoteUser(mCapVManager.getNameOfCurrentUserName(), intent.getStringExtra("UserName"));
        }
    }

    /**
     * Adds one more thumbnail to an existing strip: existing non-main tiles get a frame, the new
     * tile starts at the three-view size, and resizeAllViews then applies the size for the current
     * count and chat state.
     */
    private void adjustLayoutForMultipleViews(final Intent intent,final View view) {
        addBorder();
        final View videoView = LayoutInflater.from(this).inflate(R.layout.tryit_videoview, null);
        TextView textView=(TextView)videoView.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));
        final RelativeLayout relativeLayout=(RelativeLayout)videoView.findViewById(R.id.videoView);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big),
                (int)getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams);

        final LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big),0,1.0f);
        videoView.setLayoutParams(llParam);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs at once on the UI thread and posts otherwise; the map entries
                // below are added either way.
                relativeLayout.addView(view);
                videoView.setOnClickListener(null);
                ll.addView(videoView);
            }
        });
        videoView.setOnClickListener(new toggleVideos());
        videoViews.put(intent.getStringExtra("UserName"),videoView);
        mRenderSurfaceViews.put(intent.getStringExtra("UserName"),view);
        resizeAllViews();
    }

    /**
     * Switches from two-person mode to main-plus-strip when the third view arrives: OneToOneLayout
     * is cleared, the first map entry is made the main view, every other existing tile moves into
     * the strip, then the new tile is added after them.
     */
    private void adjustLayoutForThreeViews(final Intent intent, final View view) {
        OneToOneLayout.removeAllViews();
        makeSmallVideoToLargeOnUserLeft();
        Iterator it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            // makeSmallVideoToLargeOnUserLeft has just set nameOftheViewinRelativeL1, so the
            // promoted view is skipped and all others move.
            if(nameOftheViewinRelativeL1!=null && !pair.getKey().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)){
                final View rView=videoViews.get(pair.getKey().toString().trim());
                final SurfaceViewRenderer rgView =(SurfaceViewRenderer) mRenderSurfaceViews.get(pair.getKey().toString().trim());
                rView.setBackgroundResource(R.drawable.video_view_back_ground);
                LinearLayout.LayoutParams llParams;
                RelativeLayout.LayoutParams rrParams;
                // Strip tiles are sized smaller while the chat window is showing, so both branches
                // pick matching width and height dimensions.
                if(chatWindow.isShown()) {
                    llParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small), 0, 1.0f);
                    rrParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small),
                            (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_small));
                }else{
                    llParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), 0, 1.0f);
                    rrParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big),
                            (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
                }
                OneToOneLayout.removeView(rView);
                rView.setLayoutParams(llParams);
                rgView.setLayoutParams(rrParams);
                // Strip tiles get toggleVideos so a tap promotes them to the main slot.
                rView.setOnClickListener(new toggleVideos());
                ll.addView(rView);
            }
        }

        final View videoView1 = LayoutInflater.from(TryItDashBoard.this).inflate(R.layout.tryit_videoview, null);
        TextView textView1 = (TextView) videoView1.findViewById(R.id.userName);
        textView1.setText(intent.getStringExtra("UserName"));
        final RelativeLayout relativeLayout1 = (RelativeLayout) videoView1.findViewById(R.id.videoView);
        final RelativeLayout.LayoutParams layoutParams;
        final LinearLayout.LayoutParams llParams;
        if(chatWindow.isShown()){
            layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small),
                    (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_small));
            llParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small), 0, 1.0f);
        }else{
            layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big),
                    (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
            llParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), 0, 1.0f);
        }

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        view.setLayoutParams(layoutParams);
        videoView1.setLayoutParams(llParams);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relativeLayout1.addView(view);
                videoView1.setOnClickListener(null);
                ll.addView(videoView1);
            }
        });
        videoView1.setOnClickListener(new toggleVideos());
        videoViews.put(intent.getStringExtra("UserName"), videoView1);
        mRenderSurfaceViews.put(intent.getStringExtra("UserName"), view);
        resizeAllViews();
    }

    /**
     * Wraps one renderer in a one_to_one_video_view tile inside OneToOneLayout. A LocalView flag
     * of true (the default) makes it fill the layout behind other surfaces; false makes it the
     * bottom-right overlay, records it in nameOftheViewinRelativeL1 and turns on tap-to-swap.
     */
    public void performOneToOneVideoCallTasks(Intent intent,final View videoView) {
        final View videoView1 = LayoutInflater.from(TryItDashBoard.this).inflate(R.layout.one_to_one_video_view, null);
        TextView textView=(TextView)videoView1.findViewById(R.id.userName);
        textView.setText(intent.getStringExtra("UserName"));
        final RelativeLayout relativeLayout=(RelativeLayout)videoView1.findViewById(R.id.videoView);
        if(intent.getBooleanExtra("LocalView",true)) {
            final SurfaceViewRenderer surfaceViewRender = (SurfaceViewRenderer) videoView;
            final RelativeLayout.LayoutParams localParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            final RelativeLayout.LayoutParams remoteLayout=(RelativeLayout.LayoutParams)surfaceViewRender.getLayoutParams();
            remoteLayout.width=ViewGroup.LayoutParams.MATCH_PARENT;
            remoteLayout.height=ViewGroup.LayoutParams.MATCH_PARENT;
            surfaceViewRender.setId(Integer.parseInt("203"));
            // The full-size renderer stays below other surfaces so the overlay renderer added
            // later can draw over it.
            surfaceViewRender.setZOrderOnTop(false);
            surfaceViewRender.setZOrderMediaOverlay(false);
            if(surfaceViewRender!=null){
                surfaceViewRender.setLayoutParams(remoteLayout);
            }
            relativeLayout.addView(videoView);
            localParams.removeRule(RelativeLayout.ABOVE);
            localParams.removeRule(RelativeLayout.RIGHT_OF);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            localParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            surfaceViewRender.invalidate();
            videoView1.invalidate();
            videoView1.setId(Integer.parseInt("200"));
            videoView1.setLayoutParams(localParams);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OneToOneLayout.addView(videoView1);
                }
            });
            videoViews.put(intent.getStringExtra("UserName"),videoView1);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"),videoView);
        }else{
            // The overlay view's name is stored as nameOftheViewinRelativeL1; PARTICIPANT_LEFT and
            // the layout loops compare against it.
            nameOftheViewinRelativeL1=textView.getText().toString();

            final SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) videoView;
            // The overlay uses the one_to_one_local size for both the renderer and its tile.
            final RelativeLayout.LayoutParams localLayout=new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
            final RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
            remoteGlSurfaceView.setLayoutParams(localLayout);
            relativeLayout.addView(videoView);
            remoteGlSurfaceView.bringToFront();
            videoView1.bringToFront();
            textView.bringToFront();
            // The overlay surface is put on top with a translucent RGBA_8888 format so it shows
            // over the full-size surface behind it.
            remoteGlSurfaceView.setZOrderOnTop(true);
            remoteGlSurfaceView.setZOrderMediaOverlay(true);
            remoteGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
            remoteGlSurfaceView.invalidate();
            textView.invalidate();
            videoView1.invalidate();
            // On phones the overlay sits above the bottom control bar; on tablets it goes to the
            // bottom-right corner.
            if(!isTablet) {
                remoteParams.addRule(RelativeLayout.ABOVE,video_calling_bottom_layout.getId());
            }
            remoteParams.removeRule(RelativeLayout.RIGHT_OF);
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            videoView1.setLayoutParams(remoteParams);
            videoView1.invalidate();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OneToOneLayout.addView(videoView1);
                }
            });
            videoViews.put(intent.getStringExtra("UserName"),videoView1);
            mRenderSurfaceViews.put(intent.getStringExtra("UserName"),videoView);
            // Both two-person views now swap places when tapped.
            enableAndDisableTouchForVideos(true);
            // The screen-share flag is kept in preferences, so a share left on is shown on the own
            // tile again when the second view arrives.
            if (settingPreference.getBoolean("screenShare", false)) {
                makeScreenShareOn();
            }
        }

    }

    /**
     * Adds an outgoing row and sends the text when the device is online. Offline, the row is still
     * shown with a null time stamp and sentDate 0 but nothing is sent.
     */
    private void sendMessage(String message) {
        final UserChat groupChat = new UserChat();
        groupChat.setOtherOne(false);
        groupChat.setMe(true);
        groupChat.setSmiley(true);
        groupChat.setFile(false);
        if(NetworkUtils.checkInternetConnection(TryItDashBoard.this)){
            TryItSendMessage tryItSendMessage= new TryItSendMessage(message);
            // A JSONException while building the command is only logged; the row is still added as
            // if sent.
            try {
                mCapVManager.sendMessageonWebSocket(tryItSendMessage.compile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // HH:mm:ss in local time, for example "14:05:09".
            SimpleDateFormat spf=new SimpleDateFormat("HH:mm:ss");
            String formattedCreatedDate=spf.format(new Date());
            groupChat.setTimeStamp(formattedCreatedDate);
        } else {
            groupChat.setSentDate(0L);
            groupChat.setTimeStamp(null);
        }
        groupChat.setMessage(message);
        groupChatArrayList.add(groupChat);
        if (groupChatAdapter != null) {
            groupChatAdapter.notifyDataSetChanged();
        }
        // Keeps the newest row in view.
        chatListView.setSelection(groupChatArrayList.size() - 1);
    }

    private void receiveMessage(String message, String fromUser) {
        // Unread messages are counted only while the chat window is hidden; the badge shows the
        // running count.
        if(!chatWindow.isShown()) {
            noofmsg.setVisibility(View.VISIBLE);
            mNoOfmeaagesWhileInCall++;
            noofmsg.setText(String.valueOf(mNoOfmeaagesWhileInCall));
        }
        final UserChat groupChat=new UserChat();
        // Received rows get an empty time stamp, so upload status broadcasts never target them.
        groupChat.setTimeStamp("");
        groupChat.setFromJID(fromUser);
        // File shares are recognised by the "fileSenderUsername" key in the text. setFile(true)
        // and the file data are set only after the filename, fileId, mimetype and url keys are all
        // read, so a parse failure leaves the row without file data.
        if(message.contains("fileSenderUsername")){
            try {
                JSONObject parse= (JSONObject) new JSONTokener(message).nextValue();
                FileData fileData=new FileData();
                JSONObject p= (JSONObject) new JSONTokener(parse.toString()).nextValue();
                fileData.setFileName(p.getString("filename"));
                fileData.setFileId(p.getString("fileId"));
                fileData.setMimeType(p.getString("mimetype"));
                fileData.setUrl(p.getString("url"));
                groupChat.setFile(true);
                groupChat.setFileData(fileData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            groupChat.setFile(false);
        }
        groupChat.setOtherOne(true);
        groupChat.setMe(false);
        groupChat.setMessage(message);
        // The raw text is stored as both message and body, so file shares keep their JSON in the
        // row.
        groupChat.setBody(message);
        groupChat.setFromJID(fromUser);
        groupChatArrayList.add(groupChat);
        if (groupChatAdapter != null) {
            groupChatAdapter.notifyDataSetChanged();
        }
        chatListView.setSelection(groupChatArrayList.size() - 1);
    }

    /**
     * Navigates to the dashboard and finishes, but only while this screen is visible; when it
     * fires in the background it does nothing.
     */
    private Runnable delayEndCall = new Runnable() {
        @Override
        public void run() {
            if(isActivityVisible) {
                progressBar.setVisibility(View.GONE);
                Intent loginIntentIntent = new Intent(TryItDashBoard.this, DashBoardNewActivity.class);
                startActivity(loginIntentIntent);
                noOfVideos = 0;
                finish();
            }
        }
    };

    private void exitVideoCall(){
        // The count is captured before removeVideoViews clears the maps, because END_THE_CALL
        // reads it later.
        noOfVideos=videoViews.size();
        groupVideoCallSeperator.setVisibility(View.GONE);
        disableScrollView();
        enableAndDisableTouchForVideos(false);
        removeVideoViews();
        // These mute flags are static on WebRtcClient, so they are reset here to start the next
        // call unmuted.
        WebRtcClient.isVideoMuted=false;
        WebRtcClient.isAudioMuted=false;
        mCapVManager.exitVideoCall();
    }

    /**
     * Clears both containers and both maps only while the manager reports a call running;
     * otherwise the views and map entries stay.
     */
    private void removeVideoViews() {
        if(CapV.isVideoOrAudioCallRunning()) {
            ll.removeAllViews();
            OneToOneLayout.removeAllViews();
            videoViews.clear();
            mRenderSurfaceViews.clear();
        }
    }
    /**
     * Tap handler for two-person mode; v is the tapped tile. A tile whose height is MATCH_PARENT
     * is the full-size one and shrinks to the overlay while the other grows, and the reverse when
     * the overlay is tapped. The loops resize every other entry, so they expect the two views of
     * that mode.
     */
    public void  swapLocalAndRemoteViews(View v) {

        RelativeLayout.LayoutParams localParamsGlSurfaceView = (RelativeLayout.LayoutParams) v.getLayoutParams();
        int localHeight=localParamsGlSurfaceView.height;
        TextView textView=(TextView)v.findViewById(R.id.userName);

        // Full-size tile tapped: it becomes the overlay and its name goes to
        // nameOftheViewinRelativeL2.
        if(localHeight==RelativeLayout.LayoutParams.MATCH_PARENT) {
            View rView=null;
            rView =videoViews.get(textView.getText().toString());
            SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews.get(textView.getText().toString());
            RelativeLayout.LayoutParams localLayout=(RelativeLayout.LayoutParams)rgView.getLayoutParams();
            RelativeLayout.LayoutParams localParams=(RelativeLayout.LayoutParams)rView.getLayoutParams();
            localLayout.width=(int)getResources().getDimension(R.dimen.one_to_one_local_width);
            localLayout.height=(int)getResources().getDimension(R.dimen.one_to_one_local_height);

            localParams.width=(int)getResources().getDimension(R.dimen.one_to_one_local_width);
            localParams.height=(int)getResources().getDimension(R.dimen.one_to_one_local_height);


            // On phones the overlay is anchored above the bottom control bar, on tablets just to
            // the bottom-right corner.
            if(!isTablet) {
                localLayout.addRule(RelativeLayout.ABOVE,video_calling_bottom_layout.getId());
            }
            localLayout.removeRule(RelativeLayout.RIGHT_OF);
            localLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            localLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rgView.setLayoutParams(localLayout);
            rView.bringToFront();
            rView.bringToFront();
            textView.bringToFront();
            // The overlay surface must draw above the full-size surface or it would be hidden
            // behind it.
            rgView.setZOrderOnTop(true);
            rgView.setZOrderMediaOverlay(true);
            rgView.getHolder().setFormat(PixelFormat.RGBA_8888);
            rgView.invalidate();
            textView.invalidate();
            rView.invalidate();
            if(!isTablet) {
                localParams.addRule(RelativeLayout.ABOVE,video_calling_bottom_layout.getId());
            }
            localParams.removeRule(RelativeLayout.RIGHT_OF);
            localParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            localParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rView.setLayoutParams(localParams);
            rView.invalidate();
            // Removing and re-adding moves the view to the end of the child list, which draws it
            // above its siblings.
            OneToOneLayout.removeView(rView);
            OneToOneLayout.addView(rView);
            nameOftheViewinRelativeL2=textView.getText().toString();

            Iterator it = videoViews.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                // Every other entry grows to full size and becomes nameOftheViewinRelativeL1.
                if(nameOftheViewinRelativeL2!=null && !pair.getKey().toString().equalsIgnoreCase(nameOftheViewinRelativeL2)){
                    final View rView1=videoViews.get(pair.getKey().toString().trim());
                    final SurfaceViewRenderer rgView1 =(SurfaceViewRenderer) mRenderSurfaceViews.get(pair.getKey().toString().trim());
                    TextView remoteText=(TextView)rView1.findViewById(R.id.userName);
                    RelativeLayout.LayoutParams remoteLayout =(RelativeLayout.LayoutParams)rgView1.getLayoutParams();
                    RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams)rView1.getLayoutParams();
                    remoteLayout.width=ViewGroup.LayoutParams.MATCH_PARENT;
                    remoteLayout.height=ViewGroup.LayoutParams.MATCH_PARENT;
                    remoteParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                    remoteParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
                    // The full-size surface drops back below so the overlay stays visible.
                    rgView1.setZOrderOnTop(false);
                    rgView1.setZOrderMediaOverlay(false);
                    remoteText.bringToFront();
                    if(rgView1!=null) {
                        remoteLayout.removeRule(RelativeLayout.ABOVE);
                        remoteLayout.removeRule(RelativeLayout.RIGHT_OF);
                        rgView1.setLayoutParams(remoteLayout);
                    }
                    remoteParams.removeRule(RelativeLayout.ABOVE);
                    remoteParams.removeRule(RelativeLayout.RIGHT_OF);
                    // Margins and padding are cleared so the full-size tile reaches every edge.
                    remoteParams.setMargins(0,0,0,0);
                    rgView1.invalidate();
                    remoteText.invalidate();
                    rView1.invalidate();
                    rView1.setPadding(0, 0, 0, 0);
                    rView1.setLayoutParams(remoteParams);
                    OneToOneLayout.removeView(rView1);
                    OneToOneLayout.addView(rView1);
                    nameOftheViewinRelativeL1=remoteText.getText().toString();
                }
            }
        }else {
            View rView = null;
            rView = videoViews.get(textView.getText().toString());
            SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews.get(textView.getText().toString());
            TextView remoteText = (TextView) rView.findViewById(R.id.userName);
            RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) rgView.getLayoutParams();
            RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) rView.getLayoutParams();


            remoteLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            remoteLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            localParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            localParams.height = ViewGroup.LayoutParams.MATCH_PARENT;


            rgView.setZOrderOnTop(false);
            rgView.setZOrderMediaOverlay(false);
            remoteText.bringToFront();
            if (rgView != null) {
                rgView.setLayoutParams(remoteLayout);
            }
            localParams.setMargins(0,0,0,0);
            localParams.removeRule(RelativeLayout.ABOVE);
            localParams.removeRule(RelativeLayout.RIGHT_OF);
            rgView.invalidate();
            remoteText.invalidate();
            rView.invalidate();
            rView.setPadding(0, 0, 0, 0);
            rView.setLayoutParams(localParams);
            OneToOneLayout.removeView(rView);
            OneToOneLayout.addView(rView);
            nameOftheViewinRelativeL1 = textView.getText().toString();
            Iterator it = videoViews.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                if (nameOftheViewinRelativeL1 != null && !pair.getKey().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)) {
                    final View rView2 = videoViews.get(pair.getKey().toString().trim());
                    final SurfaceViewRenderer rgView2 = (SurfaceViewRenderer) mRenderSurfaceViews.get(pair.getKey().toString().trim());
                    RelativeLayout.LayoutParams localLayout = (RelativeLayout.LayoutParams) rgView2.getLayoutParams();
                    RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) rView2.getLayoutParams();
                    localLayout.width = (int) getResources().getDimension(R.dimen.one_to_one_local_width);
                    localLayout.height = (int) getResources().getDimension(R.dimen.one_to_one_local_height);

                    remoteParams.width = (int) getResources().getDimension(R.dimen.one_to_one_local_width);
                    remoteParams.height = (int) getResources().getDimension(R.dimen.one_to_one_local_height);
                    rgView2.setLayoutParams(localLayout);
                    rgView2.bringToFront();
                    rView2.bringToFront();
                    textView.bringToFront();
                    rgView2.setZOrderOnTop(true);
                    rgView2.setZOrderMediaOverlay(true);
                    rgView2.getHolder().setFormat(PixelFormat.RGBA_8888);
                    rgView2.invalidate();
                    textView.invalidate();
                    rView2.invalidate();
                    if (!isTablet) {
                        remoteParams.addRule(RelativeLayout.ABOVE, video_calling_bottom_layout.getId());
                    }
                    remoteParams.removeRule(RelativeLayout.RIGHT_OF);
                    remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    rView2.setLayoutParams(remoteParams);
                    rView2.invalidate();
                    OneToOneLayout.removeView(rView2);
                    OneToOneLayout.addView(rView2);
                    // The last name shrunk into the overlay is kept as nameOftheViewinRelativeL2.
                    nameOftheViewinRelativeL2 = pair.getKey().toString().trim();
                }
            }
        }
    }



    /**
     * Re-enables the video mute icon once the camera replaces the screen share.
     */
    private void enableVideoControl() {
        ViewController.enableView(muteVideoImageView);
    }

    /**
     * Video mute is disabled while the screen share feeds the video track.
     */
    private void disableVideoControl() {
        ViewController.disableView(muteVideoImageView);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        // Single click handler for all the control views registered in onCreate.
        switch (v.getId()) {
            // The side counters jump to either end of the strip; the resulting scroll broadcast
            // then recomputes the counters.
            case R.id.leftViewsOnScroll:
                if(isTablet){
                    if(tabScrollViewsRoot!=null) {
                    tabScrollViewsRoot.fullScroll(View.FOCUS_UP);
                    }
                }else{
                    if(mobileScrollViewsRoot!=null) {
                    mobileScrollViewsRoot.fullScroll(View.FOCUS_LEFT);
                    }
                }
                break;
            case R.id.rightViewsOnScroll:
                if(isTablet){
                    if(tabScrollViewsRoot!=null) {
                    tabScrollViewsRoot.fullScroll(View.FOCUS_DOWN);
                    }
                }else{
                    if(mobileScrollViewsRoot!=null) {
                    mobileScrollViewsRoot.fullScroll(View.FOCUS_RIGHT);
                    }
                }
                break;
            case R.id.muteAudio:

                // Muting sends a TryItAudioMute with false to the room, toggles the local track,
                // shows the unmute icon, and runs a VC_PARTICIPANT_TOGGLE_MEDIA event for the
                // current user so the own tile's mic icon appears as it does for remote users.
                // Unmuting sends true and hides the icon.
                if (!muteAudio) {
                    TryItAudioMute audioMute=new TryItAudioMute(mCapVManager.getNameOfCurrentUserName(),false);
                    try {
                        webSocketForVideoCall.sendMessage(audioMute.compile());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    muteAudio = true;
                    mCapVManager.toggleAudioMute();
                    muteAudioImageView.setImageDrawable(getResources().getDrawable(R.drawable.unmutetryit));
                    Intent videoOrAudioStatus = new Intent("Action.ReceiveMessage");
                    videoOrAudioStatus.putExtra("MessageType", CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
                    videoOrAudioStatus.putExtra("From User",mCapVManager.getNameOfCurrentUserName());
                    videoOrAudioStatus.putExtra("mediaType","audio");
                    videoOrAudioStatus.putExtra("Status",false);
                    // The intent is passed straight to performCapVtasks rather than broadcast; its
                    // "audio" media type lands on the microphone icon there.
                    performCapVtasks(videoOrAudioStatus,null);
                } else {
                    TryItAudioMute audioMute=new TryItAudioMute(mCapVManager.getNameOfCurrentUserName(),true);
                    try {
                        webSocketForVideoCall.sendMessage(audioMute.compile());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    muteAudio = false;
                    mCapVManager.toggleAudioMute();
                    muteAudioImageView.setImageDrawable(getResources().getDrawable(R.drawable.mutetryit));
                    Intent videoOrAudioStatus = new Intent("Action.ReceiveMessage");
                    videoOrAudioStatus.putExtra("MessageType", CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
                    videoOrAudioStatus.putExtra("From User",mCapVManager.getNameOfCurrentUserName());
                    videoOrAudioStatus.putExtra("mediaType","audio");
                    videoOrAudioStatus.putExtra("Status",true);
                    performCapVtasks(videoOrAudioStatus,null);
                }
                break;
            case R.id.muteVideo:

                // Same sequence as audio: the room is told first, then the local video track is
                // muted or unmuted, and the own tile's camera icon follows the status flag.
                if (!muteVideo) {
                    TryItVideoMute videoMute=new TryItVideoMute(mCapVManager.getNameOfCurrentUserName(),false);
                    try {
                        webSocketForVideoCall.sendMessage(videoMute.compile());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    muteVideo = true;
                    muteVideoImageView.setImageDrawable(getResources().getDrawable(R.drawable.unmutevideotryit));
                    mCapVManager.videoMute(true);
                    Intent videoOrAudioStatus = new Intent("Action.ReceiveMessage");
                    videoOrAudioStatus.putExtra("MessageType", CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
                    videoOrAudioStatus.putExtra("From User",mCapVManager.getNameOfCurrentUserName());
                    videoOrAudioStatus.putExtra("mediaType","video");
                    videoOrAudioStatus.putExtra("Status",false);
                    performCapVtasks(videoOrAudioStatus,null);
                } else {
                    TryItVideoMute videoMute=new TryItVideoMute(mCapVManager.getNameOfCurrentUserName(),true);
                    try {
                        webSocketForVideoCall.sendMessage(videoMute.compile());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    muteVideo = false;
                    muteVideoImageView.setImageDrawable(getResources().getDrawable(R.drawable.mutevideotryit));
                    mCapVManager.videoMute(false);
                    Intent videoOrAudioStatus = new Intent("Action.ReceiveMessage");
                    videoOrAudioStatus.putExtra("MessageType", CapV.CapVTasks.VC_PARTICIPANT_TOGGLE_MEDIA);
                    videoOrAudioStatus.putExtra("From User",mCapVManager.getNameOfCurrentUserName());
                    videoOrAudioStatus.putExtra("mediaType","video");
                    videoOrAudioStatus.putExtra("Status",true);
                    performCapVtasks(videoOrAudioStatus,null);
                }
                break;
            case R.id.chatView:
                // Opening the chat clears the unread badge and count; closing only hides the
                // window.
                if(isChatViewEnabled) {
                    chatWindow.setVisibility(View.GONE);
                    isChatViewEnabled=false;
                }else {
                    chatWindow.setVisibility(View.VISIBLE);
                    isChatViewEnabled=true;
                    noofmsg.setVisibility(View.GONE);
                    mNoOfmeaagesWhileInCall=0;
                    noofmsg.setText(String.valueOf(mNoOfmeaagesWhileInCall));
                }
                break;
            case R.id.exit:
                // The spinner covers the delay until the screen leaves; exit is set so onDestroy
                // does not tear down again, and after eight seconds delayEndCall returns to the
                // dashboard if END_THE_CALL has not already done so.
                progressBar.setVisibility(View.VISIBLE);
                exitVideoCall();
                exit=true;
                mHandler.postDelayed(delayEndCall, 8000);
                break;
            case R.id.flip_camera:
                mCapVManager.switchCamera();
                break;
            case R.id.shareScreen:
                // The "screenShare" preference holds whether sharing is on. Turning it off
                // restores the icon, releases video and, in a video call, restarts the camera
                // without sharing and re-enables video mute; in an audio call it calls
                // initiateScreenShare for each name in remotesUsers.
                if(settingPreference.getBoolean("screenShare",false)) {
                    shareScreen.setImageDrawable(getResources().getDrawable(R.drawable.screen_sharing_icon));
                    settingPreference.edit().putBoolean("screenShare", false).commit();
                    mCapVManager.releaseVideoResources();
                    if (!mCapVManager.isAudioCallRunning()) {
                        mCapVManager.reinitializeCamResourceWithScreenShare(false, null);
                        enableVideoControl();
                    } else if (remotesUsers != null) {
                        for (String userName : remotesUsers) {
                            mCapVManager.initiateScreenShare(true, userName);
                        }
                    }
                }else{
                    // Turning sharing on first needs the user's screen-capture consent; the result
                    // is handled in onActivityResult.
                    MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                    //Screen capture request code, handled in onActivityResult
                    startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 20);
                }
                break;
            case R.id.close_chat: {
                chatWindow.setVisibility(View.GONE);
                isChatViewEnabled=false;
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closing the chat also hides the keyboard opened for the message field.
                inputManager.hideSoftInputFromWindow(enterMessage.getWindowToken(), 0);
            }
            break;
            case R.id.smiley:
                emotionsRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.attachment:
                fileTR();
                break;
            case R.id.send:
                // Text is trimmed before sending, so a whitespace-only entry is rejected and "  hi
                // " is sent as "hi".
                if (enterMessage.getText().toString().trim().length() > 0) {
                    sendMessage(enterMessage.getText().toString().trim());
                    enterMessage.getText().clear();
                } else {
                    Toast.makeText(this, "Please enter a message......", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.close_emotions:
                emotionsRoot.setVisibility(View.GONE);
                break;
            case R.id.adduser:
                try {
                    // Shares a plain-text invite through the system chooser. The link base is the
                    // um_url preference cut just before "common", followed by "#/tryit/" and the
                    // room id; for a base "H/common/x" and room "r1" the link is "H/#/tryit/r1". A
                    // missing preference or a URL without "common" throws, and the catch drops the
                    // share without feedback.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, TryItDashBoard.CAPV);
                    String sAux =LET_ME_RECOMMEND_YOU_JOIN_VIDEO_CALLING;
                    String tryItUrl= settingPreference.getString("um_url", null);
                    String newTryItUrl=tryItUrl.substring(0,tryItUrl.indexOf("common"));
                    sAux = sAux + newTryItUrl+"#/tryit/" + WebSocketMesseger.roomId+" \n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, TryItDashBoard.CHOOSE_ONE));
                } catch (Exception e) {
                }
                break;
            case R.id.invite:
                full_invite_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.closeIniviteUsers:
                full_invite_layout.setVisibility(View.GONE);
                break;
            case R.id.inviteUsers:
                // The field is cleared after sendInivitationToRooms has already copied its text
                // into the request body, so the request still carries the addresses.
                if(validateEmails()) {
                    progressBar.setVisibility(View.VISIBLE);
                    full_invite_layout.setVisibility(View.GONE);
                    sendInivitationToRooms();
                    invitees_email.setText("");
                }
                break;
        }
    }

    /**
     * A status of true hides the mute icon and false shows it; the video flag picks the camera
     * icon or the microphone icon. A null tile, as for a sender with no view, is ignored.
     */
    private void changeStatusOfViews(final View view, boolean status, boolean video) {
        if(view!=null) {
            ImageView videoView = (ImageView) view.findViewById(R.id.video_muted);
            ImageView audioView = (ImageView) view.findViewById(R.id.audioMute);
            if(video&&status){
                videoView.setVisibility(View.GONE);
            }else if(video&&!status){
                videoView.setVisibility(View.VISIBLE);
            }else if(!video&&status){
                audioView.setVisibility(View.GONE);
            }else if(!video&&!status){
                audioView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets every tile and renderer to the small size; on tablets the width depends on whether the
     * chat window is showing, on phones it is always the small width.
     */
    private void resizeViewsToSmall() {
        Iterator it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            View view=(View)pair.getValue();
            if(nameOftheViewinRelativeL1!=null && !pair.getKey().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)){
                GridLayout.LayoutParams gridlayoutParams=(GridLayout.LayoutParams)view.getLayoutParams();
                if(isTablet){
                    if(chatWindow.isShown()) {
                        gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width);
                    }else{
                        gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width_withoutchat);
                    }
                }else{
                    gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width);
                }
                    gridlayoutParams.height=(int)getResources().getDimension(R.dimen.try_it_small_height);
                view.setLayoutParams(gridlayoutParams);
            }else if(nameOftheViewinRelativeL1!=null && pair.getKey().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)) {
                RelativeLayout.LayoutParams rllayoutParams=(RelativeLayout.LayoutParams)view.getLayoutParams();
                if(isTablet){
                    if(chatWindow.isShown()) {
                        rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width);
                    }else{
                        rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width_withoutchat);
                    }
                }else{
                    rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width);
                }
                rllayoutParams.height=(int)getResources().getDimension(R.dimen.try_it_small_height);
                view.setLayoutParams(rllayoutParams);
            }else{
                GridLayout.LayoutParams gridlayoutParams=(GridLayout.LayoutParams)view.getLayoutParams();
                if(isTablet){
                    if(chatWindow.isShown()) {
                        gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width);
                    }else{
                        gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width_withoutchat);
                    }
                }else{
                    gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width);
                }
                gridlayoutParams.height=(int)getResources().getDimension(R.dimen.try_it_small_height);
                view.setLayoutParams(gridlayoutParams);
            }
        }

        Iterator ite = mRenderSurfaceViews.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<String,View> pair = (Map.Entry<String,View>)ite.next();
            View view=pair.getValue();
            RelativeLayout.LayoutParams rllayoutParams=(RelativeLayout.LayoutParams)view.getLayoutParams();
            if(isTablet){
                if(chatWindow.isShown()) {
                    rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width);
                }else{
                    rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width_withoutchat);
                }
            }else{
                rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_small_width);
            }
            rllayoutParams.height=(int)getResources().getDimension(R.dimen.try_it_small_height);
            view.setLayoutParams(rllayoutParams);
        }
    }

    /**
     * Sets every tile and renderer to the big size, choosing widths the same way as
     * resizeViewsToSmall.
     */
    private void resizeViewsToBig() {
        Iterator it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            View view=(View)pair.getValue();
            if(nameOftheViewinRelativeL1!=null && !pair.getKey().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)){
                GridLayout.LayoutParams gridlayoutParams=(GridLayout.LayoutParams)view.getLayoutParams();
                if(isTablet){
                    if(chatWindow.isShown()) {
                        gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width);
                    }else{
                        gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width_withoutchat);
                    }
                }else{
                    gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width);
                }
                gridlayoutParams.height=(int)getResources().getDimension(R.dimen.try_it_big_height);
                view.setLayoutParams(gridlayoutParams);
            }else if(nameOftheViewinRelativeL1!=null && pair.getKey().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)) {
                RelativeLayout.LayoutParams rllayoutParams=(RelativeLayout.LayoutParams)view.getLayoutParams();
                if(isTablet){
                    if(chatWindow.isShown()) {
                        rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width);
                    }else{
                        rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width_withoutchat);
                    }
                }else{
                    rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width);
                }
                rllayoutParams.height=(int)getResources().getDimension(R.dimen.try_it_big_height);
                view.setLayoutParams(rllayoutParams);
            }else{
                GridLayout.LayoutParams gridlayoutParams=(GridLayout.LayoutParams)view.getLayoutParams();
                if(isTablet){
                    if(chatWindow.isShown()) {
                        gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width);
                    }else{
                        gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width_withoutchat);
                    }
                }else{
                    gridlayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width);
                }
                gridlayoutParams.height=(int)getResources().getDimension(R.dimen.try_it_big_height);
                view.setLayoutParams(gridlayoutParams);
            }
        }

        Iterator ite = mRenderSurfaceViews.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry<String,View> pair = (Map.Entry<String,View>)ite.next();
            View view=pair.getValue();
            RelativeLayout.LayoutParams rllayoutParams=(RelativeLayout.LayoutParams)view.getLayoutParams();
            if(isTablet){
                if(chatWindow.isShown()) {
                    rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width);
                }else{
                    rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width_withoutchat);
                }
            }else{
                rllayoutParams.width=(int)getResources().getDimension(R.dimen.try_it_big_width);
            }
            rllayoutParams.height=(int)getResources().getDimension(R.dimen.try_it_big_height);
            view.setLayoutParams(rllayoutParams);
        }
    }

    /**
     * Takes the current user's tile out of the strip and gives it the very big centered size, with
     * 50 px of bottom padding; the tile and its renderer share one params object. The current user
     * becomes nameOftheViewinRelativeL1.
     */
    private void resizeViewToBigAgain() {
        View lView=videoViews.get(mCapVManager.getNameOfCurrentUserName());
        View lgView=mRenderSurfaceViews.get(mCapVManager.getNameOfCurrentUserName());

        if(lView!=null) {
            ll.removeView(lView);
            final RelativeLayout.LayoutParams layoutParams;
            if(isTablet) {
                if(chatWindow.isShown()) {
                    layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_very_big_width), (int) getResources().getDimension(R.dimen.try_it_very_big_height));
                }else{
                    layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_very_big_width_with_out_chat), (int) getResources().getDimension(R.dimen.try_it_very_big_height_with_out_chat));
                }
            }else{
              layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_very_big_width), (int) getResources().getDimension(R.dimen.try_it_very_big_height));
            }
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            lView.setPadding(0,0,0,50);
            lView.setLayoutParams(layoutParams);
            lgView.setLayoutParams(layoutParams);
            nameOftheViewinRelativeL1=mCapVManager.getNameOfCurrentUserName();
        }
    }

    /**
     * Toggles the chat window and its flag; opening clears the unread count and hides the badge.
     */
    private void resizeTheViewsWhenToggleChatWindow() {
        if(!isChatViewEnabled){
            isChatViewEnabled=true;
            noofmsg.setVisibility(View.GONE);
            mNoOfmeaagesWhileInCall=0;
            chatWindow.setVisibility(View.VISIBLE);
        }else {
            chatWindow.setVisibility(View.GONE);
            isChatViewEnabled=false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 starts the call once granted; code 3 chains a record-audio request after the
        // camera grant. An empty grant array, as on a cancelled dialog, is treated as a denial.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initializeVideoCall("sd", videoOrAudioCallTasks);
                } else {
                    Toast.makeText(TryItDashBoard.this, "Permission deny for recording", Toast.LENGTH_SHORT).show();
                    // Permission Denied
                }

                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!MarshMallowPermission.checkPermissionForRecord(TryItDashBoard.this)) {
                        MarshMallowPermission.requestPermissionForRecord(TryItDashBoard.this);
                    }
                } else {
                    Toast.makeText(TryItDashBoard.this, PERMISSION_DENY_TO_ACCESS_CAMERA, Toast.LENGTH_SHORT).show();
                    // Permission Denied
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 is the screen-capture request from the share button; a cancelled request returns
        // without changing anything.
        if (requestCode == 20) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data != null) {
                shareScreen.setImageDrawable(getResources().getDrawable(R.drawable.enable_video_from_screen_share));
                // In a video call the camera is released before the projection takes over the
                // video source; in an audio call the camera is not touched.
                if(!mCapVManager.isAudioCallRunning()) {
                    mCapVManager.releaseVideoResources();
                }
                // The flag is saved before the video source is restarted so the second view
                // arriving later also sees sharing as on.
                settingPreference.edit().putBoolean("screenShare",true).commit();
                mCapVManager.reinitializeCamResourceWithScreenShare(true, data);
                if(!mCapVManager.isAudioCallRunning()) {
                    makeScreenShareOn();
                    disableVideoControl();
                }
            }

        }
    }

    /**
     * Replaces the renderer in the own tile with a fresh one from wrapper_video_view and shows the
     * screen-share icon; the new renderer is not stored in mRenderSurfaceViews. Tapping the icon
     * opens the home screen. It needs the current user's tile to exist.
     */
    private void makeScreenShareOn() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
              View view=videoViews.get(mCapVManager.getNameOfCurrentUserName());
              RelativeLayout relativeLayout=(RelativeLayout)view.findViewById(R.id.videoView);
              relativeLayout.removeAllViews();
              SurfaceViewRenderer surfaceViewRenderer=(SurfaceViewRenderer) LayoutInflater.from(TryItDashBoard.this).inflate(R.layout.wrapper_video_view, null).findViewById(R.id.glView);
              relativeLayout.addView(surfaceViewRenderer);
                ImageView screenShare=(ImageView)view.findViewById(R.id.screenShare);
                screenShare.setVisibility(View.VISIBLE);
                screenShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                    }
                });
          }
      });
    }

    /**
     * On tablets with the chat window showing, the strip, its container and every strip tile
     * shrink to the very-small three-view size so the chat fits beside them; any other case goes
     * to resizeAllViewWhenChatInvisible. The params are edited in place and take effect on the
     * next layout pass.
     */
    private void resizeAllViews() {
        if(isTablet) {
            if (chatWindow.isShown()) {
                chatWindow.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
                RelativeLayout.LayoutParams scrollParams=null;
                if(isTablet){
                    scrollParams = (RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
                    scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
                    llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
                }else{
                    scrollParams = (RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
                    scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
                    llParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
                }

                Iterator it = videoViews.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String,View> pair = (Map.Entry) it.next();
                    TextView name=(TextView)pair.getValue().findViewById(R.id.userName);
                    // The main view is not in the strip, so it is skipped by comparing its label
                    // with nameOftheViewinRelativeL1.
                    if (!name.getText().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)) {
                        View rView=videoViews.get(name.getText().toString());
                        View rgView=mRenderSurfaceViews.get(name.getText().toString());
                        LinearLayout.LayoutParams rVParams = (LinearLayout.LayoutParams) rView.getLayoutParams();
                        rVParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
                        rVParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_very_small);
                        RelativeLayout.LayoutParams rgParams = (RelativeLayout.LayoutParams) rgView.getLayoutParams();
                        rgParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_very_small);
                        rgParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_very_small);
                    }
                }
            }else{
                resizeAllViewWhenChatInvisible();
            }

        }else{
            resizeAllViewWhenChatInvisible();
        }
    }


    /**
     * False removes the click listener from every tile; true installs swapLocalAndRemoteViews on
     * each. Tiles are found again through their label text, which equals the map key because both
     * come from the "UserName" extra.
     */
    private void enableAndDisableTouchForVideos(boolean enableTouch){
        if(!enableTouch){
            Iterator it = videoViews.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String,View> pair = (Map.Entry) it.next();
                View view=pair.getValue();
                TextView name=(TextView)view.findViewById(R.id.userName);
                View rView=videoViews.get(name.getText().toString());
                rView.setOnClickListener(null);
            }
        }else{
            Iterator it = videoViews.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String,View> pair = (Map.Entry) it.next();
                View view=pair.getValue();
                TextView name=(TextView)view.findViewById(R.id.userName);
                View rView=videoViews.get(name.getText().toString());
                rView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swapLocalAndRemoteViews(v);
                    }
                });
            }
        }
    }

    /**
     * Used when three drop to two: every tile other than nameOftheViewinRelativeL1 leaves the
     * strip and becomes the bottom-right overlay, drawn on top, and tap-to-swap is turned back on.
     */
    private void reArrangeTheLayoutsWhenParLeft() {
        Iterator it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry)it.next();
            if(nameOftheViewinRelativeL1!=null && !pair.getKey().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)){
                final View rView=videoViews.get(pair.getKey().toString().trim());
                final SurfaceViewRenderer rgView =(SurfaceViewRenderer) mRenderSurfaceViews.get(pair.getKey().toString().trim());
                final RelativeLayout relativeLayout=(RelativeLayout)rView.findViewById(R.id.videoView);
                ll.removeView(rView);
                final RelativeLayout.LayoutParams localLayout=new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
                final RelativeLayout.LayoutParams remoteParams = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.one_to_one_local_width),(int) getResources().getDimension(R.dimen.one_to_one_local_height));
                rgView.setLayoutParams(localLayout);
                rgView.bringToFront();
                rView.bringToFront();
                rgView.setZOrderOnTop(true);
                rgView.setZOrderMediaOverlay(true);
                rgView.getHolder().setFormat(PixelFormat.RGBA_8888);
                rgView.invalidate();
                rView.invalidate();
                if(!isTablet) {
                    remoteParams.addRule(RelativeLayout.ABOVE,video_calling_bottom_layout.getId());
                }
                remoteParams.removeRule(RelativeLayout.RIGHT_OF);
                remoteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                remoteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                rView.setLayoutParams(remoteParams);
                rView.invalidate();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-adding the renderer and the tile moves each to the end of its
                        // parent's child list so they draw above the full-size view.
                        relativeLayout.removeView(rgView);
                        relativeLayout.addView(rgView);
                        OneToOneLayout.removeView(rView);
                        OneToOneLayout.addView(rView);
                    }
                });
            }
        }
        enableAndDisableTouchForVideos(true);
    }

    /**
     * Promotes the first entry of the videoViews iterator to full size in OneToOneLayout and
     * records it as nameOftheViewinRelativeL1. HashMap iteration order is not defined, so which
     * participant is chosen is not predictable. The map must hold at least one entry, or it.next()
     * throws; every caller runs it with one or more left.
     */
    private void makeSmallVideoToLargeOnUserLeft(){
        Iterator it = videoViews.entrySet().iterator();
        Map.Entry pair = (Map.Entry)it.next();
        String name=pair.getKey().toString();
        final View rView=videoViews.get(name);
        rView.setBackgroundResource(0);
        final SurfaceViewRenderer rgView =(SurfaceViewRenderer) mRenderSurfaceViews.get(name);
        final RelativeLayout relativeLayout=(RelativeLayout)rView.findViewById(R.id.videoView);
        final RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lParams.removeRule(RelativeLayout.RIGHT_OF);
        lParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rgView.bringToFront();
        rView.bringToFront();
        rgView.setLayoutParams(lParams);
        // The promoted surface goes behind other surfaces so overlays can still draw over it.
        rgView.setZOrderOnTop(false);
        rgView.setZOrderMediaOverlay(false);
        rgView.bringToFront();
        layoutParams.removeRule(RelativeLayout.RIGHT_OF);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rView.setLayoutParams(layoutParams);
        rView.invalidate();
        rgView.invalidate();
        rView.invalidate();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The promoted view loses its strip tap listener, since tapping the main view does
                // nothing in main-plus-strip mode.
                rView.setOnClickListener(null);
                OneToOneLayout.setVisibility(View.VISIBLE);
                relativeLayout.removeView(rgView);
                relativeLayout.addView(rgView);
                ll.removeView(rView);
                OneToOneLayout.removeView(rView);
                OneToOneLayout.addView(rView);
            }
        });
        nameOftheViewinRelativeL1=name;
    }

    /**
     * With exactly three views the strip uses the big three-view size; any other count uses the
     * small size. On phones the strip's height is the small width dimension. Strip tiles then use
     * the multiple-view size above three views, so five views give four tiles at that size, and
     * the three-view size otherwise.
     */
    private void resizeAllViewWhenChatInvisible() {
        if(videoViews.size() != 3) {
                FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
                RelativeLayout.LayoutParams scrollParams=null;
            if(isTablet){
                scrollParams = (RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
                 scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
                llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
            }else{
               scrollParams = (RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
                 scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
                llParams.height = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_small);
            }
        }else{
                FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) ll.getLayoutParams();
                RelativeLayout.LayoutParams scrollParams=null;
            if(isTablet) {
                scrollParams = (RelativeLayout.LayoutParams) tabScrollViewsRoot.getLayoutParams();
                scrollParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
                llParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
            }else{
                scrollParams = (RelativeLayout.LayoutParams) mobileScrollViewsRoot.getLayoutParams();
                scrollParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
                llParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
            }
        }
        Iterator it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,View> pair = (Map.Entry) it.next();
            TextView name=(TextView)pair.getValue().findViewById(R.id.userName);
            if (!name.getText().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)) {

                View rView=videoViews.get(name.getText().toString());
                View rgView=mRenderSurfaceViews.get(name.getText().toString());
                LinearLayout.LayoutParams rVParams = (LinearLayout.LayoutParams) rView.getLayoutParams();
                if(videoViews.size()>3){
                    rVParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_multiple_Views_big);
                    rVParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_multiple_Views_big);
                }else {
                    rVParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
                    rVParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
                }
                RelativeLayout.LayoutParams rgParams = (RelativeLayout.LayoutParams) rgView.getLayoutParams();
                if(videoViews.size()>3){
                    rgParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_multiple_Views_big);
                    rgParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_multiple_Views_big);
                }else {
                    rgParams.width = (int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big);
                    rgParams.height = (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity closes the keyboard; with no focused view
        // getCurrentFocus returns null and the exception is swallowed. Returning true consumes the
        // event.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Strip tile tap: the current main view goes back into the strip and the tapped tile becomes
     * the full-size main view.
     */
    private class toggleVideos implements View.OnClickListener{

        @Override
        public void onClick(final View v) {
            // Frames are applied before the swap, so the outgoing main view has none until a later
            // addBorder runs.
            addBorder();
            if(nameOftheViewinRelativeL1!=null){
                System.out.println("nameOftheViewinRelativeL1 = " + nameOftheViewinRelativeL1);
                final View rView=videoViews.get(nameOftheViewinRelativeL1);
                final View rgView =mRenderSurfaceViews.get(nameOftheViewinRelativeL1);
                final RelativeLayout.LayoutParams layoutParams;
                // With three views the returning tile's renderer gets the three-view size,
                // otherwise the multiple-view size; resizeAllViews at the end reapplies the final
                // sizes.
                if(videoViews.size()==3){
                    layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big),
                            (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
                }else{
                    layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_multiple_Views_big),
                            (int) getResources().getDimension(R.dimen.try_it_height_for_multiple_Views_big));
                }

                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rgView.setLayoutParams(layoutParams);
                final LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big),0,1.0f);
                rView.setLayoutParams(llParam);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rView.setOnClickListener(null);
                        OneToOneLayout.removeView(rView);
                        ll.addView(rView);
                    }
                });
                // The returning tile gets a toggleVideos listener so it can be promoted again.
                rView.setOnClickListener(new toggleVideos());
            }
            TextView name=(TextView)v.findViewById(R.id.userName);
            final View rView=videoViews.get(name.getText().toString());
            final SurfaceViewRenderer rgView =(SurfaceViewRenderer) mRenderSurfaceViews.get(name.getText().toString());
            rView.setBackgroundResource(0);
            final RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rgView.bringToFront();
            rView.bringToFront();
            rgView.setLayoutParams(lParams);
            rgView.setZOrderOnTop(false);
            rgView.setZOrderMediaOverlay(false);
            rgView.bringToFront();
            layoutParams.removeRule(RelativeLayout.RIGHT_OF);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rView.setLayoutParams(layoutParams);
            rView.invalidate();
            rgView.invalidate();
            rView.invalidate();
            // The new main view loses its listener, so tapping it does nothing.
            rView.setOnClickListener(null);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rView.setOnClickListener(null);
                    OneToOneLayout.setVisibility(View.VISIBLE);
                    ll.removeView(rView);
                    OneToOneLayout.removeView(rView);
                    OneToOneLayout.addView(rView);
                }
            });
            // Updated before resizeAllViews so the resize treats the tapped tile as the main view
            // and skips it.
            nameOftheViewinRelativeL1=name.getText().toString();
            resizeAllViews();
        }

    }

    /**
     * Gives every tile except nameOftheViewinRelativeL1's the framed background; the main view is
     * left as it is.
     */
    private void addBorder() {
        Iterator it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,View> pair = (Map.Entry) it.next();
            TextView name=(TextView)pair.getValue().findViewById(R.id.userName);
            if (!name.getText().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)) {
                View rView=videoViews.get(name.getText().toString());
                rView.setBackgroundResource(R.drawable.video_view_back_ground);
            }
        }
    }

    /**
     * Phones only. Left count is the current index; right count is the total minus the index minus
     * 3. With six views at index 0 the counters read left 0 and right 3; at index 2, left 2 and
     * right 1. A count of 0 or less hides that side.
     */
    private void updateVideosPositon(int currentPosition) {
        if(!isTablet) {
            int totalSize=videoViews.size();
            int rightViews=(totalSize-(currentPosition+1+2));
            int leftViews=currentPosition;
            Log.i(TAG,"rightViews :"+rightViews);
            Log.i(TAG,"leftViews :"+leftViews);
            if(rightViews>0){
                rightViewsOnScroll.setVisibility(View.VISIBLE);
                rightSideViewsNumber.setText(String.valueOf(rightViews));
            }else{
                rightViewsOnScroll.setVisibility(View.GONE);
            }
            if(leftViews>0){
                leftViewsOnScroll.setVisibility(View.VISIBLE);
                leftSideViewsNumber.setText(String.valueOf(leftViews));
            }else{
                leftViewsOnScroll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Records the size of the last strip tile visited; all strip tiles are given the same size, so
     * any of them serves. The tiles must carry LinearLayout params, as they do once placed in ll.
     */
    private void displaySizes() {
        Iterator it = videoViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,View> pair = (Map.Entry) it.next();
            TextView name=(TextView)pair.getValue().findViewById(R.id.userName);
            if (!name.getText().toString().equalsIgnoreCase(nameOftheViewinRelativeL1)) {

                View rView=videoViews.get(name.getText().toString());
                LinearLayout.LayoutParams rVParams = (LinearLayout.LayoutParams) rView.getLayoutParams();
                Log.i(TAG,"singleVideoViewWidth :"+rVParams.width);
                Log.i(TAG,"singleVideoViewHeight :"+rVParams.height);
                singleVideoViewWidth=rVParams.width;
                singleVideoViewHeight=rVParams.height;
            }
        }
    }

    /**
     * Hides both strip counters, used when the strip is about to disappear.
     */
    private void disableScrollView() {
        rightViewsOnScroll.setVisibility(View.GONE);
        leftViewsOnScroll.setVisibility(View.GONE);
    }

    /**
     * Posts the invite as JSON: the user's full name as both user and sender (empty when not
     * stored), a fixed message, a link ending in WebSocketMesseger.roomId, and the email field
     * exactly as typed, commas included. The endpoint comes from the "tryItInviteUrl" preference
     * with a built-in default.
     */
    private void sendInivitationToRooms() {
        HashMap<String,String> headers=new HashMap<String,String>();
        headers.put("Accept","application/json");
        headers.put("Content-Type","application/json");
        JSONObject jsonObject=new JSONObject();
        try {
            Log.i(WebSocketMesseger.TAG,"roomId :"+roomId);
            jsonObject.put("userName",loginPreferences.getString("fullName",""));
            jsonObject.put("senderName",loginPreferences.getString("fullName",""));
            jsonObject.put("messageToSend","Capv Video Calling Invite");
            jsonObject.put("inviteURL","https://live.videocall.example/meetings/#/dashboard/"+WebSocketMesseger.roomId);
            jsonObject.put("email",invitees_email.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url=settingPreference.getString("tryItInviteUrl", "https://gc.videocall.example/comtryit/sendInvite");
        Log.i(WebSocketMesseger.TAG,"Request for joinrooms :"+url);
        new GeneralPostTask(TryItDashBoard.this,headers,null,jsonObject){

            @Override
            public void getResponse(String response) {
                Log.i(WebSocketMesseger.TAG,"rooms inivite response :"+response);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.has("status") && jsonObject.getString("status").equalsIgnoreCase("success")){
                        Toast.makeText(TryItDashBoard.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TryItDashBoard.this, "Unable to send mail please contact local admin", Toast.LENGTH_LONG).show();
                }
            }
        }.execute(url);
    }

    private boolean validateEmails() {
        boolean ret = true;
        String emailInvities=invitees_email.getText().toString();
        if (ret && emailInvities.length() == 0) {
            invitees_email.requestFocus();
            ret = false;
            invitees_email.setError("Please enter email address");
            invitees_email.setHintTextColor(getResources().getColor(R.color.alert_color));
            invitees_email.setBackground(getResources().getDrawable(R.drawable.create_room_et_bg_error));
        }else if (ret && emailInvities.length() > 0) {
            List<String> emailList= Arrays.asList(emailInvities.split(","));
            for(String email:emailList) {
                if (!com.tordeno.capv.utilities.Utils.isValidEmail(email)) {
                    ret = false;
                    invitees_email.setError("Please enter a valid email address");
                    invitees_email.setHintTextColor(getResources().getColor(R.color.alert_color));
                    invitees_email.setBackground(getResources().getDrawable(R.drawable.create_room_et_bg_error));
                }
            }
        }
        return ret;
    }

    /**
     * Opens the file chooser only when the external storage root lists at least one entry. A
     * chosen file is copied into the app's private storage under the same name, shown as an
     * outgoing file row keyed by its time stamp, and uploaded with FileTransferTask.
     */
    private void fileTR() {
    if(!isButtonClicked){
        isButtonClicked=true;
        File f=new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (f != null && f.listFiles() != null && f.listFiles().length > 0) {

            new FileChooser(TryItDashBoard.this).setFileListener(new FileChooser.FileSelectedListener() {

                @Override
                public void fileSelected(final File file) {
                    // Directories and missing files are rejected with a toast; the chooser is not
                    // reopened.
                    if (file.exists() && !file.isDirectory()) {
                        try {
                            byte[] bytes = FileUtils.convertFileToByteArray(file);
                            // A failed copy is only logged; the row and upload below still go
                            // ahead using the original file.
                            FileOutputStream fOut = openFileOutput(file.getName(), Context.MODE_WORLD_WRITEABLE);
                            try {
                                fOut.write(bytes);
                            } finally {
                                fOut.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final UserChat groupChat = new UserChat();
                        groupChat.setOtherOne(false);
                        groupChat.setMe(true);
                        groupChat.setSmiley(false);
                        groupChat.setFile(true);
                        FileData fileData=new FileData();
                        fileData.setFileName(file.getName());
                        fileData.setFileAbsolutePath(file.getAbsolutePath());
                        groupChat.setFileData(fileData);
                        // The formatted date-time doubles as the upload key: FileTransferTask and
                        // FileStatusReciever match on this exact string.
                        String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
                        groupChat.setTimeStamp(currentDateTimeString);
                        groupChat.setMessage(file.getAbsolutePath());
                        groupChatArrayList.add(groupChat);
                        chatHistoryProgressBar.setVisibility(View.VISIBLE);
                        // As for retries, the spinner is hidden by a two-second timer rather than
                        // by the upload finishing.
                        mHandler.postDelayed(dismissDelayProgressBar, 2000);
                        new FileTransferTask(file,"dummy",false,TryItDashBoard.this,currentDateTimeString,WebSocketMesseger.roomId).execute();
                        if (groupChatAdapter != null) {
                            groupChatAdapter.notifyDataSetChanged();
                        }
                        chatListView.setSelection(groupChatArrayList.size() - 1);
                    } else {
                        Toast.makeText(TryItDashBoard.this, "Please select an image", Toast.LENGTH_LONG).show();
                    }
                }
            }).showDialog();
        } else {
            Toast.makeText(TryItDashBoard.this, "No files in sdcard", Toast.LENGTH_LONG).show();
        }
        // The guard is released when fileTR returns, so it only blocks re-entry during this call,
        // not while the chooser is open.
        isButtonClicked=false;
    }
    }
}
