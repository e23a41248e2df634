package com.tordeno.capvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.webrtc.commands.LocalOffer;
import com.tordeno.capv.webrtc.commands.SendTryIt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Try-it rooms from the login screen: a guest starts a room or joins one from a shared link. The
 * room's other participants are guests of the backend on their own /tryit sockets.
 */
@RunWith(RobolectricTestRunner.class)
public class TryItJobsTest {

    static final String OFFER = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\nm=video 9 UDP/TLS/RTP/SAVPF 96\r\n"
            + "c=IN IP4 0.0.0.0\r\na=mid:video\r\na=sendrecv\r\na=rtpmap:96 VP8/90000\r\n";

    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startsRoomWithoutAccount() {
        TryItDashBoard room = enterRoom(host, "Carol");
        assertTrue(shows(room, "Carol"));
    }

    @Test
    public void joinsRoomFromSharedLink() throws Exception {
        Peer dave = Peer.guest(host.backend, "Dave");
        dave.command(new SendTryIt().compile());
        String roomNo = dave.await(host, "tryit_room").getString("room");
        dave.command(new LocalOffer(1, OFFER).compile());
        host.launch();
        host.follow(LoginActivity.class);
        LoginActivity login = (LoginActivity) open(host, host.backend.url() + "/#/tryit/" + roomNo);
        assertEquals("Join", ((TextView) login.findViewById(R.id.tryIt)).getText().toString());
        ((EditText) login.findViewById(R.id.try_it_name)).setText("Carol");
        login.findViewById(R.id.tryIt).performClick();
        TryItDashBoard room = host.follow(TryItDashBoard.class);
        assertEquals("Carol", dave.await(host, m -> "participantPublished".equals(m.optString("method")))
                .getJSONObject("params").getString("id"));
        host.waitFor(() -> shows(room, "Dave"));
        assertEquals(roomNo, WebSocketMesseger.roomId);
        dave.close();
    }

    /** From the launcher to the login screen, where a guest types a name and taps "Try it". */
    static TryItDashBoard enterRoom(Host host, String name) {
        host.launch();
        LoginActivity login = host.follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.try_it_name)).setText(name);
        login.findViewById(R.id.tryIt).performClick();
        TryItDashBoard room = host.follow(TryItDashBoard.class);
        host.waitFor(() -> !WebSocketMesseger.roomId.isEmpty() && shows(room, name));
        return room;
    }

    /** Opens a link as the system does: the activity whose intent filter takes it. */
    static Activity open(Host host, String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.setClassName(host.app, host.app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return host.start(view);
    }

    /**
     * A guest joins the room the app is in (the app's own try-it command) and publishes its video;
     * the app shows it once it has subscribed (its DelayTask holds the app's AsyncTasks for 3 s).
     */
    static Peer guestJoins(Host host, String name) throws Exception {
        Peer guest = Peer.guest(host.backend, name);
        guest.command(new SendTryIt().compile());
        guest.await(host, m -> m.getJSONObject("result").has("value"));
        guest.command(new LocalOffer(1, OFFER).compile());
        guest.await(host, m -> m.getJSONObject("result").has("sdpAnswer"));
        host.waitFor(() -> shows(host.front(), name));
        return guest;
    }

    /** Whether the screen shows a video tile named so. */
    static boolean shows(Activity activity, String name) {
        return shows(activity.getWindow().getDecorView(), name);
    }

    private static boolean shows(View view, String name) {
        if (view.getId() == R.id.userName && view.isShown() && name.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
