/*
 * Drives the Groups tab of the dashboard under Robolectric against the backend held by Host. Each
 * test first sets up friendship, and optionally a group, through a short-lived backend session for
 * Alice. It then logs the app in as her and clicks through the views. Meanwhile Bob's separate
 * session checks which invites and responses reach him. The screen field changes only when list()
 * looks up the fragment in listContainer again. The row helpers ask the adapter for a row view
 * instead of reading the list's laid-out children.
 */
package com.tordeno.capvui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordeno.capv.pojo.RemaingUserForGroup;
import com.tordeno.capv.webrtc.commands.AddFriend;
import com.tordeno.capv.webrtc.commands.AddUserToGroup;
import com.tordeno.capv.webrtc.commands.CreateGroup;
import com.tordeno.capv.wrapper.CapV;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Groups tab's jobs, from the app's start: Alice uses the app, Bob (her friend) is the other
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsJobsTest {

    private Host host;
    private Peer bob;
    private DashBoardActivity dash;
    /**
     * Root view of the fragment in listContainer as of the last list() call; any other helper
     * reading it sees that fragment until list() runs again.
     */
    private View screen;

    @Before
    public void setUp() throws Exception {
        // Both accounts exist before anyone logs in. Bob's session stays open for the whole test
        // so he can receive invitations. His friend request to Alice stays pending until
        // befriendAndCreate answers it.
        host = new Host();
        host.backend.addUser("alice", "secret", "Alice Smith", "alice@mail.example");
        host.backend.addUser("bob", "pw", "Bob Jones", "bob@mail.example");
        bob = Peer.login(host.backend, "bob", "pw");
        bob.command(new AddFriend("alice_10048").compile());
    }

    @After
    public void tearDown() {
        // Bob's session is closed before the host whose backend it logged into.
        bob.close();
        host.close();
    }

    @Test
    public void listGroups() throws Exception {
        // The group exists before the app logs in, so the groups list must be loaded from the
        // backend rather than built by the UI.
        befriendAndCreate("team");
        login();
        screen.findViewById(R.id.groups).performClick();
        ListView groups = list(R.id.groupsList);
        // The adapter fills after the click; waiting for exactly one row keeps the assertions from
        // reading an empty list.
        host.waitFor(() -> groups.getAdapter().getCount() == 1);
        assertTrue(groups.isShown());
        assertEquals("team", text(groups, 0, R.id.memberName));
    }

    @Test
    public void createGroupWithAFriend() throws Exception {
        // Passing null skips group creation, so Alice starts with one friend and no groups.
        befriendAndCreate(null);
        login();
        screen.findViewById(R.id.groups).performClick();
        screen.findViewById(R.id.addGroup).performClick();
        ListView friends = list(R.id.addGroupList);
        host.waitFor(friends::isShown);
        // Row 0 is Bob, the only friend, so checking it makes him the single selected member.
        check(friends, 0, R.id.select);
        ((EditText) screen.findViewById(R.id.groupName)).setText("team");
        screen.findViewById(R.id.createGroup).performClick();
        // The toast confirms the create round-trip finished before Bob's messages are read.
        host.waitFor(() -> "team group is created".equals(ShadowToast.getTextOfLatestToast()));
        // As the selected member, Bob gets a group_request that names the room and Alice as
        // inviter.
        JSONObject invite = bob.await(host, "group_request");
        assertEquals("team", invite.getString("room"));
        assertEquals("alice_10048", invite.getString("inviter"));
        // list() re-reads the current fragment, because after creation the groups list is what is
        // shown.
        ListView groups = list(R.id.groupsList);
        assertTrue(groups.isShown());
        assertEquals("team", text(groups, 0, R.id.memberName));
    }

    @Test
    public void addFriendsToAGroup() throws Exception {
        befriendAndCreate("team");
        login();
        screen.findViewById(R.id.groups).performClick();
        ListView groups = list(R.id.groupsList);
        host.waitFor(() -> groups.getAdapter().getCount() == 1);
        // Tapping the row's sublayout selects the group, which is what makes editGroups visible.
        click(groups, 0, R.id.sublayout);
        assertTrue(screen.findViewById(R.id.editGroups).isShown());
        screen.findViewById(R.id.editGroups).performClick();
        ListView friends = list(R.id.addFriendToGroupList);
        assertTrue(friends.isShown());
        assertEquals("team", ((TextView) screen.findViewById(R.id.groupNameLabel)).getText().toString());
        check(friends, 0, R.id.select);
        // team was created with no members, so adding Bob here is what sends him the
        // group_request. The success toast is waited for after his message, since it may come
        // later.
        screen.findViewById(R.id.addFriendToGroup).performClick();
        JSONObject invite = bob.await(host, "group_request");
        assertEquals("team", invite.getString("room"));
        host.waitFor(() -> "added Friends successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addRemainingUsersToAGroup() throws Exception {
        befriendAndCreate("team");
        login();
        // Goes through CapV.getInstance() instead of the views, after login() has put the app's
        // session in place.
        RemaingUserForGroup remaining = new RemaingUserForGroup();
        remaining.setUser("bob_10048");
        // Wrapped in an ArrayList because Arrays.asList alone gives a fixed-size list.
        CapV.getInstance().addUserToGroup("team", new ArrayList<>(Arrays.asList(remaining)));
        assertEquals("team", bob.await(host, "group_request").getString("room"));
    }

    @Test
    public void deleteGroups() throws Exception {
        befriendAndCreate("team");
        login();
        screen.findViewById(R.id.groups).performClick();
        ListView groups = list(R.id.groupsList);
        host.waitFor(() -> groups.getAdapter().getCount() == 1);
        screen.findViewById(R.id.deleteGroups).performClick();
        ListView delete = list(R.id.deleteGroupLsit);
        assertTrue(delete.isShown());
        check(delete, 0, R.id.select);
        // Checking the one row makes the delete button count a single selection, shown as
        // Delete(1).
        assertEquals("Delete(1)", ((TextView) screen.findViewById(R.id.delete_selected_groups)).getText().toString());
        screen.findViewById(R.id.delete_selected_groups).performClick();
        // The toast is asserted right after the click without waiting, so the app must show it
        // before the backend answers.
        assertEquals("Groups are deleted if user is group admin", ShadowToast.getTextOfLatestToast());
        // Polls the groups ListView fetched before deletion; its adapter drops to zero once the
        // deletion shows up.
        host.waitFor(() -> groups.getAdapter().getCount() == 0);
    }

    @Test
    public void acceptAGroupInvitation() throws Exception {
        befriendAndCreate(null);
        login();
        // Bob creates club with Alice as a member, which reaches the app as a join-request
        // notification from Bob Jones.
        bob.command(new CreateGroup("club", new ArrayList<>(Arrays.asList("alice_10048"))).compile());
        ListView notifications = openNotifications();
        assertEquals("Bob Jones", text(notifications, 0, R.id.memberName));
        assertEquals("Has send you join request from Group club", text(notifications, 0, R.id.messageType));
        click(notifications, 0, R.id.acceptRequest);
        bob.await(host, m -> "get_room_details_response".equals(m.getString("capv_msg"))
                && m.getJSONObject("roomDetails").getJSONObject("occupants").has("alice_10048@capv.local"));
        screen.findViewById(R.id.groups).performClick();
        ListView groups = list(R.id.groupsList);
        host.waitFor(() -> groups.getAdapter().getCount() == 1);
        assertEquals("club", text(groups, 0, R.id.memberName));
    }

    @Test
    public void declineAGroupInvitation() throws Exception {
        befriendAndCreate(null);
        login();
        bob.command(new CreateGroup("club", new ArrayList<>(Arrays.asList("alice_10048"))).compile());
        ListView notifications = openNotifications();
        // Rejecting removes the notification at once, with no wait before the count is checked.
        click(notifications, 0, R.id.rejectRequest);
        assertEquals(0, notifications.getAdapter().getCount());
        // The invitation is gone at the backend: Bob can invite her again.
        bob.command(new AddUserToGroup("club", new ArrayList<>(Arrays.asList("alice_10048"))).compile());
        host.waitFor(() -> notifications.getAdapter().getCount() == 1);
        screen.findViewById(R.id.groups).performClick();
        // Declining leaves Alice out of club, so her groups list stays empty.
        assertEquals(0, list(R.id.groupsList).getAdapter().getCount());
    }

    /** Alice accepts Bob's friend request and, when a name is given, hosts a group of that name. */
    private void befriendAndCreate(String group) throws Exception {
        // A separate backend login for Alice, closed at the end, so the app's later login starts
        // from the state made here.
        Peer alice = Peer.login(host.backend, "alice", "secret");
        alice.command(new AddFriend("bob_10048").compile());
        // Waiting for friend_subscribed makes the friendship settled before the app lists
        // contacts.
        alice.await(host, "friend_subscribed");
        if (group != null) {
            // The member list is empty, so only Alice is in the group and Bob has to be added
            // later.
            alice.command(new CreateGroup(group, new ArrayList<String>()).compile());
            alice.await(host, "create_room_response");
        }
        alice.close();
    }

    /** Alice logs in; the dashboard shows her friend Bob. */
    private void login() {
        dash = host.login("alice", "secret");
        // Ready only when the fragment exists and its contacts list holds exactly Bob. list()
        // returns null while the fragment has no view, hence the null check before getAdapter().
        host.waitFor(() -> dash.getSupportFragmentManager().findFragmentById(R.id.listContainer) != null
                && list(R.id.contactsList) != null && list(R.id.contactsList).getAdapter().getCount() == 1);
    }

    private ListView openNotifications() {
        TextView badge = (TextView) dash.findViewById(R.id.notification_number);
        // The badge reads 1 only once the single pending invitation has arrived, so the panel is
        // opened after that.
        host.waitFor(() -> badge.isShown() && "1".equals(badge.getText().toString()));
        dash.findViewById(R.id.notification).performClick();
        ListView notifications = list(R.id.notificationsList);
        host.waitFor(() -> notifications.isShown() && notifications.getAdapter().getCount() == 1);
        return notifications;
    }

    private ListView list(int id) {
        // Needs the listContainer fragment to exist, or getView() is called on null. login() waits
        // for that before any caller gets here.
        screen = dash.getSupportFragmentManager().findFragmentById(R.id.listContainer).getView();
        return screen == null ? null : (ListView) screen.findViewById(id);
    }

    private static View row(ListView list, int position) {
        // A null convertView asks the adapter for a fresh row bound to that position, whatever the
        // ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
    }

    /**
     * setChecked changes the box directly, so only a checked-change listener on it reacts; no
     * click handler runs.
     */
    private static void check(ListView list, int position, int id) {
        ((CheckBox) row(list, position).findViewById(id)).setChecked(true);
    }
}
