/*
 * Keeps notification rows in the SQLite table NotificationInfo. Each row is tagged with the
 * logged-in user, the sending userName, a task and a group held in the "name" column. getInstance
 * shares one instance whose constructor opens a writable database through the helper. insertData
 * maps a Notification through notificationToValues, and the list methods rebuild one per row
 * through cursorToNotification. The count and delete methods take their own handle from the helper
 * instead of the cached database field. Most methods print and swallow exceptions, so callers see
 * -1, 0 or an empty or partly filled list rather than an error.
 */
package com.tordeno.capv.db.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.tordeno.capv.db.datamodel.Data;
import com.tordeno.capv.db.datamodel.Notification;
import com.tordeno.capv.db.helpers.NotificationDBhelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDataSource extends DataSource {
	public static final String TagG = NotificationDataSource.class.getSimpleName();
	/**
	 * Writable handle set by open and used by insertData, getAllNotificationList and
	 * dropTableAndCreate; it stays null if getWritableDatabase threw, because open only prints the
	 * exception.
	 */
	private SQLiteDatabase database;
	private NotificationDBhelper notificationDBhelper;
	private static final String WHERE_CLAUSE_ROW_ID = "_id=?";
	private static final String FIRST_ROW_QUERY = "SELECT * FROM NotificationInfo ORDER BY ROWID ASC LIMIT 1";
	/**
	 * Projection for getAllNotificationList; it has to name every column cursorToNotification
	 * reads, since a missing name gives index -1 there. The other queries pass a null projection
	 * and get all columns.
	 */
	private String[] allColumns = { "_id", "fullName", "message",
			"userName", "task", "loggedInUser", "name"   };
	private static NotificationDataSource notificationDataSource;

	public NotificationDataSource(Context context) {
		notificationDBhelper = NotificationDBhelper.getInstance(context);
		open();
	}

	/**
	 * Only the context of the call that builds the shared instance is used; later contexts are
	 * ignored until close clears it.
	 */
	public static NotificationDataSource getInstance(Context context) {
		if (notificationDataSource == null)
			notificationDataSource = new NotificationDataSource(context);
		return notificationDataSource;
	}

	public synchronized void open() throws SQLException {
		try {
			database = notificationDBhelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized void close() {
		try {
			notificationDBhelper.close();
			// The next getInstance opens the database again.
			notificationDataSource = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every notification row is lost. The drop has to come first so onCreate builds the table
	 * anew, and IF EXISTS lets it run when no table exists yet. Exceptions here are not caught and
	 * reach the caller.
	 */
	public synchronized void dropTableAndCreate() {

		database.execSQL("DROP TABLE IF EXISTS NotificationInfo");
		notificationDBhelper.onCreate(database);

	}

	private synchronized void clearData() {

	}

	@Override
	public synchronized long insertData(Data object) {
		ContentValues values = new ContentValues();

		// -1 is also what SQLiteDatabase.insert returns on failure, so a caller tests one value
		// for both a failed insert and a caught exception.
		long insertedId = -1;
		try {

			// For an object that is not a Notification the values stay empty, and with a null
			// nullColumnHack no row can be inserted, so -1 comes back.
			notificationToValues(object, values);

			insertedId = database.insert("NotificationInfo", null, values);

			System.out.println("insertedId = " + insertedId);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertedId;

	}

	@Override
	public int deleteData(Data object) {
		return 0;
	}

	@Override
	public int updateData(Data object) {
		return 0;
	}

	@Override
	public int getCount() {
		return 0;
	}

	// fetch all notifications
	public synchronized List<Notification> getAllNotificationList() {
		List<Notification> records = new ArrayList<Notification>();

		try {

			Cursor cursor = database.query("NotificationInfo", allColumns,
					null, null, null, null, null);

			// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Notification chat = cursorToNotification(cursor);
				records.add(chat);
				cursor.moveToNext();
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return records;

	}

	
	/**
	 * Counts rows with cursor.getCount without building Notification objects: every row for
	 * loginUserName across all tasks, groups and senders. A caught failure gives 0, the same as no
	 * rows.
	 */
	public synchronized int getNotificationListSizeOfUser(String loginUserName) {
		int records = 0;
		Cursor cursor = null;
		try {

			SQLiteDatabase db = notificationDBhelper.getReadableDatabase();
			cursor = db.query("NotificationInfo", null,
					"loggedInUser=?",
					new String[] { loginUserName }, null, null, null,
					null);

			records=cursor.getCount();

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return records;
	}
	
	/**
	 * The argument array follows the placeholder order, not the parameter order. Example:
	 * ("alice", "me", "g1", "t1") counts rows where loggedInUser is "me", userName is "alice",
	 * task is "t1" and name is "g1".
	 */
	public synchronized int getNoOfNotificationOfTask(String userName,String loggedInUSer,String groupName,String task) {
		int records = 0;
		Cursor cursor = null;
		try {

			SQLiteDatabase db = notificationDBhelper.getReadableDatabase();
			cursor = db.query("NotificationInfo", null,
					"loggedInUser=? AND userName=? AND task=? AND name=?",
					new String[] { loggedInUSer, userName,task ,groupName}, null, null, null,
					null);

			records=cursor.getCount();

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return records;
	}
	
	
	/**
	 * Same count without the userName test, so rows from every sender in the group are counted.
	 * Example: for "me", "g1", "t1", with one row from alice and one from bob, this gives 2, while
	 * getNoOfNotificationOfTask for alice gives 1.
	 */
	public synchronized int getNoOfGroupNotificationOfTask(String loggedInUSer,String groupName,String task) {
		int records = 0;
		Cursor cursor = null;
		try {

			SQLiteDatabase db = notificationDBhelper.getReadableDatabase();
			cursor = db.query("NotificationInfo", null,
					"loggedInUser=? AND task=? AND name=?",
					new String[] { loggedInUSer,task ,groupName}, null, null, null,
					null);

			records=cursor.getCount();

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return records;
	}
	
	// delete notifications of a user for a task
			public int deleteNotificationItem(String userName,String loggedInUSer,String groupName,String task) {	
				
				// Exceptions here are not caught and reach the caller. The returned count is the
				// number of rows removed, which is 0 when nothing matched.
				SQLiteDatabase db = notificationDBhelper.getWritableDatabase();
				
				int count =db.delete(
						
						"NotificationInfo",
						
						"userName = ? AND name=? AND loggedInUser=? AND task=?", new String[] {userName,groupName,loggedInUSer,task });
						
					
				return count;
			
			
			}
			
			
			// delete group notifications for a task
			public int deleteGroupNotificationItem(String loggedInUSer,String groupName,String task) {	
							
							// Without a userName test, this removes the rows of every sender for
							// that group and task of the logged-in user.
							SQLiteDatabase db = notificationDBhelper.getWritableDatabase();
							
							int count =db.delete(
									
									"NotificationInfo",
									
									"name=? AND loggedInUser=? AND task=?", new String[] {groupName,loggedInUSer,task });
									
								
							return count;
						
						
						}
					
	// get all notifications of the logged in user
	public synchronized ArrayList<Notification> getNotificationListOfUser(
			String loginUserName) {
		// Same filter as getNotificationListSizeOfUser, but each matching row becomes a
		// Notification.
		ArrayList<Notification> records = new ArrayList<Notification>();
		Cursor cursor = null;
		try {

			SQLiteDatabase db = notificationDBhelper.getReadableDatabase();
			cursor = db.query("NotificationInfo", null,
					"loggedInUser=?",
					new String[] { loginUserName }, null, null, null,
					null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Notification chat = cursorToNotification(cursor);
				records.add(chat);
				cursor.moveToNext();
			}
			// make sure to close the cursor
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return records;
	}

	



	// cursor to Notification POJO
	private synchronized Notification cursorToNotification(Cursor cursor) {
		Notification notification = new Notification();
		try {
			// Columns are found by name, so their order in the query does not matter. If a name is
			// missing, the read throws and is caught, and the fields after it stay unset in the
			// returned object.
			int ColIndex = cursor.getColumnIndex("_id");
			notification.setId(cursor.getLong(ColIndex));

			ColIndex = cursor.getColumnIndex("userName");
			notification.setUserName(cursor.getString(ColIndex));

			ColIndex = cursor.getColumnIndex("name");
			notification.setGroupName(cursor.getString(ColIndex));

			ColIndex = cursor.getColumnIndex("fullName");
			notification.setFullName(cursor.getString(ColIndex));

			ColIndex = cursor.getColumnIndex("task");
			notification.setTask(cursor.getString(ColIndex));
			
			ColIndex = cursor.getColumnIndex("loggedInUser");
			notification.setLoggedInUserName(cursor.getString(ColIndex));
			
			ColIndex = cursor.getColumnIndex("message");
			notification.setMessage(cursor.getString(ColIndex));
		

		} catch (Exception e) {
			e.printStackTrace();
		}

		return notification;
	}

	// Notification POJO to content values
	private void notificationToValues(Data object, ContentValues values) {

		if (object instanceof Notification) {
			Notification notification = (Notification) object;

			try {

				// _id is left out so SQLite assigns it. groupName goes into "name" and the
				// logged-in user name into "loggedInUser", the names cursorToNotification reads
				// back.
				values.put("userName", notification.getUserName());
				values.put("fullName", notification.getFullName());
				values.put("message", notification.getMessage());
				values.put("task", notification.getTask());
				values.put("name", notification.getGroupName());
				values.put("loggedInUser", notification.getLoggedInUserName());
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
