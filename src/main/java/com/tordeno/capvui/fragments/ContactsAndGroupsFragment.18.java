package com.tordeno.capvui.fragments;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tordeno.capv.db.daos.FriendsDataSource;
import com.tordeno.capv.db.daos.GroupDataSource;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.pojo.Group;
import com.tordeno.capv.pojo.RemaingUserForGroup;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.CapVApplication;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.adapter.AddUserToGroupAdapter;
import com.tordeno.capvui.adapter.ContactsAdapter;
import com.tordeno.capvui.adapter.DeleteUserAdapter;
import com.tordeno.capvui.adapter.GroupAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.webrtc.SurfaceViewRenderer;

public class ContactsAndGroupsFragment extends Fragment implements View.OnClickListener {


    /**
     * Callback to the host activity; RetrieveFriendsTask1 sends SEARCH_CLEAR through it with
     * turnVolume false.
     */
    public interface OnCLickListener {
        void onCLick(DashBoardActivity.UITasks uiTasks, boolean turnVolume);
    }

    private OnCLickListener onCLickListener;

    private RelativeLayout main_root;

    private SharedPreferences localSyncPreference;

    private Intent notificationIntent;

    private AppCompatActivity dashBoardActivity;

    private AddUserToGroupAdapter addUserToGroupAdapter;

    private CapV mCapv;

    /**
     * Set when opened from a group message notification; RetrieveGroupsTask acts on it after the
     * groups load.
     */
    private boolean groupNotification = false;

    /**
     * Also read in RetrieveGroupsTask.onPostExecute, which passes notificationIntent as a
     * GROUP_REQUEST.
     */
    private boolean groupRequestNotify = false;

    private ArrayList<RemaingUserForGroup> mRemainingUsersInGroup;


    class RetrieveFriendsTask extends AsyncTask<Void, Void, List<User>> {

        private ProgressDialog retrieveUsersDialog;

        @Override
        protected List<User> doInBackground(Void... voids) {
            System.out.println("RetrieveFriendsTaskdoInBackground");

            IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);

            FriendsDataSource friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);

            List<User> list = friendsDataSource.getAllUsersList();
            // With an empty result the shared lists keep their previous contents.
            if (list.size() > 0) {
                for (User user : list) {
                    if (user.isStatusPending()) {
                        // Set on the same User objects that go into mUsersList, so the tag travels
                        // with each entry.
                        user.setSortOrder("A");
                    } else {
                        user.setSortOrder("B");
                    }
                }

                // Both lists are rebuilt from the same result: mUsersList holds every user,
                // mDeleteUsersList only the non-pending ones.
                mUsersList.clear();
                mDeleteUsersList.clear();

                for (User user : list) {
                    // getStatus() must be non-null for every user.
                    if (!user.getStatus().equalsIgnoreCase(CapV.Status.PENDING.toString())) {
                        mDeleteUsersList.add(user);
                    }
                }

                mUsersList.addAll(list);

                NetworkUtils.sortArrayList(mUsersList);

            }


            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("RetrieveFriendsTaskonPreExecute");

