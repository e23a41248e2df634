/*
 * Drives the app under Robolectric as Alice in the group "team", with Bob as the other member.
 * setUp only registers both accounts and sends Bob's half of the friendship. Each test then calls
 * team to finish the friendship, create the group and seed Alice's messages, then login, then
 * openChat, in that order, because openChat and list use the dash that login sets. The tests check
 * rows rebuilt from the chat adapter and messages Bob's peer receives, while Bob's commands push
 * messages the other way.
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
import com.tordeno.capv.webrtc.commands.AcceptGroupRequest;
import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.CreateGroup;
import com.tordeno.capv.webrtc.commands.SendGroupMessage;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Group chat in "team": Alice uses the app, Bob (her friend, a member) is the other account. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {

    private Host host;
    private Peer bob;
    private DashBoardActivity dash;
    /**
     * Set only by list; openChat, type and the emoticon steps read it, so list must have run
     * first.
     */
    private View screen;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        bob = Peer.login(host.backend, "bob", "pw");
        // Alice's matching request is sent in team, which then waits for friend_subscribed.
        bob.command(new AddFriend("alice_10048").compile());
    }

    @After
    public void tearDown() {
        bob.close();
        host.close();
    }

    @Test
    public void sendAndReceive() throws Exception {
        // With no seeded messages the chat opens empty, so Alice's message takes row 0.
        team(0);
        login();
        ListView chat = openChat();
        // Gives the freshly opened chat a second of running before anything is typed.
        host.runFor(1000);
        type("hello team");
        JSONObject sent = bob.await(host, "group_message_receive");
        assertEquals("team", sent.getString("room"));
        assertEquals("alice_10048", sent.getString("sender"));
        assertEquals("hello team", sent.getString("message"));
        assertEquals("hello team", text(chat, 0, R.id.me));
        // The first message of a conversation shows once: an empty history has no older page.
        host.runFor(1000);
        assertEquals(1, chat.getAdapter().getCount());
        bob.command(new SendGroupMessage("team", "hi alice").compile());
        host.waitFor(() -> chat.getAdapter().getCount() == 2);
        assertEquals("hi alice", text(chat, 1, R.id.you));
        // Rows from other members carry the sender's full name as well as the text.
        assertEquals("Bob Jones", text(chat, 1, R.id.fromUserName));
    }

    @Test
    public void historyWithPaging() throws Exception {
        // Twenty-five messages from Alice plus the one from Bob make 26 in the history.
        team(25);
        Peer alice = Peer.login(host.backend, "alice", "secret");
        bob.command(new SendGroupMessage("team", "from bob").compile());
        alice.await(host, "group_message_receive");
        alice.close();
        login();
        ListView chat = openChat();
        // The first page is the newest 20 of 26: Alice's g7 to g25 (19 rows) then Bob's message at
        // row 19.
        host.waitFor(() -> chat.getAdapter().getCount() == 20);
        assertEquals("g7", text(chat, 0, R.id.me));
        assertEquals("from bob", text(chat, 19, R.id.you));
        assertEquals("Bob Jones", text(chat, 19, R.id.fromUserName));
        // scrolling to the top loads the older page
        chat.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The older page brings the remaining six, g1 to g6, so the count reaches 26 and g7 moves
        // from row 0 to row 6.
        host.waitFor(() -> chat.getAdapter().getCount() == 26);
        assertEquals("g1", text(chat, 0, R.id.me));
        assertEquals("g7", text(chat, 6, R.id.me));
    }

    @Test
    public void offlineSendIsDeliveredAfterReconnect() throws Exception {
        team(1);
        login();
        ListView chat = openChat();
        host.waitFor(() -> chat.getAdapter().getCount() == 1);
        ConnectivityManager connectivity = (ConnectivityManager) dash.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network the app treats itself as offline when the message is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type("while away");
        assertEquals("while away", text(chat, 1, R.id.me));
        // A message not yet delivered shows "....." where its time would be.
        assertEquals(".....", text(chat, 1, R.id.me_time));
        // the network is back and the lost socket is noticed
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // Closing the socket abnormally makes the app notice the lost connection; the queued
        // message then reaches Bob.
        WebSocketMesseger.getWebSocket().getConnection().closeConnection(CloseFrame.ABNORMAL_CLOSE, "lost");
        JSONObject sent = bob.await(host, "group_message_receive");
        assertEquals("team", sent.getString("room"));
        assertEquals("while away", sent.getString("message"));
    }

    @Test
    public void emoticons() throws Exception {
        team(1);
        login();
        ListView chat = openChat();
        host.waitFor(() -> chat.getAdapter().getCount() == 1);
        screen.findViewById(R.id.smiley).performClick();
        GridView emotions = (GridView) screen.findViewById(R.id.emotionsGridView);
        assertTrue(emotions.isShown());
        // The grid is indexed by the Emotions ordinal, so laugh's position is its ordinal.
        emotions.getAdapter().getView(CapVService.Emotions.laugh.ordinal(), null, emotions)
                .findViewById(R.id.emotionView).performClick();
        screen.findViewById(R.id.close_emotions).performClick();
        EditText message = (EditText) screen.findViewById(R.id.enterMessage);
        // The picked emoticon is inserted with a leading space; Bob receives it without that
        // space.
        assertEquals(" :laugh:", message.getText().toString());
        screen.findViewById(R.id.send).performClick();
        assertEquals(":laugh:", bob.await(host, "group_message_receive").getString("message"));
        bob.command(new SendGroupMessage("team", ":cool: thanks").compile());
        host.waitFor(() -> chat.getAdapter().getCount() == 3);
        // Both Alice's own row and Bob's ":cool: thanks" row render their single code as one
        // ImageSpan.
        assertEquals(1, images(chat, 1, R.id.me).length);
        assertEquals(1, images(chat, 2, R.id.you).length);
    }

    /**
     * Alice and Bob become friends, Alice hosts "team", Bob joins it, and Alice has written the
     * given number of messages there.
     */
    private void team(int messages) throws Exception {
        Peer alice = Peer.login(host.backend, "alice", "secret");
        alice.command(new AddFriend("bob_10048").compile());
        alice.await(host, "friend_subscribed");
        alice.command(new CreateGroup("team", new ArrayList<>(Arrays.asList("bob_10048"))).compile());
        bob.await(host, "group_request");
        // The room is addressed as the group name on the conference domain, and the inviter as
        // Alice's login on capv.local.
        bob.command(new AcceptGroupRequest("team@conference.capv.local", "alice_10048@capv.local").compile());
        bob.await(host, "accept_room_request_response");
        for (int i = 1; i <= messages; i++) {
            alice.command(new SendGroupMessage("team", "g" + i).compile());
            // Each message is awaited at Bob before the next is sent.
            bob.await(host, "group_message_receive");
        }
        alice.close();
    }

    private void login() {
        dash = host.login("alice", "secret");
        // Waits until the list container holds a fragment whose contacts list shows Bob alone;
        // list also sets screen here.
        host.waitFor(() -> dash.getSupportFragmentManager().findFragmentById(R.id.listContainer) != null
                && list(R.id.contactsList) != null && list(R.id.contactsList).getAdapter().getCount() == 1);
    }

    /** Opens the chat of "team" from its row in the Groups tab. */
    private ListView openChat() {
        screen.findViewById(R.id.groups).performClick();
        ListView groups = list(R.id.groupsList);
        host.waitFor(() -> groups.getAdapter().getCount() == 1);
        row(groups, 0).findViewById(R.id.message).performClick();
        // The chat window shows as soon as the row is tapped, titled with the group's name.
        assertTrue(screen.findViewById(R.id.chatWindow).isShown());
        assertEquals("team", ((TextView) screen.findViewById(R.id.name_of_chat_person)).getText().toString());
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
        // Reads the row's text as Spanned so the emoticon images can be counted over its whole
        // length.
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
