/*
 * Defines GroupChatOffLineInfo in its own file, GroupChatOffLineDB.db, with one shared
 * SQLiteOpenHelper. Its columns match GroupChatDBhelper's group chat table except that sentDate
 * and timeStamp are absent. onCreate builds the table on first open. onUpgrade drops and rebuilds
 * it, so stored rows do not survive a DATABASE_VERSION change. Callers refer to columns through
 * the public constants.
 */
package com.tordeno.capv.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class GroupChatOffLineDBHelper extends SQLiteOpenHelper {

	private static GroupChatOffLineDBHelper groupChatOffLineDBHelper;

	public static final String GROUP_CHAT_OFF_LINE_TABLE_NAME = "GroupChatOffLineInfo";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ME = "me";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_SMILEY = "smiley";
	public static final String COLUMN_FILE = "file";
	public static final String COLUMN_FROMJID = "fromJID";
	public static final String COLUMN_TOJID = "toJID";
	public static final String COLUMN_TOJIDRESOURCE = "toJIDResource";
	public static final String COLUMN_BODY = "body";
	public static final String COLUMN_LAST_FETCHED_DATE = "lastFetchedDate";
	public static final String COLUMN_GROUP_NAME = "name";

	/**
	 * me, smiley and file default to 0; all other columns apart from the autoincrement _id are
	 * TEXT, including lastFetchedDate.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE "
			+ GROUP_CHAT_OFF_LINE_TABLE_NAME
			+ " ("
			+ COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ COLUMN_ME
			+ "  INTEGER DEFAULT 0,"
			+ COLUMN_MESSAGE
			+ "  TEXT,"
			+ COLUMN_SMILEY
			+ "  INTEGER DEFAULT 0,"
			+ COLUMN_FILE
			+ "  INTEGER DEFAULT 0,"
			+ COLUMN_FROMJID
			+ "  TEXT,"
			+ COLUMN_TOJID
			+ "  TEXT,"
			+ COLUMN_TOJIDRESOURCE
			+ "  TEXT,"
			+ COLUMN_BODY
			+ "  TEXT,"
			+ COLUMN_LAST_FETCHED_DATE
			+ "  TEXT," + COLUMN_GROUP_NAME + "  TEXT);";

	/**
	 * A separate file from GroupChatDB.db, so clearing one table leaves the other untouched.
	 */
	public static String DATABASE_NAME = "GroupChatOffLineDB.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * First call builds the helper; later calls reuse it regardless of the context given.
	 */
	public static GroupChatOffLineDBHelper getInstance(Context context) {
		if (groupChatOffLineDBHelper == null) {
			groupChatOffLineDBHelper = new GroupChatOffLineDBHelper(context);
		}
		return groupChatOffLineDBHelper;
	}

	private GroupChatOffLineDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(GroupChatOffLineDBHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + GROUP_CHAT_OFF_LINE_TABLE_NAME);
		onCreate(db);

	}
}
