/*
 * Defines the GroupChatInfo table in GroupChatDB.db and shares one SQLiteOpenHelper for it. Each
 * row holds one group message: sender and recipient JIDs, a recipient resource, message and body
 * text, a group name, and flag-like integers for me, smiley and file. onCreate runs the CREATE
 * TABLE on first use, and onUpgrade drops and rebuilds the table, discarding stored messages.
 * Callers use the column constants to keep their queries in step with the schema.
 */
package com.tordeno.capv.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class GroupChatDBhelper extends SQLiteOpenHelper{
	
	private static GroupChatDBhelper groupChatDBhelper;

    public static final String   GROUP_CHAT_TABLE_NAME="GroupChatInfo";
    public static final String   COLUMN_ID="_id";
    public static final String   COLUMN_ME="me";
    public static final String   COLUMN_MESSAGE="message";
    public static final String   COLUMN_SMILEY="smiley";
    public static final String   COLUMN_FILE="file";
    public static final String   COLUMN_FROMJID="fromJID";
    public static final String   COLUMN_TOJID="toJID";
    public static final String   COLUMN_TOJIDRESOURCE="toJIDResource";
    public static final String   COLUMN_SENTDATE="sentDate";
    public static final String   COLUMN_BODY="body";
    public static final String   COLUMN_LAST_FETCHED_DATE="lastFetchedDate";
    /**
     * The group name column is stored as "name", not "groupName".
     */
    public static final String   COLUMN_GROUP_NAME="name";
    public static final String   COLUMN_TIMESTAMP="timeStamp";

	/**
	 * me, smiley, file and sentDate are INTEGER DEFAULT 0, so missing values read 0; sentDate is
	 * numeric while lastFetchedDate and timeStamp are TEXT.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE "
			+ GROUP_CHAT_TABLE_NAME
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
			+ COLUMN_TOJIDRESOURCE + "  TEXT," + COLUMN_SENTDATE
			+ "  INTEGER DEFAULT 0," + COLUMN_BODY + "  TEXT,"
			+ COLUMN_LAST_FETCHED_DATE + "  TEXT," + COLUMN_GROUP_NAME + "  TEXT,"+COLUMN_TIMESTAMP+"  TEXT);";

	public static String DATABASE_NAME = "GroupChatDB.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Lazily creates the shared helper; the context passed on the first call is the one used.
	 */
	public static GroupChatDBhelper getInstance(Context context) {
		if (groupChatDBhelper == null) {
			groupChatDBhelper = new GroupChatDBhelper(context);
		}
		return groupChatDBhelper;
	}

	private GroupChatDBhelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(GroupDBHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + GROUP_CHAT_TABLE_NAME);
		onCreate(db);

	}

}
