/*
 * Stores friend records in the SQLite table friendsInfo and reads them back as User objects.
 * getInstance hands out one shared instance. Its constructor opens a writable database through
 * FriendsDBHelper, and every other method uses that database. Writes pass through friendsToValues,
 * which maps a User to columns, and reads pass through cursorToFriends, which maps a row back.
 * Most methods catch exceptions, print the trace and return a fallback: -1, 0, a default User, an
 * empty or partial list, or null.
 */
package com.tordeno.capv.db.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tordeno.capv.db.datamodel.Data;
import com.tordeno.capv.db.datamodel.User;
import com.tordeno.capv.db.helpers.FriendsDBHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendsDataSource extends DataSource{
	public static final String TagG = FriendsDataSource.class.getSimpleName();
	private static FriendsDataSource FriendsDataSource;
	private SQLiteDatabase database;
	private FriendsDBHelper friendsDBHelper;
	/**
	 * Selects only the row with the smallest ROWID.
	 */
	private static final String FIRST_ROW_QUERY = "SELECT * FROM friendsInfo ORDER BY ROWID ASC LIMIT 1";
	private static final String WHERE_CLAUSE_ROW_ID = "_id=?";
	private static final String WHERE_CLAUSE_GET_FRIEND = "name=?";
	/**
	 * cursorToFriends looks up each column by name, so the order here does not matter, but a
	 * column it reads that is missing from this list stops the mapping at that column.
	 */
	private String[] allColumns = { "_id", "fullName", "userName", "name" , "email", "status", "selectd",
			"sortOrder", "STATUS_PENDING"};

	public FriendsDataSource(Context context) {

		friendsDBHelper = FriendsDBHelper.getInstance(context);
		open();
	}
	/**
	 * Creates the instance on the first call and then returns it until close clears it; the
	 * context is used only for that first creation.
	 */
	public static FriendsDataSource getInstance(Context context) {
		if(FriendsDataSource == null)
			FriendsDataSource = new FriendsDataSource(context);
		return FriendsDataSource;
	}
	/**
	 * If getWritableDatabase throws, the trace is printed and database keeps its earlier value,
	 * which is null on the first open.
	 */
	public synchronized void open() throws SQLException {
		try {
			database = friendsDBHelper.getWritableDatabase();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	public synchronized void close() {
		try {
			friendsDBHelper.close();
			// The next getInstance opens the database again.
			FriendsDataSource = null;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Drops the table, losing every friend row, and then has the helper recreate it; nothing is
	 * caught here, so failures reach the caller.
	 */
	public synchronized void dropTableAndCreate() {
		database.execSQL("DROP TABLE IF EXISTS friendsInfo");
		friendsDBHelper.onCreate(database);
	}

	/**
	 * Returns the new row id, or -1 if SQLite reports an error or an exception is caught.
	 */
	public synchronized long insertData(Data data) {
		ContentValues contentValues = new ContentValues();
		long insertedId = -1;
		try {
			friendsToValues(data, contentValues);
			insertedId = database.insert("friendsInfo", null, contentValues);
			System.out.println("insertedId = " + insertedId);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return insertedId;
	}


	/**
	 * data must be a User, because the cast runs before the try and any other type throws
	 * ClassCastException to the caller. Rows are matched on userName, and every row with that user
	 * name is deleted and counted.
	 */
	public int deleteData(Data data) {
		int deletedRowCount = 0;
		User user = (User) data;
		try {
			String name = user.getUser();
			deletedRowCount = database.delete("friendsInfo", "userName =  ? ", new String[] { name });
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return deletedRowCount;
	}

	/**
	 * Matches on userName rather than _id and rewrites every mapped column, including userName
	 * with the same value; returns 0 if no row matches or on failure.
	 */
	public synchronized int updateUser(User users) {
		int updatedRowsCount = 0;
		try {
			String name = users.getUser();
			ContentValues contentValues = new ContentValues();
			friendsToValues(users, contentValues);
			updatedRowsCount = database.update("friendsInfo", contentValues, "userName =  ? ", new String[]{name});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return updatedRowsCount;
	}

	/**
	 * Matches on _id, so this path can also change a row's userName; _id itself is never written
	 * because friendsToValues leaves it out.
	 */
	public synchronized int updateData(Data users) {
		int updatedRowsCount = 0;
		try {
			long id = users.getId();
			ContentValues contentValues = new ContentValues();
			friendsToValues(users, contentValues);
			Log.i(TagG, "Users update with id: " + id);
			updatedRowsCount = database.update("friendsInfo", contentValues, "_id =  ? ", new String[]{String.valueOf(id)});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return updatedRowsCount;
	}

	/**
	 * Counts by querying every row and column into a cursor; returns 0 on failure.
	 */
	public synchronized int getCount(){
		int count = 0;
		try {
			Cursor cursor = database.query("friendsInfo", allColumns, null, null, null, null, null);
			if(cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return count;
	}

	/**
	 * Rows mapped before an exception stay in the list, so a failure part-way through returns a
	 * partial list.
	 */
	public synchronized List<User> getAllUsersList() {
		List<User> arrLevels = new ArrayList<>();
		User users;
		try {
			Cursor cursor = database.query("friendsInfo", allColumns, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				users = cursorToFriends(cursor);
				arrLevels.add(users);
				cursor.moveToNext();
			}
			cursor.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return arrLevels;
	}

	/**
	 * The caller owns the returned cursor and must close it; returns null if the query throws.
	 */
	public synchronized Cursor getAllFriendsCursor() {

		Cursor cursor = null;
		try {
			cursor = database.query("friendsInfo", allColumns, null, null, null, null, null);
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return cursor;
	}

	/**
	 * Matches on the name column, not on userName as deleteData and updateUser do. Takes the first
	 * matching row, and with no match returns a new default User rather than null.
	 */
	public synchronized User getFriend(String name) {
		User users = new User();
		try {
			Cursor cursor = database.query("friendsInfo", allColumns, WHERE_CLAUSE_GET_FRIEND, new String[]{name}, null, null, null);

			if(cursor != null && cursor.moveToNext()) {
				users = cursorToFriends(cursor);
			}
			if(cursor != null)
				cursor.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return users;
	}

	public synchronized User getFriends(int rowId) {
		User users = new User();
		try {
			Cursor cursor = database.query("friendsInfo", allColumns, WHERE_CLAUSE_ROW_ID, new String[]{Integer.toString(rowId)}, null, null, null);

			if(cursor != null && cursor.moveToNext()) {
				users = cursorToFriends(cursor);
			}
			if(cursor != null)
				cursor.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return users;
	}

	public synchronized User getFirstUser() {
		User user = new User();
		try {
			Cursor cursor = database.rawQuery(FIRST_ROW_QUERY, null);
			if(cursor != null && cursor.moveToNext()) {
				user = cursorToFriends(cursor);
			}
			if(cursor != null)
				cursor.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return user;
	}

	/**
	 * Integer flags become booleans: 0 gives false and any other value, for example 2, gives true.
	 * If a column is absent, getColumnIndex returns -1 and the getter throws, so the User keeps
	 * only the fields set before that column.
	 */
	private synchronized User cursorToFriends(Cursor cursor) {
		User users = new User();
		try {
			int index = cursor.getColumnIndex("_id");
			users.setId(cursor.getLong(index));

			index = cursor.getColumnIndex("userName");
			users.setUser(cursor.getString(index));

			index = cursor.getColumnIndex("name");
			users.setName(cursor.getString(index));

			index = cursor.getColumnIndex("fullName");
			users.setFullName(cursor.getString(index));

			index = cursor.getColumnIndex("email");
			users.setEmail(cursor.getString(index));

			index = cursor.getColumnIndex("selectd");
			if(cursor.getInt(index) == 0)
				users.setSelected(false);
			else
				users.setSelected(true);

			index = cursor.getColumnIndex("sortOrder");
			users.setSortOrder(cursor.getString(index));

			index = cursor.getColumnIndex("status");
			users.setStatus(cursor.getString(index));

			index = cursor.getColumnIndex("STATUS_PENDING");
			if(cursor.getInt(index) == 0)
				users.setStatusPending(false);
			else
				users.setStatusPending(true);


		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return users;
	}

	/**
	 * Fills values only when data is a User, otherwise contentValues stays empty. Booleans are
	 * stored as 1 or 0, matching the reads in cursorToFriends. _id is never put, so inserts let
	 * SQLite assign it.
	 */
	private void friendsToValues(Data data, ContentValues contentValues) {
		if(data instanceof User) {
			User users = (User) data;
			try {
				contentValues.put("email", users.getEmail());
				contentValues.put("fullName", users.getFullName());
				contentValues.put("userName", users.getUser());
				contentValues.put("name", users.getName());
				contentValues.put("status", users.getStatus());
				contentValues.put("sortOrder", users.getSortOrder());
				if(users.isSelected())
					contentValues.put("selectd", 1);
				else
					contentValues.put("selectd", 0);

				if(users.isStatusPending())
					contentValues.put("STATUS_PENDING", 1);
				else
					contentValues.put("STATUS_PENDING", 0);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
