/*
 * Creates the SQLite database file for chat messages kept in a separate offline table. The table
 * has the same columns as the one-to-one chat table except sentDate and timeStamp. The single
 * helper comes from getInstance. Android calls onCreate when the file is first opened and
 * onUpgrade when the stored version is lower than DATABASE_VERSION, and onUpgrade drops the table
 * and recreates it empty.
 */
package com.tordeno.capv.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class OneToOneChatOffLineDBHelper extends SQLiteOpenHelper {

	public static String DATABASE_NAME = "OneToOneChatOffLineDB.db";

	public static final String USER_CHAT_OFFLINE_TABLE_NAME = "UserChatOFFLineInfo";

	public static final int DATABASE_VERSION = 1;

	public static final String COLUMN_ID = "_id";

	/**
	 * The me, smiley and file columns are INTEGER DEFAULT 0, so inserts that omit them store 0.
	 */
	public static final String COLUMN_ME = "me";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_SMILEY = "smiley";// Smileys
	public static final String COLUMN_FILE = "file";// files

	public static final String COLUMN_FROMJID = "fromJID";
	public static final String COLUMN_TOJID = "toJID";
	public static final String COLUMN_TOJIDRESOURCE = "toJIDResource";

	public static final String COLUMN_BODY = "body";
	public static final String COLUMN_LAST_FETCHED_DATE = "lastFetchedDate";

	// Database creation sql statement
	private static final String DATABASE_CREATE = "CREATE TABLE " + USER_CHAT_OFFLINE_TABLE_NAME + " (" + COLUMN_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + COLUMN_ME + "  INTEGER DEFAULT 0" + "," + COLUMN_MESSAGE
			+ "  TEXT" + "," + COLUMN_SMILEY + "  INTEGER DEFAULT 0" + "," + COLUMN_FILE + "  INTEGER DEFAULT 0" + ","
			+ COLUMN_FROMJID + "  TEXT" + "," + COLUMN_TOJID + "  TEXT" + "," + COLUMN_TOJIDRESOURCE + "  TEXT" + ","
			+ COLUMN_BODY + "  TEXT" + "," + COLUMN_LAST_FETCHED_DATE + "  TEXT" + ");";

	/**
	 * The shared instance is created on the first getInstance call, which also fixes the Context
	 * the helper opens the database with.
	 */
	private static OneToOneChatOffLineDBHelper oneToOneChatOffLineDBHelper;

	public static OneToOneChatOffLineDBHelper getInstance(Context context) {
		if (oneToOneChatOffLineDBHelper == null) {
			oneToOneChatOffLineDBHelper = new OneToOneChatOffLineDBHelper(context);
		}
		return oneToOneChatOffLineDBHelper;
	}

	private OneToOneChatOffLineDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(OneToOneChatOffLineDBHelper.class.getName(), "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is absent, and onCreate then
		// rebuilds it with no rows.
		db.execSQL("DROP TABLE IF EXISTS " + USER_CHAT_OFFLINE_TABLE_NAME);
		onCreate(db);
	}

}
