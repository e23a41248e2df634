/*
 * Tests each settings screen reached from the dashboard's menu. A test signs alice in, reaches a
 * screen through menuRow, openSettings and openItem, and taps or fills its views. It waits for the
 * confirming toast, then reads the kept values back with backendSettings over a fresh socket
 * signed in as alice. Tests that need a contact first call makeFriends, which keeps bob's socket
 * in a field so the test can message or ping alice; tearDown closes it before the host. The system
 * property set in setUp and the shadow receiver together give each receiver its own activity's
 * context. Tablet tests use sw600dp qualifiers, under which openItem stays in the settings
 * activity.
 */
package com.tordeno.capvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.GetUserDetails;
import com.tordeno.capv.webrtc.commands.Ping;
import com.tordeno.capv.webrtc.commands.SendOneToOneMessage;
import com.tordeno.capv.wrapper.CapV;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The settings screens, from the dashboard's settings menu, on a phone and (sw600dp) on a tablet.
 * Each change goes to the backend over the app's socket; what the backend keeps is read back by a
 * second socket signed in as the same user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsJobsTest.ShadowRegisteredReceiver.class)
public class SettingsJobsTest {

    /**
     * As on a device, a receiver hears a broadcast in the context that registered it (the
     * settings screen's receiver gets that screen); Robolectric hands it the sender's context.
     * Each activity gets a context of its own for this (robolectric.createActivityContexts).
     */
    @Implements(BroadcastReceiver.class)
    public static class ShadowRegisteredReceiver extends ShadowBroadcastReceiver {
        /**
         * The receiver this shadow stands for, matched by identity against the registered
         * receivers.
         */
        @RealObject
        private BroadcastReceiver real;

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            // Each registered receiver is checked. On a match, the context becomes the outer
            // context of the one it registered with, and the last match wins. With no match, the
            // sender's context is kept.
            for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                if (registered.broadcastReceiver == real) {
                    // Called by reflection; with robolectric.createActivityContexts on, this
                    // unwraps to the activity that registered the receiver.
                    context = ReflectionHelpers.callInstanceMethod(registered.context, "getOuterContext");
                }
            }
            // Delivery then continues through the normal shadow path with the chosen context.
            super.onReceive(context, intent, abort);
        }
    }

    private Host host;
    /**
     * Set only by makeFriends; it stays null in tests that don't call it, hence the check in
     * tearDown.
     */
    private Peer bob;

    @Before
    public void setUp() throws Exception {
        // Set before the host and any activity exist, since it decides how activity contexts are
        // made.
        System.setProperty("robolectric.createActivityContexts", "true");
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
    }

    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            // Waits for bob's socket to close before the backend goes down.
            bob.closeBlocking();
        }
        host.close();
        // Cleared so the flag doesn't carry over to later test classes in the same JVM.
        System.clearProperty("robolectric.createActivityContexts");
    }

    /** The dashboard's settings menu, then its "Settings" row. */
    private SettingActivity openSettings(DashBoardActivity dashboard) {
        menuRow(dashboard, "Settings").performClick();
        return host.follow(SettingActivity.class);
    }

    private View menuRow(DashBoardActivity dashboard, String label) {
        // The menu is opened anew on each call, and run lets its list appear before it is read.
        dashboard.findViewById(R.id.settings).performClick();
        host.run();
        ListView menu = (ListView) dashboard.findViewById(R.id.settingsList);
        assertTrue(menu.isShown());
        // Rows are built fresh from the adapter, and the first exact label match wins; with no
        // match it throws an AssertionError naming the label.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (label.equals(((TextView) row.findViewById(R.id.action)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** Taps a row of the settings list: a tablet shows it beside the list, a phone opens it. */
    private Activity openItem(SettingActivity settings, String name) {
        ListView list = (ListView) settings.findViewById(R.id.settingsList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The name TextView inside the row is clicked, not the row itself.
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
            if (name.equals(row.getText().toString())) {
                row.performClick();
                host.run();
                // The isTablet resource decides: under sw600dp the details show in the same
                // activity, which is returned; otherwise SettingDetailsActivity is followed.
                return settings.getResources().getBoolean(R.bool.isTablet) ? settings
                        : host.follow(SettingDetailsActivity.class);
            }
        }
        throw new AssertionError("no " + name);
    }

    private void awaitToast(final String text) {
        // Only the latest toast counts, so an older toast with the same text passes only if
        // nothing was shown after it.
        host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What the backend keeps of alice's settings, by name. */
    private JSONObject backendSettings() throws Exception {
        // A separate socket as alice, closed in finally even when a lookup throws.
        Peer alice = Peer.login(host.backend, "alice", "secret");
        try {
            alice.command(new GetUserDetails().compile());
            // Each userConfig entry holds configProperty.name and propValue, and both are
            // flattened into one object, e.g. {"chathistory":"15","chatbackup":"true"}; a repeated
            // name keeps its last value.
            JSONArray config = alice.await(host, "get_user_details_response").getJSONObject("userDetails").getJSONArray("userConfig");
            JSONObject byName = new JSONObject();
            for (int i = 0; i < config.length(); i++) {
                byName.put(config.getJSONObject(i).getJSONObject("configProperty").getString("name"),
                        config.getJSONObject(i).getString("propValue"));
            }
            return byName;
        } finally {
            alice.closeBlocking();
        }
    }

    private void makeFriends() throws Exception {
        Peer alice = Peer.login(host.backend, "alice", "secret");
        bob = Peer.login(host.backend, "bob", "pw");
        // Both sides send AddFriend with the "_10048" user names that Peer.login signs in with.
        alice.command(new AddFriend("bob_10048").compile());
        bob.command(new AddFriend("alice_10048").compile());
        // Waiting on bob's side makes sure the friendship is settled before alice's socket closes;
        // bob's stays open for the test.
        bob.await(host, "friend_subscribed");
        alice.closeBlocking();
    }

    @Test
    public void changePassword() throws Exception {
        DashBoardActivity dashboard = host.login("alice", "secret");
        Activity screen = openItem(openSettings(dashboard), "Change Password");
        ((EditText) screen.findViewById(R.id.oldPassword)).setText("secret");
        // typed with a trailing space, which the login screen trims
        ((EditText) screen.findViewById(R.id.newPassword)).setText("n3w!pass ");
        ((EditText) screen.findViewById(R.id.confirmPassword)).setText("n3w!pass ");
        // Kept so the wait below can tell a new socket from the one in use before the change.
        final WebSocketClient before = WebSocketMesseger.getWebSocket();
        screen.findViewById(R.id.submit).performClick();
        awaitToast(SettingActivity.PASSWORD_CHANGED_SUCCESSFULLY);
        // The screen finishes itself once the change succeeds.
        assertTrue(screen.isFinishing());
        // the line drops later: the app signs in again, now with the new password
        host.backend.dropSockets();
        // A different socket that is open shows the app signed in again after the drop.
        host.waitFor(() -> WebSocketMesseger.getWebSocket() != before && WebSocketMesseger.getWebSocket().getConnection().isOpen());
        // The typed "n3w!pass " is stored as "n3w!pass", without the trailing space.
        assertEquals("n3w!pass", host.app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).getString(CapV.PASSWORD, null));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void chatSettingsOnTablet() throws Exception {
        DashBoardActivity dashboard = host.login("alice", "secret");
        SettingActivity settings = openSettings(dashboard);
        openItem(settings, "Chat");
        ((EditText) settings.findViewById(R.id.noOfDays)).setText("15");
        settings.findViewById(R.id.chatBackUp).performClick();
        // Gives the backup toggle's effects time to run before submit.
        host.runFor(500);
        settings.findViewById(R.id.submit).performClick();
        awaitToast("settings are updated");
        JSONObject kept = backendSettings();
        // The backend keeps values as strings, so "15" and "true" are compared as text.
        assertEquals("15", kept.getString("chathistory"));
        assertEquals("true", kept.getString("chatbackup"));
    }

    @Test
    public void notificationSettings() throws Exception {
        makeFriends();
        DashBoardActivity dashboard = host.login("alice", "secret");
        Activity screen = openItem(openSettings(dashboard), "Notifications");
        // A single tap turns notifications off, which is kept as "false".
        screen.findViewById(R.id.notifications).performClick();
        awaitToast("settings are updated");
        assertEquals("false", backendSettings().getString("notifications"));
        // a message now comes in without a notification
        bob.command(new SendOneToOneMessage("alice_10048", "hello").compile());
        // Waits for the app to broadcast the incoming one-to-one message, compared by reference to
        // the ONE_TO_ONE_MESSAGE constant.
        host.waitFor(() -> {
            for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
                if (sent.getSerializableExtra(CapV.MESSAGE_TYPE) == CapV.CapVTasks.ONE_TO_ONE_MESSAGE) {
                    return true;
                }
            }
            return false;
        });
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message arrived, yet no notification was posted.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void callSettingsOnTablet() throws Exception {
        makeFriends();
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        DashBoardActivity dashboard = host.login("alice", "secret");
        SettingActivity settings = openSettings(dashboard);
        openItem(settings, "Call Settings");
        settings.findViewById(R.id.videoCall).performClick();
        awaitToast("settings are updated");
        assertEquals("false", backendSettings().getString("video"));
        settings.findViewById(R.id.close).performClick();
        host.run();
        // a video call to bob is refused; audio calls still may be made
        final ListView contacts = (ListView) dashboard.findViewById(R.id.contactsList);
        // bob is alice's only friend, so the first row is his.
        host.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0);
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.video).performClick();
        host.run();
        // A notice dialog, tagged with its own text, comes first; accepting it leads to the
        // refusal toast.
        DialogFragment notice = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("Video Recording is done on background");
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("Please enable video Call on settings");
        // Gives any call signalling time to reach bob before the ping.
        host.runFor(300);
        bob.command(new Ping().compile());
        // bob's messages are checked in the order received, and either a pong or an incoming call
        // matches. If a call came before the pong, capv_msg is empty and the assertion fails.
        assertEquals("pong", bob.await(host, m -> m.optString("capv_msg").equals("pong")
                || m.optString("id").equals("incommingcall")).optString("capv_msg"));
    }

    @Test
    public void privacySettings() throws Exception {
        DashBoardActivity dashboard = host.login("alice", "secret");
        Activity screen = openItem(openSettings(dashboard), "Privacy");
        // Each of the three switches is tapped once.
        for (int id : new int[]{R.id.lastSeen, R.id.showStatus, R.id.showProfilePhoto}) {
            screen.findViewById(id).performClick();
            awaitToast("settings are updated");
            // Cleared so the next switch's wait can't pass on the previous switch's toast.
            ShadowToast.reset();
        }
        JSONObject kept = backendSettings();
        assertEquals("false", kept.getString("privacy_last_seen"));
        assertEquals("false", kept.getString("privacy_status"));
        assertEquals("false", kept.getString("privacy_profile_photo"));
    }

    @Test
    public void switchToMeetingMode() throws Exception {
        // The scheduler must be on before login for the menu to hold "Switch to meeting".
        host.backend.setScheduler(true);
        DashBoardActivity dashboard = host.login("alice", "secret");
        // The socket in use before the switch; it is expected to close afterwards.
        final WebSocketClient socket = WebSocketMesseger.getWebSocket();
        menuRow(dashboard, "Switch to meeting").performClick();
        host.follow(DashBoardNewActivity.class);
        assertTrue(dashboard.isFinishing());
        // The default is false, so this passes only if "TryIt" was stored as true.
        assertTrue(host.app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).getBoolean("TryIt", false));
        host.waitFor(() -> socket.getConnection().isClosed());
    }
}
