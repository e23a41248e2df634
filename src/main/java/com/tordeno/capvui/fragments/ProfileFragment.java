/*
 * Shows the logged-in user's profile header on the dashboard: avatar, name, notification badge, a
 * friend search box, and settings, logout and notification buttons. User actions go to the host
 * through the nested OnClickListener as DashBoardActivity.UITasks values, with a query string or
 * null. The host drives the fragment back through performTask. setCapVManager must be called
 * before the view is created, because onCreateView calls upDateNotificationNo, which reads the
 * current user from the manager without a null check. A friend search is forwarded only after a
 * network check passes; otherwise a network alert dialog is shown.
 */
package com.tordeno.capvui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordeno.capv.db.daos.NotificationDataSource;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.network.CheckNetWorkConnectionTask;
import com.tordeno.capv.pojo.UserProfile;
import com.tordeno.capv.utilities.NetworkUtils;
import com.tordeno.capv.wrapper.CapV;
import com.tordeno.capvui.CapVApplication;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.EditProfileActivity;
import com.tordeno.capvui.R;
import com.tordeno.capvui.dialog.NetworkDialogAlert;
import com.tordeno.capvui.dialog.NoticeDialogFragment;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = ProfileFragment.class.getSimpleName();

    private TextView status;
    private CapV mCapVManager;
    private AppCompatActivity dashBoardActivity;
    /**
     * Holds the last dialog this fragment showed, either the network alert or the logout notice,
     * so that performTask(DISMISS_DIALOG) can close it; each new show replaces the reference.
     */
    DialogFragment dialog;
    private SearchView searchFriend;
    private LinearLayout profile_root, mSettingsDetails;
    private CircleImageView profile_icon;
    /**
     * Set through either setOnClickListener or setOnCLickListener, which write this same field.
     * The search submit, settings and notification paths call it without a null check, so it must
     * be set before the user can use them.
     */
    private OnClickListener onClickListener;
    private TextView mNotificationNumber;
    private RelativeLayout notification;
    private boolean tabletSize;
    /**
     * Count pushed in by setNoOfNotifications and read only while the view is being built;
     * upDateNotificationNo then replaces the badge text with the count from the database.
     */
    private int mNoOfNotifications;
    private LinearLayout mProfileDetails, mSummary;

    private boolean isStatusAvaiable = false;

    private boolean isButtonClicked = false;

    private ListView userStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AppCompatActivity; this reference
        // supplies resources, the fragment manager and the context for database access.
        dashBoardActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // An instance the system re-creates from saved state removes itself, so a restored
            // copy does not stay in the activity's fragment manager.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so layout parameters on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_profile, null);


        tabletSize = dashBoardActivity.getResources().getBoolean(R.bool.isTablet);
        TextView profile_name = (TextView) view.findViewById(R.id.profile_name);
        profile_name.setSelected(true);
        profile_icon = (CircleImageView) view.findViewById(R.id.profile_icon);

        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            profile_icon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        userStatus = (ListView) view.findViewById(R.id.userStatus);
        profile_root = (LinearLayout) view.findViewById(R.id.profile_root);
        notification = (RelativeLayout) view.findViewById(R.id.notification);
        searchFriend = (SearchView) view.findViewById(R.id.searchFriend);

        changeProfileImage();
        ImageView logout = (ImageView) view.findViewById(R.id.logout);
        ImageView settings = (ImageView) view.findViewById(R.id.settings);

        String[] statuses = getResources().getStringArray(R.array.status);

        // On tablets a touch listener expands the search view and returns false, so the SearchView
        // still gets the touch event; on phones a click listener expands it.
        if (tabletSize) {
            searchFriend.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    searchFriend.setIconified(false);
                    return false;
                }
            });
        } else {
            searchFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchFriend.setIconified(false);
                }
            });
        }

        searchFriend.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {

                // The connection check runs asynchronously and its result arrives in getResponse;
                // query is final so that this callback can read it.
                new CheckNetWorkConnectionTask(dashBoardActivity) {
                    @Override
                    public void getResponse(boolean connectionStatus) {
                        /*
                          If connected to internet, pass the query on for a friend search
						 */
                        if (connectionStatus) {
                            Log.i("Search = ", String.valueOf(query));
                            onClickListener.onClick(DashBoardActivity.UITasks.SEARCH_FRIEND, query);

                        } else {
                            /*
                              Create alert dialog for checking network connection when searching
							  if any activity is running.
							 */
                            if (dashBoardActivity != null) {
                                dialog = new NetworkDialogAlert();
                                dialog.show(dashBoardActivity.getSupportFragmentManager(), "Please check internet connection");
                            }
                        }

                    }
                }.execute();

                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
				/*
				 * Check for internet connection
				 */
                if (NetworkUtils.checkInternetConnection(dashBoardActivity)) {

                    if (newText != null && newText.length() > 0) {
                        // A search is forwarded only from three characters on: "ab" does nothing
                        // and leaves earlier results as they are, while "abc" is sent to the host.
                        if (newText.length() >= 3) {
                            Log.i(TAG, "Searching");
                            Log.i(TAG, "newText :" + newText);
                            onClickListener.onClick(DashBoardActivity.UITasks.SEARCH_FRIEND, newText);
                        }
                    } else {

                        Log.i(TAG, "Disable search");

                        if (!tabletSize) {
                        }

                        // A null or empty query asks the host to hide both the results list and
                        // the no-results message.
                        if (onClickListener != null) {
                            onClickListener.onClick(DashBoardActivity.UITasks.DISABLE_SEARCH_FRIEND_lIST, null);
                            onClickListener.onClick(DashBoardActivity.UITasks.DISABLE_NO_RESULTS_FOUND, null);
                        }
                    }

				/*
				* If connection is not available then check
				* activity is running or not.
				*/
                } else {
                    // Here the alert also requires the application to report a visible activity,
                    // while the submit path checks only that the activity reference is non-null.
                    if (dashBoardActivity != null && CapVApplication.isActivityVisible()) {
                        dialog = new NetworkDialogAlert();
                        dialog.show(dashBoardActivity.getSupportFragmentManager(), "Please check internet connection");
                    }

                }
                // Returning false leaves the SearchView's default handling of the text change in
                // place.
                return false;
            }
        });

        mNotificationNumber = (TextView) view.findViewById(R.id.notification_number);

        // Shows the pushed count at once; the upDateNotificationNo call below then replaces it
        // with the stored count, or hides the badge when that count is zero.
        if (mNoOfNotifications > 0) {
            mNotificationNumber.setVisibility(View.VISIBLE);
            mNotificationNumber.setText(String.valueOf(mNoOfNotifications));
        }

        // Fragment view for tablet

        boolean tablet = getResources().getBoolean(R.bool.isTablet);
        // The name is filled in only on tablet layouts and only when a manager has been set; on
        // other layouts the view keeps the text from the layout.
        if (tablet) {
            if (mCapVManager != null) {
                profile_name.setText(mCapVManager.getUserFullNameOfLoggedInUser());
            }
        }
        // All four buttons use this fragment's onClick, which dispatches on the view id.
        notification.setOnClickListener(this);

        settings.setOnClickListener(this);
        logout.setOnClickListener(this);
        profile_icon.setOnClickListener(this);
        upDateNotificationNo();


        return view;
    }


    /**
     * Must be called before onCreateView; the avatar, badge, profile editor and notification paths
     * all dereference this manager.
     */
    public void setCapVManager(CapV mCapVManager) {
        this.mCapVManager = mCapVManager;
    }

    public void setIncommingCall(Intent incommingCallIntent) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout:
                // Logout goes through a confirmation NoticeDialogFragment carrying the LOG_OUT
                // message type; nothing is shown while the application reports no visible
                // activity.
                if (CapVApplication.isActivityVisible()) {
                    Intent dialogIntent = new Intent();
                    dialogIntent.putExtra("title", "Logout");
                    dialogIntent.putExtra("messageType", CapV.VideoOrAudioCallTasks.LOG_OUT);

                    dialog = NoticeDialogFragment.newInstance(dialogIntent, null, 0);
                    dialog.show(dashBoardActivity.getSupportFragmentManager(), "Logout");

                }
                break;
            case R.id.settings:
                onClickListener.onClick(DashBoardActivity.UITasks.SHOW_SETTINGS, null);
                break;

            case R.id.profile_icon:

				/*
                Open the profile editor for the logged-in user
				 */
                UserProfile userProfile = mCapVManager.getUserDetails();

                // The editor opens only when the manager returns profile details. It is started
                // from the activity with request code 10, so the result goes to the activity, not
                // to this fragment.
                if (userProfile != null) {

                    Intent editProfileIntent = new Intent(dashBoardActivity, EditProfileActivity.class);
                    editProfileIntent.putExtra("userProfile", userProfile);
                    dashBoardActivity.startActivityForResult(editProfileIntent, 10);

                }
                break;

            case R.id.notification:

                // Re-reads the count from the database instead of trusting the badge; a count of
                // zero shows a toast rather than asking the host to open the notifications.
                IAdapterFactory connection = AdapterAssembler.getConnection(null);
                NotificationDataSource instance = connection.getNotificationDataSource(dashBoardActivity);
                int sizeOfNotifications = instance.getNotificationListSizeOfUser(mCapVManager.getNameOfCurrentUserName());

                if (sizeOfNotifications > 0) {
                    onClickListener.onClick(DashBoardActivity.UITasks.SHOW_NOTIFICATIONS, null);
                } else {
                    Toast.makeText(dashBoardActivity, "No notifications to display", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }

    }

    public void setOnCLickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Affects the badge only when the view is next created.
     */
    public void setNoOfNotifications(int mNoOfNotifications) {
        this.mNoOfNotifications = mNoOfNotifications;
    }

    /**
     * Counts the current user's stored notifications. Zero clears the badge and sets it to GONE,
     * so it takes no space. If the view does not exist yet, the query still runs but no view is
     * touched.
     */
    public void upDateNotificationNo() {

        IAdapterFactory connection = AdapterAssembler.getConnection(null);
        NotificationDataSource instance = connection.getNotificationDataSource(dashBoardActivity);
        int sizeOfNotifications = instance.getNotificationListSizeOfUser(mCapVManager.getNameOfCurrentUserName());
        if (mNotificationNumber != null) {
            if (sizeOfNotifications > 0) {
                mNotificationNumber.setText(String.valueOf(sizeOfNotifications));
                mNotificationNumber.setVisibility(View.VISIBLE);
            } else {
                mNotificationNumber.setText("");
                mNotificationNumber.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback to the host: a task from DashBoardActivity.UITasks plus a string, which is the
     * search text for SEARCH_FRIEND and null for the other tasks sent here.
     */
    public interface OnClickListener {
        public void onClick(DashBoardActivity.UITasks task, String str);
    }

    /**
     * performTask handles only DISPLAY_ONLY_SEARCH, CHANGE_PROFILE_IMAGE, DISMISS_DIALOG and
     * DISPLAY_ALL; the other values reach the default branch and change nothing.
     */
    public enum UiTasks {
        DISPLAY_ONLY_SEARCH, DISPLAY_ALL, HIGHLIGHT_CONTACTS, HIGHLIGHT_GROUPS, HIGHLIGHT_RECENTCALLS, CHANGE_PROFILE_IMAGE, SEARCH_CLEAR, DISMISS_DIALOG
    }

    /**
     * Touches views created in onCreateView, so the host should call it only after the view
     * exists.
     */
    public void performTask(UiTasks task) {
        switch (task) {
            case DISPLAY_ONLY_SEARCH:

                mNotificationNumber.setVisibility(View.GONE);
                break;
            case CHANGE_PROFILE_IMAGE:
                changeProfileImage();
                break;
            case DISMISS_DIALOG:
                if (dialog != null)
                    dialog.dismiss();
                break;
            case DISPLAY_ALL:
                // Clears the text with submit set to false, so onQueryTextSubmit is not called,
                // then collapses the search view.
                searchFriend.setQuery("", false);
                searchFriend.onActionViewCollapsed();
                if (!tabletSize) {
                }
                break;

            default:
                break;
        }
    }

    /**
     * Loads the current user's stored image bytes and decodes them into a 70×70 bitmap, scaled
     * without filtering. Missing, empty or undecodable bytes fall back to the male_avatar
     * drawable. Nothing happens before the avatar view exists.
     */
    private void changeProfileImage() {
        if (profile_icon != null) {
            byte[] profileImagesFromMemory = mCapVManager.getProfileImagesFromMemory(mCapVManager.getNameOfCurrentUserName());

            if (profileImagesFromMemory != null && profileImagesFromMemory.length > 0) {
                Bitmap bmp = BitmapFactory.decodeByteArray(profileImagesFromMemory, 0, profileImagesFromMemory.length);
                if (bmp != null) {
                    profile_icon.setImageBitmap(Bitmap.createScaledBitmap(bmp, 70, 70, false));
                } else {
                    profile_icon.setImageDrawable(dashBoardActivity.getResources().getDrawable(R.drawable.male_avatar));
                }
            } else {
                profile_icon.setImageDrawable(dashBoardActivity.getResources().getDrawable(R.drawable.male_avatar));
            }
        }
    }

    private void showNoConnectionToast() {
        Toast.makeText(dashBoardActivity, "Check your network connection", Toast.LENGTH_LONG).show();
    }

    private void hideKeyBoard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) dashBoardActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(dashBoardActivity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
}
