/*
 * Exercises one-to-one chat in the dashboard. befriend() uses a short-lived backend session for
 * Alice to answer Bob's pending request and optionally send him numbered messages m1 to mN as
 * history. login() brings up the app, and openChat() opens Bob's chat window from his contact row.
 * What the app sends is checked through Bob's session waiting for message_receive, and what Bob
 * sends is checked in the rows of the chat ListView. list() refreshes screen from the fragment in
 * listContainer, and the row helpers ask the adapter for fresh row views.
 */
package com.tordeno.capvui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeno.capv.service.CapVService;
import com.tordeno.capv.service.WebSocketMesseger;
import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.SendOneToOneMessage;
import com.tordeno.capvui.DashBoardActivity;
import com.tordeno.capvui.Host;
import com.tordeno.capvui.Peer;
import com.tordeno.capvui.R;

import org.java_websocket.framing.CloseFrame;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** One-to-one chat: Alice uses the app, Bob (her friend) is the other account. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatJobsTest {

    private Host host;
    private Peer bob;
    private DashBoardActivity dash;
    private View screen;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        bob = Peer.login(host.backend, "bob", "pw");
        // Bob's request stays pending until befriend() has Alice answer it.
        bob.command(new AddFriend("alice_10048").compile());
    }

    @After
    public void tearDown() {
        bob.close();
        host.close();
    }

    @Test
    public void sendAndReceive() throws Exception {
        befriend(0);
        login();
        ListView chat = openChat();
        // The empty history is given a second of run time before typing, so the sent message is
        // the only row at index 0.
        host.runFor(1000);
        type("hello bob");
        JSONObject sent = bob.await(host, "message_receive");
        assertEquals("alice_10048", sent.getString("sender"));
        assertEquals("hello bob", sent.getString("message"));
        // Alice's own messages fill the me view of a row, Bob's fill the you view.
        assertEquals("hello bob", text(chat, 0, R.id.me));
        // The first message of a conversation shows once: an empty history has no older page.
        host.runFor(1000);
        assertEquals(1, chat.getAdapter().getCount());
        bob.command(new SendOneToOneMessage("alice_10048", "hi alice").compile());
        host.waitFor(() -> chat.getAdapter().getCount() == 2);
        // Bob's row also carries his full name in fromUserName.
        assertEquals("hi alice", text(chat, 1, R.id.you));
        assertEquals("Bob Jones", text(chat, 1, R.id.fromUserName));
    }

    @Test
    public void historyWithPaging() throws Exception {
        // Twenty-five messages against pages of 20: the first page shows m6 to m25, and the older
        // page adds m1 to m5 on top.
        befriend(25);
        login();
        ListView chat = openChat();
        host.waitFor(() -> chat.getAdapter().getCount() == 20);
        assertEquals("m6", text(chat, 0, R.id.me));
        assertEquals("m25", text(chat, 19, R.id.me));
        // scrolling to the top loads the older page above
        chat.setSelection(0);
        // The main looper is advanced 100 ms after setSelection(0) before the test waits for the
        // older page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        host.waitFor(() -> chat.getAdapter().getCount() == 25);
        assertEquals("m1", text(chat, 0, R.id.me));
        // m6 moves from index 0 to index 5 once the five older messages are added above it.
        assertEquals("m6", text(chat, 5, R.id.me));
    }

    @Test
    public void offlineSendIsDeliveredAfterReconnect() throws Exception {
        befriend(1);
        login();
        ListView chat = openChat();
        host.waitFor(() -> chat.getAdapter().getCount() == 1);
        ConnectivityManager connectivity = (ConnectivityManager) dash.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The connected NetworkInfo is kept so the same object can be restored afterwards.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // A null active network puts the device offline for the send that follows.
        network.setActiveNetworkInfo(null);
        type("while away");
        host.waitFor(() -> "Message will be sent when network is available.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("while away", text(chat, 1, R.id.me));
        // A queued message shows "....." where its time would be.
        assertEquals(".....", text(chat, 1, R.id.me_time));
        // the network is back and the lost socket is noticed
        network.setActiveNetworkInfo(connected);
        // With the network back, the socket is closed abnormally; only after that does Bob receive
        // the queued message.
        WebSocketMesseger.getWebSocket().getConnection().closeConnection(CloseFrame.ABNORMAL_CLOSE, "lost");
        JSONObject sent = bob.await(host, "message_receive");
        assertEquals("while away", sent.getString("message"));
    }

    @Test
    public void emoticons() throws Exception {
        befriend(1);
        login();
        ListView chat = openChat();
        host.waitFor(() -> chat.getAdapter().getCount() == 1);
        screen.findViewById(R.id.smiley).performClick();
        GridView emotions = (GridView) screen.findViewById(R.id.emotionsGridView);
        assertTrue(emotions.isShown());
        // Tapping the cell at the ordinal of wink inserts its code with a leading space, giving "
        // :wink:".
        emotions.getAdapter().getView(CapVService.Emotions.wink.ordinal(), null, emotions).findViewById(R.id.emotionView).performClick();
        EditText message = (EditText) screen.findViewById(R.id.enterMessage);
        assertEquals(" :wink:", message.getText().toString());
        message.append(" see you");
        screen.findViewById(R.id.send).performClick();
        // The sent text loses its leading space: " :wink: see you" arrives as ":wink: see you".
        assertEquals(":wink: see you", bob.await(host, "message_receive").getString("message"));
        bob.command(new SendOneToOneMessage("alice_10048", "great :smile:").compile());
        host.waitFor(() -> chat.getAdapter().getCount() == 3);
        // The emoticon code in each displayed row is drawn as one ImageSpan, for Alice's row and
        // for Bob's.
        assertEquals(1, images(chat, 1, R.id.me).length);
        assertEquals(1, images(chat, 2, R.id.you).length);
    }

    /** Alice and Bob become friends, and Alice has sent him the given number of messages. */
    private void befriend(int messages) throws Exception {
        Peer alice = Peer.login(host.backend, "alice", "secret");
        alice.command(new AddFriend("bob_10048").compile());
        alice.await(host, "friend_subscribed");
        // Bob awaits each message before the next is sent, so the history holds m1 to mN in order.
        for (int i = 1; i <= messages; i++) {
            alice.command(new SendOneToOneMessage("bob_10048", "m" + i).compile());
            bob.await(host, "message_receive");
        }
        alice.close();
    }

    private void login() {
        dash = host.login("alice", "secret");
        host.waitFor(() -> dash.getSupportFragmentManager().findFragmentById(R.id.listContainer) != null
                && list(R.id.contactsList) != null && list(R.id.contactsList).getAdapter().getCount() == 1);
    }

    /** Opens the chat with Bob from his row in the contacts. */
    private ListView openChat() {
        ListView contacts = list(R.id.contactsList);
        // The message button in Bob's contact row opens the chat, and the header must name him.
        row(contacts, 0).findViewById(R.id.message).performClick();
        assertTrue(screen.findViewById(R.id.chatWindow).isShown());
        assertEquals("Bob Jones", ((TextView) screen.findViewById(R.id.name_of_chat_person)).getText().toString());
        // the window slides in, then loads the history
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return list(R.id.chatListView);
    }

    private void type(String message) {
        ((EditText) screen.findViewById(R.id.enterMessage)).setText(message);
        screen.findViewById(R.id.send).performClick();
    }

    private ListView list(int id) {
        screen = dash.getSupportFragmentManager().findFragmentById(R.id.listContainer).getView();
        return screen == null ? null : (ListView) screen.findViewById(id);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static ImageSpan[] images(ListView list, int position, int id) {
        CharSequence text = ((TextView) row(list, position).findViewById(id)).getText();
        // The text is cast to Spanned, so this helper is only used on rows whose text carries
        // spans.
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
