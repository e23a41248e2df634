/*
 * Runs a live one-to-one video call under Robolectric and exercises its controls. Before any test,
 * setUp makes Alice friends with Bob and Carol through short-lived backend sessions. It logs the
 * app in as Alice, taps Bob's video button and has Bob's session answer the ring and join the
 * room. Tests press controls through control(), which first reveals the control bar when needed,
 * and check both sides: Bob's session waits for what the app sends, and the dashboard's tiles show
 * what Bob does. tile() finds a participant's view by scanning oneToOneVideo's children for a full
 * name.
 */
package com.tordeno.capvui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordeno.capv.webrtc.WebRtcClient;
import com.tordeno.capv.webrtc.commands.AudioMute;
import com.tordeno.capv.webrtc.commands.RecordedVideos;
import com.tordeno.capv.webrtc.commands.SendOneToOneMessage;
import com.tordeno.capv.webrtc.commands.VideoMute;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.Host;
import com.tordeno.capvui.Peer;
import com.tordeno.capvui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The controls of a running one-to-one video call between Alice (the app) and Bob (a second client
 * of the backend): microphone and camera, flip, screen share, recording, chat, the tiles and adding
 * Carol to the call.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallJobsTest {

    private Host host;
    private Peer bob;
    private Peer carol;
    private DashBoardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        host.backend.addUser("carol", "pw", "Carol White", "carol@mail.example");
        Peer alice = Peer.login(host.backend, "alice", "secret");
        bob = Peer.login(host.backend, "bob", "pw");
        carol = Peer.login(host.backend, "carol", "pw");
        // Both friendships are made with Alice's own backend session, which is closed before the
        // app logs in as her.
        Calls.friends(host, alice, bob, "alice_10048", "bob_10048");
        Calls.friends(host, alice, carol, "alice_10048", "carol_10048");
        alice.closeBlocking();
        Calls.device(host, 1f);
        dashboard = host.login("alice", "secret");
        Calls.tap(host, (ListView) view(R.id.contactsList), "Bob Jones", R.id.video);
        // Starting the call raises a dialog with this text, which is confirmed before Bob is rung.
        Calls.confirm(host, dashboard, "Video Recording is done on background");
        JSONObject ring = Calls.ring(host, bob);
        // Bob answers with the room number taken from his ring message, so he joins the room the
        // app opened.
        Calls.join(host, bob, "bob_10048", ring.getString("roomnumber"), true, true);
        // setUp returns only once Bob's tile is on screen, so every test starts in a running call.
        Calls.until(host, () -> tile("Bob Jones") != null);
    }

    @After
    public void tearDown() throws Exception {
        bob.closeBlocking();
        carol.closeBlocking();
        host.close();
    }

    private View view(int id) {
        return dashboard.findViewById(id);
    }

    /** The video tile of a participant. */
    private View tile(String fullName) {
        // Tiles are the direct children of oneToOneVideo; a null result means no child shows the
        // name yet.
        ViewGroup tiles = (ViewGroup) view(R.id.oneToOneVideo);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (Calls.shows(tiles.getChildAt(i), fullName)) {
                return tiles.getChildAt(i);
            }
        }
        return null;
    }

    private boolean fullScreen(View tile) {
        // A tile is full screen when its height is MATCH_PARENT; the small tile has any other
        // height.
        return tile.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** The user taps the full-screen tile, which shows the call's controls, then taps a control. */
    private void control(int id) {
        // The tile is tapped only when the control is hidden; the assertion then fails at once if
        // tapping did not reveal it.
        if (!view(id).isShown()) {
            Calls.tapFullScreenTile(host, dashboard);
        }
        assertTrue(view(id).isShown());
        view(id).performClick();
        host.run();
    }

    private JSONObject toggle(String mediaType) {
        // Picks Bob's messages with id vc_participant_toggle_media for one mediaType. optString
        // returns an empty string for messages without an id, so those are skipped rather than
        // thrown on.
        return bob.await(host, message -> "vc_participant_toggle_media".equals(message.optString("id"))
                && mediaType.equals(message.getString("mediaType")));
    }

    @Test
    public void muteAndUnmuteTheMicrophone() throws Exception {
        control(R.id.muteAudio);
        JSONObject muted = toggle("mic");
        assertEquals("alice_10048", muted.getString("from"));
        // status false means the media is now off, so the first press mutes and the second sets it
        // back to true.
        assertFalse(muted.getBoolean("status"));
        // isAudioMuted is a static field on WebRtcClient, read directly after the press.
        assertTrue(WebRtcClient.isAudioMuted);
        control(R.id.muteAudio);
        assertTrue(toggle("mic").getBoolean("status"));
        assertFalse(WebRtcClient.isAudioMuted);

        // The reverse direction: Bob sends an audio mute toward Alice, and the mute icon must
        // appear on his tile.
        bob.command(new AudioMute("bob_10048", false, new ArrayList<>(Collections.singletonList("alice_10048"))).compile());
        host.waitFor(() -> tile("Bob Jones").findViewById(R.id.audioMute).getVisibility() == View.VISIBLE);
    }

    @Test
    public void muteAndUnmuteTheCamera() throws Exception {
        control(R.id.muteVideo);
        assertFalse(toggle("video").getBoolean("status"));
        // Time is advanced 500 ms before isVideoMuted is read, unlike the audio case.
        Calls.pass(host, 500);
        assertTrue(WebRtcClient.isVideoMuted);
        // Alice's own tile carries the video_muted overlay: VISIBLE while muted, GONE after
        // unmuting.
        assertEquals(View.VISIBLE, tile("Alice Smith").findViewById(R.id.video_muted).getVisibility());
        control(R.id.muteVideo);
        assertTrue(toggle("video").getBoolean("status"));
        assertFalse(WebRtcClient.isVideoMuted);
        assertEquals(View.GONE, tile("Alice Smith").findViewById(R.id.video_muted).getVisibility());

        bob.command(new VideoMute("bob_10048", false, new ArrayList<>(Collections.singletonList("alice_10048"))).compile());
        host.waitFor(() -> tile("Bob Jones").findViewById(R.id.video_muted).getVisibility() == View.VISIBLE);
    }

    @Test
    public void flipTheCamera() {
        control(R.id.flip_camera);
        // The only effect checked is the WebRtcClient log line reporting that the camera switched
        // away from the front one.
        assertTrue(ShadowLog.getLogsForTag("WebRtcClient").stream()
                .anyMatch(log -> log.msg.equals("Camera switched, front: false")));
    }

    @Test
    public void shareTheScreen() throws Exception {
        control(R.id.shareScreen);
        ShadowActivity.IntentForResult consent = shadowOf(dashboard).getNextStartedActivityForResult();
        // Screen sharing asks for consent through an activity started for result with request code
        // 20. The test answers it with RESULT_OK.
        assertEquals(20, consent.requestCode);
        shadowOf(dashboard).receiveResult(consent.intent, Activity.RESULT_OK, new Intent("screen capture granted"));
        JSONObject notice = bob.await(host, "SCREEN_SHARE_INTIATED");
        // The notice's msg is the string "false", not a JSON boolean.
        assertEquals("false", notice.getString("msg"));
        bob.await(host, Calls.has("participantPublished"));
        host.waitFor(() -> tile("Alice Smith").findViewById(R.id.screenShare).isShown());
    }

    @Test
    public void recordTheCall() throws Exception {
        // Two presses toggle recording on and then off, with 200 ms of run time after each.
        control(R.id.recordingVideo);
        host.runFor(200);
        control(R.id.recordingVideo);
        host.runFor(200);
        bob.command(new RecordedVideos(0, 20).compile());
        JSONObject recorded = bob.await(host, "call_events");
        // Exactly one entry in userCalls shows that the on/off pair produced a single recorded
        // call.
        assertEquals(1, recorded.getJSONArray("userCalls").length());
    }

    @Test
    public void chatDuringTheCall() throws Exception {
        // The tile is tapped first so the control bar holding noofmsg is shown when Bob's message
        // arrives.
        Calls.tapFullScreenTile(host, dashboard);
        bob.command(new SendOneToOneMessage("alice_10048", "can you hear me?").compile());
        host.waitFor(() -> view(R.id.noofmsg).isShown() && "1".equals(((TextView) view(R.id.noofmsg)).getText().toString()));
        control(R.id.chatView);
        host.waitFor(() -> view(R.id.chatWindow).isShown() && Calls.shows(view(R.id.chatWindow), "can you hear me?"));
        ((EditText) view(R.id.enterMessage)).setText("yes");
        view(R.id.send).performClick();
        assertEquals("yes", bob.await(host, "message_receive").getString("message"));
    }

    @Test
    public void swapAndMoveTheTiles() {
        View bobTile = tile("Bob Jones");
        View aliceTile = tile("Alice Smith");
        // At call start Bob's remote tile is the full-screen one; clicking Alice's tile swaps the
        // two.
        assertTrue(fullScreen(bobTile));
        aliceTile.performClick();
        host.run();
        assertTrue(fullScreen(aliceTile));
        assertFalse(fullScreen(bobTile));

        // A long click starts a drag, which hides the dragged tile until the drop.
        bobTile.performLongClick();
        assertFalse(bobTile.isShown());
        // Started, drop and ended are dispatched in that order, all at (40, 60), with the tile as
        // local state.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            view(R.id.oneToOneVideo).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setX(40).setY(60).setLocalState(bobTile).build());
        }
        RelativeLayout.LayoutParams moved = (RelativeLayout.LayoutParams) bobTile.getLayoutParams();
        assertTrue(bobTile.isShown());
        assertEquals(0, moved.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        // After the drop the tile is no longer right-aligned and its centre sits at y 60. For
        // example, a 100 px tall tile gets topMargin 60 - 50 = 10, while a tile taller than 120 px
        // is clamped to 0.
        assertEquals(Math.max(0, 60 - bobTile.getHeight() / 2), moved.topMargin);
    }

    @Test
    public void addAParticipant() throws Exception {
        control(R.id.addUserToCall);
        // The member chooser is a popup window, so it is taken from the application's latest popup
        // rather than the dashboard's views.
        ListView members = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.membersList);
        Calls.tap(host, members, "Carol White", R.id.userName);
        // Carol's ring names Alice as the caller. Carol then joins with the room number from that
        // ring, and her name must show in the calling layout.
        JSONObject ring = Calls.ring(host, carol);
        assertEquals("alice_10048", ring.getString("from"));
        Calls.join(host, carol, "carol_10048", ring.getString("roomnumber"), true, true);
        Calls.until(host, () -> Calls.shows(view(R.id.video_calling_layout), "Carol White"));
    }
}
