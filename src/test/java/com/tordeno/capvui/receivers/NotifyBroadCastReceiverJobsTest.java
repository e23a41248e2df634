/*
 * Robolectric tests for what a tap on a system notification does. Each test registers Alice and
 * Bob on a fresh Host. Bob stays logged in as a Peer, and the tests act as him by sending compiled
 * commands. Each test then has Alice's app post a notification, sends that notification's content
 * intent the way a tap would, and checks the screen or started activity that results. Setup must
 * run before the tests and close after them.
 */
package com.tordeno.capvui.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeno.capv.webrtc.commands.AcceptFriendRequest;
import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.FileTransferOnWebSocket;
import com.tordeno.capv.webrtc.commands.SendOneToOneMessage;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.Host;
import com.tordeno.capvui.Peer;
import com.tordeno.capvui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A tap on a system notification the app posted, with the app in front or in the background. */
@RunWith(RobolectricTestRunner.class)
public class NotifyBroadCastReceiverJobsTest {

    private Host host;
    private Peer bob;
    /**
     * Null until a test logs Alice into the UI, either through aliceFriendOfBob or directly.
     */
    private DashBoardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        // Bob is logged in for the whole test, so any test can have him send a command.
        bob = Peer.login(host.backend, "bob", "pw");
    }

    @After
    public void tearDown() {
        bob.close();
        host.close();
    }

    /** Alice, Bob's friend, on her dashboard. */
    private void aliceFriendOfBob() throws Exception {
        // Alice first settles the friendship over a plain peer session and closes it before her UI
        // login, so the dashboard starts with Bob already a contact.
        Peer alice = Peer.login(host.backend, "alice", "secret");
        alice.command(new AddFriend("bob_10048").compile());
        // Bob accepts only after the request has reached him, and Alice closes only after the
        // subscription is confirmed, so neither step races the other.
        bob.await(host, "friend_request");
        bob.command(new AcceptFriendRequest("alice_10048").compile());
        alice.await(host, "friend_subscribed");
        alice.closeBlocking();
        dashboard = host.login("alice", "secret");
        final ListView contacts = (ListView) dashboard.findViewById(R.id.contactsList);
        // Exactly one contact row means Bob is loaded before the test sends anything.
        host.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1);
    }

    /** Waits for the system notification and taps it. */
    private void tap(final int id) throws Exception {
        final NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager returns null for an id until that notification is posted,
        // so this polls until the app posts it.
        host.waitFor(() -> shadowOf(manager).getNotification(id) != null);
        // Sending the PendingIntent stands in for the user's tap; host.run then lets the work it
        // queued finish.
        shadowOf(manager).getNotification(id).contentIntent.send();
        host.run();
    }

    @Test
    public void tapOnMessageNotificationInFrontOpensChat() throws Exception {
        aliceFriendOfBob();
        bob.command(new SendOneToOneMessage("alice_10048", "hello").compile());
        tap(1);
        // Bob Jones is the full name given to Bob in setUp.
        assertTrue(dashboard.findViewById(R.id.chatWindow).isShown());
        assertEquals("Bob Jones", ((TextView) dashboard.findViewById(R.id.name_of_chat_person)).getText().toString());
    }

    @Test
    public void tapOnFriendRequestNotificationInBackgroundAccepts() throws Exception {
        dashboard = host.login("alice", "secret");
        host.waitFor(() -> dashboard.findViewById(R.id.contactsList) != null);
        // The app is sent to the background with no friendship yet, so Bob's request arrives while
        // Alice is not on screen.
        host.home();
        bob.command(new AddFriend("alice_10048").compile());
        tap(3);
        // The receiver opens the dashboard anew (CLEAR_TOP): the system first ends the old one.
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Robolectric does not carry out the recorded start, so the test ends the old dashboard
        // itself and then starts the recorded intent.
        dashboard.finish();
        host.run();
        final Activity again = host.start(opened);
        // Bob being told of a subscription from alice_10048 shows that the tap accepted the
        // request.
        assertEquals("alice_10048", bob.await(host, "friend_subscribed").getJSONObject("user_subscribed").getString("name"));
        final ListView contacts = (ListView) again.findViewById(R.id.contactsList);
        host.waitFor(() -> contacts.isShown() && contacts.getAdapter().getCount() == 1);
        // The row is built from the adapter so its name can be read without scrolling.
        View row = contacts.getAdapter().getView(0, null, contacts);
        assertEquals("Bob Jones", ((TextView) row.findViewById(R.id.memberName)).getText().toString());
    }

    @Test
    public void tapOnReceivedFileNotificationOpensFile() throws Exception {
        aliceFriendOfBob();
        // The file body goes into the command as Base64 text with no line breaks; decoded, it is
        // the word minutes.
        String text = Base64.encodeToString("minutes".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        bob.command(new FileTransferOnWebSocket("notes.txt", "alice_10048", text, false, false, 1, 7).compile());
        tap(1);
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The viewer intent's data path must point to a saved file that holds the decoded bytes.
        assertEquals("minutes", new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }
}
