/*
 * Checks how the app handles incoming calls while it sits logged in on the dashboard, with Bob's
 * backend session placing one-to-one or group calls to Alice. setUp makes them friends, puts both
 * in group team, and installs ShadowMediaPlayer hooks so each MediaPlayer the app creates is
 * recorded in players. ringing() treats the most recently created player as the ring tone. Each
 * test starts a call through bobCalls or bobCallsTheGroup and waits for the incomming_call view in
 * awaitRinging. It then accepts, rejects, lets Bob leave or lets time run out, and checks Bob's
 * messages, the player and the notification badge.
 */
package com.tordeno.capvui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.tordeno.capv.webrtc.commands.CallExit;
import com.tordeno.capv.webrtc.commands.GroupCall;
import com.tordeno.capv.webrtc.commands.InCall;
import com.tordeno.capv.webrtc.commands.OneToOneCall;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Incoming one-to-one calls from Bob (a second client of the backend): ringing on the dashboard,
 * accept, reject, missed calls, and a call that comes while the app is behind or the screen is off.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallJobsTest {

    private Host host;
    private Peer bob;
    private DashBoardActivity dashboard;
    /**
     * Each MediaPlayer created once setUp has installed the create listener, in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        Peer alice = Peer.login(host.backend, "alice", "secret");
        bob = Peer.login(host.backend, "bob", "pw");
        Calls.friends(host, alice, bob, "alice_10048", "bob_10048");
        Calls.group(host, "team", alice, "alice_10048", bob, "bob_10048");
        alice.closeBlocking();
        Calls.device(host, 1f);
        // the device plays the ring tone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Every player is recorded as it is created. With the provider above, any source loads as
        // 4000 ms of media with no preparation delay, so players can start under the shadow.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        dashboard = host.login("alice", "secret");
    }

    @After
    public void tearDown() throws Exception {
        bob.closeBlocking();
        host.close();
    }

    /** Bob calls Alice and publishes his media; returns the room. */
    private String bobCalls(boolean video) throws Exception {
        bob.command(new OneToOneCall(video, "alice_10048").compile());
        // set_room gives the room number that CallExit later uses and that call_reject must echo.
        String room = bob.await(host, "set_room").getString("roomNumber");
        bob.command(new InCall("bob_10048").compile());
        // Bob marks himself in the call and publishes, so his media is in the room before Alice
        // answers.
        Calls.publish(host, bob);
        return room;
    }

    private boolean ringing() {
        // Only the latest player counts, and an empty list means nothing rang. For example, a ring
        // player that was stopped reports isPlaying false, so ringing() is false.
        return !players.isEmpty() && players.get(players.size() - 1).isPlaying();
    }

    private View view(int id) {
        return dashboard.findViewById(id);
    }

    /** Bob calls the group in an audio call and publishes his media; returns the room. */
    private String bobCallsTheGroup() throws Exception {
        bob.command(new GroupCall("alice_10048", "team", false).compile());
        String room = bob.await(host, "set_room").getString("roomNumber");
        bob.command(new InCall("bob_10048").compile());
        Calls.publish(host, bob);
        return room;
    }

    private void awaitRinging() {
        awaitRinging("Bob Jones");
    }

    private void awaitRinging(String caller) {
        host.waitFor(() -> view(R.id.incomming_call).isShown());
        assertEquals(caller, ((TextView) view(R.id.callerName)).getText().toString());
        // The caller name is the group name for group calls and Bob's full name otherwise, as the
        // two callers of this method show.
        assertTrue(ringing());
    }

    @Test
    public void acceptAnIncomingVideoCall() throws Exception {
        bobCalls(true);
        awaitRinging();
        view(R.id.accept).performClick();
        JSONObject published = bob.await(host, Calls.has("participantPublished"));
        // Accepting makes the app publish its own stream; Bob sees participantPublished with
        // params.id alice_10048.
        assertEquals("alice_10048", published.getJSONObject("params").getString("id"));
        // The ring tone must stop as soon as the call is accepted.
        assertFalse(ringing());
        Calls.until(host, () -> Calls.shows(view(R.id.oneToOneVideo), "Bob Jones"));
    }

    @Test
    public void rejectAnIncomingAudioCall() throws Exception {
        String room = bobCalls(false);
        awaitRinging();
        view(R.id.reject).performClick();
        // call_reject carries the room from set_room and Alice as sender.
        JSONObject rejected = bob.await(host, "call_reject");
        assertEquals(room, rejected.getString("roomNumber"));
        assertEquals("alice_10048", rejected.getString("from"));
        assertFalse(view(R.id.incomming_call).isShown());
        assertFalse(ringing());
    }

    @Test
    public void missedWhenTheCallerCancels() throws Exception {
        String room = bobCalls(true);
        awaitRinging();
        bob.command(new CallExit(room, true).compile());
        host.waitFor(() -> !view(R.id.incomming_call).isShown());
        assertFalse(ringing());
        // The missed call shows up as one notification on the badge.
        assertEquals("1", ((TextView) view(R.id.notification_number)).getText().toString());
    }

    @Test
    public void missedWhenNobodyAnswers() throws Exception {
        bobCalls(true);
        awaitRinging();
        // Sixty seconds pass with no answer; by then the ring view is gone and the tone has
        // stopped.
        Calls.pass(host, 60000);
        assertFalse(view(R.id.incomming_call).isShown());
        assertFalse(ringing());
        assertEquals("1", ((TextView) view(R.id.notification_number)).getText().toString());
    }

    @Test
    public void acceptAnIncomingGroupAudioCall() throws Exception {
        bobCallsTheGroup();
        awaitRinging("team");
        view(R.id.accept).performClick();
        JSONObject published = bob.await(host, Calls.has("participantPublished"));
        // callMode audio confirms Alice joined the group call without video.
        assertEquals("audio", published.getJSONObject("params").getString("callMode"));
        Calls.until(host, () -> Calls.shows(view(R.id.groupAudioCallLayout), "Bob Jones"));
    }

    @Test
    public void missedGroupCallWhenTheCallerLeaves() throws Exception {
        String room = bobCallsTheGroup();
        awaitRinging("team");
        bob.command(new CallExit(room, false).compile());
        host.waitFor(() -> !view(R.id.incomming_call).isShown());
        assertFalse(ringing());
        assertEquals("1", ((TextView) view(R.id.notification_number)).getText().toString());
    }

    @Test
    public void incomingCallWhileTheAppIsBehind() throws Exception {
        // host.home() puts the app behind before the call. host.follow then picks up the
        // DashBoardActivity the incoming call starts, and the test continues on it.
        host.home();
        bobCalls(true);
        dashboard = host.follow(DashBoardActivity.class);
        awaitRinging();
    }

    @Test
    public void incomingCallWithTheScreenOff() throws Exception {
        DashBoardActivity before = dashboard;
        // The screen is turned off before going home. The dashboard from before must then be
        // finishing, with the one from host.follow taking its place.
        shadowOf((PowerManager) host.app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        host.home();
        bobCalls(true);
        dashboard = host.follow(DashBoardActivity.class);
        assertTrue(before.isFinishing());
        awaitRinging();
    }
}