            // The dialog is created only while the layout is on screen and shown only while the
            // activity is visible; onPostExecute checks for null and isShowing before dismissing.
            if (main_root.isShown()) {
                retrieveUsersDialog = new ProgressDialog(dashBoardActivity);
                retrieveUsersDialog.setIndeterminate(true);
                retrieveUsersDialog.setCancelable(false);

                retrieveUsersDialog.setMessage("Retrieving the users list Please Wait..");
                if (CapVApplication.isActivityVisible()) {
                    retrieveUsersDialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(List<User> friends) {
            super.onPostExecute(friends);
            System.out.println("RetrieveFriendsTaskonPostExecute");
            // Null when onPreExecute skipped creating the dialog.
            if (retrieveUsersDialog != null && retrieveUsersDialog.isShowing()) {
                retrieveUsersDialog.dismiss();
            }


            // Adapters are notified only when there is at least one user.
            if (mUsersList != null && mUsersList.size() > 0) {
                mContactsAdapter.notifyDataSetChanged();
                mDeleteUserAdapter.notifyDataSetChanged();
            }


            performFriendsNotificationClickTask();
        }
    }


    /**
     * Loads in the background but changes the shared lists only in onPostExecute, on the UI
     * thread.
     */
    class RetrieveFriendsTask1 extends AsyncTask<Void, Void, List<User>> {

        private ProgressDialog retrieveUsersDialog;

        @Override
        protected List<User> doInBackground(Void... voids) {
            System.out.println("RetrieveFriendsTaskdoInBackground");

            IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);


            FriendsDataSource friendsDataSource = iAdapterFactory.getFriendsAdapter(dashBoardActivity);

            List<User> list = friendsDataSource.getAllUsersList();
            if (list.size() > 0) {
                for (User user : list) {
                    if (user.isStatusPending()) {
                        user.setSortOrder("A");
                    } else {
                        user.setSortOrder("B");
                    }
                }
            }


            ArrayList<User> mDummy = new ArrayList<>();

            ArrayList<User> mDummy2 = new ArrayList<>();

            for (User user : list) {
                if (!user.getStatus().equalsIgnoreCase(CapV.Status.PENDING.toString())) {
                    mDummy.add(user);
                }

            }

            mDummy2.addAll(list);

            NetworkUtils.sortArrayList(mDummy2);


            return list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("RetrieveFriendsTaskonPreExecute");

            if (main_root.isShown()) {
                retrieveUsersDialog = new ProgressDialog(dashBoardActivity);
                retrieveUsersDialog.setIndeterminate(true);
                retrieveUsersDialog.setCancelable(false);

                retrieveUsersDialog.setMessage("Retrieving the users list Please Wait..");
                if (CapVApplication.isActivityVisible()) {
                    retrieveUsersDialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(List<User> friends) {
            super.onPostExecute(friends);
            System.out.println("RetrieveFriendsTaskonPostExecute");
            if (retrieveUsersDialog != null && retrieveUsersDialog.isShowing()) {
                retrieveUsersDialog.dismiss();
            }

            // A null or empty result leaves the lists and adapters as they were.
            if (friends != null && friends.size() > 0) {

                if (mUsersList != null && mDeleteUsersList != null) {
                    mUsersList.clear();

                    mUsersList.addAll(friends);

                    NetworkUtils.sortArrayList(mUsersList);

                    mContactsAdapter.notifyDataSetChanged();

                    mDeleteUsersList.clear();

                    for (User user : friends) {
                        if (!user.getStatus().equalsIgnoreCase(CapV.Status.PENDING.toString())) {
                            mDeleteUsersList.add(user);
                        }
                    }

                    mDeleteUserAdapter.notifyDataSetChanged();
                }
            }



            performFriendsNotificationClickTask();


            // onCLickListener must be set before this task completes.
            onCLickListener.onCLick(DashBoardActivity.UITasks.SEARCH_CLEAR, false);
        }
    }

    private DeleteUserAdapter mDeleteUserAdapter;


    /**
     * Video views of the participants, keyed by user name.
     */
    private HashMap<String, View> videoViews;


    private HashMap<String, View> mRenderSurfaceViews;

    private EditText enterMessage;


    private ProgressDialog progressDialog;

    private ProgressDialog groupFetchProgressDialog;


    /**
     * Non-pending users only; backs mDeleteUserAdapter.
     */
    private ArrayList<User> mDeleteUsersList;

    private boolean isButtonClicked = false;


    /**
     * Contacts List
     **/
    private ArrayList<User> mUsersList;


    private ArrayList<Group> mGroupList;


    private RelativeLayout OneToOneLayout;

    private ContactsAdapter mContactsAdapter;


    private GroupAdapter mGroupAdapter;


    /**
     * Name of the participant whose video is in OneToOneLayout; null when none is.
     */
    String nameOftheViewinRelativeL1 = null;


    private LinearLayout ll;


    class RetrieveGroupsTask extends AsyncTask<Void, Void, Void> {

        private boolean groupsFetchedFromRoaster = false;

        @Override
        protected Void doInBackground(Void... voids) {
            // true: groups come from the local database; false: they come from the server's joined
            // rooms.
            if (localSyncPreference.getBoolean("groupsSync", false)) {
                groupsFetchedFromRoaster = false;
                IAdapterFactory iAdapterFactory = AdapterAssembler.getConnection(null);


                GroupDataSource groupDataSource = iAdapterFactory.getGroupAdapter(dashBoardActivity);

                List<Group> list = groupDataSource.getAllGroupsList();

                if (list.size() > 0) {
                    mGroupList.clear();
                    mGroupList.addAll(list);
                } else {
                    // An empty local table resets the flag, so the next run takes the server
                    // branch instead.
                    localSyncPreference.edit().putBoolean("groupsSync", false).commit();
                }
            } else {


                // The server is asked only when the list is still empty, so groups already shown
                // are never refetched here.
                if (mCapv != null && NetworkUtils.checkInternetConnection(dashBoardActivity) && mGroupList != null && mGroupList.size() == 0) {
                    ArrayList<String> groupsList = new ArrayList<String>();
                    ArrayList<String> list = mCapv.joinedRooms();
                    if (list != null && list.size() > 0) {
                        groupsFetchedFromRoaster = true;
                        groupsList.addAll(list);
                        mGroupList.clear();

                        for (String groupName : groupsList) {
                            Group group = new Group();
                            // Groups built from joinedRooms carry only their name.
                            group.setName(groupName);
                            mGroupList.add(group);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (main_root.isShown()) {
                groupFetchProgressDialog = new ProgressDialog(dashBoardActivity);
                groupFetchProgressDialog.setIndeterminate(true);
                groupFetchProgressDialog.setCancelable(false);

                groupFetchProgressDialog.setMessage("Retrieving the groups Please Wait..");
                if (CapVApplication.isActivityVisible()) {
                    groupFetchProgressDialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (groupFetchProgressDialog != null && groupFetchProgressDialog.isShowing()) {
                groupFetchProgressDialog.dismiss();
            }

            if (mGroupList != null && mGroupList.size() > 0) {
                mGroupAdapter.notifyDataSetChanged();
            }


            addGroupClickListener();

            if (groupNotification) {
                // notificationIntent must carry a MessageType extra here, since switching on a
                // null enum throws. Only GROUP_MESSAGE is handled.
                CapV.CapVTasks messageType = (CapV.CapVTasks) notificationIntent.getSerializableExtra("MessageType");
                switch (messageType) {
                    case GROUP_MESSAGE:
                        performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_MESSAGE, notificationIntent, true, null);
                        break;
                }
                // Cleared so the notification is acted on once.
                groupNotification = false;
            }

            if (groupRequestNotify) {
                performTaskOnRecievedMessages(CapV.CapVTasks.GROUP_REQUEST, notificationIntent, false, null);
            }

            if (dashBoardActivity != null) {
                InputMethodManager imm = (InputMethodManager) dashBoardActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses enterMessage's window token, so enterMessage must already be bound.
                imm.hideSoftInputFromWindow(enterMessage.getWindowToken(), 0);
            }
            // Reset once the groups load has finished.
            isButtonClicked = false;
        }
    }


    class SendMessageTask extends AsyncTask<Void, Void, Void> {

        private String groupName;

        private String message;

        public SendMessageTask(String groupName, String message) {
            this.groupName = groupName;
            this.message = message;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // mCapv must be non-null; sending runs off the UI thread.
            mCapv.sendGroupMessage(groupName, message);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    /**
     * Moves the tapped participant's video into the main layout and returns
     * the previously shown one to the side list.
     */
    private class toggleVideos implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            addBorder();
            if (nameOftheViewinRelativeL1 != null) {
                System.out.println("nameOftheViewinRelativeL1 = " + nameOftheViewinRelativeL1);
                View rView = videoViews.get(nameOftheViewinRelativeL1);
                View rgView = mRenderSurfaceViews.get(nameOftheViewinRelativeL1);
                rView.setBackgroundResource(0);
                RelativeLayout.LayoutParams layoutParams;
                // Exactly three participants use the three-view size; any other count uses the
                // multiple-view size.
                if (videoViews.size() == 3) {
                    layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), (int) getResources().getDimension(R.dimen.try_it_height_for_three_Views_big));
                } else {
                    layoutParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_multiple_Views_big), (int) getResources().getDimension(R.dimen.try_it_height_for_multiple_Views_big));
                }
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                rgView.setLayoutParams(layoutParams);

                // Height 0 with weight 1 lets ll share its height among its weighted children.
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.try_it_width_for_three_Views_big), 0, 1);
                rView.setLayoutParams(llParam);

                // onClick runs on the UI thread, so runOnUiThread executes this Runnable at once:
                // the listener is cleared and the view moved to ll before the toggleVideos
                // listener below is set again.
                dashBoardActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rView.setOnClickListener(null);
                        OneToOneLayout.removeView(rView);
                        ll.addView(rView);

                    }
                });
                rView.setOnClickListener(new toggleVideos());
            }


            TextView name = (TextView) v.findViewById(R.id.userName);
            // The tapped row is matched by the text of its userName view, so videoViews and
            // mRenderSurfaceViews must use that same name as key.
            final View rView = videoViews.get(name.getText().toString());
            rView.setBackgroundResource(0);
            SurfaceViewRenderer rgView = (SurfaceViewRenderer) mRenderSurfaceViews.get(name.getText().toString());


            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            rgView.bringToFront();
            rView.bringToFront();

            rgView.setLayoutParams(lParams);

            // Both flags false keep this renderer's surface at the default layer rather than above
            // other surfaces.
            rgView.setZOrderOnTop(false);

            rgView.setZOrderMediaOverlay(false);

            rgView.bringToFront();

            layoutParams.removeRule(RelativeLayout.RIGHT_OF);
            layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);


