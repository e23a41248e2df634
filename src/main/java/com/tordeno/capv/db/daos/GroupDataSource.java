/*
 * Persists groups (name, occupants, and the admin, in-progress and video flags) in the groupInfo
 * table and rebuilds them as Group objects. One lazily created instance opens a writable handle in
 * its constructor, and every query uses that handle. close() releases the helper and clears the
 * instance so that getInstance reopens it. groupToValues and cursorToGroups convert in each
 * direction and store flags as 1 or 0. Update, delete and lookup identify groups by name rather
 * than _id, so update and delete affect every row that shares a name. Failures are printed and
 * swallowed, and surface as -1, 0, null, empty Groups or empty lists.
 */
package com.tordeno.capv.db.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordeno.capv.db.datamodel.Data;
import com.tordeno.capv.db.helpers.GroupDBHelper;
import com.tordeno.capv.pojo.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Database object for {@link GroupDBHelper}, responsible for storing
 * and retrieving data about groups.
 *
 */
public class GroupDataSource extends DataSource {
	public static final String TagG = GroupDataSource.class.getSimpleName();

    /**
     * Writable handle from open(); it stays unchanged if open fails, which means null on the first
     * call.
     */
    private SQLiteDatabase database;
    private GroupDBHelper groupDBHelper;

    private static GroupDataSource groupDataSource;

    /**
     * Returns one shared instance, built on the first call and rebuilt only after close() nulls
     * it.
     */
    public static GroupDataSource getInstance(Context context) {
        if (groupDataSource == null) {
            groupDataSource = new GroupDataSource(context);
        }
        return groupDataSource;
    }

    /**
     * Instantiates a new group data source.
     * @param context
     *            the context
     */
    public GroupDataSource(Context context) {
        groupDBHelper = GroupDBHelper.getInstance(context);
        open();
    }

    /** The allColumns. */
    private String[] allColumns = {"_id",
            "name",
            "occupants",
            "admin",
            "inProgress",
            "isVideoEnable"
    };

    /** The Constant WHERE_CLAUSE_ROW_ID. */
    private static final String WHERE_CLAUSE_ROW_ID = "_id=?";

    /** The Constant FIRST_ROW_QUERY. */
    private static final String FIRST_ROW_QUERY = "SELECT * FROM groupInfo ORDER BY ROWID ASC LIMIT 1";

