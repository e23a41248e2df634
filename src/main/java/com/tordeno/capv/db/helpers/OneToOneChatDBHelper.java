/*
 * Creates and owns the SQLite database file holding one table of one-to-one chat messages, one row
 * per message with sender and recipient JIDs, text, a sent date and flags. Callers get the one
 * shared helper from getInstance. Android calls onCreate the first time the file is opened and
 * onUpgrade when the stored version is below DATABASE_VERSION. onUpgrade drops the table and
 * rebuilds it empty, so any schema change loses stored messages.
 */
package com.tordeno.capv.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class OneToOneChatDBHelper extends SQLiteOpenHelper
{
	public static String DATABASE_NAME = "OneToOneChatDB.db";

	public static final String USER_CHAT_TABLE_NAME = "UserChatInfo";

	public static final int DATABASE_VERSION = 1;

	public static final String COLUMN_ID = "_id";

	/**
	 * The me, smiley, file and sentDate columns default to 0 when an insert leaves them out.
	 */
	public static final String COLUMN_ME = "me";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_SMILEY = "smiley";
	public static final String COLUMN_FILE = "file";
	
	public static final String COLUMN_FROMJID = "fromJID";
	public static final String COLUMN_TOJID = "toJID";
	public static final String COLUMN_TOJIDRESOURCE = "toJIDResource";
	
	public static final String COLUMN_SENTDATE = "sentDate";	
	
	public static final String COLUMN_BODY = "body";
	public static final String COLUMN_LAST_FETCHED_DATE = "lastFetchedDate";
	public static final String COLUMN_TIMESTAMP = "timeStamp";

	// Database creation sql statement
	private static final String DATABASE_CREATE = "CREATE TABLE " + USER_CHAT_TABLE_NAME
			+ " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + COLUMN_ME +"  INTEGER DEFAULT 0"
			+ "," + COLUMN_MESSAGE +"  TEXT"
			+ "," + COLUMN_SMILEY +"  INTEGER DEFAULT 0"
			+ "," + COLUMN_FILE +"  INTEGER DEFAULT 0"
			+ "," + COLUMN_FROMJID +"  TEXT"
			+ "," + COLUMN_TOJID +"  TEXT"
			+ "," + COLUMN_TOJIDRESOURCE +"  TEXT"
			+ "," + COLUMN_SENTDATE +"  INTEGER DEFAULT 0"
			+ "," + COLUMN_BODY +"  TEXT"			
			+","+COLUMN_LAST_FETCHED_DATE+"  TEXT"
			+","+COLUMN_TIMESTAMP+"  TEXT"
			+");";

	/**
	 * Holds the single instance; the Context given to the first getInstance call is the one kept,
	 * and later Context arguments are ignored.
	 */
	private static OneToOneChatDBHelper oneToOneChatDBHelper;

	public static OneToOneChatDBHelper getInstance(Context context)
	{
		if(oneToOneChatDBHelper==null)
		{
			oneToOneChatDBHelper = new OneToOneChatDBHelper(context);
		}
		return oneToOneChatDBHelper;
	}
	private OneToOneChatDBHelper(Context context)
	{
		super(context,DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(UsersDBHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// The drop must come before onCreate because CREATE TABLE without IF NOT EXISTS fails
		// while the table is still present.
		db.execSQL("DROP TABLE IF EXISTS " + USER_CHAT_TABLE_NAME);
		onCreate(db);
	}

}
