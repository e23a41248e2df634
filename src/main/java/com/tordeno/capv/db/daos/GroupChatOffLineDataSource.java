/*
 * Keeps offline group chat messages in the GroupChatOffLineInfo table. The singleton, open/close
 * and mapping flow match the online group chat store, but neither mapping method handles sentDate
 * or timeStamp. The constructor opens a writable handle that insertData and getAllChatListList
 * use, while the per-group count and list ask the helper for a handle on each call. chatToValues
 * and cursorToChat convert between UserChat objects and rows, and messages belong to a group
 * through their toJID column. Failures are printed and swallowed, so callers get -1, 0, partial or
 * empty results instead of exceptions.
 */
package com.tordeno.capv.db.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordeno.capv.db.datamodel.Data;
import com.tordeno.capv.db.helpers.GroupChatOffLineDBHelper;
import com.tordeno.capv.pojo.UserChat;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link DataSource} to access offline group chat messages.
 *
 */
public class GroupChatOffLineDataSource extends DataSource {
	public static final String TagG = GroupChatOffLineDataSource.class.getSimpleName();

    /**
     * Writable handle assigned by open(). If open fails, it keeps its previous value, which is
     * null on the first call.
     */
    private SQLiteDatabase database;
    private GroupChatOffLineDBHelper groupChatOffLineDBHelper;

    /**
     * Instance handed out by getInstance and reset to null by close().
     */
    private static GroupChatOffLineDataSource groupChatOffLineDataSource;

    /**
     * Creates the instance on the first call and returns that same object until close() clears the
     * static field.
     */
    public static GroupChatOffLineDataSource getInstance(Context context) {
        if (groupChatOffLineDataSource == null) {
            groupChatOffLineDataSource = new GroupChatOffLineDataSource(context);
        }
        return groupChatOffLineDataSource;
    }

    /**
     * Instantiates a new offline group chat data source.
     * @param context the context
     */
    public GroupChatOffLineDataSource(Context context) {
        groupChatOffLineDBHelper = GroupChatOffLineDBHelper.getInstance(context);
        open();
    }

    /** The Constant WHERE_CLAUSE_ROW_ID. */
    private static final String WHERE_CLAUSE_ROW_ID = "_id=?";

    /** The Constant FIRST_ROW_QUERY. */
    private static final String FIRST_ROW_QUERY = "SELECT * FROM GroupChatOffLineInfo ORDER BY ROWID ASC LIMIT 1";

    /**
     * Projection for getAllChatListList; every column that cursorToChat reads by name must appear
     * here.
     */
    private String[] allColumns = {"_id",
            "me",
            "message",
            "smiley",
            "file",
            "fromJID",
            "toJID",
            "toJIDResource",
            "body",
            "lastFetchedDate",
            "name"
    };

