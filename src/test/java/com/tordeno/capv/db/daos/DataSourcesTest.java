/*
 * Exercises the friends, one-to-one chat, offline chat and notification data sources together with
 * NetworkUtils' sorting. setUp clears each DAO's and helper's static singleton field by
 * reflection, so every test gets instances bound to its own fresh Robolectric application and
 * database. Small builders make users, chats and notifications whose addresses end in a fixed
 * domain. A chat counts as the user's own when it comes from alice.
 */
package com.tordeno.capv.db.daos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.tordeno.capv.db.datamodel.Notification;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.dbfactory.AdapterAssembler;
import com.tordeno.capv.db.dbfactory.IAdapterFactory;
import com.tordeno.capv.db.helpers.FriendsDBHelper;
import com.tordeno.capv.db.helpers.NotificationDBhelper;
import com.tordeno.capv.db.helpers.OneToOneChatDBHelper;
import com.tordeno.capv.db.helpers.OneToOneChatOffLineDBHelper;
import com.tordeno.capv.pojo.UserChat;
import com.tordeno.capv.utilities.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * The rules the contact, chat and notification screens rest on, through the real DAOs and
 * helpers on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataSourcesTest {

    private Context context;
    private IAdapterFactory factory;

    @Before
    public void setUp() throws Exception {
        // The DAOs and helpers are process-wide singletons; each test has a new application.
        for (Class<?> type : new Class<?>[]{FriendsDataSource.class, FriendsDBHelper.class,
                OneToOneChatDataSource.class, OneToOneChatDBHelper.class,
                OneToOneChatOffLIneDataSource.class, OneToOneChatOffLineDBHelper.class,
                NotificationDataSource.class, NotificationDBhelper.class}) {
            // Only static fields whose type is the class itself are cleared, which is where each
            // singleton keeps its instance; constants and other static fields are left alone.
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        context = RuntimeEnvironment.getApplication();
        factory = AdapterAssembler.getConnection(null);
    }

    @Test
    public void pendingFriendsSortBeforeAcceptedOnesAfterStoring() {
        FriendsDataSource friends = factory.getFriendsAdapter(context);
        friends.insertData(user("bob", "B", false));
        friends.insertData(user("carol", "A", true));

        // Sorting works on a copy of what the DAO returned.
        ArrayList<User> list = new ArrayList<>(friends.getAllUsersList());
        // bob is stored first, yet carol, who is pending and has sort order "A" against bob's "B",
        // is expected first after sorting.
        NetworkUtils.sortArrayList(list);

        assertEquals("carol@capv.local", list.get(0).getUser());
        assertTrue(list.get(0).isStatusPending());
        assertEquals("bob@capv.local", list.get(1).getUser());
        // getFriend looks up by the short name "bob", not the full address.
        assertEquals("Bob Smith", friends.getFriend("bob").getFullName());

        // Deleting carol must leave exactly bob's row.
        friends.deleteData(list.get(0));
        assertEquals(1, friends.getCount());
    }

    @Test
    public void offlineChatRowMovesToTheUsersHistoryInTimeOrder() {
        OneToOneChatDataSource history = factory.getOneToOneChatAdapter(context);
        OneToOneChatOffLIneDataSource offline = factory.getOneToOneChatOffLineDataSource(context);
        history.insertData(chat("bob@capv.local", "alice@capv.local", "later", 2000));
        history.insertData(chat("alice@capv.local", "bob@capv.local", "earlier", 1000));
        // dave's chat with alice must not appear in bob's history, so bob ends with 3 rows
        // although history then holds 4.
        history.insertData(chat("alice@capv.local", "dave@capv.local", "other user", 1500));
        // sentDate stays 0 until the message is sent. It comes from alice, so isMe is true.
        offline.insertData(chat("alice@capv.local", "bob@capv.local", "unsent", 0));

        ArrayList<UserChat> unsent = offline.getOneToOneChatOfUser("bob@capv.local");
        assertEquals(1, unsent.size());
        assertTrue(unsent.get(0).isMe());
        assertEquals("unsent", unsent.get(0).getBody());

        // once sent, the row is history and the offline table starts empty again
        unsent.get(0).setSentDate(3000);
        history.insertData(unsent.get(0));
        offline.dropTableAndCreate();

        ArrayList<UserChat> chats = history.getOneToOneChatOfUser("bob@capv.local");
        // Rows were inserted with sent dates 2000, 1000 and then 3000. Sorting by date gives
        // "earlier" (1000), "later" (2000) and "unsent" (3000).
        NetworkUtils.sortUserChat(chats);
        assertEquals(3, chats.size());
        assertEquals("earlier", chats.get(0).getBody());
        assertEquals("later", chats.get(1).getBody());
        assertEquals("unsent", chats.get(2).getBody());
        assertEquals(0, offline.getOneToOneChatSizeOfUser("bob@capv.local"));
    }

    @Test
    public void chatIsStoredAfterTheHistoryWasClosed() {
        // After close, getting the adapter again from the factory must give a store that still
        // accepts rows. insertData's -1 marks a failed insert.
        factory.getOneToOneChatAdapter(context).close();
        OneToOneChatDataSource history = factory.getOneToOneChatAdapter(context);
        assertTrue(history.insertData(chat("bob@capv.local", "alice@capv.local", "hi", 1000)) != -1);
        assertEquals(1, history.getOneToOneChatOfUser("bob@capv.local").size());
    }

    @Test
    public void notificationsAreCountedAndDeletedPerLoggedInUser() {
        NotificationDataSource notifications = factory.getNotificationDataSource(context);
        // alice receives three rows, one friend request and two missed calls from bob, and carol
        // receives one.
        notifications.insertData(notification("bob", "alice", "FRIEND_REQUEST"));
        notifications.insertData(notification("bob", "alice", "ONE_ON_ONE_MISSED_CALL"));
        notifications.insertData(notification("bob", "alice", "ONE_ON_ONE_MISSED_CALL"));
        notifications.insertData(notification("bob", "carol", "ONE_ON_ONE_MISSED_CALL"));

        assertEquals(3, notifications.getNotificationListSizeOfUser("alice"));
        // Counts only rows matching sender, recipient, group and task, here bob's two missed calls
        // to alice.
        assertEquals(2, notifications.getNoOfNotificationOfTask("bob", "alice", "dummy", "ONE_ON_ONE_MISSED_CALL"));

        // Returns the number of deleted rows. alice keeps the friend request, and carol's row,
        // which has a different recipient, is untouched.
        assertEquals(2, notifications.deleteNotificationItem("bob", "alice", "dummy", "ONE_ON_ONE_MISSED_CALL"));
        assertEquals(1, notifications.getNotificationListSizeOfUser("alice"));
        assertEquals(1, notifications.getNotificationListSizeOfUser("carol"));
        assertEquals("FRIEND_REQUEST", notifications.getNotificationListOfUser("alice").get(0).getTask());
    }

    private static User user(String name, String sortOrder, boolean pending) {
        User user = new User();
        user.setName(name);
        user.setUser(name + "@capv.local");
        // "bob" becomes "Bob Smith", which the friends test reads back.
        user.setFullName(name.substring(0, 1).toUpperCase() + name.substring(1) + " Smith");
        user.setStatus(pending ? "Pending" : "available");
        user.setSortOrder(sortOrder);
        user.setStatusPending(pending);
        return user;
    }

    private static UserChat chat(String from, String to, String body, long sentDate) {
        UserChat chat = new UserChat();
        // isMe is true for messages sent by alice, which is how the offline test checks the unsent
        // row.
        chat.setMe(from.startsWith("alice"));
        chat.setFromJID(from);
        chat.setToJID(to);
        chat.setBody(body);
        chat.setMessage(body);
        chat.setSentDate(sentDate);
        return chat;
    }

    private static Notification notification(String userName, String loggedInUser, String task) {
        Notification notification = new Notification();
        notification.setUserName(userName);
        notification.setGroupName("dummy");
        notification.setFullName("Bob Smith");
        notification.setTask(task);
        notification.setLoggedInUserName(loggedInUser);
        return notification;
    }
}
