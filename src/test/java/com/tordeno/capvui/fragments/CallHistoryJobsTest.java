/*
 * Builds call history through the backend, then checks how alice's dashboard lists it. setUp
 * creates alice and bob, signs both in as Peer sockets and makes them friends. call() runs one
 * full one-to-one call between them, recording it if asked, and login() hands alice over to the
 * app. Each test makes all its calls before signing in, so the lists the app fetches already hold
 * every call. The tests cover paging at 20 rows, playback of a recording from the backend's
 * /videos path, deletion, and call logs.
 */
package com.tordeno.capvui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.CallExit;
import com.tordeno.capv.webrtc.commands.JoinGroupOrOneToOne;
import com.tordeno.capv.webrtc.commands.LocalOffer;
import com.tordeno.capv.webrtc.commands.OneToOneCall;
import com.tordeno.capv.webrtc.commands.Ping;
import com.tordeno.capv.webrtc.commands.StartVideoRecodring;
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
 * Recorded videos and call logs: the calls behind them are made through the backend by two peers
 * signed in as alice and bob, as the app's calls do; then alice uses the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryJobsTest {

    /**
     * A single VP8 video section; sent as alice's offer, it makes the backend reply with an
     * sdpAnswer.
     */
    private static final String OFFER = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\na=mid:video\r\na=sendrecv\r\na=rtpmap:96 VP8/90000\r\n";

    private Host host;
    /**
     * Two backend sockets: alice is closed by login() before the app signs in as her, while bob
     * stays open until tearDown.
     */
    private Peer alice, bob;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        alice = Peer.login(host.backend, "alice", "secret");
        bob = Peer.login(host.backend, "bob", "pw");
        // Each side adds the other; waiting for bob's friend_subscribed keeps calls from starting
        // before the friendship is in place.
        alice.command(new AddFriend("bob_10048").compile());
        bob.command(new AddFriend("alice_10048").compile());
        bob.await(host, "friend_subscribed");
    }

    @After
    public void tearDown() throws Exception {
        bob.closeBlocking();
        alice.closeBlocking();
        host.close();
    }

    /** alice calls bob, bob answers, alice publishes, records if asked, and both hang up. */
    private String call(boolean record) throws Exception {
        alice.command(new OneToOneCall(true, "bob_10048").compile());
        // set_room's roomNumber identifies this call; it is returned so tests can match recordings
        // to it.
        String room = alice.await(host, "set_room").getString("roomNumber");
        bob.await(host, "incommingcall");
        // bob answers into the room that alice's call created.
        bob.command(new JoinGroupOrOneToOne("bob_10048", room, true, true).compile());
        alice.command(new LocalOffer(1, OFFER).compile());
        // Waiting for the sdpAnswer means alice's stream is published before recording starts.
        alice.await(host, m -> m.has("result") && m.getJSONObject("result").has("sdpAnswer"));
        if (record) {
            alice.command(new StartVideoRecodring("bob_10048", "one-one", false).compile());
        }
        alice.command(new CallExit(room, true).compile());
        bob.command(new CallExit(room, true).compile());
        // A ping-pong round on each socket acts as a barrier: the next call or the login starts
        // only after both sockets got a reply sent after their exits.
        alice.command(new Ping().compile());
        bob.command(new Ping().compile());
        alice.await(host, "pong");
        bob.await(host, "pong");
        return room;
    }

    /** alice's own socket closes and she signs in to the app. */
    private DashBoardActivity login() throws Exception {
        // alice's peer socket closes first, so the app is her only session.
        alice.closeBlocking();
        return host.login("alice", "secret");
    }

    @Test
    public void recordedVideosAreListedInPages() throws Exception {
        // 21 recordings, one more than the 20 rows of the first page.
        for (int i = 0; i < 21; i++) {
            call(true);
        }
        DashBoardActivity dashboard = login();
        dashboard.findViewById(R.id.recordedVideos).performClick();
        final ListView list = (ListView) dashboard.findViewById(R.id.recentCallList);
        host.waitFor(() -> list.getAdapter().getCount() == 20);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 names the other party, bob, by his full name.
        assertEquals("Bob Jones", ((TextView) row.findViewById(R.id.memberName)).getText().toString());
        // scrolling to the end of the list asks for the next page
        list.setSelection(19);
        host.waitFor(() -> list.getAdapter().getCount() == 21);
        assertTrue(list.isShown());
    }

    @Test
    public void playRecordedVideo() throws Exception {
        String room = call(true);
        DashBoardActivity dashboard = login();
        dashboard.findViewById(R.id.recordedVideos).performClick();
        final ListView list = (ListView) dashboard.findViewById(R.id.recentCallList);
        host.waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.playIcon).performClick();
        final ViewGroup grid = (ViewGroup) dashboard.findViewById(R.id.recodedVideos);
        // Playback adds exactly one tile to the recodedVideos grid.
        host.waitFor(() -> grid.getChildCount() == 1);
        assertEquals("Alice Smith", ((TextView) grid.getChildAt(0).findViewById(R.id.userName)).getText().toString());
        String video = shadowOf((VideoView) grid.getChildAt(0).findViewById(R.id.videoView)).getVideoURIString();
        // The file URL is the backend's /videos path, then the room, then alice's id; the
        // assertion message prints the URL on failure.
        assertTrue(video, video.startsWith(host.backend.url() + "/videos/" + room + "_alice_10048_"));
        // Fetching that URL from the test backend returns JSON naming the room, which ties the
        // file to this call.
        assertEquals(room, new JSONObject(get(video)).getString("room"));
    }

    @Test
    public void deleteRecordedVideo() throws Exception {
        call(true);
        call(true);
        DashBoardActivity dashboard = login();
        dashboard.findViewById(R.id.recordedVideos).performClick();
        final ListView list = (ListView) dashboard.findViewById(R.id.recentCallList);
        host.waitFor(() -> list.getAdapter().getCount() == 2);
        // a long press on the older call asks first
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        host.run();
        // The confirmation is a DialogFragment tagged 'Video is Deleted'; its positive button
        // confirms the delete.
        DialogFragment notice = (DialogFragment) dashboard.getSupportFragmentManager().findFragmentByTag("Video is Deleted");
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run();
        assertEquals(1, list.getAdapter().getCount());
        // the backend no longer lists it
        dashboard.findViewById(R.id.callLogs).performClick();
        final ListView logs = (ListView) dashboard.findViewById(R.id.callLogsList);
        host.waitFor(() -> logs.getAdapter().getCount() == 2);
        dashboard.findViewById(R.id.recordedVideos).performClick();
        // Waits for any rows and then requires exactly one, so the reloaded list comes from the
        // backend without the deleted video.
        host.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void callLogsAreListedInPages() throws Exception {
        for (int i = 0; i < 21; i++) {
            call(false);
        }
        DashBoardActivity dashboard = login();
        dashboard.findViewById(R.id.callLogs).performClick();
        final ListView list = (ListView) dashboard.findViewById(R.id.callLogsList);
        host.waitFor(() -> list.getAdapter().getCount() == 20);
        assertTrue(list.isShown());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob Jones", ((TextView) row.findViewById(R.id.memberName)).getText().toString());
        // Calls alice started are labelled Outgoing call.
        assertEquals("Outgoing call", ((TextView) row.findViewById(R.id.callType)).getText().toString());
        list.setSelection(19);
        host.waitFor(() -> list.getAdapter().getCount() == 21);
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream.
     */
    private static String get(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