    /**
     * Open.
     * @throws SQLException the sQL exception
     */
    public synchronized void open() throws SQLException {
        // A failure is printed, not rethrown, even though the method declares SQLException.
        try {
            database = groupChatOffLineDBHelper.getWritableDatabase();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Close.
     */
    public synchronized void close() {
        try {
            // The database field is not reset, so this instance's handle is closed from here on.
            groupChatOffLineDBHelper.close();
            // The next getInstance opens the database again.
            groupChatOffLineDataSource = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes all offline messages by dropping the table, then has the helper's onCreate rebuild
     * it on the same handle. Errors are not caught here.
     */
    public synchronized void dropTableAndCreate() {
        database.execSQL("DROP TABLE IF EXISTS GroupChatOffLineInfo");
        groupChatOffLineDBHelper.onCreate(database);
    }

    private synchronized void clearData() {
    }


    /**
     * Returns the new row id, or -1 if insert fails or an exception is caught. A non-UserChat
     * argument produces empty values, and the insert then fails with -1.
     */
    @Override
    public synchronized  long insertData(Data data) {
        long insertedId = -1;
        ContentValues values = new ContentValues();
        try {
            chatToValues(data, values);
            insertedId = database.insert("GroupChatOffLineInfo", null, values);
            System.out.println("insertedId = " + insertedId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return insertedId;
    }

    @Override
    public  int deleteData(Data data) {
        return 0;
    }

    @Override
    public  int updateData(Data data) {
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    /**
     * Gets all stored chat messages
     *
     * @return the list of all chat messages
     */
    public synchronized List<UserChat> getAllChatListList() {
        List<UserChat> records = new ArrayList<>();
        try {
            Cursor cursor = database.query("GroupChatOffLineInfo",
                    allColumns, null, null, null, null, null);

            // On an empty table, moveToFirst fails and isAfterLast is already true, so the loop
            // never runs and the list is empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UserChat userChat = cursorToChat(cursor);
                records.add(userChat);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e){
            e.printStackTrace();
        }


        return records;
    }

    /**
     * Gets the number of chat messages of a group
     * @param groupName the group addressed by the messages
     * @return the number of chat messages of the group
     */
    public synchronized int getGroupChatSizeOfGroup(String groupName) {
        SQLiteDatabase db;
        int size = 0;
        try {
            db = groupChatOffLineDBHelper.getReadableDatabase();
            @SuppressWarnings({ "static-access" })
            Cursor cursor = db.query("GroupChatOffLineInfo", null,
                    "toJID=?", new String[]{groupName}, null,
                    null, null, null);
            // getCount counts the matching rows without mapping them. If an exception occurs, size
            // stays 0.
            size = cursor.getCount();
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Gets the chat messages of a group
     *
     * @param groupName the group addressed by the messages
     * @return the chat messages of the group
     */
    public synchronized  ArrayList<UserChat> getGroupChatOfUser(String groupName) {
        SQLiteDatabase db;
        UserChat userChat;
        ArrayList<UserChat> records = new ArrayList<>();
        try {
            // The null projection returns all columns, so each name cursorToChat looks up is
            // found.
            db = groupChatOffLineDBHelper.getReadableDatabase();
            @SuppressWarnings({ "static-access" })
            Cursor cursor = db.query("GroupChatOffLineInfo", null,
                    "toJID=?", new String[]{groupName}, null,
                    null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                userChat = cursorToChat(cursor);
                records.add(userChat);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return records;
    }


    /**
     * Maps the current row to a UserChat by looking up each column by name. sentDate and timeStamp
     * are not read, so they keep UserChat's defaults. A missing column makes its getter throw, and
     * the catch then returns the object filled so far. Flags are true for any nonzero value; for
     * example, a stored 2 reads as true.
     */
    private synchronized UserChat cursorToChat(Cursor cursor) {
        UserChat r = new UserChat();
        try {
            int indexID = 0;
            indexID = cursor.getColumnIndex("_id");
            r.setId(cursor.getLong(indexID));

            indexID = cursor.getColumnIndex("me");
            int me = cursor.getInt(indexID);
            if (me == 0) {
                r.setMe(false);
            } else {
                r.setMe(true);
            }

            indexID = cursor.getColumnIndex("message");
            r.setMessage(cursor.getString(indexID));

            indexID = cursor.getColumnIndex("smiley");
            int smiley = cursor.getInt(indexID);
            if (smiley == 0) {
                r.setSmiley(false);
            } else {
                r.setSmiley(true);
            }

            indexID = cursor.getColumnIndex("file");
            int file = cursor.getInt(indexID);
            if (file == 0) {
                r.setFile(false);
            } else {
                r.setFile(true);
            }

            indexID = cursor.getColumnIndex("fromJID");
            r.setFromJID(cursor.getString(indexID));

            indexID = cursor.getColumnIndex("toJID");
            r.setToJID(cursor.getString(indexID));

            indexID = cursor.getColumnIndex("toJIDResource");
            r.setToJIDResource(cursor.getString(indexID));


            indexID = cursor.getColumnIndex("body");
            r.setBody(cursor.getString(indexID));

            indexID = cursor.getColumnIndex("lastFetchedDate");
            r.setLastFetchedDate(cursor.getString(indexID));

        }catch (Exception e){
            e.printStackTrace();
        }
        return r;
    }

    /**
     * This method returns ContentValues to be inserted into database
     * @param data chat details
     * @param values Content Values
     */
    private void chatToValues(Data data, ContentValues values) {

        // Data of any other type leaves values empty.
        if (data instanceof UserChat) {
            UserChat userChat = (UserChat) data;

            try {
                if (userChat.isMe() == true) {
                    values.put("me", 1);
                } else {
                    values.put("me", 0);
                }
                values.put("message",
                        userChat.getMessage());
                if (userChat.isSmiley() == true) {
                    values.put("smiley", 1);
                } else {
                    values.put("smiley", 0);
                }
                if (userChat.isFile() == true) {
                    values.put("file", 1);
                } else {
                    values.put("file", 0);
                }

                values.put("fromJID",
                        userChat.getFromJID());
                values.put("toJID",
                        userChat.getToJID());
                values.put("toJIDResource",
                        userChat.getToJIDResource());
                // No sentDate or timeStamp is written, so any such values on the UserChat are
                // dropped on insert.
                values.put("body",
                        userChat.getBody());
                values.put("lastFetchedDate",
                        userChat.getLastFetchedDate());
                // name takes the group name, while the queries in this class match on toJID.
                values.put("name",
                        userChat.getGroupName());

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