            rView.setLayoutParams(layoutParams);
            rView.invalidate();
            rgView.invalidate();
            rView.invalidate();
            rView.setOnClickListener(null);

            dashBoardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // While in the main layout, a tap toggles the video controls instead of
                    // swapping views.
                    rView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            enableOrDisableVideoControls();
                        }
                    });
                    OneToOneLayout.setVisibility(View.VISIBLE);
                    // The view is removed from both possible parents first, because addView throws
                    // IllegalStateException for a child that still has a parent.
                    ll.removeView(rView);
                    OneToOneLayout.removeView(rView);
                    OneToOneLayout.addView(rView);
                }
            });


            // Recorded after the swap so the next tap knows which view to return to ll.
            nameOftheViewinRelativeL1 = name.getText().toString();

            resizeAllViewsForGroup();


        }
    }


            private class RetrievesRemainingUsersInGroup extends AsyncTask<String, Void, Void> {

                @Override
                protected Void doInBackground(String... strings) {
                    ArrayList<RemaingUserForGroup> remaingUserForGroups = mCapv.getRemainaingUsersList(strings[0]);
                    // Appends without clearing, so entries from earlier runs remain. strings[0]
                    // must be the group name.
                    mRemainingUsersInGroup.addAll(remaingUserForGroups);
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Unlike the other tasks, this dialog does not depend on main_root being
                    // shown.
                    progressDialog = new ProgressDialog(dashBoardActivity);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);

                    progressDialog.setMessage("Retrieving the groups Please Wait..");
                    if (CapVApplication.isActivityVisible()) {
                        progressDialog.show();
                    }
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    addUserToGroupAdapter.notifyDataSetChanged();
                }
            }

}
