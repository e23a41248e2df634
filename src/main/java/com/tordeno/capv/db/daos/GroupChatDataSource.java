/*
 * Stores group chat messages in the GroupChatInfo SQLite table and reads them back as UserChat
 * objects. One lazily created instance opens a writable handle in its constructor. close()
 * releases the helper and clears the static instance. Writes pass through chatToValues, which
 * turns a UserChat into column values, and reads pass through cursorToChat, which maps each row
 * back. The per-group methods match the group name against the toJID column and take their own
 * handle from the helper instead of the database field. Errors are printed and swallowed, so
 * callers see -1, 0 or short or empty lists rather than exceptions.
 */
package com.tordeno.capv.db.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordeno.capv.db.datamodel.Data;
import com.tordeno.capv.db.helpers.GroupChatDBhelper;
import com.tordeno.capv.pojo.UserChat;

import java.util.ArrayList;
import java.util.List;

public class GroupChatDataSource extends DataSource {
	public static final String TagG = GroupChatDataSource.class.getSimpleName();

    /**
     * Writable handle set by open(). If the helper fails there, the exception is only printed, so
     * this keeps its previous value, which is null on the first call.
     */
    private SQLiteDatabase database;
    private GroupChatDBhelper groupChatDBhelper;

    /**
     * The instance shared through getInstance; close() sets it back to null.
     */
    private static GroupChatDataSource groupChatDataSource;

    /**
     * Builds the instance on the first call and returns that same object on later calls until
     * close() clears it.
     */
    public static GroupChatDataSource getInstance(Context context) {
        if (groupChatDataSource == null) {
            groupChatDataSource = new GroupChatDataSource(context);
        }
        return groupChatDataSource;
    }

    /**
     * Opens the database right away, so the other methods can use the database field without
     * calling open first.
     */
    public GroupChatDataSource(Context context) {
        groupChatDBhelper = GroupChatDBhelper.getInstance(context);
        open();
    }

    private static final String WHERE_CLAUSE_ROW_ID = "_id=?";
    private static final String FIRST_ROW_QUERY = "SELECT * FROM GroupChatInfo ORDER BY ROWID ASC LIMIT 1";

    /**
     * Projection used only by getAllChatListList. cursorToChat looks columns up by name, so any
     * column it reads must be listed here. Otherwise that read throws and the rest of the UserChat
     * stays unset.
     */
    private String[] allColumns = {"_id",
            "me",
            "message",
            "smiley",
            "file",
            "fromJID",
            "toJID",
            "toJIDResource",
            "sentDate",
            "body",
            "lastFetchedDate",
            "name",
            "timeStamp"
    };

    /**
     * Reuses the helper's writable handle. Despite the throws clause, a failure is printed, not
     * rethrown.
     */
    public synchronized void open() throws SQLException {
        try {
            database = groupChatDBhelper.getWritableDatabase();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * After this, `database` still refers to the closed handle, so open() must run again before
     * methods of this instance use it directly. getInstance builds a new, open instance.
     */
    public synchronized void close() {
        try {
            groupChatDBhelper.close();
            // The next getInstance opens the database again.
            groupChatDataSource = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Erases every stored group message: the table is dropped, then the helper's onCreate rebuilds
     * it on the same handle. There is no try block here, so SQL errors reach the caller.
     */
    public synchronized void dropTableAndCreate() {
        database.execSQL("DROP TABLE IF EXISTS GroupChatInfo");
        groupChatDBhelper.onCreate(database);
    }

    private synchronized void clearData() {
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, or -1 when insert fails or an exception is
     * caught. A non-UserChat argument leaves the values empty, and an insert with no values and a
     * null column hack fails, so that case also returns -1.
     */
    @Override
    public synchronized  long insertData(Data data) {
        long insertedId = -1;
        ContentValues values = new ContentValues();
        try {
            chatToValues(data, values);
            insertedId = database.insert("GroupChatInfo", null, values);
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
     * Returns every message of every group in whatever order SQLite yields, since there is no
     * ORDER BY. For an empty table, moveToFirst leaves the cursor after the last row, so the list
     * comes back empty.
     */
    public synchronized List<UserChat> getAllChatListList() {
        List<UserChat> records = new ArrayList<>();
        try {
            Cursor cursor = database.query("GroupChatInfo",
                    allColumns, null, null, null, null, null);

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
     * Counts the rows whose toJID exactly equals groupName; for example, three messages sent to
     * one group give 3. Any exception returns 0, the same result as an unknown group.
     */
    public synchronized int getGroupChatSizeOfGroup(String groupName) {
        SQLiteDatabase db;
        int size = 0;
        try {
            db = groupChatDBhelper.getReadableDatabase();
            @SuppressWarnings({ "static-access" })
            Cursor cursor = db.query("GroupChatInfo", null,
                    "toJID=?", new String[]{groupName}, null,
                    null, null, null);
            size = cursor.getCount();
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Removes every message addressed to groupName. The deleted-row count is discarded.
     */
    public synchronized void deleteGroupChatOfGroup(String groupName){
        SQLiteDatabase db;
        try {
            db = groupChatDBhelper.getWritableDatabase();
            db.delete("GroupChatInfo", "toJID=?",
                    new String[]{groupName});
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the messages whose toJID equals groupName, in no specified order. The null
     * projection fetches every column, so each name that cursorToChat looks up is present.
     */
    public synchronized  ArrayList<UserChat> getGroupChatOfUser(String groupName) {
        SQLiteDatabase db;
        UserChat userChat;
        ArrayList<UserChat> records = new ArrayList<>();
        try {
            db = groupChatDBhelper.getReadableDatabase();
            @SuppressWarnings({ "static-access" })

            Cursor cursor = db.query("GroupChatInfo", null,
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
     * Looks up columns by name, so it works with both the allColumns projection and the null,
     * all-columns projection. name is stored but never read back here. If a
     * column is missing, the getter throws and the exception is caught, so a partly filled
     * UserChat is returned.
     */
    private synchronized UserChat cursorToChat(Cursor cursor) {
        UserChat r = new UserChat();
        try {
            int indexID = 0;
            indexID = cursor.getColumnIndex("_id");
            r.setId(cursor.getLong(indexID));

            indexID = cursor.getColumnIndex("me");
            // Any nonzero value reads as true; for example, a stored 2 gives me = true.
            // chatToValues only ever writes 0 or 1.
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

            indexID = cursor.getColumnIndex("sentDate");
            r.setSentDate(cursor.getLong(indexID));

            indexID = cursor.getColumnIndex("body");
            r.setBody(cursor.getString(indexID));

            indexID = cursor.getColumnIndex("lastFetchedDate");
            r.setLastFetchedDate(cursor.getString(indexID));

            indexID = cursor.getColumnIndex("timeStamp");
            r.setTimeStamp(cursor.getString(indexID));

        }catch (Exception e){
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Fills values only when data is a UserChat; any other type leaves values empty. Flags become
     * 1 or 0. If a getter throws, the columns already put stay, and insertData still inserts that
     * partial row.
     */
    private void chatToValues(Data data, ContentValues values) {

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
                values.put("sentDate",
                        userChat.getSentDate());
                values.put("body",
                        userChat.getBody());
                values.put("timeStamp",
                        userChat.getTimeStamp());

                values.put("lastFetchedDate",
                        userChat.getLastFetchedDate());

                // name holds the group name, but the per-group queries here filter on toJID, not
                // on this column.
                values.put("name",
                        userChat.getGroupName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
