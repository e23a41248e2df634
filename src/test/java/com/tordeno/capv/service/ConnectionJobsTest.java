/*
 * Robolectric tests that drive a Host through login and then check the connection layer in three
 * places: the WebSocketMesseger log, its current socket, and the shared preferences written on
 * connect. Each test first sets up backend state with Peer sign-ins that bypass the app, such as
 * the friendship made by befriendBob. Only after that does it log Alice in through the UI and wait
 * for the result. Bob's Peer also observes what the app actually delivers. contactsScreen waits
 * until the contacts fragment lists exactly one friend, and logged counts log lines by prefix.
 */
package com.tordeno.capv.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.UpdateProfilePicture;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.Host;
import com.tordeno.capvui.Peer;
import com.tordeno.capvui.R;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The signed-in connection: the ping that keeps it alive, the reconnect after it closes, what is
 * synced when it opens, and the signalling encryption the config switches on.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest {

    /**
     * A new Host is built in setUp for every test and closed in tearDown.
     */
    private Host host;
    /**
     * The "SettingPreference" store, where the connect-time sync writes Alice's details, chat
     * history and the Encryption flag.
     */
    private SharedPreferences settings;

    @Before
    public void setUp() {
        host = new Host();
        // The two accounts every test here uses; the passwords given are the ones passed to the
        // login calls below.
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        // The store is opened once here, so the tests can read values the app writes into it
        // later.
        settings = host.app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        // Paired with setUp, so each test runs against a Host of its own.
        host.close();
    }

    @Test
    public void pingKeepsTheSessionAlive() {
        host.login("alice", "secret");
        // A call starts the service's ping loop (CapV.doVideoCall): a ping now, another 5 s after each pong.
        final CapVService[] service = new CapVService[1];
        // BIND_AUTO_CREATE creates the service if it is not running. The binder is cast to
        // LocalBinder to reach the CapVService instance, which is stored in a one-element array
        // because the anonymous class can only write through an effectively final holder.
        host.app.bindService(new Intent(host.app, CapVService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = (CapVService) ((LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback arrives asynchronously, so the test holds here until the slot
        // has been filled.
        host.waitFor(() -> service[0] != null);

        service[0].startPingService();
        host.waitFor(() -> logged("Receive Message : {\"capv_msg\":\"pong\"}") == 1);
        // The prefix leaves off the closing brace, so a ping frame with more fields after capv_msg
        // still counts. Exactly one ping must have gone out by the time the first pong arrived.
        assertEquals(1, logged("Send Message : {\"capv_msg\":\"ping\""));
        // Advancing the main looper by 5000 ms releases the delayed second ping, and its pong
        // brings the count to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        host.waitFor(() -> logged("Receive Message : {\"capv_msg\":\"pong\"}") == 2);
    }

    @Test
    public void reconnectsAfterTheSocketClosesAndSendsWhatWasWrittenOffline() throws Exception {
        // Bob is closed at once, so he is offline while Alice writes to him.
        befriendBob().closeBlocking();
        DashBoardActivity dashboard = host.login("alice", "secret");
        View screen = contactsScreen(dashboard);
        ListView contacts = (ListView) screen.findViewById(R.id.contactsList);
        // Builds the row for the only contact (Bob) and clicks its message button to open the
        // chat. The 600 ms idle then lets work posted by that click run.
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.message).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The original network info is kept so it can be restored. Clearing it makes the app see
        // no connection, so the send below is held back with a toast instead of going out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) screen.findViewById(R.id.enterMessage)).setText("written offline");
        screen.findViewById(R.id.send).performClick();
        host.waitFor(() -> "Message will be sent when network is available.".equals(ShadowToast.getTextOfLatestToast()));
        // The network is back before the sockets drop, so the reconnect that follows can succeed.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Kept so the wait below can tell the new socket from the old one.
        WebSocketClient first = WebSocketMesseger.getWebSocket();
        host.backend.dropSockets();

        // Passes only once a different socket object is current and its connection is open.
        host.waitFor(() -> WebSocketMesseger.getWebSocket() != first && WebSocketMesseger.getWebSocket().getConnection().isOpen());
        // Bob signs in only after the reconnect; the test then requires his message_receive to
        // carry the text that was typed while offline.
        Peer bob = Peer.login(host.backend, "bob", "pw");
        assertEquals("written offline", bob.await(host, "message_receive").getString("message"));
        bob.close();
    }

    @Test
    public void nameDetailsSettingsAndFriendsPicturesAreSyncedOnConnect() throws Exception {
        Peer bob = befriendBob();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] picture = jpeg.toByteArray();
        // Bob uploads a 40x40 JPEG as one-line Base64 and then disconnects, so the app can only
        // get the picture from the backend.
        bob.command(new UpdateProfilePicture(Base64.encodeToString(picture, Base64.NO_WRAP)).compile());
        bob.closeBlocking();

        host.login("alice", "secret");

        SharedPreferences login = host.app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        // The three values arrive separately. A chathistory of 0 is the default, so a non-zero
        // value means the settings sync has landed.
        host.waitFor(() -> login.getString("fullName", null) != null && settings.getString("email", null) != null
                && settings.getInt("chathistory", 0) != 0);
        assertEquals("Alice Smith", login.getString("fullName", null));
        // The full name "Alice Smith" ends up split into "Alice" and "Smith" in the settings
        // store.
        assertEquals("Alice", settings.getString("firstName", null));
        assertEquals("Smith", settings.getString("lastName", null));
        assertEquals("alice@mail.example", settings.getString("email", null));
        assertEquals(30, settings.getInt("chathistory", 0));
        // Friends' pictures go into the app's private "profileImages" directory, named after the
        // friend's user name, here "bob_10048".
        File bobsPicture = new File(host.app.getDir("profileImages", Context.MODE_PRIVATE), "bob_10048");
        host.waitFor(bobsPicture::exists);
        // Byte-for-byte equality with the uploaded JPEG.
        assertArrayEquals(picture, Files.readAllBytes(bobsPicture.toPath()));
    }

    @Test
    public void encryptedSignallingIsUnderstoodBothWays() throws Exception {
        befriendBob().closeBlocking();
        // Switched on before login, so the whole session, including the first frames, runs with
        // encryption.
        host.backend.setEncryption(true);

        DashBoardActivity dashboard = host.login("alice", "secret");

        assertTrue(settings.getBoolean("Encryption", false));
        SharedPreferences login = host.app.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        // Alice's details can only reach these stores if the backend understood the app's
        // encrypted request and the app decrypted the reply.
        host.waitFor(() -> "Alice Smith".equals(login.getString("fullName", null))
                && "alice@mail.example".equals(settings.getString("email", null)));
        // The returned view is unused; the call is made for its wait until the contacts list shows
        // the one friend.
        contactsScreen(dashboard);
    }

    /** Alice and Bob become friends; Bob stays signed in. */
    private Peer befriendBob() throws Exception {
        Peer bob = Peer.login(host.backend, "bob", "pw");
        // Each side sends AddFriend for the other, and Alice waits for friend_subscribed as
        // confirmation.
        bob.command(new AddFriend("alice_10048").compile());
        Peer alice = Peer.login(host.backend, "alice", "secret");
        alice.command(new AddFriend("bob_10048").compile());
        alice.await(host, "friend_subscribed");
        // Alice's Peer is closed, so the app's later login is her only session.
        alice.closeBlocking();
        return bob;
    }

    private View contactsScreen(DashBoardActivity dashboard) {
        // The fragment, its view and the list adapter appear one after another, so each step is
        // checked before the next is dereferenced.
        host.waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.listContainer) != null
                && dashboard.getSupportFragmentManager().findFragmentById(R.id.listContainer).getView() != null
                && ((ListView) dashboard.getSupportFragmentManager().findFragmentById(R.id.listContainer).getView()
                .findViewById(R.id.contactsList)).getAdapter().getCount() == 1);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.listContainer).getView();
    }

    /**
     * Counts the entries under WebSocketMesseger.TAG whose message begins with start; matching by
     * prefix lets the message carry more text after it.
     */
    private static int logged(String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(WebSocketMesseger.TAG)) {
            if (item.msg.startsWith(start)) {
                count++;
            }
        }
        return count;
    }
}
