/*
 * Puts alice, through the app, into a group video call with bob before each test, then sends Wi-Fi
 * signal, connectivity or phone-state broadcasts and checks what bob's socket receives and what
 * the dashboard shows. setUp builds the backend state with the Calls helpers, calls Calls.device
 * with 1f, signs the app in and places the call from the groups list. When the call is meant to go
 * on, bob sees alice leave and then publish again in the expected call mode; a phone call ends it
 * instead.
 */
package com.tordeno.capvui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What happens to a running group video call (Alice, the app, with Bob, a second client of the
 * backend) when the Wi-Fi signal gets weak, the network goes and comes back, or the phone rings.
 */
@RunWith(RobolectricTestRunner.class)
public class CallInterruptionJobsTest {

    private Host host;
    private Peer bob;
    /**
     * alice's dashboard, signed in during setUp, where every test observes the call.
     */
    private DashBoardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        Peer alice = Peer.login(host.backend, "alice", "secret");
        bob = Peer.login(host.backend, "bob", "pw");
        Calls.friends(host, alice, bob, "alice_10048", "bob_10048");
        Calls.group(host, "team", alice, "alice_10048", bob, "bob_10048");
        // alice's socket closes before the app signs in as her.
        alice.closeBlocking();
        Calls.device(host, 1f);
        dashboard = host.login("alice", "secret");
        dashboard.findViewById(R.id.groups).performClick();
        Calls.tap(host, (ListView) dashboard.findViewById(R.id.groupsList), "team", R.id.video);
        Calls.confirm(host, dashboard, "Video Recording is done on background");
        JSONObject ring = Calls.ring(host, bob);
        // If bob's join reply carries no result, setUp waits for participantPublished to know the
        // join went through.
        if (!Calls.join(host, bob, "bob_10048", ring.getString("roomnumber"), true, false).has("result")) {
            bob.await(host, Calls.has("participantPublished"));
        }
        // setUp returns only once bob's tile shows in the one-to-one video area.
        Calls.until(host, () -> Calls.shows(dashboard.findViewById(R.id.oneToOneVideo), "Bob Jones"));
    }

    @After
    public void tearDown() throws Exception {
        bob.closeBlocking();
        host.close();
    }

    /** Bob sees Alice publish again, in this mode. */
    private void awaitAliceBack(String mode) throws Exception {
        // Filters on alice's id so that other participants' publishes are skipped.
        JSONObject published = bob.await(host, message -> "participantPublished".equals(message.optString("method"))
                && "alice_10048".equals(message.getJSONObject("params").getString("id")));
        assertEquals(mode, published.getJSONObject("params").getString("callMode"));
    }

    @Test
    public void lowSignalTurnsTheGroupVideoCallIntoAnAudioCall() throws Exception {
        // Device conditions are set to 0.25f before the signal-strength broadcast.
        Calls.device(host, 0.25f);
        host.app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // the progress dialog's animation makes the host's clock run on: it was shown
        host.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
                dialog -> Calls.shows(dialog.getWindow().getDecorView(), "Redirecting to audio call…")));
        // alice first leaves the call, then publishes again in audio mode while bob's tile moves
        // to the audio layout.
        bob.await(host, Calls.has("participantLeft"));
        Calls.until(host, () -> Calls.shows(dashboard.findViewById(R.id.groupAudioCallLayout), "Bob Jones"));
        awaitAliceBack("audio");
    }

    @Test
    public void networkLossThenReconnect() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Calls.tapFullScreenTile(host, dashboard);
        // With no active network, the connectivity broadcast must bring up the networkState view,
        // a toast and the reconnecting view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run();
        assertTrue(dashboard.findViewById(R.id.networkState).isShown());
        assertEquals("reconnect when connection is available", ShadowToast.getTextOfLatestToast());
        assertTrue(dashboard.findViewById(R.id.main_root).findViewById(R.id.reconnecting).isShown());

        // Restoring 1f and broadcasting again makes alice leave and publish again, now as video.
        Calls.device(host, 1f);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        bob.await(host, Calls.has("participantLeft"));
        awaitAliceBack("video");
        Calls.until(host, () -> Calls.shows(dashboard.findViewById(R.id.oneToOneVideo), "Bob Jones"));
    }

    @Test
    public void aPhoneCallEndsTheCall() throws Exception {
        host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        bob.await(host, Calls.has("participantLeft"));
        // The call ends on alice's side: the video call layout is hidden.
        host.waitFor(() -> !dashboard.findViewById(R.id.video_calling_layout).isShown());
    }
}
