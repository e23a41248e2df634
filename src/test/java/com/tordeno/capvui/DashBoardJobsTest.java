/*
 * Robolectric tests of the dashboard as Alice uses it. Before she logs in through Host, each test
 * sets up backend state with Peers that sign in directly: pictures, friend requests, friendships,
 * messages and groups. It then clicks the dashboard's views and reads them back. Peers that stay
 * online also observe the frames the app sends, waiting on them by capv_msg type or by a
 * predicate. Helpers keep the checks short: friendOfAlice makes a mutual friendship, contact
 * renders a contacts row as one string, notificationRow finds a row by its text, and shown and
 * text read single views.
 */
package com.tordeno.capvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.webrtc.commands.AcceptFriendRequest;
import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.CreateGroup;
import com.tordeno.capv.webrtc.commands.DeleteUsers;
import com.tordeno.capv.webrtc.commands.SendOneToOneMessage;
import com.tordeno.capv.webrtc.commands.UpdateProfilePicture;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The dashboard's jobs as a user runs them: tabs, profile header, friends and notifications. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardJobsTest {

    /**
     * A new Host is created in setUp for each test and closed in tearDown.
     */
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        // Every test starts from these two accounts; some tests add more.
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void dashboardShowsTabsAndProfileHeader() throws Exception {
        // Alice's picture is on the server and Bob's friend request waits for her.
        Peer alice = Peer.login(host.backend, "alice", "secret");
        // A 120x120 JPEG goes up as Alice's picture. Her Peer is then closed, so the app's login
        // is her only session.
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        alice.command(new UpdateProfilePicture(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT)).compile());
        alice.closeBlocking();
        // Bob stays online and sends his request before Alice opens the app, so it waits as one
        // notification.
        Peer bob = Peer.login(host.backend, "bob", "pw");
        bob.command(new AddFriend("alice_10048").compile());

        final DashBoardActivity dashboard = host.login("alice", "secret");
        // The badge is counted as "1" for Bob's request.
        host.waitFor(() -> shown(dashboard, R.id.notification_number)
                && "1".equals(text(dashboard, R.id.notification_number)));
        final ImageView icon = (ImageView) dashboard.findViewById(R.id.profile_icon);
        // The uploaded picture is 120 pixels wide, so waiting for width 70 means the header shows
        // the downloaded picture scaled down.
        host.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 70);
        assertTrue(shown(dashboard, R.id.contactsList));

        // Each tab click shows its own list. Returning to users brings back the contacts list and
        // hides the groups list.
        dashboard.findViewById(R.id.groups).performClick();
        host.run();
        assertTrue(shown(dashboard, R.id.groupsList));
        dashboard.findViewById(R.id.recordedVideos).performClick();
        host.run();
        assertTrue(shown(dashboard, R.id.recentCallList));
        dashboard.findViewById(R.id.callLogs).performClick();
        host.run();
        assertTrue(shown(dashboard, R.id.callLogsList));
        dashboard.findViewById(R.id.users).performClick();
        host.run();
        assertTrue(shown(dashboard, R.id.contactsList));
        assertTrue(!shown(dashboard, R.id.groupsList));
        bob.close();
    }

    @Test
    public void searchUsersAndSendFriendRequest() throws Exception {
        Peer bob = Peer.login(host.backend, "bob", "pw");
        final DashBoardActivity dashboard = host.login("alice", "secret");
        host.waitFor(() -> shown(dashboard, R.id.searchFriend));
        SearchView search = (SearchView) dashboard.findViewById(R.id.searchFriend);
        // Submitting "nobody" finds no match and shows noResultFound.
        search.setQuery("nobody", true);
        host.waitFor(() -> shown(dashboard, R.id.noResultFound));
        // "Jones" matches Bob's last name only, giving one row that shows the user name "bob".
        search.setQuery("Jones", true);
        final ListView results = (ListView) dashboard.findViewById(R.id.searchFriendList);
        host.waitFor(() -> results.isShown() && results.getAdapter().getCount() == 1);
        assertTrue(!shown(dashboard, R.id.noResultFound));
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("bob", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        // Clicking the result row sends the request. The toast names the full name, and Bob
        // receives friend_request from "alice_10048".
        row.performClick();
        host.run();
        assertEquals("Friend Request send to Bob Jones", ShadowToast.getTextOfLatestToast());
        JSONObject request = bob.await(host, "friend_request");
        assertEquals("alice_10048", request.getString("from"));
        assertTrue(shown(dashboard, R.id.contactsList));
        // The pending row outlives the contacts reload that closing the search starts.
        host.runFor(1000);
        assertEquals(1, ((ListView) dashboard.findViewById(R.id.contactsList)).getAdapter().getCount());
        assertEquals(1, AdapterAssembler.getConnection(null).getFriendsAdapter(dashboard).getCount());
        bob.close();
    }

    @Test
    public void browseAllUsersPagedAndSendFriendRequest() throws Exception {
        // Adds 25 more accounts, usera through usery, so the add-user list has more than one page
        // to show.
        for (int i = 0; i < 25; i++) {
            host.backend.addUser("user" + (char) ('a' + i), "pw", "User " + i, "user" + i + "@mail.example");
        }
        Peer bob = Peer.login(host.backend, "bob", "pw");
        final DashBoardActivity dashboard = host.login("alice", "secret");
        host.waitFor(() -> shown(dashboard, R.id.addUser));
        dashboard.findViewById(R.id.addUser).performClick();
        final ListView users = (ListView) dashboard.findViewById(R.id.addUserList);
        // The first page holds 20 rows, and in this mode the deleteUser button reads "Cancel".
        host.waitFor(() -> users.isShown() && users.getAdapter().getCount() == 20);
        assertEquals("Cancel", text(dashboard, R.id.deleteUser));
        // Scrolling to the end fetches the next page.
        users.setSelection(19);
        // 26 is the 25 added users plus bob.
        host.waitFor(() -> users.getAdapter().getCount() == 26);
        int position = 0;
        View row = users.getAdapter().getView(position, null, users);
        // Scans row by row for Bob. Unlike the search test, the row is then clicked through the
        // list's item-click path.
        while (!"Bob Jones".equals(((TextView) row.findViewById(R.id.userName)).getText().toString())) {
            row = users.getAdapter().getView(++position, null, users);
        }
        users.performItemClick(row, position, position);
        host.run();
        assertEquals("Friend Request send to Bob Jones", ShadowToast.getTextOfLatestToast());
        assertEquals("alice_10048", bob.await(host, "friend_request").getString("from"));
        bob.close();
    }

    @Test
    public void friendsListPendingFirstWithPresenceAndPushedUpdates() throws Exception {
        host.backend.addUser("carol", "pw", "Carol King", "carol@mail.example");
        host.backend.addUser("dave", "pw", "Dave Brown", "dave@mail.example");
        Peer alice = Peer.login(host.backend, "alice", "secret");
        Peer bob = Peer.login(host.backend, "bob", "pw");
        Peer carol = Peer.login(host.backend, "carol", "pw");
        // Alice asks all three. Bob and Carol accept, while Dave is not online and leaves his
        // request open.
        for (String friend : new String[]{"bob_10048", "carol_10048", "dave_10048"}) {
            alice.command(new AddFriend(friend).compile());
        }
        for (Peer friend : new Peer[]{bob, carol}) {
            friend.await(host, "friend_request");
            friend.command(new AcceptFriendRequest("alice_10048").compile());
            alice.await(host, "friend_subscribed");
        }
        // Alice and Carol go offline, while Bob stays online.
        alice.closeBlocking();
        carol.closeBlocking();

        final DashBoardActivity dashboard = host.login("alice", "secret");
        final ListView contacts = (ListView) dashboard.findViewById(R.id.contactsList);
        host.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3);
        // The pending request comes first with an orange dot and the pending label. Online Bob is
        // green and offline Carol is white.
        assertEquals("Dave Brown pending orange", contact(contacts, 0));
        assertEquals("Bob Jones green", contact(contacts, 1));
        assertEquals("Carol King white", contact(contacts, 2));

        // Carol comes online, Dave accepts and Bob deletes Alice: the list follows.
        carol = Peer.login(host.backend, "carol", "pw");
        // Carol's row may be at position 1 or 2 once she is green, so both are accepted.
        host.waitFor(() -> "Carol King green".equals(contact(contacts, 1)) || "Carol King green".equals(contact(contacts, 2)));
        Peer dave = Peer.login(host.backend, "dave", "pw");
        dave.command(new AcceptFriendRequest("alice_10048").compile());
        // Dave's acceptance keeps three rows but turns his row into "Dave Brown green" without the
        // pending label.
        host.waitFor(() -> contacts.getAdapter().getCount() == 3 && contact(contacts, 0).equals("Dave Brown green"));
        bob.command(new DeleteUsers(new ArrayList<>(Arrays.asList("alice_10048"))).compile());
        // Bob's deletion removes him, leaving two rows and no Bob at position 1.
        host.waitFor(() -> contacts.getAdapter().getCount() == 2 && !contact(contacts, 1).startsWith("Bob"));
        bob.close();
        carol.close();
        dave.close();
    }

    @Test
    public void acceptFriendRequestFromNotifications() throws Exception {
        Peer bob = Peer.login(host.backend, "bob", "pw");
        final DashBoardActivity dashboard = host.login("alice", "secret");
        // The request is sent live after the dashboard is up, so the badge has to update while it
        // is open.
        host.waitFor(() -> shown(dashboard, R.id.notification));
        bob.command(new AddFriend("alice_10048").compile());
        host.waitFor(() -> "1".equals(text(dashboard, R.id.notification_number)));
        dashboard.findViewById(R.id.notification).performClick();
        host.run();
        ListView notifications = (ListView) dashboard.findViewById(R.id.notificationsList);
        View row = notifications.getAdapter().getView(0, null, notifications);
        assertEquals("Bob Jones", ((TextView) row.findViewById(R.id.memberName)).getText().toString());
        // Accepting shows a toast and sends Bob friend_subscribed with Alice's name. It hides the
        // badge and adds Bob as an online, green contact.
        row.findViewById(R.id.acceptRequest).performClick();
        host.run();
        assertEquals("Bob Jones is added to contacts", ShadowToast.getTextOfLatestToast());
        assertEquals("alice_10048", bob.await(host, "friend_subscribed").getJSONObject("user_subscribed").getString("name"));
        assertTrue(!shown(dashboard, R.id.notification_number));
        final ListView contacts = (ListView) dashboard.findViewById(R.id.contactsList);
        host.waitFor(() -> contacts.isShown() && contacts.getAdapter().getCount() == 1);
        assertEquals("Bob Jones green", contact(contacts, 0));
        bob.close();
    }

    @Test
    public void declineFriendRequestFromNotifications() throws Exception {
        Peer bob = Peer.login(host.backend, "bob", "pw");
        // The request is sent before Alice logs in, so she receives it as pending at login.
        bob.command(new AddFriend("alice_10048").compile());
        final DashBoardActivity dashboard = host.login("alice", "secret");
        host.waitFor(() -> "1".equals(text(dashboard, R.id.notification_number)));
        dashboard.findViewById(R.id.notification).performClick();
        host.run();
        ListView notifications = (ListView) dashboard.findViewById(R.id.notificationsList);
        // Rejecting sends Bob friend_unsubscribed, hides the badge and empties the notifications
        // list.
        notifications.getAdapter().getView(0, null, notifications).findViewById(R.id.rejectRequest).performClick();
        host.run();
        assertEquals("alice_10048", bob.await(host, "friend_unsubscribed").getString("from"));
        assertTrue(!shown(dashboard, R.id.notification_number));
        assertEquals(0, notifications.getAdapter().getCount());
        bob.close();
    }

    @Test
    public void deleteFriends() throws Exception {
        Peer bob = friendOfAlice();
        final DashBoardActivity dashboard = host.login("alice", "secret");
        final ListView contacts = (ListView) dashboard.findViewById(R.id.contactsList);
        host.waitFor(() -> contacts.getAdapter().getCount() == 1);
        // deleteUser opens a checkbox list.
        dashboard.findViewById(R.id.deleteUser).performClick();
        host.run();
        ListView delete = (ListView) dashboard.findViewById(R.id.deleteUserLsit);
        assertTrue(delete.isShown());
        ((CheckBox) delete.getAdapter().getView(0, null, delete).findViewById(R.id.select)).setChecked(true);
        // Ticking one box changes the button to "Delete(1)".
        assertEquals("Delete(1)", text(dashboard, R.id.deleteUsers));
        dashboard.findViewById(R.id.deleteUsers).performClick();
        host.run();
        assertEquals("Selected Users are deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("alice_10048", bob.await(host, "friend_unsubscribed").getString("from"));
        // After Bob gets friend_unsubscribed, the contacts list ends up empty.
        host.waitFor(() -> contacts.isShown() && contacts.getAdapter().getCount() == 0);
        bob.close();
    }

    @Test
    public void notificationsListAndRowActions() throws Exception {
        Peer bob = friendOfAlice();
        final DashBoardActivity dashboard = host.login("alice", "secret");
        host.waitFor(() -> shown(dashboard, R.id.notification));
        dashboard.findViewById(R.id.notification).performClick();
        host.run();
        // Opening notifications while there are none only shows this toast.
        assertEquals("No notifications to display", ShadowToast.getTextOfLatestToast());
        bob.command(new SendOneToOneMessage("alice_10048", "hello").compile());
        // Bob sends a message and a group invite; the group members are listed with the
        // "@capv.local" suffix.
        bob.command(new CreateGroup("team", new ArrayList<>(Arrays.asList("alice_10048@capv.local"))).compile());
        host.waitFor(() -> "2".equals(text(dashboard, R.id.notification_number)));

        dashboard.findViewById(R.id.notification).performClick();
        host.run();
        final ListView notifications = (ListView) dashboard.findViewById(R.id.notificationsList);
        assertTrue(notifications.isShown());
        assertEquals(2, notifications.getAdapter().getCount());
        // Opening the message notification opens the chat with Bob, and the badge drops from 2 to
        // 1.
        notificationRow(notifications, "Has send you message").findViewById(R.id.textLayout).performClick();
        host.run();
        assertTrue(shown(dashboard, R.id.chatWindow));
        assertEquals("Bob Jones", text(dashboard, R.id.name_of_chat_person));
        assertEquals("1", text(dashboard, R.id.notification_number));

        dashboard.findViewById(R.id.close_chat).performClick();
        dashboard.findViewById(R.id.notification).performClick();
        host.run();
        // Accepting the group invite gets Bob a room-details response that names alice_10048 and
        // the room "team", and then the badge is hidden.
        notificationRow(notifications, "team").findViewById(R.id.acceptRequest).performClick();
        JSONObject details = bob.await(host, d -> "get_room_details_response".equals(d.getString("capv_msg"))
                && d.toString().contains("alice_10048"));
        assertEquals("team", details.getJSONObject("roomDetails").getString("name"));
        host.waitFor(() -> !shown(dashboard, R.id.notification_number));
        bob.close();
    }

    /** Bob, online, is Alice's friend. */
    private Peer friendOfAlice() throws Exception {
        Peer bob = Peer.login(host.backend, "bob", "pw");
        Peer alice = Peer.login(host.backend, "alice", "secret");
        // Alice asks, Bob accepts, and Alice waits for friend_subscribed before her Peer is
        // closed; Bob is returned still signed in.
        alice.command(new AddFriend("bob_10048").compile());
        bob.await(host, "friend_request");
        bob.command(new AcceptFriendRequest("alice_10048").compile());
        alice.await(host, "friend_subscribed");
        alice.closeBlocking();
        return bob;
    }

    /** The notifications row whose texts contain the given one. */
    private static View notificationRow(ListView notifications, String text) {
        // Returns the first row whose messageType text contains the given text, and fails the test
        // if no row does.
        for (int i = 0; i < notifications.getAdapter().getCount(); i++) {
            View row = notifications.getAdapter().getView(i, null, notifications);
            if (((TextView) row.findViewById(R.id.messageType)).getText().toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    /** A contacts row as the user sees it: name, "pending" label and the colour of the presence dot. */
    private static String contact(ListView contacts, int position) {
        View row = contacts.getAdapter().getView(position, null, contacts);
        // Reads the drawable resource the dot background was created from. An unknown id shows up
        // as its number.
        int dot = shadowOf(row.findViewById(R.id.imageStatus).getBackground()).getCreatedFromResId();
        String colour = dot == R.drawable.circular_shape_green ? "green" : dot == R.drawable.circular_shape_orange
                ? "orange" : dot == R.drawable.circular_color_white ? "white" : String.valueOf(dot);
        // For example "Dave Brown pending orange" or "Bob Jones green".
        return ((TextView) row.findViewById(R.id.memberName)).getText()
                + (row.findViewById(R.id.requestPending).getVisibility() == View.VISIBLE ? " pending " : " ") + colour;
    }

    private static boolean shown(Activity activity, int id) {
        // Returns false when the view is missing, since some views exist only after their tab or
        // layout is opened.
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static String text(Activity activity, int id) {
        // Reads the view's text as a plain string.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
