/*
 * Places calls from alice's dashboard to bob, who stays signed in on a backend socket, and checks
 * the screens and dialogs alice gets. setUp creates four users, friendships of alice with bob and
 * with carol, and a four-member team group, then closes every socket but bob's, so carol and dave
 * start signed off. Tests call login() themselves, after first putting bob in any state he needs.
 * call() taps the contact or group icon and confirms the recording notice; Calls.ring waits for
 * bob's ring and Calls.join answers it.
 */
package com.tordeno.capvui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeno.capv.webrtc.commands.CallExit;
import com.tordeno.capv.webrtc.commands.GroupCall;
import com.tordeno.capv.webrtc.commands.InCall;
import com.tordeno.capv.webrtc.commands.OneToOneCall;
import com.tordeno.capv.webrtc.commands.RejectCall;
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

/**
 * Outgoing calls from the dashboard: one-to-one and group, video and audio, hang-up and what the
 * user sees of the other side's answer. Bob is the other end, a second client of the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    private Host host;
    private Peer bob;
    /**
     * Set by login(), not setUp, so a test can prepare bob before the app signs in.
     */
    private DashBoardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        host.backend.addUser("carol", "pw", "Carol White", "carol@mail.example");
        host.backend.addUser("dave", "pw", "Dave Brown", "dave@mail.example");
        Peer alice = Peer.login(host.backend, "alice", "secret");
        bob = Peer.login(host.backend, "bob", "pw");
        Peer carol = Peer.login(host.backend, "carol", "pw");
        Peer dave = Peer.login(host.backend, "dave", "pw");
        Calls.friends(host, alice, bob, "alice_10048", "bob_10048");
        Calls.friends(host, alice, carol, "alice_10048", "carol_10048");
        Calls.group(host, "team", alice, "alice_10048", bob, "bob_10048", carol, "carol_10048", dave, "dave_10048");
        alice.closeBlocking();
        carol.closeBlocking();
        dave.closeBlocking();
        Calls.device(host, 1f);
    }

    @After
    public void tearDown() throws Exception {
        bob.closeBlocking();
        host.close();
    }

    private void login() {
        dashboard = host.login("alice", "secret");
    }

    /** Taps the video or audio icon of a contact or a group and confirms the notice. */
    private void call(int list, String name, int icon) {
        // Groups need their tab opened first; the contacts list is used as it shows after login.
        if (list == R.id.groupsList) {
            dashboard.findViewById(R.id.groups).performClick();
        }
        Calls.tap(host, (ListView) dashboard.findViewById(list), name, icon);
        // The notice text follows the icon, and any icon other than video expects the audio
        // notice.
        Calls.confirm(host, dashboard, icon == R.id.video ? "Video Recording is done on background"
                : "Audio Recording is done on background");
    }

    private View view(int id) {
        return dashboard.findViewById(id);
    }

    @Test
    public void outgoingVideoCallThenHangUp() throws Exception {
        login();
        call(R.id.contactsList, "Bob Jones", R.id.video);
        // While ringing, the outgoing label names bob.
        assertTrue(Calls.shows(view(R.id.outGoingCallLabel), "Bob Jones"));
        JSONObject ring = Calls.ring(host, bob);
        assertEquals("video", ring.getString("callMode"));
        assertEquals("Alice Smith", ring.getString("callerName"));
        Calls.join(host, bob, "bob_10048", ring.getString("roomnumber"), true, true);
        Calls.until(host, () -> Calls.shows(view(R.id.oneToOneVideo), "Bob Jones"));
        assertTrue(Calls.shows(view(R.id.oneToOneVideo), "Alice Smith"));
        // The outgoing label hides once bob is connected.
        assertFalse(view(R.id.outGoingCallLabel).isShown());

        Calls.tapFullScreenTile(host, dashboard);
        // After the tap on the full-screen tile the exit control is visible.
        assertTrue(view(R.id.exit).isShown());
        view(R.id.exit).performClick();
        // bob is notified through a roomstatus message.
        bob.await(host, Calls.has("roomstatus"));
        host.waitFor(() -> !view(R.id.video_calling_layout).isShown() && view(R.id.contactsList).isShown());
    }

    @Test
    public void outgoingAudioCallThenTheOtherSideLeaves() throws Exception {
        login();
        call(R.id.contactsList, "Bob Jones", R.id.audio);
        JSONObject ring = Calls.ring(host, bob);
        assertEquals("audio", ring.getString("callMode"));
        Calls.join(host, bob, "bob_10048", ring.getString("roomnumber"), false, true);
        Calls.until(host, () -> Calls.shows(view(R.id.groupAudioCallLayout), "Bob Jones"));

        bob.command(new CallExit(ring.getString("roomnumber"), true).compile());
        // The dialog text must match exactly, including its trailing space.
        host.waitFor(() -> "Bob Jones left the call ".equals(Calls.dialog(dashboard)));
        host.waitFor(() -> !view(R.id.video_calling_layout).isShown());
    }

    @Test
    public void groupVideoCallWithAMemberNotLoggedIn() throws Exception {
        login();
        call(R.id.groupsList, "team", R.id.video);
        JSONObject ring = Calls.ring(host, bob);
        assertEquals("group", ring.getString("callType"));
        assertEquals("team", ring.getString("roomName"));
        // carol is still signed off, yet she gets a tile in the strip before anyone joins.
        host.waitFor(() -> Calls.shows(view(R.id.gridViewRoot), "Carol White"));
        Calls.join(host, bob, "bob_10048", ring.getString("roomnumber"), true, false);
        Calls.until(host, () -> Calls.shows(view(R.id.video_calling_layout), "Bob Jones"));
        Peer carol = Peer.login(host.backend, "carol", "pw");
        // carol signs in and joins the call that is already running.
        Calls.join(host, carol, "carol_10048", ring.getString("roomnumber"), true, false);
        // Four tiles overflow the strip: scrolling it by one video tile moves the counters.
        HorizontalScrollView strip = (HorizontalScrollView) view(R.id.gridViewRoot);
        ViewGroup tiles = (ViewGroup) strip.getChildAt(0);
        // Measures only after the strip's row holds three children.
        Calls.until(host, () -> tiles.getChildCount() == 3);
        int videoTile = 0;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            videoTile = Math.max(videoTile, tiles.getChildAt(i).getWidth());
        }
        // Before scrolling, one tile is hidden on the right; a one-tile scroll moves it to the
        // left counter and hides the right indicator.
        assertEquals("1", ((TextView) view(R.id.rightSideViewsNumber)).getText().toString());
        strip.scrollTo(videoTile, 0);
        host.run();
        assertEquals("1", ((TextView) view(R.id.leftSideViewsNumber)).getText().toString());
        assertFalse(view(R.id.rightViewsOnScroll).isShown());
        // Carol leaves: the strip goes back to its start.
        carol.command(new CallExit(ring.getString("roomnumber"), false).compile());
        // Waits until the strip is back at position 0 after carol's exit.
        host.waitFor(() -> strip.getScrollX() == 0);
    }

    @Test
    public void joinAGroupAudioCallInProgress() throws Exception {
        // bob starts the team call, marks himself in call and publishes before alice signs in, so
        // her audio tap joins a call in progress.
        bob.command(new GroupCall("alice_10048,carol_10048", "team", false).compile());
        bob.await(host, "set_room");
        bob.command(new InCall("bob_10048").compile());
        Calls.publish(host, bob);
        login();
        call(R.id.groupsList, "team", R.id.audio);
        JSONObject published = bob.await(host, Calls.has("participantPublished"));
        // The new publisher bob sees is alice.
        assertEquals("alice_10048", published.getJSONObject("params").getString("id"));
        Calls.until(host, () -> Calls.shows(view(R.id.groupAudioCallLayout), "Bob Jones"));
    }

    @Test
    public void theOtherSideRejects() throws Exception {
        login();
        call(R.id.contactsList, "Bob Jones", R.id.video);
        JSONObject ring = Calls.ring(host, bob);
        bob.command(new RejectCall(ring.getString("roomnumber"), true).compile());
        host.waitFor(() -> "Your call rejected by Bob Jones".equals(Calls.dialog(dashboard)));
        host.waitFor(() -> !view(R.id.video_calling_layout).isShown());
        // Alice is free again: Bob's call rings her.
        bob.command(new OneToOneCall(false, "alice_10048").compile());
        bob.await(host, "set_room");
        host.waitFor(() -> view(R.id.incomming_call).isShown());
    }

    @Test
    public void theOtherSideIsBusy() throws Exception {
        // bob is marked in call before alice signs in, so her call gets the busy dialog.
        bob.command(new InCall("bob_10048").compile());
        login();
        call(R.id.contactsList, "Bob Jones", R.id.video);
        host.waitFor(() -> "Bob Jones is busy".equals(Calls.dialog(dashboard)));
    }

    @Test
    public void sameAccountInACallOnAnotherDevice() throws Exception {
        login();
        call(R.id.contactsList, "Bob Jones", R.id.audio);
        Calls.ring(host, bob);
        // A second socket signed in as alice reports a call, which ends the app's outgoing call
        // with a dialog.
        Peer otherDevice = Peer.login(host.backend, "alice", "secret");
        otherDevice.command(new InCall("alice_10048").compile());
        host.waitFor(() -> "Current login user is in call on other device".equals(Calls.dialog(dashboard)));
        host.waitFor(() -> !view(R.id.video_calling_layout).isShown());
        otherDevice.closeBlocking();
    }
}
