/*
 * Checks the meeting mode end to end under Robolectric. Most tests sign alice in and switch to
 * meeting mode from the dashboard's settings menu with meetingMode, then drive the meeting
 * screen's views. They check what the replacement backend records, such as sent mails, or what a
 * guest Peer receives over its socket. setUp registers alice and grants camera and microphone
 * before each test, and tearDown closes the host, so no test sees another's rooms. Rooms are made
 * either through the create form or directly over HTTP with createRoom, which then sends a
 * broadcast for the open list to pick up.
 */
package com.tordeno.capvui;

import static com.tordeno.capvui.TryItJobsTest.OFFER;
import static com.tordeno.capvui.TryItJobsTest.guestJoins;
import static com.tordeno.capvui.TryItJobsTest.open;
import static com.tordeno.capvui.TryItJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.webrtc.commands.LocalOffer;
import com.tordeno.capv.webrtc.commands.SendTryIt;
import com.tordeno.capvui.fragments.CreateRoomFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Meeting mode (DashBoardNewActivity): the signed-in user's try-it rooms. */
@RunWith(RobolectricTestRunner.class)
public class MeetingModeJobsTest {

    /**
     * Made afresh in setUp and closed in tearDown; the tests reach the app and the backend through
     * it.
     */
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        // Granted on the application up front because the room screens use the camera and audio.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void listsMyRooms() throws Exception {
        DashBoardNewActivity meeting = meetingMode();
        ListView rooms = (ListView) meeting.findViewById(R.id.join_rooms_list);
        // The empty-state view must show first, so the later child count starts from an empty
        // list.
        host.waitFor(() -> meeting.findViewById(R.id.noRooms).isShown());
        // createRoom goes around the UI, so only the broadcast it sends can make the list that is
        // already open show the new room.
        createRoom("Standup");
        host.waitFor(() -> rooms.getChildCount() == 1);
        assertEquals("Standup", ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_room_name)).getText().toString());
        assertFalse(meeting.findViewById(R.id.noRooms).isShown());
    }

    @Test
    public void createsRoomAndSendsInvitations() {
        DashBoardNewActivity meeting = meetingMode();
        meeting.findViewById(R.id.createNewRoom).performClick();
        // Runs the click's effects so the create form's fields exist before they are looked up.
        host.run();
        ((EditText) meeting.findViewById(R.id.roomName)).setText("Standup");
        ((EditText) meeting.findViewById(R.id.email_invites)).setText("x@mail.example,y@mail.example");
        meeting.findViewById(R.id.btn_create_room).performClick();
        // Two comma-separated addresses must give exactly two mails for this wait to end.
        host.waitFor(() -> host.backend.mails().size() == 2);
        assertNotNull(meeting.getSupportFragmentManager().findFragmentByTag(CreateRoomFragment.ROOM_CREATED_SUCCESS_FULLY));
        // The list is looked up again on each poll, with a null check, because the screen changes
        // after the room is created.
        host.waitFor(() -> meeting.findViewById(R.id.join_rooms_list) != null
                && ((ListView) meeting.findViewById(R.id.join_rooms_list)).getChildCount() == 1);
        View row = ((ListView) meeting.findViewById(R.id.join_rooms_list)).getChildAt(0);
        assertEquals("Standup", ((TextView) row.findViewById(R.id.tv_room_name)).getText().toString());
        assertTrue(host.backend.mails().get(0).startsWith("To: x@mail.example"));
        // (?s) lets "." cross line breaks, so any body passes that ends in the dashboard link with
        // a numeric room, e.g. ".../meetings/#/dashboard/42".
        assertTrue(host.backend.mails().get(0).matches("(?s).*/meetings/#/dashboard/\\d+"));
    }

    @Test
    public void aRoomCreatedWhileTheAppIsLeftStillSendsItsInvitations() {
        DashBoardNewActivity meeting = meetingMode();
        meeting.findViewById(R.id.createNewRoom).performClick();
        host.run();
        ((EditText) meeting.findViewById(R.id.roomName)).setText("Standup");
        ((EditText) meeting.findViewById(R.id.email_invites)).setText("x@mail.example");
        meeting.findViewById(R.id.btn_create_room).performClick();
        // Leaves the app right after the tap, so the mail must still go out while the activity is
        // in the background.
        host.home();
        host.waitFor(() -> host.backend.mails().size() == 1);
    }

    @Test
    public void joinsRoomFromList() throws Exception {
        DashBoardNewActivity meeting = meetingMode();
        // The number the backend returned is compared later with the room id the socket layer
        // holds after joining.
        String no = createRoom("Standup");
        ListView rooms = (ListView) meeting.findViewById(R.id.join_rooms_list);
        host.waitFor(() -> rooms.getChildCount() == 1);
        rooms.getChildAt(0).findViewById(R.id.btn_join).performClick();
        TryItDashBoard room = host.follow(TryItDashBoard.class);
        // The display name "Alice Smith" shows in the room with its space removed, as
        // "AliceSmith".
        host.waitFor(() -> shows(room, "AliceSmith"));
        assertEquals(no, WebSocketMesseger.roomId);
        Peer dave = guestJoins(host, "Dave");
        host.waitFor(() -> shows(room, "Dave"));
        dave.close();
    }

    @Test
    public void joinsFromMeetingLink() throws Exception {
        // Dave, an accountless guest, makes the room himself and publishes an offer, so the room
        // already has a participant when the app joins through the link.
        Peer dave = Peer.guest(host.backend, "Dave");
        dave.command(new SendTryIt().compile());
        String no = dave.await(host, "tryit_room").getString("room");
        dave.command(new LocalOffer(1, OFFER).compile());
        // The app is started and left on the login screen, so the link opens without a signed-in
        // user.
        host.launch();
        host.follow(LoginActivity.class);
        DashBoardNewActivity meeting = (DashBoardNewActivity) open(host, "https://meetings.example/meetings/#/dashboard/" + no);
        host.run();
        ((EditText) meeting.findViewById(R.id.joinee_name)).setText("Carol Ann");
        meeting.findViewById(R.id.btn_join_room_link).performClick();
        TryItDashBoard room = host.follow(TryItDashBoard.class);
        // The typed name "Carol Ann" comes to Dave as the id "CarolAnn" in participantPublished,
        // with the space dropped.
        assertEquals("CarolAnn", dave.await(host, m -> "participantPublished".equals(m.optString("method")))
                .getJSONObject("params").getString("id"));
        host.waitFor(() -> shows(room, "Dave"));
        dave.close();
    }

    @Test
    public void aMeetingLinkWithoutARoomOpensTheJoinScreen() {
        host.launch();
        host.follow(LoginActivity.class);
        // The link stops at /meetings/ and has no "#/dashboard/<room>" part.
        DashBoardNewActivity meeting = (DashBoardNewActivity) open(host, "https://meetings.example/meetings/");
        host.run();
        assertTrue(meeting.findViewById(R.id.joinee_name).isShown());
    }

    @Test
    public void exitsMeetingMode() {
        DashBoardNewActivity meeting = meetingMode();
        meeting.findViewById(R.id.logout).performClick();
        host.run();
        // The exit dialog is found by its tag, which is its question text.
        DialogFragment exit = (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag("Do you want to exit meeting?");
        ((AlertDialog) exit.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.follow(DashBoardActivity.class);
        // The default is true, so this passes only if "TryIt" was stored as false, not merely left
        // absent.
        assertFalse(host.app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).getBoolean("TryIt", true));
        // After leaving meeting mode the app's own socket must be open again.
        host.waitFor(MeetingModeJobsTest::connected);
    }

    /** Signs in and taps "Switch to meeting" in the dashboard's settings list (the config's scheduler is on). */
    private DashBoardNewActivity meetingMode() {
        // Must be set before login; the row at position 0 is then expected to read "Switch to
        // meeting".
        host.backend.setScheduler(true);
        DashBoardActivity dashboard = host.login("alice", "secret");
        dashboard.findViewById(R.id.settings).performClick();
        host.run();
        ListView menu = (ListView) dashboard.findViewById(R.id.settingsList);
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so
        // performClick reaches only listeners set on that row itself.
        View row = menu.getAdapter().getView(0, null, menu);
        assertEquals("Switch to meeting", ((TextView) row.findViewById(R.id.action)).getText().toString());
        row.performClick();
        return host.follow(DashBoardNewActivity.class);
    }

    private static boolean connected() {
        // True only when a socket exists and its connection reports open.
        return WebSocketMesseger.getWebSocket() != null && WebSocketMesseger.getWebSocket().getConnection().isOpen();
    }

    /** Makes a room of Alice's at the backend with her token and tells the list, as the create screen does; returns its number. */
    private String createRoom(String name) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(host.backend.umUrl() + "/createTryItRoom/").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        // Reuses the AccessToken stored at sign-in, so createRoom must run after meetingMode.
        post.setRequestProperty("Authorization", "Bearer "
                + host.app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE).getString("AccessToken", null));
        try (OutputStream out = post.getOutputStream()) {
            out.write(new JSONObject().put("room_name", name).toString().getBytes("UTF-8"));
        }
        String no;
        try (Scanner in = new Scanner(post.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole body; the room number is read from
            // result.room.
            no = new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("result").getString("room");
        }
        // Sent after the room exists, so the list's reload finds it at the backend.
        host.app.sendBroadcast(new Intent("com.tordeno.rommcreated"));
        return no;
    }
}