    /**
     * Open.
     *
     * @throws SQLException
     *             the sQL exception
     */
    public synchronized void open() throws SQLException {
        // The exception is printed, not rethrown, despite the throws clause.
        try {
            database = groupDBHelper.getWritableDatabase();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Close.
     */
    public synchronized void close() {
        try {
            groupDBHelper.close();
            // The next getInstance opens the database again.
            groupDataSource = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes every group by dropping the table, then lets the helper's onCreate recreate it on
     * the same handle. Errors propagate to the caller.
     */
    public synchronized void dropTableAndCreate() {
        database.execSQL("DROP TABLE IF EXISTS groupInfo");
        groupDBHelper.onCreate(database);
    }

    public  synchronized void clearData() {
    }

    /**
     * Returns the inserted row id, or -1 when insert fails or an exception is caught. A non-Group
     * argument yields empty values, so the insert fails.
     */
    @Override
    public synchronized long insertData(Data data) {
        long insertedId = -1;
        ContentValues values = new ContentValues();
        try {
            groupToValues(data, values);
            insertedId = database.insert("groupInfo", null, values);
            System.out.println("insertedId = " + insertedId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return insertedId;
    }

    /**
     * Deletes every row whose name equals the group's name and returns how many were removed. data
     * must be a Group: the cast runs before the try, so another type throws ClassCastException to
     * the caller.
     */
    @Override
    public int deleteData(Data data) {
        int deletedRowCount = 0;
        Group group = (Group) data;
        try {
            deletedRowCount = database.delete("groupInfo", "name"
                    + " =  ? ", new String[] { group.getName() });
        } catch (Exception e){
            e.printStackTrace();
        }
        return deletedRowCount;
    }

    /**
     * Overwrites every row whose name matches the group's name with all of the group's current
     * values and returns the number changed. An unknown name changes nothing and returns 0, and
     * nothing is inserted in its place. A renamed Group matches rows under its new name, not its
     * old one.
     */
    @Override
    public synchronized int updateData(Data data) {
        int updatedRowsCount = 0;
        try {
            Group group = (Group) data;
            ContentValues values = new ContentValues();
            groupToValues(data, values);
            updatedRowsCount = database.update(
                    "groupInfo",
                    values,
                    "name" + " =  ? ",
                    new String[] { group.getName() });
        }catch (Exception e){
            e.printStackTrace();
        }
        return updatedRowsCount;
    }

    /**
     * Gets the number of rows.
     *
     * @return the number of rows
     */
    @Override
    public synchronized int getCount() {
        int count = 0;
        try {
            // Loads every row only to count them. A failure leaves count at 0.
            Cursor c = database.query("groupInfo", allColumns, null, null, null,
                    null, null);
            if (c != null) {
                count = c.getCount();
                c.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Gets the list of all groups.
     * @return the list of all groups
     */
    public synchronized List<Group> getAllGroupsList() {
        List<Group> records = new ArrayList<>();
        try {
            Cursor cursor = database.query("groupInfo",
                    allColumns, null, null, null, null, null);

            // For an empty table, isAfterLast is already true after moveToFirst, so an empty list
            // is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Group group = cursorToGroups(cursor);
                records.add(group);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return records;
    }

    /**
     * Scans every row in Java and returns the first whose name equals groupName, compared
     * case-sensitively with equals. The cursor is closed before returning. Returns null if no row
     * matches or an exception is caught.
     */
    public  synchronized Group getGroupData(String groupName) {
        Group record = new Group();
        try {
            Cursor cursor = database.query("groupInfo",
                    allColumns, null, null, null, null, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Group group = cursorToGroups(cursor);
                if (group.getName().equals(groupName)) {
                    cursor.close();
                    return group;
                }
                cursor.moveToNext();
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets a cursor over all groups.
     *
     * @return the cursor over all groups
     */
    private synchronized Cursor getAllUsersCursor() {
        Cursor cursor = null;
        try {
            // The caller receives an open cursor and must close it. The result is null if the
            // query throws.
            cursor = database.query("groupInfo", allColumns, null, null, null,
                    null, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Gets the group stored at a row.
     *
     * @param rowID
     *            the row id
     * @return the group
     */
    private synchronized Group getUsers(int rowID) {
        Group records = new Group();
        try {
            // Matches on the _id column rather than on position; for example, rowID 5 selects the
            // row whose _id is 5.
            Cursor cursor = database.query("groupInfo", allColumns,
                    WHERE_CLAUSE_ROW_ID, new String[] { Integer.toString(rowID) }, null, null, null);
            // moveToNext from the initial position lands on the first row. With no match, the
            // empty Group made above is returned, not null.
            if (cursor != null && cursor.moveToNext()) {
                records = cursorToGroups(cursor);
            }
            if (cursor != null)
                cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Gets the first group.
     *
     * @return the first group
     */
    private synchronized Group getFirstUser() {
        Group group = new Group();
        try {
            // FIRST_ROW_QUERY selects the row with the lowest ROWID. An empty table leaves the
            // empty Group created above.
            Cursor cursor = database.rawQuery(FIRST_ROW_QUERY, null);
            if (cursor != null && cursor.moveToNext()) {
                group = cursorToGroups(cursor);
            }
            if (cursor != null)
                cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return group;
    }

    /**
     * Cursor to group object.
     *
     * @param cursor
     *            the cursor
     * @return the group
     */
    private synchronized Group cursorToGroups(Cursor cursor) {
        Group group = new Group();
        try {
            int indexID = 0;
            // Each column is looked up by name. An absent column gives index -1, the getter then
            // throws, and the group is returned filled up to that point.
            indexID = cursor.getColumnIndex("_id");
            group.setId(cursor.getLong(indexID));

            indexID = cursor.getColumnIndex("name");
            group.setName(cursor.getString(indexID));

            indexID = cursor.getColumnIndex("occupants");
            group.setOccupants(cursor.getString(indexID));

            indexID = cursor.getColumnIndex("admin");
            // Only the exact value 1 reads as true, so a stored 2 reads as false. groupToValues
            // writes only 0 or 1.
            int admin = cursor.getInt(indexID);
            if (admin == 1) {
                group.setAdmin(true);
            } else {
                group.setAdmin(false);
            }

            indexID = cursor.getColumnIndex("inProgress");
            int progress = cursor.getInt(indexID);
            if (progress == 1) {
                group.setProgress(true);
            } else {
                group.setProgress(false);
            }

            indexID = cursor.getColumnIndex("isVideoEnable");
            int videoEnable = cursor.getInt(indexID);
            if (videoEnable == 1) {
                group.setVideoEnable(true);
            } else {
                group.setVideoEnable(false);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return group;
    }

    /**
     *
     * @param data Group object
     * @param values content values of group object
     */
    private void groupToValues(Data data, ContentValues values) {

        // Other Data types leave values empty, and insertData then gets -1 from the failed insert.
        if (data instanceof Group) {
            Group group = (Group) data;

            try {
                values.put("name", group.getName());

                values.put("occupants", group.getOccupants());

                if (group.isAdmin() == true) {
                    values.put("admin", 1);
                } else {
                    values.put("admin", 0);
                }

                if (group.isProgress() == true) {
                    values.put("inProgress", 1);
                } else {
                    values.put("inProgress", 0);
                }

                if (group.isVideoEnable == true) {
                    values.put("isVideoEnable", 1);
                } else {
                    values.put("isVideoEnable", 0);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }


}
