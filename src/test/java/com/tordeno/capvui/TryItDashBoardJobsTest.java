/*
 * Drives a try-it room end to end under Robolectric. setUp grants camera and microphone
 * permissions and has Carol enter a room from the login screen. Each test then acts in that
 * TryItDashBoard while backend guests, the Peer objects from guestJoins, send commands and await
 * the messages the app sends. Assertions read view state, chat rows, started intents, toasts and
 * log lines, with host.waitFor and host.run advancing the app until a condition holds. Each test
 * closes the peers it opened; tearDown closes only the Host, which is rebuilt for every test.
 */
package com.tordeno.capvui;

import static com.tordeno.capvui.TryItJobsTest.enterRoom;
import static com.tordeno.capvui.TryItJobsTest.guestJoins;
import static com.tordeno.capvui.TryItJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.webrtc.commands.CallExit;
import com.tordeno.capv.webrtc.commands.TryItSendMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** In a try-it room (TryItDashBoard) that a guest started from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class TryItDashBoardJobsTest {

    /**
     * Shared harness holding the app, its backend and the loop that waitFor and run advance;
     * created fresh per test and closed in tearDown.
     */
    private Host host;
    /**
     * Carol's room as enterRoom returns it, which happens only after the room id is set and her
     * own tile is visible.
     */
    private TryItDashBoard room;

    @Before
    public void setUp() {
        host = new Host();
        // Granted before enterRoom starts any activity, so the room finds camera and microphone
        // access already granted.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        room = enterRoom(host, "Carol");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void multiPartyVideoCall() throws Exception {
        Peer dave = guestJoins(host, "Dave");
        Peer erin = guestJoins(host, "Erin");
        Peer frank = guestJoins(host, "Frank");
        host.waitFor(() -> shows(room, "Dave") && shows(room, "Erin") && shows(room, "Frank"));
        // Four tiles overflow the strip: scrolling it by one tile moves the counters.
        HorizontalScrollView strip = (HorizontalScrollView) room.findViewById(R.id.gridViewRoot);
        ViewGroup tiles = (ViewGroup) strip.getChildAt(0);
        // The scroll step is the widest child width, so one scrollTo moves past at least one whole
        // tile whatever the tiles' individual sizes.
        int tile = 0;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            tile = Math.max(tile, tiles.getChildAt(i).getWidth());
        }
        // Before any scroll, the four tiles (Carol plus three guests) leave exactly one hidden on
        // the right.
        assertEquals("1", ((TextView) room.findViewById(R.id.rightSideViewsNumber)).getText().toString());
        strip.scrollTo(tile, 0);
        // Lets the strip's scroll handling update the counters before they are read.
        host.run();
        // After a one-tile scroll, one tile is counted on the left and the right-hand indicator
        // hides, so the overflow was exactly one tile.
        assertEquals("1", ((TextView) room.findViewById(R.id.leftSideViewsNumber)).getText().toString());
        assertFalse(room.findViewById(R.id.rightViewsOnScroll).isShown());

        // Erin leaves: the strip goes back to its start.
        erin.command(new CallExit(WebSocketMesseger.roomId, false).compile());
        host.waitFor(() -> !shows(room, "Erin"));
        // The scroll position must be reset to 0, not left at the one-tile offset set above.
        assertEquals(0, strip.getScrollX());
        assertTrue(shows(room, "Carol") && shows(room, "Dave"));
        // Guest sockets are closed here because tearDown closes only the host.
        dave.close();
        erin.close();
        frank.close();
    }

    @Test
    public void roomChatWithEmoticons() throws Exception {
        Peer dave = guestJoins(host, "Dave");
        // The message carries an emoticon code that the app is expected to draw as an image rather
        // than as text.
        dave.command(new TryItSendMessage("Hello :wink:").compile());
        TextView unread = (TextView) room.findViewById(R.id.noofmsg);
        // While the chat panel is closed, the unread badge must show a count of 1.
        host.waitFor(() -> unread.isShown() && unread.getText().toString().equals("1"));
        room.findViewById(R.id.chatView).performClick();
        // Opening the chat clears the badge at once, before any further run.
        assertFalse(unread.isShown());
        // Lets the chat list lay out its rows so getChildAt returns them.
        host.run();
        ListView chat = (ListView) room.findViewById(R.id.chatListView);
        // Row 0 is Dave's message in the 'you' view; hasImage passes only if an ImageSpan replaced
        // the emoticon code.
        assertTrue(hasImage((TextView) chat.getChildAt(0).findViewById(R.id.you)));
        ((EditText) room.findViewById(R.id.enterMessage)).setText("Hi");
        room.findViewById(R.id.smiley).performClick();
        host.run();
        ((GridView) room.findViewById(R.id.emotionsGridView)).getChildAt(0).findViewById(R.id.emotionView).performClick();
        // The assertion below shows that tapping the first grid emoticon appended ':smile:' after
        // a space to the typed text before sending.
        room.findViewById(R.id.send).performClick();
        assertEquals("Hi :smile:", dave.await(host, "message_receive").getString("message"));
        host.run();
        // Row 1 is Carol's own message, shown in the 'me' view, and it too must carry an image.
        assertTrue(hasImage((TextView) chat.getChildAt(1).findViewById(R.id.me)));
        dave.close();
    }

    @Test
    public void invitesThroughShareSheet() {
        room.findViewById(R.id.adduser).performClick();
        // Robolectric records the started chooser instead of showing it, so the intent can be
        // inspected.
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits wrapped inside the chooser's EXTRA_INTENT; its text must contain
        // the room link built from the backend URL and the current roomId.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                host.backend.url() + "/#/tryit/" + WebSocketMesseger.roomId));
    }

    @Test
    public void invitesByEmail() {
        room.findViewById(R.id.invite).performClick();
        // The invite tap shows the email form in place, without starting an activity.
        assertTrue(room.findViewById(R.id.full_invite_layout).isShown());
        ((EditText) room.findViewById(R.id.invitees_email)).setText("x@mail.example,y@mail.example");
        room.findViewById(R.id.inviteUsers).performClick();
        host.waitFor(() -> "Invitation sent to x@mail.example, y@mail.example".equals(ShadowToast.getTextOfLatestToast()));
        // The backend got one mail per comma-separated address.
        assertEquals(2, host.backend.mails().size());
        // The mailed link uses the dashboard path with the same room id, not the /tryit path the
        // share sheet uses.
        assertTrue(host.backend.mails().get(0).endsWith("/meetings/#/dashboard/" + WebSocketMesseger.roomId));
    }

    @Test
    public void sharesFile() throws Exception {
        Peer dave = guestJoins(host, "Dave");
        // The test later picks entry 0 of the file chooser and expects it to be this file.
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("agenda".getBytes("UTF-8"));
        }
        // The first upload fails, and its row shows Retry; a tap on it sends the file again.
        SharedPreferences settings = host.app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        // The current upload URL is saved so it can be restored before the retry.
        String umUrl = settings.getString("um_url", null);
        // commit writes the value synchronously, so it is in place before the attachment tap reads
        // it.
        settings.edit().putString("um_url", "http://127.0.0.1:1/common").commit();
        room.findViewById(R.id.attachment).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The first child of the chooser dialog's content view is the file list.
        ListView files = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // Picks position 0 with a null view and id 0, so only the position carries meaning here.
        files.performItemClick(null, 0, 0);
        ListView chat = (ListView) room.findViewById(R.id.chatListView);
        host.waitFor(() -> "Retry".equals(fileStatus(chat)));
        // Restores the saved URL so the retried upload reaches the backend.
        settings.edit().putString("um_url", umUrl).commit();
        // The newest row is built fresh from the adapter and its retry control tapped.
        chat.getAdapter().getView(chat.getCount() - 1, null, chat).findViewById(R.id.fileUploadTryAgain).performClick();
        // The file reaches Dave as a chat message whose text is JSON carrying the filename.
        JSONObject file = new JSONObject(dave.await(host, "message_receive").getString("message"));
        assertEquals("notes.txt", file.getString("filename"));
        host.waitFor(() -> "Sent".equals(fileStatus(chat)));
        dave.close();
    }

    /**
     * Asks the adapter for a new view of the last row instead of reading a laid-out child, so the
     * status reflects the adapter's data even before layout; the status is the text of the retry
     * control.
     */
    private static String fileStatus(ListView chat) {
        View row = chat.getAdapter().getView(chat.getCount() - 1, null, chat);
        return ((TextView) row.findViewById(R.id.fileUploadTryAgain)).getText().toString();
    }

    @Test
    public void micCameraFlipAndScreenShare() throws Exception {
        Peer dave = guestJoins(host, "Dave");
        // Each toggle sends Dave one vc_participant_toggle_media message naming the media type and
        // its new on/off status.
        room.findViewById(R.id.muteAudio).performClick();
        JSONObject mic = dave.await(host, "vc_participant_toggle_media");
        assertEquals("mic", mic.getString("mediaType"));
        assertFalse(mic.getBoolean("status"));
        room.findViewById(R.id.muteVideo).performClick();
        JSONObject video = dave.await(host, "vc_participant_toggle_media");
        assertEquals("video", video.getString("mediaType"));
        assertFalse(video.getBoolean("status"));
        // A second video tap turns video back on, so its status is true.
        room.findViewById(R.id.muteVideo).performClick();
        assertTrue(dave.await(host, "vc_participant_toggle_media").getBoolean("status"));

        room.findViewById(R.id.flip_camera).performClick();
        // The flip has no view to inspect, so it is checked by the WebRtcClient log line reporting
        // the switch to the back camera.
        assertTrue(ShadowLog.getLogsForTag("WebRtcClient").stream().anyMatch(l -> l.msg.equals("Camera switched, front: false")));

        room.findViewById(R.id.shareScreen).performClick();
        // Screen sharing asks for capture through startActivityForResult; the test answers
        // RESULT_OK with an empty intent.
        Intent capture = shadowOf(room).getNextStartedActivityForResult().intent;
        shadowOf(room).receiveResult(capture, Activity.RESULT_OK, new Intent());
        dave.await(host, "SCREEN_SHARE_INTIATED");
        host.waitFor(() -> room.findViewById(R.id.screenShare).isShown());
        // The sharing state is also persisted under screenShare in the SettingPreference file.
        assertTrue(host.app.getSharedPreferences("SettingPreference", 0).getBoolean("screenShare", false));
        dave.close();
    }

    @Test
    public void leavesRoom() throws Exception {
        Peer dave = guestJoins(host, "Dave");
        host.waitFor(() -> shows(room, "Dave"));
        room.findViewById(R.id.exit).performClick();
        // Waits for the participantLeft message whose params name Carol.
        assertEquals("Carol", dave.await(host, m -> "participantLeft".equals(m.optString("method")))
                .getJSONObject("params").getString("name"));
        // Leaving moves the app to DashBoardNewActivity and finishes the room.
        host.follow(DashBoardNewActivity.class);
        assertTrue(room.isFinishing());
        dave.close();
    }

    /**
     * True only when the text is a Spanned holding at least one ImageSpan across its full length;
     * plain String text gives false.
     */
    private static boolean hasImage(TextView text) {
        return text.getText() instanceof Spanned
                && ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length > 0;
    }
}
