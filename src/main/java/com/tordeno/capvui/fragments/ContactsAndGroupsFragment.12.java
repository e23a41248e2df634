package com.tordeno.capvui.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordeno.capv.constants.SmackAndGlobalConstants;
import com.tordeno.capv.db.daos.GroupChatDataSource;
import com.tordeno.capv.db.daos.OneToOneChatDataSource;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.listener.ChatListener;
import com.tordeno.capv.pojo.FileData;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.CapVApplication;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.CallLogsAdapter;
import com.tordeno.capvui.adapter.GroupChatAdapter;
import com.tordeno.capvui.adapter.OneToOneChatAdapter;
import com.tordeno.capvui.adapter.RecordedVideosAdapter;
import com.tordeno.capvui.dialog.NoticeDialogFragment;
import com.tordeno.capvui.pojo.RecordedVideos;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.webrtc.SurfaceViewRenderer;

/**
 * Fragment that hosts the chat history list, the recent-calls and call-log lists, and the slide-in
 * video call controls. The two call lists share one backing list and one set of paging flags.
 */
public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ContactsAndGroupsFragment.class.getSimpleName();

    private ListView chatListView;
    private ListView recentCallsList;
    private ListView callLogsList;
    String lastDateOfChatHistory;

    private RecordedVideosAdapter recordedVideosAdapter;
    private CallLogsAdapter callLogsAdapter;
    private OneToOneChatAdapter oneToOneChatAdapter;
    private GroupChatAdapter groupChatAdapter;
    private AppCompatActivity dashBoardActivity;
    private RelativeLayout video_calling_bottom_layout;
    private RelativeLayout video_right_layout;
    private RelativeLayout OneToOneLayout;
    ArrayList<RecordedVideos> recordedVideosList;

    /**
     * Paging gate. It starts true and turns false once a list reports more rows than
     * previousTotal. It is set true again as soon as a page is requested, so only one request runs
     * at a time.
     */
    private boolean loading = true;
    private int previousTotal = 0;
    private boolean maxFetch = false;
    private CapV mCapv;
    private Handler mHandler;
    private ArrayList<UserChat> userChatList;

    boolean chatDisplayUnderProcess = false;
    private boolean display = false;
    private View localVideo;
    private DialogFragment dialog;
    private ImageView exitVideoCall;

    private int recordedVideosCount = 0;
    private CapV.VideoOrAudioCallTasks videoOrAudioCallTasks = CapV.VideoOrAudioCallTasks.NONE;
    ArrayList<UserChat> groupChatArrayList;

    /**
     * Posted 2000 ms after each history response to hide the progress bar.
     */
    private Runnable dismissDelayProgressBar = new Runnable() {
        @Override
        public void run() {
            chatHistoryProgressBar.setVisibility(View.GONE);
        }
    };

    private void setRecentCalls() {
        recordedVideosList = new ArrayList<>();
        recordedVideosAdapter = new RecordedVideosAdapter(dashBoardActivity, 0, recordedVideosList,
                mCapv.getNameOfCurrentUserName());
        // Both adapters are built on the same recordedVideosList instance. A single fetch
        // therefore fills both the recent-calls and the call-log list.
        callLogsAdapter = new CallLogsAdapter(dashBoardActivity, 0, recordedVideosList,
                mCapv.getNameOfCurrentUserName());

        recordedVideosAdapter.setOnCLickListener(new RecordedVideosAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {

                // Taps are ignored while a call task other than NONE is in progress.
                if (videoOrAudioCallTasks == CapV.VideoOrAudioCallTasks.NONE) {
                    exitVideoCall.setImageDrawable(getResources().getDrawable(R.drawable.stopvideo_hover));

                    RecordedVideos recentCall = recordedVideosList.get(position);
                    // Videos already stored for the room are listed locally. Otherwise one
                    // recorded stream per callee is requested, which needs a network connection.
                    if (fileExistance(recentCall.getRoomNo())) {
                        showRecordedVideos();
                        getExistedVideosList(recentCall.getRoomNo());
                    } else {
                        if (NetworkUtils.checkInternetConnection(dashBoardActivity)) {
                            showRecordedVideos();
                            // An empty calleeList still splits into one empty entry. So
                            // recordedVideosCount is at least 1 whenever this branch runs.
                            List<String> calleList = Arrays.asList(recentCall.calleeList.split(","));
                            if (calleList != null && calleList.size() > 0) {
                                recordedVideosCount = calleList.size();
                                mCapv.getRecordedStreams(calleList, recentCall.getRoomNo());
                            }
                        } else {
                            showNoConnectionToast(dashBoardActivity);
                        }
                    }

                }
            }
        });
        recentCallsList.setAdapter(recordedVideosAdapter);
        callLogsList.setAdapter(callLogsAdapter);
        recentCallsList.setLongClickable(true);
        recentCallsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The delete dialog is only shown while the activity is visible. The pressed row's
                // position travels in the intent.
                if (CapVApplication.isActivityVisible()) {
                    Intent deleteVideoIntent = new Intent();

                    deleteVideoIntent.putExtra("title", "Video is Deleted");
                    deleteVideoIntent.putExtra("messageType", CapV.VideoOrAudioCallTasks.DELETE_VIDEO);
                    deleteVideoIntent.putExtra("Position", position);

                    dialog = NoticeDialogFragment.newInstance(deleteVideoIntent, null, 0);
                    dialog.show(dashBoardActivity.getSupportFragmentManager(), "Video is Deleted");
                }
                // Returning false leaves the long press unconsumed, so lifting the finger can
                // still deliver a normal item click.
                return false;
            }
        });
        recentCallsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // This is one past the last visible row. With 20 rows and rows 12 to 19 on screen,
                // it is 12 + 8 = 20, which equals totalItemCount and triggers a fetch.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Fetch the next page once the end of the list is visible
                if (!loading && (lastInScreen == totalItemCount)) {

                    Log.i(TAG, "recordedVideosList size :" + recordedVideosList.size());
                    // The current list size is the offset, and 20 is the page size. With 20 rows
                    // loaded, the next request asks for rows 20 to 39.
                    mCapv.fetchRecordedVideos(recordedVideosList.size(), 20);
                    loading = true;
                }
            }
        });

        callLogsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The loading and previousTotal flags are shared with the recent-calls listener.
                // Growth seen by either list therefore unblocks paging for both.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                Log.i(TAG, "loading :" + loading);
                Log.i(TAG, "firstVisibleItem :" + firstVisibleItem);
                Log.i(TAG, "visibleItemCount :" + visibleItemCount);
                Log.i(TAG, "maxFetch :" + maxFetch);
                int lastInScreen = firstVisibleItem + visibleItemCount;

                if (!loading && (lastInScreen == totalItemCount)) {
                    // The offset is taken from recordedVideosList because callLogsAdapter is
                    // backed by that same list.
                    mCapv.fetchCallLogs(recordedVideosList.size(), 20);
                    loading = true;
                }
            }
        });


    }

    private void setCallLogs() {

    }
    /**
     * Slides the right panel 500 px left and the bottom bar 500 px down over 500 ms. It resets
     * display, so the next toggle shows the controls again.
     */
    private void disableVideoControls() {
        TranslateAnimation expandAnim = new TranslateAnimation(0, -500, 0, 0);
        expandAnim.setDuration(500);
        video_right_layout.startAnimation(expandAnim);
        video_right_layout.setVisibility(View.GONE);
        TranslateAnimation expandAnim1 = new TranslateAnimation(0, 0, 0, 500);
        expandAnim1.setDuration(500);
        video_calling_bottom_layout.startAnimation(expandAnim1);
        video_calling_bottom_layout.setVisibility(View.GONE);
        display = false;
    }

    /**
     * Toggles the controls based on display. The show branch uses the same 500 px offsets in
     * reverse.
     */
    private void enableOrDisableVideoControls() {

        if (display) {
            TranslateAnimation expandAnim = new TranslateAnimation(0, -500, 0, 0);
            expandAnim.setDuration(500);
            video_right_layout.startAnimation(expandAnim);
            video_right_layout.setVisibility(View.GONE);
            TranslateAnimation expandAnim1 = new TranslateAnimation(0, 0, 0, 500);
            expandAnim1.setDuration(500);
            video_calling_bottom_layout.startAnimation(expandAnim1);
            video_calling_bottom_layout.setVisibility(View.GONE);
            display = false;
        } else {
            display = true;
            TranslateAnimation expandAnim = new TranslateAnimation(-500, 0, 0, 0);
            expandAnim.setDuration(500);
            video_right_layout.startAnimation(expandAnim);
            video_right_layout.setVisibility(View.VISIBLE);
            TranslateAnimation expandAnim1 = new TranslateAnimation(0, 0, 500, 0);
            expandAnim1.setDuration(500);
            video_calling_bottom_layout.startAnimation(expandAnim1);
            video_calling_bottom_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * userName must contain '@'. Only the part before it is sent to the server, while the full
     * name keys the local rows. Without '@' nothing is requested and chatDisplayUnderProcess is
     * left as it was.
     */
    private void loadOnetoOneChatHistory(String lastFetchedDate, final boolean firstTimeLoad, final String userName) {
        if (userName != null && userName.length() > 0 && userName.indexOf('@') != -1) {
            String user = userName.substring(0, userName.indexOf('@'));
            mCapv.getOneToOneChatHistory(user,
                    lastFetchedDate, new ChatListener() {
                        @Override
                        public void onChatAvailable(final String chatHistory) {
                            // The progress bar is hidden 2 s after every response, including ones
                            // that fail to parse.
                            mHandler.postDelayed(dismissDelayProgressBar, 2000);
                            JSONObject jsonObject = null;
                            JSONArray history = null;
                            try {
                                jsonObject = new JSONObject(chatHistory);
                                history = jsonObject.getJSONArray("history");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rows are only built when the response is longer than 10 characters
                            // and its "history" array parsed. Otherwise only the busy flag is
                            // cleared.
                            if (chatHistory.length() > 10 && history != null) {
                                Type listType = new TypeToken<ArrayList<UserChat>>() {
                                }.getType();
                                ArrayList<UserChat> chatList = new Gson().fromJson(history.toString(), listType);
                                if (chatList != null && chatList.size() > 0) {
                                    IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
                                    OneToOneChatDataSource oneToOneChatDataSource = iAdapterFactory.getOneToOneChatAdapter(dashBoardActivity);
                                    // A first load wipes this user's stored chat before inserting,
                                    // so the local rows match the fresh server page.
                                    if (firstTimeLoad) {
                                        oneToOneChatDataSource.deleteUserData(userName);
                                    }
                                    ArrayList<UserChat> newChatList = new ArrayList<>();
                                    for (UserChat userChat : chatList) {
                                        // A message counts as the user's own when fromJID equals
                                        // the current user name plus SERVICE_EXT, ignoring case.
                                        if (userChat.getFromJID().equalsIgnoreCase(mCapv.getNameOfCurrentUserName() + SmackAndGlobalConstants.SERVICE_EXT)) {
                                            userChat.setMe(true);
                                            userChat.setOtherOne(false);
                                        } else {
                                            userChat.setMe(false);
                                            userChat.setOtherOne(true);
                                        }

                                        String body = userChat.getBody();
                                        // Bodies containing "fileSenderUsername" are read as a
                                        // JSON file descriptor with the keys filename, fileId,
                                        // mimetype and url. If any key is missing, the exception
                                        // is swallowed and neither the message text nor the file
                                        // flag is set for that entry.
                                        if (body.contains("fileSenderUsername")) {

                                            try {
                                                JSONTokener jsonTokener = new JSONTokener(body);
                                                JSONObject json = (JSONObject) jsonTokener.nextValue();
                                                FileData fileData = new FileData();
                                                JSONTokener filejsonTokener = new JSONTokener(json.toString());
                                                JSONObject filejson = (JSONObject) filejsonTokener.nextValue();
                                                fileData.setFileName(filejson.getString("filename"));
                                                fileData.setFileId(filejson.getString("fileId"));
                                                fileData.setMimeType(filejson.getString("mimetype"));
                                                fileData.setUrl(filejson.getString("url"));
                                                userChat.setFile(true);
                                                userChat.setFileData(fileData);
                                                userChat.setMessage(body);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            userChat.setMessage(body);
                                        }

                                        // The sent time is formatted as dd/MM/yy HH:mm:ss in the
                                        // device's default time zone and locale.
                                        Date date = new Date(userChat.getSentDate());
                                        SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                                        String formattedCreatedDate = spf.format(date);
                                        userChat.setTimeStamp(formattedCreatedDate);
                                        userChat.getSentDate();
                                        try {
                                            // Every row of the page stores the same lastFetched
                                            // value from the response.
                                            userChat.setLastFetchedDate(jsonObject.getString("lastFetched"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        long insertId = oneToOneChatDataSource.insertData(userChat);
                                        System.out.println("insertId = " + insertId);
                                        newChatList.add(userChat);
                                    }
                                    // The fetched page goes in front of the messages already
                                    // shown, so older history appears above. For example, 15 shown
                                    // plus a page of 20 gives 35 rows, with the new page at rows 0
                                    // to 19.
                                    newChatList.addAll(userChatList);
                                    userChatList.clear();
                                    userChatList.addAll(newChatList);
                                    oneToOneChatAdapter.notifyDataSetChanged();
                                    // A first load jumps to the newest message at the bottom.
                                    // Later pages jump to row 10 of the merged list.
                                    if (userChatList.size() > 0 && firstTimeLoad)
                                        chatListView.setSelection(userChatList.size() - 1);
                                    else if (userChatList.size() > 0) {
                                        chatListView.setSelection(10);

                                    }
                                    try {
                                        // lastFetched becomes lastDateOfChatHistory for the next
                                        // request, and the server's maxFetch flag is kept as
                                        // reported.
                                        lastDateOfChatHistory = jsonObject.getString("lastFetched");
                                        maxFetch = jsonObject.getBoolean("maxFetch");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            // Cleared on every response path so that another history load can
                            // start.
                            chatDisplayUnderProcess = false;
                        }
                    });
        }
    }

    /**
     * Same flow as the one-to-one history, but rows accumulate in groupChatArrayList and are
     * sorted rather than prepended.
     */
    private void loadGroupChatHistory(String lastFetchedDate, final boolean firstTimeLoad, final String groupWithExt) {
        if (groupWithExt != null && groupWithExt.length() > 0 && groupWithExt.indexOf('@') != -1) {
            String groupName = groupWithExt.substring(0, groupWithExt.indexOf('@'));
            // Opening the group whose message raised the notification cancels notification id 2.
            if (CapVService.groupNameOfNotification != null && CapVService.groupNameOfNotification.equals(groupName)) {
                NotificationManager notificationManager = (NotificationManager) dashBoardActivity
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(2);
            }

            mCapv.getGroupChatHistory(groupName,
                    lastFetchedDate, new ChatListener() {
                        @Override
                        public void onChatAvailable(String chatHistory) {
                            mHandler.postDelayed(dismissDelayProgressBar, 2000);
                            Log.i(TAG, "response :" + chatHistory);
                            JSONObject jsonObject = null;
                            String history = null;
                            try {
                                jsonObject = new JSONObject(chatHistory);
                                history = jsonObject.getString("history");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Only the length is checked here. If "history" did not parse, the
                            // Gson result is null and the size check below stops processing.
                            if (chatHistory.length() > 10) {

                                Type listType = new TypeToken<ArrayList<UserChat>>() {
                                }.getType();
                                ArrayList<UserChat> chatList = new Gson().fromJson(history, listType);
                                if (chatList != null && chatList.size() > 0) {
                                    IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);
                                    GroupChatDataSource groupChatDataSource = iAdapterFactory.getGroupChatDataSource(dashBoardActivity);
                                    if (firstTimeLoad) {
                                        // A first load clears the stored chat of this group, keyed
                                        // by the name with its extension.
                                        groupChatDataSource.deleteGroupChatOfGroup(groupWithExt);
                                    }
                                    for (UserChat userChat : chatList) {
                                        if (userChat.getFromJID().equalsIgnoreCase(mCapv.getNameOfCurrentUserName() + SmackAndGlobalConstants.SERVICE_EXT)) {
                                            userChat.setMe(true);
                                            userChat.setOtherOne(false);
                                        } else {
                                            userChat.setMe(false);
                                            userChat.setOtherOne(true);
                                        }

                                        String body = userChat.getBody();
                                        if (body.contains("fileSenderUsername")) {
                                            try {
                                                JSONTokener jsonTokener = new JSONTokener(body);
                                                JSONObject json = (JSONObject) jsonTokener.nextValue();
                                                FileData fileData = new FileData();
                                                JSONTokener filejsonTokener = new JSONTokener(json.toString());
                                                JSONObject filejson = (JSONObject) filejsonTokener.nextValue();
                                                fileData.setFileName(filejson.getString("filename"));
                                                fileData.setFileId(filejson.getString("fileId"));
                                                fileData.setMimeType(filejson.getString("mimetype"));
                                                fileData.setUrl(filejson.getString("url"));
                                                userChat.setFile(true);
                                                userChat.setFileData(fileData);
                                                userChat.setMessage(body);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            userChat.setMessage(body);
                                        }
                                        SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                                        Date date = new Date(userChat.getSentDate());
                                        String formattedCreatedDate = spf.format(date);
                                        userChat.setTimeStamp(formattedCreatedDate);
                                        long insertId = groupChatDataSource.insertData(userChat);
                                        System.out.println("insertId = " + insertId);
                                        groupChatArrayList.add(userChat);
                                    }
                                    // Rows are sorted after every page, because each page is
                                    // appended at the end of the list.
                                    NetworkUtils.sortUserChat(groupChatArrayList);
                                    // The adapter holds groupChatArrayList, so it is refilled in
                                    // place rather than replaced.
                                    ArrayList<UserChat> re = new ArrayList<>();
                                    re.addAll(groupChatArrayList);
                                    groupChatArrayList.clear();
                                    groupChatArrayList.addAll(re);
                                    groupChatAdapter.notifyDataSetChanged();
                                    // A first load scrolls to the last row. Later pages jump to
                                    // row 10.
                                    if (groupChatArrayList.size() > 0 && firstTimeLoad)
                                        chatListView.setSelection(groupChatArrayList.size() - 1);
                                    else if (groupChatArrayList.size() > 0) {
                                        chatListView.setSelection(10);

                                    }
                                    try {
                                        lastDateOfChatHistory = jsonObject.getString("lastFetched");
                                        maxFetch = jsonObject.getBoolean("maxFetch");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            chatDisplayUnderProcess = false;
                        }
                    });

        }
    }

    /**
     * Restores the local video tile to the one_to_one width and height and moves it back into
     * OneToOneLayout. It does nothing while localVideo is null.
     */
    private void makeLocalViewNormalSize() {
        if (localVideo != null) {
            TextView textView = (TextView) localVideo.findViewById(R.id.userName);
            textView.setVisibility(View.VISIBLE);
            SurfaceViewRenderer remoteGlSurfaceView = (SurfaceViewRenderer) localVideo.findViewById(203);
            RelativeLayout.LayoutParams remoteLayout = (RelativeLayout.LayoutParams) remoteGlSurfaceView.getLayoutParams();
            RelativeLayout.LayoutParams remoteParams = (RelativeLayout.LayoutParams) localVideo.getLayoutParams();
            remoteLayout.width = (int) getResources().getDimension(R.dimen.one_to_one_width);
            remoteLayout.height = (int) getResources().getDimension(R.dimen.one_to_one_height);
            remoteParams.width = (int) getResources().getDimension(R.dimen.one_to_one_width);
            remoteParams.height = (int) getResources().getDimension(R.dimen.one_to_one_height);

            if (remoteGlSurfaceView != null) {
                remoteGlSurfaceView.setLayoutParams(remoteLayout);
            }
            remoteParams.setMargins(0, 0, 0, 0);
            // With these rules removed, RelativeLayout falls back to placing the view at its
            // top-left.
            remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            remoteParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            remoteParams.removeRule(RelativeLayout.ABOVE);
            localVideo.setLayoutParams(remoteParams);
            localVideo.setPadding(0, 0, 0, 0);
            // Removing and re-adding the view makes it the last child, so it is drawn above its
            // siblings.
            OneToOneLayout.removeView(localVideo);
            OneToOneLayout.addView(localVideo);
        }
    }

}
