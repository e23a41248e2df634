/*
 * Drives the app under Robolectric as Alice while she sends and receives files in a one-to-one
 * chat and in a group chat. setUp builds the backend state with two live accounts, then closes
 * Alice's. It writes a 100000-byte file to external storage, logs Alice into the app and waits for
 * her single contact. Each test opens a chat with open, then either picks a file through attach or
 * lets upload act as Bob sending one over HTTP. Results are checked on chat rows rebuilt from the
 * adapter and on messages Bob's peer receives. The helpers read the screen field, which only list
 * sets, so list must run before any of them.
 */
package com.tordeno.capvui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeno.capv.webrtc.commands.AcceptGroupRequest;
import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.CreateGroup;
import com.tordeno.capv.webrtc.commands.SendGroupMessage;
import com.tordeno.capv.webrtc.commands.SendOneToOneMessage;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.Host;
import com.tordeno.capvui.Peer;
import com.tordeno.capvui.R;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

/** Files in chat: Alice uses the app, Bob (her friend, in her group "team") is the other account. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    private Host host;
    private Peer bob;
    private DashBoardActivity dash;
    /**
     * The view of the fragment in listContainer, reassigned on every list call; the tab and
     * attachment taps read it, so it must have been refreshed by list first.
     */
    private View screen;
    /** 100000 bytes: two parts of the chunked upload */
    private final byte[] report = new byte[100000];

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        bob = Peer.login(host.backend, "bob", "pw");
        // Backend logins carry the "_10048" suffix; both sides add each other, as Calls.friends
        // does, before Alice waits for friend_subscribed.
        bob.command(new AddFriend("alice_10048").compile());
        Peer alice = Peer.login(host.backend, "alice", "secret");
        alice.command(new AddFriend("bob_10048").compile());
        alice.await(host, "friend_subscribed");
        alice.command(new CreateGroup("team", new ArrayList<>(Arrays.asList("bob_10048"))).compile());
        bob.await(host, "group_request");
        bob.command(new AcceptGroupRequest("team@conference.capv.local", "alice_10048@capv.local").compile());
        bob.await(host, "accept_room_request_response");
        // The greetings give each chat exactly one earlier message, which is why open waits for
        // one row and why a sent or received file lands at row 1.
        alice.command(new SendOneToOneMessage("bob_10048", "hi").compile());
        bob.await(host, "message_receive");
        alice.command(new SendGroupMessage("team", "hi all").compile());
        bob.await(host, "group_message_receive");
        // Alice's own peer only builds state and is closed before the app logs in as her.
        alice.close();
        // A repeating byte pattern rather than zeros; for example i = 9 gives 279, stored as the
        // byte 23.
        for (int i = 0; i < report.length; i++) {
            report[i] = (byte) (i * 31);
        }
        // Written at the root of external storage, where the chooser lists it by this name.
        Files.write(new File(Environment.getExternalStorageDirectory(), "report.pdf").toPath(), report);
        dash = host.login("alice", "secret");
        // list returns null until the fragment has a view, so this polls until the contacts list
        // exists and shows only Bob; it also sets screen.
        host.waitFor(() -> list(R.id.contactsList) != null && list(R.id.contactsList).getAdapter().getCount() == 1);
    }

    @After
    public void tearDown() {
        bob.close();
        host.close();
    }

    @Test
    public void sendAFileToAFriend() throws Exception {
        ListView contacts = list(R.id.contactsList);
        ListView chat = open(contacts);
        attach("report.pdf");
        assertEquals("report.pdf", text(chat, 1, R.id.me));
        JSONObject sent = bob.await(host, "message_receive");
        // The file notice travels as JSON text inside the message field, so it is parsed a second
        // time.
        JSONObject file = new JSONObject(sent.getString("message"));
        assertEquals("alice_10048", file.getString("fileSenderUsername"));
        assertEquals("report.pdf", file.getString("filename"));
        // waitFor polls because the row's status label reads "Sent" only once the upload has
        // finished.
        host.waitFor(() -> "Sent".equals(text(chat, 1, R.id.fileUploadTryAgain)));
        host.waitFor(() -> dash.getSupportFragmentManager().findFragmentByTag("File Status") != null);
    }

    @Test
    public void aFailedUploadShowsRetryAndATapSendsItAgain() throws Exception {
        ListView chat = open(list(R.id.contactsList));
        SharedPreferences settings = host.app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        // Keeps the working upload URL so it can be restored before the retry.
        String umUrl = settings.getString("um_url", null);
        // Port 1 on the loopback address gives a failed connection, so the upload fails and the
        // row's label turns to "Retry".
        settings.edit().putString("um_url", "http://127.0.0.1:1/common").commit();
        attach("report.pdf");
        host.waitFor(() -> "Retry".equals(text(chat, 1, R.id.fileUploadTryAgain)));
        settings.edit().putString("um_url", umUrl).commit();
        // Tapping the same label that read "Retry" resends the file through the restored URL.
        row(chat, 1).findViewById(R.id.fileUploadTryAgain).performClick();
        host.waitFor(() -> "Sent".equals(text(chat, 1, R.id.fileUploadTryAgain)));
    }

    @Test
    public void sendAFileToAGroup() throws Exception {
        // screen is still set from the list call in setUp, so the Groups tab can be tapped before
        // any lookup in this test.
        screen.findViewById(R.id.groups).performClick();
        ListView groups = list(R.id.groupsList);
        host.waitFor(() -> groups.getAdapter().getCount() == 1);
        ListView chat = open(groups);
        attach("report.pdf");
        assertEquals("report.pdf", text(chat, 1, R.id.me));
        JSONObject sent = bob.await(host, "group_message_receive");
        assertEquals("team", sent.getString("room"));
        JSONObject file = new JSONObject(sent.getString("message"));
        // Unlike the one-to-one notice, the group notice is checked for its type field.
        assertEquals("group_file_request", file.getString("type"));
        assertEquals("report.pdf", file.getString("filename"));
        host.waitFor(() -> "Sent".equals(text(chat, 1, R.id.fileUploadTryAgain)));
    }

    @Test
    public void receiveAndOpenAFile() throws Exception {
        ListView chat = open(list(R.id.contactsList));
        // For a one-to-one file the type is "one-one" and occupants names Alice's backend login.
        upload(bob, "notes.txt", "meet at noon".getBytes("UTF-8"), "one-one", "alice_10048");
        // Row 0 is the greeting and row 1 the incoming file, shown as the other side's bubble.
        host.waitFor(() -> chat.getAdapter().getCount() == 2);
        assertEquals("notes.txt", text(chat, 1, R.id.you));
        // Tapping the received file's bubble makes the app start an ACTION_VIEW activity on a
        // local copy.
        row(chat, 1).findViewById(R.id.you_text_layout).performClick();
        final Intent[] view = new Intent[1];
        // getNextStartedActivity hands out started intents one at a time, so the loop passes over
        // others until a view intent comes.
        host.waitFor(() -> (view[0] = shadowOf(host.app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(view[0].getAction()));
        assertEquals("text/plain", view[0].getType());
        File received = new File(view[0].getData().getPath());
        // The copy is kept under CapVFileShare in external storage with the sender's file name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CapVFileShare/notes.txt"), received);
        assertArrayEquals("meet at noon".getBytes("UTF-8"), Files.readAllBytes(received.toPath()));
    }

    @Test
    public void receiveAndOpenAFileInAGroup() throws Exception {
        screen.findViewById(R.id.groups).performClick();
        ListView groups = list(R.id.groupsList);
        host.waitFor(() -> groups.getAdapter().getCount() == 1);
        ListView chat = open(groups);
        // For a group file the type is "group" and occupants is the room name instead of a login.
        upload(bob, "plan.txt", "step one".getBytes("UTF-8"), "group", "team");
        host.waitFor(() -> chat.getAdapter().getCount() == 2);
        assertEquals("plan.txt", text(chat, 1, R.id.you));
        row(chat, 1).findViewById(R.id.you_text_layout).performClick();
        final Intent[] view = new Intent[1];
        host.waitFor(() -> (view[0] = shadowOf(host.app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(view[0].getAction()));
        File received = new File(view[0].getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CapVFileShare/plan.txt"), received);
        assertArrayEquals("step one".getBytes("UTF-8"), Files.readAllBytes(received.toPath()));
    }

    /** Opens the chat from the first row of the contacts or groups list; it shows one earlier message. */
    private ListView open(ListView list) {
        row(list, 0).findViewById(R.id.message).performClick();
        // Moves the main looper clock on 600 ms so the delayed steps of the opening chat window
        // run before its list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListView chat = list(R.id.chatListView);
        // The one row is the greeting sent in setUp.
        host.waitFor(() -> chat.getAdapter().getCount() == 1);
        return chat;
    }

    /** Taps the attachment and picks the file from the chooser. */
    private void attach(String name) {
        screen.findViewById(R.id.attachment).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // The chooser's content holds a list whose adapter items are the file names, compared with
        // equals below.
        ListView files = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        int position = 0;
        // Stops at the first item equal to the name; it relies on the file being listed.
        while (!name.equals(files.getAdapter().getItem(position))) {
            position++;
        }
        // The position is passed as both the item position and its id.
        files.performItemClick(row(files, position), position, position);
        assertTrue(!chooser.isShowing());
    }

    /** The other account sends a file as the app does: a multipart upload with the file in Base64. */
    private void upload(Peer from, String name, byte[] bytes, String type, String occupants) throws Exception {
        MultipartEntityBuilder form = MultipartEntityBuilder.create();
        // Key and value pairs laid flat; a single part covers the whole file, and qqtotalfilesize
        // is the raw byte count, not the Base64 length.
        String[] fields = {"qqfilename", name, "qquuid", UUID.randomUUID().toString(), "qqtotalparts", "1",
                "qqpartindex", "1", "qqtotalfilesize", String.valueOf(bytes.length), "type", type,
                "occupants", occupants, "qqfile", Base64.getEncoder().encodeToString(bytes)};
        for (int i = 0; i < fields.length; i += 2) {
            form.addTextBody(fields[i], fields[i + 1], ContentType.TEXT_PLAIN);
        }
        HttpPost post = new HttpPost(host.backend.umUrl() + "/uploads");
        // The peer's token sits in its URI query; for a query of "token=abc" the header becomes
        // "Bearer abc".
        post.setHeader("Authorization", "Bearer " + from.getURI().getQuery().replace("token=", ""));
        post.setEntity(form.build());
        String reply = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
        assertEquals("Successfully Uploaded", new JSONObject(reply).getString("status"));
    }

    private ListView list(int id) {
        // Refreshes screen on every call and returns null while the fragment has no view, so
        // waitFor conditions can poll through it.
        screen = dash.getSupportFragmentManager().findFragmentById(R.id.listContainer).getView();
        return screen == null ? null : (ListView) screen.findViewById(id);
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row each time with no view to reuse, so reads reflect the adapter's
        // current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
